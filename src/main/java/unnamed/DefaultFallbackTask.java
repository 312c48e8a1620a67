/*
 * Shows the fallback banner unless the activity is finishing or a home or result ad is already
 * showing. The handler is read through the Ref at run time, so it may be set after this task is
 * created, but it must be set by then.
 */
package unnamed;

import android.app.Activity;

import com.xiang.yun.major.adcore.core.XYAdHandler;

import kotlin.jvm.internal.Ref;

/**
 * Shows the fallback banner when no banner has shown in time.
 */
public class DefaultFallbackTask implements Runnable {

    public final Activity activity;
    public final String defaultAdId;
    public final Ref.ObjectRef<XYAdHandler> fallbackHandler;

    public DefaultFallbackTask(Activity activity, String defaultAdId, Ref.ObjectRef<XYAdHandler> fallbackHandler) {
        this.activity = activity;
        this.defaultAdId = defaultAdId;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || AdUnifiedManager.homeAdShowing || AdUnifiedManager.resultAdShowing) {
            return;
        }
        // Logs the fallback's ad id before the handler shows it.
        AdLog.log(defaultAdId);
        fallbackHandler.element.show(activity);
    }
}
