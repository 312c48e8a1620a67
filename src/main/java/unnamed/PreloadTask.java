package unnamed;

import com.xiang.yun.major.adcore.ad.data.PreLoadBean;

/**
 * Refills the preload queue with a new round of the preload plan, then lets the next refill be
 * scheduled.
 */
public class PreloadTask implements Runnable {

    public final int queueSize;

    /**
     * {@code scheduler} is the scheduler the task is submitted to; the task needs nothing from it.
     */
    public PreloadTask(TaskScheduler scheduler, int queueSize) {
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
