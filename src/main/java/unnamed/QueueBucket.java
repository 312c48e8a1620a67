package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The loaders of one position that are loading now, at most {@code capacity} of them; what
 * happens to each request is logged.
 */
public class QueueBucket extends LoaderBucket {

    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final List<AdLoader> loaders = new ArrayList<>();
    public final int capacity;

    public QueueBucket(String name, int capacity) {
        super(name);
        this.capacity = capacity;
    }

    @Override
    public String describe() {
        return name + " [" + loaders.size() + "/" + capacity + "]";
    }

    public void record(AdLoader loader, String line) {
        LogUtil.log(name, loader.sourceId, line);
    }
}
