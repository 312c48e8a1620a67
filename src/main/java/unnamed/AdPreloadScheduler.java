package unnamed;

import com.xiang.yun.major.adcore.ad.data.PreLoadBean;

import java.util.ArrayList;

/**
 * Keeps the preload plan, the positions the ad configuration wants loaded ahead, and starts
 * preloading it.
 */
public final class AdPreloadScheduler {

    private static final AdPreloadScheduler INSTANCE = new AdPreloadScheduler();

    public volatile PreLoadBean plan;

    private AdPreloadScheduler() {
    }

    public static AdPreloadScheduler getInstance() {
        return INSTANCE;
    }

    public void start() {
        PreLoadBean current = plan;
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.submit(new PreloadTask(scheduler, current == null ? 0 : current.adLoadQueueSize));
    }

    /**
     * A round of the plan with its own copy of the positions, loading {@code queueSize} at once;
     * null without a plan.
     */
    public PreLoadBean nextRound(int queueSize) {
        PreLoadBean current = plan;
        if (current == null || current.positionList == null) {
            return null;
        }
        return new PreLoadBean(queueSize, new ArrayList<>(current.positionList));
    }
}
