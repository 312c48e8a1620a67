package unnamed;

/**
 * The load strategy the app was given, or null for the scheduler's default.
 */
public final class StrategyProvider {

    public static volatile StrategyConfig config;

    private StrategyProvider() {
    }

    public static StrategyConfig getConfig() {
        return config;
    }
}
