package unnamed;

/**
 * Whether a time lies within the first day after a recorded start.
 */
public final class TimeWindowChecker {

    public static final long WINDOW_MILLIS = 24L * 60 * 60 * 1000;

    private TimeWindowChecker() {
    }

    /**
     * True when {@code startMillis} was recorded and {@code nowMillis} lies less than a day after it.
     */
    public static boolean isInWindow(long startMillis, long nowMillis) {
        return startMillis > 0 && nowMillis >= startMillis && nowMillis - startMillis < WINDOW_MILLIS;
    }
}
