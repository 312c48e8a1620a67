package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad request: its chain of source loaders, starting at headLoader, and how it ends.
 */
public class AdRequestConfig extends BaseAdConfig {

    public volatile boolean destroyed;
    public volatile boolean completed;
    public volatile int timeouts;
    public AdLoader headLoader;
    public final List<AdLoader> cancelled = new CopyOnWriteArrayList<>();

    public AdRequestConfig(String adPosition, long timeoutMillis) {
        super(adPosition, timeoutMillis);
    }

    /**
     * Whether the request is still open and can be completed now that an ad is ready.
     */
    public boolean shouldComplete() {
        return !completed && !destroyed;
    }

    public void complete() {
        completed = true;
    }

    public void onLoaderTimeout() {
        timeouts++;
    }

    /**
     * Takes a loader out of the chain; {@code unneeded} tells that a ready ad made it so.
     */
    public synchronized void cancel(AdLoader loader, boolean unneeded) {
        if (headLoader == loader) {
            headLoader = loader.next;
        } else {
            for (AdLoader cur = headLoader; cur != null; cur = cur.next) {
                if (cur.next == loader) {
                    cur.next = loader.next;
                    break;
                }
            }
        }
        if (unneeded) {
            cancelled.add(loader);
        }
    }
}
