package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.lorvaria.cleaner.module.home.boost.data.BoostAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * API 24 and above: other apps' processes are no longer listed, so the running apps are found
 * through their running services.
 */
public class ModernKillStrategy extends AppLoader {

    public ModernKillStrategy(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<BoostAppInfo> queryApps() {
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        int count = services == null ? 0 : services.size();
        int[] pids = new int[count];
        String[] packages = new String[count];
        for (int i = 0; i < count; i++) {
            pids[i] = services.get(i).pid;
            packages[i] = services.get(i).service.getPackageName();
        }
        return toApps(pids, packages);
    }
}
