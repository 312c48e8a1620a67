package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The load queue of each placement; a new queue takes {@code capacity} loaders at once.
 */
public class LoaderCache {

    public static final int DEFAULT_CAPACITY = 2;

    public volatile int capacity = DEFAULT_CAPACITY;
    private final Map<String, QueueBucket> buckets = new ConcurrentHashMap<>();

    public LoaderBucket bucketFor(AdLoader loader) {
        return buckets.computeIfAbsent(loader.placementKey, key -> new QueueBucket(key, capacity));
    }
}
