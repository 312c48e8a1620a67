package unnamed;

/**
 * Decides which ad positions are not loaded now.
 */
public abstract class AdFilter {

    private static final AdFilter INSTANCE = new DefaultAdFilter();

    public static AdFilter getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the position {@code key} is skipped; a source and scene may narrow the question.
     */
    public abstract boolean shouldSkip(String key, String sourceId, String scene, boolean offline);
}
