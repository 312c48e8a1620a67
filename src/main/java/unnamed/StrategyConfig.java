package unnamed;

/**
 * The load strategy: how many positions past the first unloaded one are loaded ahead.
 */
public class StrategyConfig {

    public int lookAheadCount;

    public StrategyConfig(int lookAheadCount) {
        this.lookAheadCount = lookAheadCount;
    }
}
