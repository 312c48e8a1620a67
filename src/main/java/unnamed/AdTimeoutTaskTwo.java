package unnamed;

import android.app.Activity;

/**
 * The last timeout of an ad round: when nothing has shown, the fallback counts as failed too, so
 * the caller hears onAdFailed.
 */
public class AdTimeoutTaskTwo extends AdTimeoutTaskOne {

    public AdTimeoutTaskTwo(Activity activity, int taskTag) {
        super(activity, taskTag);
    }

    @Override
    protected void giveUpFallback() {
        if (taskTag == 0) {
            AdUnifiedManager.defaultAdFailed = true;
        } else {
            AdUnifiedManager.resultAdRetry = true;
        }
    }
}
