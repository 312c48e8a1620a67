package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What every ad request knows: its position, how long a source may take to load, and its
 * request counts.
 */
public class BaseAdConfig {

    /** Requests made, by ad position. */
    public static class Stats {
        public final Map<String, Integer> requests = new ConcurrentHashMap<>();

        public void recordRequest(String adPosition) {
            requests.merge(adPosition, 1, Integer::sum);
        }
    }

    public final String adPosition;
    public final long timeoutMillis;
    public final Stats stats = new Stats();

    public BaseAdConfig(String adPosition, long timeoutMillis) {
        this.adPosition = adPosition;
        this.timeoutMillis = timeoutMillis;
    }
}
