package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

/**
 * Schedules the loads of an ad position's sources; its loaders report to it.
 */
public interface AdDispatcher {

    /**
     * A loader is ready for the queue again (or is done with its slot): load what comes next.
     */
    void requestLoad(AdLoader loader, boolean urgent);

    /**
     * A loader has answered: stop watching it, suspend loading and cancel the loaders not yet tried.
     */
    void cancelAndRemove(AdLoader loader, boolean success);
}
