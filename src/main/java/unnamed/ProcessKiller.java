package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stops one app's background processes.
 */
public final class ProcessKiller {

    private ProcessKiller() {
    }

    public static void kill(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(packageName);
    }
}
