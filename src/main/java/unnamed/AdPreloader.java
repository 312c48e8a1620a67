/*
 * Schedules ad loading over an ordered list of slots, each holding an AdLoader, a position and a
 * requested flag. Triggers arrive as main-thread Handler messages: a trigger (what 2) becomes a
 * deferred load (what 3), which runs at most one pass at a time on a background thread, while a
 * per-loader timeout (what 4) marks a stalled loader finished. Each pass picks a position range,
 * adds eligible loaders to their capacity-limited buckets and arms their timeouts. When a scan in
 * slot order finds a loaded ad, activateLoader sets the shared suspended flag, which stops further
 * passes, and cancels chained loaders that have no attempts yet.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPreloader implements AdDispatcher {

    // 配置
    public final AdRequestConfig config;
    public String name;

    // 广告位信息
    public String placementId;
    /**
     * Slots in the order every scan walks them; computeLoadRange takes the last element's position
     * as the upper bound and calls get(size - 1), so it expects a non-empty list, while
     * activateLoader tolerates null or empty.
     */
    public List<AdItem> slots;

    // 状态控制
    public final AtomicBoolean suspended;

    public String adKey;
    /**
     * Keys enqueueLoader has already handled; a repeat call with a key still in this set returns
     * at once, so each key causes at most one bucket removal and one trigger message.
     */
    public final Set<String> loadedKeys;
    /**
     * Supplies the bucket for each loader through getBucket.
     */
    public final LoaderCache factory;
    /**
     * Bound to the main looper, so every message case below runs on the main thread, while the
     * load passes themselves run through ThreadPool.
     */
    public final Handler handler;

    public AdPreloader(AdRequestConfig config) {
        this.config = config;
        this.loading = new AtomicBoolean(false);
        this.suspended = new AtomicBoolean(false);
        this.loadedKeys = new HashSet<>();

        // 初始化 Handler
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 2) { // 入队后触发加载
                    // An arg1 of 2 marks an urgent trigger (enqueueLoader called with mode true),
                    // and only then is arg2, the loader's priority, kept; a mode true trigger with
                    // priority 5 forwards 5, a mode false one forwards -1.
                    boolean isUrgent = msg.arg1 == 2;
                    int priority = isUrgent ? msg.arg2 : -1;
                    String tag = (String) msg.obj;

                    // Once activateLoader has set suspended, triggers start no pass; they only let
                    // the config complete if it reports that it should.
                    if (suspended.get()) {
                        StringCodec.decode("");
                        StringCodec.decode("");
                        StringCodec.decode(isUrgent ? "" : "");
                        getPendingTag(AdPreloader.this);
                        StringCodec.decode("");
                        refreshConfig();
                        return;
                    }

                    // Re-posted as what 3 with priority in arg1, so it reaches startLoad by the
                    // same path as the follow-up pass that doLoad posts.
                    obtainMessage(3, priority, 0, tag).sendToTarget(); // 转为延迟处理
                } else if (msg.what == 3) { // 延迟处理
                    String tag = (String) msg.obj;
                    int priority = msg.arg1;
                    // A destroyed config drops the deferred load.
                    if (!config.destroyed) {
                        startLoad(tag, priority);
                    }
                } else if (msg.what == 4) { // 加载超时
                    // Reached only when the delayed timeout armed in loadRange was not removed by
                    // cancelAndRemove.
                    AdLoader loader = (AdLoader) msg.obj;
                    finishLoad(AdPreloader.this, loader);
                }
            }
        };

        factory = new LoaderCache();
    }

    public static String getPendingTag(AdPreloader preloader) {
        return preloader.pendingTag;
    }

    /**
     * 加载超时：标记为已结束并移出队列，再尝试激活。
     */
    public static void finishLoad(AdPreloader preloader, AdLoader loader) {
        // The loader is marked finished before enqueueLoader and activateLoader run, so the scan
        // treats it as a finished loader without success and moves past it instead of stopping at
        // its position.
        Objects.requireNonNull(preloader);
        StringCodec.decode("");
        StringCodec.decode("");
        loader.state.timedOut = true;
        loader.finished = true;
        // Removes the loader from its bucket and posts a fresh trigger, so the next pass can
        // request further slots; nothing happens here if its key was already handled.
        preloader.enqueueLoader(loader, false);
        preloader.activateLoader(loader);
        StringCodec.decode("");
        preloader.config.onLoaderTimeout();
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }


    /**
     * removeMessages matches this loader object, so only its own pending timeout is dropped before
     * the scan for a displayable ad.
     */
    public void cancelAndRemove(AdLoader loader, boolean mode) {
        // 清理超时监控消息
        getHandler().removeMessages(4, loader);
        // 尝试激活下一个可展示的广告
        activateLoader(loader);
    }

    
    public void requestLoad(AdLoader loader, boolean mode) {
        // 入队并触发加载
        enqueueLoader(loader, mode);
    }

    // ==================== 生命周期管理 ====================

    public void refreshConfig() {
        if (config.shouldComplete()) {
            StringCodec.decode("");
            config.complete();
        }
    }

    public boolean isLoaded(AdLoader loader) {
       // Membership is by loader.key, so two loader objects with the same key count as one.
       return loadedKeys.contains(loader.key);
    }


    /**
     * 加入队列（已处理过的 key 直接跳过）。
     */
    public void enqueueLoader(AdLoader loader, boolean mode) {
        if (isLoaded(loader)) return;
        // 记录已处理的 key
        loadedKeys.add(loader.key);
        // Both this method and loadRange cast the bucket to QueueBucket, so the factory must hand
        // out that type.
        QueueBucket bucket = (QueueBucket) getBucket(loader);
        // 写锁：保证队列修改的原子性
        bucket.lock.writeLock().lock();
        try {
            // The exact object is removed first; failing that, the first entry with the same
            // placementKey and sourceId is removed instead, so an equal but distinct loader still
            // frees one bucket place.
            boolean removed = bucket.loaders.remove(loader);

            if (!removed) {
                Iterator<AdLoader> it = bucket.loaders.iterator();
                while (it.hasNext()) {
                    AdLoader job = it.next();
                    if (!job.placementKey.equals(loader.placementKey)
                            || !job.sourceId.equals(loader.sourceId)) {
                        continue;
                    }
                    it.remove();
                    break;
                }
            }
        } finally {
            bucket.lock.writeLock().unlock();
        }
        
        // 发送消息触发加载
        handler.obtainMessage(2, mode ? 2 : 1, 
            loader.priority, loader.sourceId).sendToTarget();
    }

    // ==================== 核心加载逻辑 ====================

    public final AtomicBoolean loading;
    /**
     * Set when a trigger arrives during a running pass; doLoad consumes it afterwards and posts
     * one follow-up, so several triggers during one pass collapse into a single extra pass.
     */
    public final AtomicBoolean pendingRequest = new AtomicBoolean(false);
    public String pendingTag;

    // 空闲时在后台线程执行加载
    public void startLoad(String tag, int priority) {
        // The compare-and-set admits one pass at a time; doLoad clears loading in its finally
        // block.
        if (loading.compareAndSet(false, true)) {
            if (isDebug() && !TextUtils.isEmpty(tag)) {
                if (priority > 0) {
                    StringCodec.decode("");
                    StringCodec.decode("");
                } else {
                    StringCodec.decode("");
                }
                StringCodec.decode("");
                StringCodec.decode("");
            }
            ThreadPool.runInBackground(() -> doLoad(tag, priority));
        } else {
            if (isDebug() && !TextUtils.isEmpty(tag)) {
                if (priority > 0) {
                    StringCodec.decode("");
                    StringCodec.decode("");
                } else {
                    StringCodec.decode("");
                }
                StringCodec.decode("");
                StringCodec.decode("");
            }
            pendingRequest.set(true);
        }
    }


    private void doLoad(String tag, int priority) {
        try {
            if (suspended.get()) {
                if (isDebug()) {
                    StringCodec.decode("");
                    StringCodec.decode("");
                    StringCodec.decode(priority > 0 ? "" : "");
                    StringCodec.decode("");
                }
                return;
            }

            int[] range = computeLoadRange();
            // An early return here or on suspension still resets loading through finally but skips
            // the pendingRequest check below, leaving that flag set for the next pass that
            // completes normally.
            if (range == null) return;

            loadRange(range[0], range[1]);
            StringCodec.decode("");
            StringCodec.decode("");
        } finally {
            // Cleared before pendingRequest is checked, so the follow-up posted below can win the
            // compare-and-set in startLoad.
            loading.compareAndSet(true, false);
        }
        // 加载期间有新的请求时，再触发一次
        if (pendingRequest.compareAndSet(true, false)) {
            if (suspended.get()) {
                return;
            }
            StringCodec.decode("");
            // The follow-up goes through message 3 with priority -1 and no tag, so it runs on the
            // main thread and is dropped if the config is destroyed by then.
            handler.obtainMessage(3, -1, 0, null).sendToTarget();
        }
    }


    /**
     * Returns an inclusive {start, end} position pair for loadRange, or null when
     * findAvailableSlot finds no slot left to request or await.
     */
    @WorkerThread
    public int[] computeLoadRange() {
        int[] range = new int[2];
        int nextContinuous = findReadyPosition();
        AdItem target = findAvailableSlot(nextContinuous);
        if (target == null) {
            if (isDebug()) {
                int displayPosition = (nextContinuous == -1)
                    ? slots.get(slots.size() - 1).position
                    : nextContinuous;
                if (nextContinuous > 0) {
                    String message = StringCodec.decode("") + displayPosition
                            + StringCodec.decode("");
                } else {
                    StringCodec.decode("");
                }
                StringCodec.decode("");
            }
            return null;
        }

        // A ready ad at a position above 0 caps the range: target at 2 and ready at 5 gives {2,
        // 5}; a target past the ready position, such as {6, 5}, matches no slot in loadRange. A
        // ready position of 0 falls through to the look-ahead branch like -1.
        if (nextContinuous > 0) {
            range[0] = target.position;
            range[1] = nextContinuous;
            return range;
        }

        int start = target.position;
        StrategyConfig strategy = StrategyProvider.getConfig();
        // Without strategy config the look-ahead is 3, clipped to the last slot's position: target
        // 2 with tail 4 gives {2, min(4, 5)} = {2, 4}.
        int limit = (strategy != null ? strategy.lookAheadCount : 3) + start;
        int tailPosition = slots.get(slots.size() - 1).position;
        int end = Math.min(tailPosition, limit);

        if (isDebug()) {
            StringCodec.decode("");
            StringCodec.decode("");
            target.loader.getDescription();
            StringCodec.decode("");
            StringCodec.decode("");
            StringCodec.decode("");
            StringCodec.decode("");
            StringCodec.decode("");
        }
        
        range[0] = start;
        range[1] = end;
        return range;
    }

    /**
     * 加载指定位置区间内的广告。
     */
    public void loadRange(int start, int end) {
        // Bounds are inclusive, and slots already requested are skipped, so running an overlapping
        // range again only adds new requests.
        for (AdItem item : slots) {
            int pos = item.position;
            if (pos < start || pos > end) continue;

            if (item.requested.get()) {
                if (isDebug()) {
                    describeLoader(item.loader);
                    StringCodec.decode("");
                    LogUtil.log("", "", "");
                }
                continue;
            }

            AdLoader loader = item.loader;
            QueueBucket queue = (QueueBucket) getBucket(loader);
            // A bucket at capacity refuses the loader: the refusal note is recorded, the slot
            // stays unrequested and any later pass covering that position tries it again.
            int size = queue.loaders.size();
            boolean enqueued;
            if (size >= queue.capacity) {
                // 队列已满，不入队
                StringBuilder builder = new StringBuilder();
                builder.append(StringCodec.decode(""));
                builder.append(queue.describe());
                builder.append(StringCodec.decode(""));
                builder.append(size);
                builder.append(StringCodec.decode(""));
                LogUtil.append(builder, queue.capacity, "");
                queue.record(loader,
                        builder.append(loader.sourceId).append(StringCodec.decode("")).toString());
                enqueued = false;
            } else {
                // prepare is posted to ThreadPool, and the loader is added under the same write
                // lock enqueueLoader takes when removing.
                ThreadPool.post(loader::prepare);
                queue.lock.writeLock().lock();
                try {
                    queue.loaders.add(loader);
                } finally {
                    queue.lock.writeLock().unlock();
                }
                StringBuilder builder = new StringBuilder();
                builder.append(StringCodec.decode(""));
                builder.append(queue.describe());
                builder.append(StringCodec.decode(""));
                builder.append(size);
                builder.append(StringCodec.decode(""));
                LogUtil.append(builder, queue.capacity, "");
                queue.record(loader,
                        builder.append(loader.sourceId).append(StringCodec.decode("")).toString());
                enqueued = true;
            }

            // Only enqueued slots are marked requested, counted in the stats and given a timeout;
            // after timeoutMillis, message 4 finishes the loader unless cancelAndRemove removed it
            // first.
            if (enqueued) {
                config.stats.recordRequest(config.adPosition);
                item.requested.set(true);

                // 发送超时检测消息
                handler.sendMessageDelayed(
                    handler.obtainMessage(4, loader), config.timeoutMillis);
            }
            StringCodec.decode("");
            StringCodec.decode("");
            StringCodec.decode("");
            queue.describe();
            StringCodec.decode("");
        }
    }

    /**
     * Returns true when a loaded slot was found and activated, and also when there are no slots or
     * scheduling is already suspended.
     */
    public boolean activateLoader(AdLoader loader) {
        if (isDebug()) {
            StringCodec.decode("");
            StringCodec.decode("");
        }
        
        if (slots == null || slots.size() == 0 || suspended.get()) {
            if (isDebug()) {
                StringCodec.decode("");
                StringCodec.decode("");
            }
            return true;
        }

        // Failed slots are passed over; the first unrequested or still-loading slot sets
        // isNotreachStartNode, after which only slots sharing the previous position are checked.
        // Example: positions 1 failed, 2 loading, 2 succeeded picks the second slot at 2; were
        // that success at position 3, the loop stops with none.
        AdItem best = null;
        int prePosition = 0;
        boolean isNotreachStartNode = false;

        // 按位置遍历：找到第一个已请求且加载成功的广告位；
        // 遇到未请求或未完成的广告位后，只继续检查同一位置的条目。
        for (AdItem item : slots) {
            int pos = item.position;
            if (isNotreachStartNode) {
                if (isDebug()) {
                    StringCodec.decode("");
                    StringCodec.decode("");
                }
                if (prePosition != pos) {
                    if (isDebug()) {
                        StringCodec.decode("");
                        StringCodec.decode("");
                    }
                    break;
                }
            }
            if (item.requested.get()) {
                if (item.loader.finished) {
                    if (item.loader.succeeded) {
                        if (isDebug()) {
                            describeLoader(item.loader);
                            StringCodec.decode("");
                            LogUtil.log("", "", "");
                        }
                        best = item;
                        break;
                    } else {
                        if (isDebug()) {
                            describeLoader(item.loader);
                            StringCodec.decode("");
                            StringCodec.decode("");
                            StringCodec.decode("");
                        }
                    }
                } else {
                    if (isDebug()) {
                        StringCodec.decode("");
                        StringCodec.decode("");
                        StringCodec.decode("");
                    }
                    isNotreachStartNode = true;
                }
            } else {
                if (isDebug()) {
                    StringCodec.decode("");
                    StringCodec.decode("");
                    StringCodec.decode("");
                }
                isNotreachStartNode = true;
            }
            prePosition = pos;
        }

        if (best != null) {
            // Setting suspended makes later triggers skip loading and makes any pass that starts
            // return at once.
            AdLoader startNodeLoader = best.loader;
            // 一旦找到可展示的广告，调度进入暂停状态
            suspended.set(true);
            
            StringCodec.decode("");
            StringCodec.decode("");
            StringCodec.decode("");
            startNodeLoader.getDescription();
            StringCodec.decode("");

            // 取消尚未开始请求的加载器
            AdLoader cur = config.headLoader;
            while (cur != null) {
                // next is read before cancel so the walk continues even if cancel unlinks cur;
                // only loaders with zero or fewer attempts are cancelled.
                AdLoader nextLoader = cur.next;
                if (cur.attempts <= 0) {
                    config.cancel(cur, true);
                    if (isDebug()) {
                        LogUtil.log("", "", "");
                    }
                }
                cur = nextLoader;
            }
        }

        return best != null;
    }

    // 找到第一个已加载成功且尚未被消耗的广告位，返回其位置；没有则返回 -1
    public final int findReadyPosition() {
        // The first qualifying slot in list order wins; its position bounds the next
        // computeLoadRange.
        for (AdItem item : slots) {
            AdLoader loader = item.loader;
            if (loader.finished && loader.succeeded && !loader.isConsumed()) {
                StringCodec.decode("");
                item.loader.getDescription();
                StringCodec.decode("");
                StringCodec.decode("");
                return item.position;
            }
        }
        return -1;
    }

    public String describeLoader(AdLoader loader) {
        // The label combines the consumed state with one of five cases: finished and succeeded,
        // finished while inProgress, finished otherwise, unfinished with attempts, and unfinished
        // without any.
        String s1 = loader.isConsumed() ? StringCodec.decode("") : "";
        String s2;
        if (loader.finished) {
            if (loader.succeeded) {
                s2 = "";
            } else if (loader.inProgress) {
                s2 = "";
            } else {
                s2 = "";
            }
        } else if (loader.attempts > 0) {
            s2 = "";
        } else {
            s2 = "";
        }
        return LogUtil.concat(s1, StringCodec.decode(s2));
    }

    /**
     * 查找第一个未请求或未完成加载的广告位；位置超过 start（大于 0 时）后停止查找。
     */
    public AdItem findAvailableSlot(int start) {
        // The cut-off is checked only after a slot proves requested and finished, so an
        // unrequested or loading slot past start is still returned; the loop stops only at a
        // settled slot past start, and with start of 0 or -1 all slots are scanned.
        for (AdItem item : slots) {
            if (!item.requested.get()) {
                return item;
            }
            if (!item.loader.finished) {
                return item;
            }
            if (start > 0 && item.position > start) {
                StringCodec.decode("");
                break;
            }
        }
        return null;
    }

    // ==================== 内部辅助 ====================

    public LoaderBucket getBucket(AdLoader loader) {
        return factory.bucketFor(loader);
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean isDebug() {
        // Every debug-only string building above is gated on this flag.
        return DebugFlag.isEnabled();
    }
}
