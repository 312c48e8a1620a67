package unnamed;

import com.xiang.yun.major.adcore.ad.data.PreLoadBean;

/**
 * Refills the preload queue with a new round of the preload plan, then lets the next refill be
 * scheduled.
 */
public class PreloadTask implements Runnable {

    public final TaskScheduler scheduler;
    public final int queueSize;

    public PreloadTask(TaskScheduler scheduler, int queueSize) {
        this.scheduler = scheduler;
        this.queueSize = queueSize;
    }

    @Override
    public void run() {
        PreloadManager manager = PreloadManager.getInstance();
        try {
            PreLoadBean round = AdPreloadScheduler.getInstance().nextRound(queueSize);
            if (round != null) {
                manager.preload(round, true);
            }
        } finally {
            manager.loadingFlag.set(false);
        }
    }
}
