package unnamed;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

/**
 * The first timeout of an ad round: a source that has not answered yet counts as failed, so the
 * round shows what did load, or its fallback. It acts only on the round whose requestAd posted it,
 * and only until that round has shown an ad or told its caller onAdFailed.
 */
public class AdTimeoutTaskOne implements Runnable {

    public final Activity activity;
    /** 0 for the home round, 1 for the result round. */
    public final int taskTag;
    /** The states of the round that posted this task; another round has another. */
    public final MutableLiveData<String> states = AdUnifiedManager.adStateLiveData;

    public AdTimeoutTaskOne(Activity activity, int taskTag) {
        this.activity = activity;
        this.taskTag = taskTag;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || states != AdUnifiedManager.adStateLiveData || roundShown() || roundFailed()) {
            return;
        }
        if (!AdUnifiedManager.resultVideoLoaded) {
            AdUnifiedManager.primaryVideoFailed = true;
        }
        if (taskTag == 0 && !AdUnifiedManager.homeAdLoaded) {
            AdUnifiedManager.homeAdFailed = true;
        } else if (taskTag == 1 && !AdUnifiedManager.secondaryVideoLoaded) {
            AdUnifiedManager.INSTANCE.setSecondaryAdShowing(true);
        }
        giveUpFallback();
        if (states != null) {
            states.postValue("onAdFailed");
        }
    }

    /** Whether an ad of the round has shown, or failed to show, already. */
    protected boolean roundShown() {
        if (taskTag == 0) {
            return AdUnifiedManager.homeAdClosed || AdUnifiedManager.homeAdBlocked;
        }
        return AdUnifiedManager.homeAdClosed || AdUnifiedManager.resultAdFailed;
    }

    /** Whether the round has told its caller onAdFailed: the states where it does so. */
    protected boolean roundFailed() {
        if (states == null || !"onAdFailed".equals(states.getValue())) {
            return false;
        }
        if (taskTag == 0) {
            return AdUnifiedManager.homeAdFailed && AdUnifiedManager.primaryVideoFailed && AdUnifiedManager.defaultAdFailed;
        }
        return AdUnifiedManager.primaryVideoFailed && AdUnifiedManager.secondaryAdShowing && AdUnifiedManager.resultAdRetry;
    }

    /** The first timeout still lets the fallback show. */
    protected void giveUpFallback() {
    }
}
