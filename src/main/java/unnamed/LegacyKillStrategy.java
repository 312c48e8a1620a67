/*
 * Lists the running app processes as two parallel arrays, one of pids and one of package names,
 * and passes both to the inherited toApps for the BoostAppInfo list.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.lorvaria.cleaner.module.home.boost.data.BoostAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Below API 24: the running app processes, each counted for the first package it runs.
 */
public class LegacyKillStrategy extends AppLoader {

    public LegacyKillStrategy(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<BoostAppInfo> queryApps() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list gives empty arrays, so toApps still runs, with nothing in them.
        int count = processes == null ? 0 : processes.size();
        int[] pids = new int[count];
        String[] packages = new String[count];
        for (int i = 0; i < count; i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            pids[i] = process.pid;
            // Only the first entry of pkgList is kept, so a process hosting several packages
            // counts for that one alone.
            packages[i] = process.pkgList[0];
        }
        return toApps(pids, packages);
    }
}
