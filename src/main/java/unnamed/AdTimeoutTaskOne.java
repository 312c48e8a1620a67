package unnamed;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

/**
 * The first timeout of an ad round: a source that has not answered yet counts as failed, so the
 * round shows what did load, or its fallback.
 */
public class AdTimeoutTaskOne implements Runnable {

    public final Activity activity;
    /** 0 for the home round, 1 for the result round. */
    public final int taskTag;

    public AdTimeoutTaskOne(Activity activity, int taskTag) {
        this.activity = activity;
        this.taskTag = taskTag;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || roundShown()) {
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
        MutableLiveData<String> states = AdUnifiedManager.adStateLiveData;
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

    /** The first timeout still lets the fallback show. */
    protected void giveUpFallback() {
    }
}
