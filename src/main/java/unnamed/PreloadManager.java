/*
 * Preloads ads for a list of positions, keeping up to queueSize loads running at once. preload
 * starts the first batch. Each loadPosition moves one entry from the caller's list into
 * positionQueue, and when that load finishes or fails it starts the next list entry and calls
 * fillQueue. fillQueue submits a PreloadTask once the queue has drained. loadAd runs a single load
 * for a callback. Both paths share pendingPosIds, guarded by a read-write lock, so a key already
 * loading is not requested twice.
 */
package unnamed;

import android.text.TextUtils;

import com.xiang.yun.common.base.common.ad.XYAdRequest;
import com.xiang.yun.major.adcore.ad.data.PositionConfigBean;
import com.xiang.yun.major.adcore.ad.data.PreLoadBean;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PreloadManager {

    public static final String tag = AdLog.log("");
    /**
     * Holds the keys with a load in flight. In loadPosition a key is the virtual position id if
     * set, otherwise the position id. In loadAd it is callback.key.
     */
    public final Set<String> pendingPosIds = new HashSet<>();
    /**
     * A copy-on-write list, so load callbacks on other threads can remove entries while other code
     * reads or iterates it without ConcurrentModificationException.
     */
    public final List<PreLoadBean.AdConfigBean> positionQueue = new CopyOnWriteArrayList<>();
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set by fillQueue so that concurrent callers submit at most one PreloadTask while it stays
     * true.
     */
    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);

    public final AtomicBoolean readyFlag = new AtomicBoolean(false);
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Upper bound on the loads preload starts in its first batch. It is overwritten by each
     * enabled preload call and passed on to PreloadTask.
     */
    public int queueSize = 3;

    /**
     * The holder class is initialized on first access, and JVM class initialization creates
     * exactly one instance even under concurrent first calls.
     */
    public static PreloadManager getInstance() {
        return PreloadManager.SingletonHolder.INSTANCE;
    }

    /**
     * compareAndSet lets only the first caller start the scheduler, even if several threads call
     * init at once.
     */
    public void init() {
        if (initialized.compareAndSet(false, true)) {
            AdLog.log("");
            AdPreloadScheduler.getInstance().start();
        }

    }

    /**
     * Always takes the fromCache path, so the position-config and auto-push checks in loadAd
     * apply.
     */
    public void requestLoad(AdCallback callback) {
        this.loadAd(callback, true);
    }

    public boolean isReady() {
        return this.readyFlag.get();
    }

    public void loadAd(AdCallback callback, boolean fromCache) {
        if (callback == null) {
            AdLog.log("");
        } else {
            String posId = callback.posId;
            String key = callback.key;
            // With fromCache, a known position whose config disallows auto-push on empty cache, or
            // a callback that refuses auto-push, stops here. An unknown position (null config)
            // still loads.
            if (fromCache) {
                AdLog.log("");
                AdLog.log("");
                PositionConfigBean bean = PositionConfigProvider.getPositionConfig(posId);
                if (bean != null) {
                    if (!bean.isCacheEmptyAutoPush()) {
                        LogUtil.log("", "");
                        return;
                    }

                    AdLog.log("");
                    AdLog.log("");
                    if (!callback.canAutoPush()) {
                        AdLog.log("");
                        AdLog.log("");
                        return;
                    }
                } else {
                    AdLog.log("");
                    AdLog.log("");
                }
            } else {
                AdLog.log("");
                AdLog.log("");
            }

            // A key already in flight is skipped. Otherwise it is registered before the load
            // starts, and the listener clears it on success or failure so the key can be loaded
            // again.
            if (this.isPending(key)) {
                AdLog.log("");
                AdLog.log("");
            } else {
                this.addPending(key);
                AdLog.log("");
                AdLog.log("");
                XYAdHandler adHandler = callback.adHandler;
                XYAdHandler handler = XYAdHandler.o0Ooo0(adHandler);
                handler.oOoo000(new AdListener() {
                    @Override
                    public void onAdFailed(String msg) {
                        super.onAdFailed(msg);
                        PreloadManager.this.removePending(key);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        PreloadManager.this.removePending(key);
                    }
                });
                // Which values are passed depends on the original handler's check. fromCache only
                // adds the extra 512 call in front.
                if (adHandler.oO0O000()) {
                    if (fromCache) {
                        handler.oooOoo0();
                        handler.oO0O0oo0(512);
                        handler.oO0O0oo0(32);
                        handler.oOOo0Oo();
                    } else {
                        handler.oooOoo0();
                        handler.oO0O0oo0(32);
                        handler.oOOo0Oo();
                    }
                } else if (fromCache) {
                    handler.oooOoo0();
                    handler.oO0O0oo0(512);
                    handler.oO0O0oo0(2);
                    handler.oOOo0Oo();
                } else {
                    handler.oooOoo0();
                    handler.oO0O0oo0(2);
                    handler.oOOo0Oo();
                }
            }
        }

    }

    public final void addPending(String posId) {
        this.lock.writeLock().lock();

        try {
            this.pendingPosIds.add(posId);
        } finally {
            this.lock.writeLock().unlock();
        }

    }

    /**
     * Takes the read lock so that many lookups can run together while add and remove wait for
     * exclusive access.
     */
    public final boolean isPending(String posId) {
        this.lock.readLock().lock();

        boolean contains;
        try {
            contains = this.pendingPosIds.contains(posId);
        } finally {
            this.lock.readLock().unlock();
        }

        return contains;
    }

    public final void removePending(String posId) {
        this.lock.writeLock().lock();

        try {
            this.pendingPosIds.remove(posId);
        } finally {
            this.lock.writeLock().unlock();
        }

    }

    /**
     * Entries are consumed from the head of the list. Skipped or duplicate entries recurse
     * straight into loadNext, so a single call can remove several entries before one actually
     * loads.
     */
    public final void loadPosition(final List<PreLoadBean.AdConfigBean> list, final PreLoadBean.AdConfigBean config, final boolean autoFill) {
        String posId = config.adPosId;
        String vPosId = config.vAdPosId;
        // For example, adPosId "A" with no vAdPosId gives key "A". The request itself is always
        // built from adPosId.
        final String key = TextUtils.isEmpty(vPosId) ? posId : vPosId;
        DefaultAdFilter adFilter = (DefaultAdFilter)AdFilter.getInstance();
        // The filter is told whether the network is unavailable. A true result drops the entry and
        // moves on to the next one.
        if (adFilter.shouldSkip(key, null, null, !adFilter.isNetworkAvailable())) {
            AdLog.log("");
            AdLog.log("");
            list.remove(config);
            this.loadNext(list, autoFill);
        } else if (this.isPending(key)) {
            AdLog.log("");
            AdLog.log("");
            list.remove(config);
            this.loadNext(list, autoFill);
        } else {
            this.addPending(key);
            XYAdRequest request = new XYAdRequest(posId);
            // On either outcome the entry leaves the queue and the pending set, the next list
            // entry starts (keeping the number of running loads steady), and fillQueue checks
            // whether the queue has drained.
            XYAdHandler adHandler = new XYAdHandler(AdConfig.getApplication(), request, new AdRequestCallback(), new AdListener() {
                @Override
                public void onAdFailed(String msg) {
                    super.onAdFailed(msg);
                    PreloadManager.this.removePending(key);
                    PreloadManager.this.positionQueue.remove(config);
                    AdLog.log("");
                    AdLog.log("");
                    AdLog.log("");
                    AdLog.log("");
                    AdLog.log("");
                    PreloadManager.this.positionQueue.size();
                    AdLog.log("");
                    PreloadManager.this.positionQueue.toString();
                    PreloadManager.this.loadNext(list, autoFill);
                    PreloadManager.this.fillQueue(autoFill);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PreloadManager.this.removePending(key);
                    PreloadManager.this.positionQueue.remove(config);
                    AdLog.log("");
                    AdLog.log("");
                    AdLog.log("");
                    AdLog.log("");
                    AdLog.log("");
                    PreloadManager.this.positionQueue.size();
                    AdLog.log("");
                    PreloadManager.this.positionQueue.toString();
                    PreloadManager.this.loadNext(list, autoFill);
                    PreloadManager.this.fillQueue(autoFill);
                }
            });
            // The list and queue are updated before any method is called on the handler, so a
            // callback fired from those calls already finds the entry in the queue.
            list.remove(config);
            this.positionQueue.add(config);
            if (!TextUtils.isEmpty(vPosId)) {
                adHandler.oooOoo0();
                adHandler.oO0O0oo0(256);
                adHandler.oO0O0oo0(32);
                adHandler.oOOo0Oo();
            } else {
                adHandler.oooOoo0();
                adHandler.oO0O0oo0(256);
                adHandler.oO0O0oo0(2);
                adHandler.oOOo0Oo();
            }

            LogUtil.log("", "", "");
            this.positionQueue.size();
            AdLog.log("");
            this.positionQueue.toString();
        }
    }

    /**
     * Does nothing on an empty list, which ends the chain of loads.
     */
    public final void loadNext(List<PreLoadBean.AdConfigBean> list, boolean autoFill) {
        if (!list.isEmpty()) {
            this.loadPosition(list, list.get(0), autoFill);
        }

    }

    /**
     * Does nothing while ads are disabled, and queueSize is then left unchanged. A null or empty
     * position list goes straight to fillQueue.
     */
    public final void preload(PreLoadBean bean, boolean autoFill) {
        if (!AdConfig.isEnabled()) {
            LogUtil.log("", "");
        } else {
            this.queueSize = bean.adLoadQueueSize;
            AdLog.log("");
            List<PreLoadBean.AdConfigBean> positionList = bean.positionList;
            AdLog.log("");
            if (positionList != null) {
                positionList.toString();
            }

            if (positionList != null && !positionList.isEmpty()) {
                // Example: 5 positions with queueSize 3 gives count 3. If the first is skipped,
                // iteration 1 also loads the second through loadNext. Iterations 2 and 3 load the
                // third and fourth, and the fifth waits for a completion.
                int count = positionList.size() < this.queueSize ? positionList.size() : this.queueSize;

                for(int i = 0; i < count; ++i) {
                    // Recursive skipping inside loadPosition can empty the list before count
                    // iterations, hence this early exit.
                    if (positionList.isEmpty()) {
                        return;
                    }

                    this.loadPosition(positionList, positionList.get(0), autoFill);
                }
            } else {
                AdLog.log("");
                this.fillQueue(autoFill);
            }

        }
    }

    /**
     * Schedules more work only when autoFill is set and no load remains in positionQueue, that is,
     * after the last running load of a batch has finished.
     */
    public final void fillQueue(boolean autoFill) {
        if (autoFill && this.positionQueue.isEmpty()) {
            if (this.loadingFlag.compareAndSet(false, true)) {
                AdLog.log("");
                TaskScheduler scheduler = TaskScheduler.getInstance();
                AdLog.log("");
                scheduler.submit(new PreloadTask(scheduler, this.queueSize));
            }
        } else if (!autoFill) {
            AdLog.log("");
        } else {
            AdLog.log("");
        }

    }

    public static class SingletonHolder {
        public static final PreloadManager INSTANCE = new PreloadManager();
    }
}
