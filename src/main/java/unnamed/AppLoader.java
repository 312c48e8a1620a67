package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.lorvaria.cleaner.module.home.boost.data.BoostAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the running apps a boost can stop, each with the memory its processes hold.
 */
public abstract class AppLoader {

    public interface LoadCallback {
        void onLoaded(ArrayList<BoostAppInfo> apps);
    }

    public final ActivityManager activityManager;
    public volatile ArrayList<BoostAppInfo> apps;

    protected AppLoader(Context context) {
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Returns the list held now and lists the apps again on a thread of the given priority; the
     * callback gets the new list on the caller's looper, so after the caller has used the list
     * returned here.
     */
    public ArrayList<BoostAppInfo> loadApps(int threadPriority, LoadCallback callback) {
        ArrayList<BoostAppInfo> held = apps;
        Looper looper = Looper.myLooper();
        Handler caller = new Handler(looper != null ? looper : Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            ArrayList<BoostAppInfo> loaded = queryApps();
            apps = loaded;
            caller.post(() -> callback.onLoaded(loaded));
        }, "AppLoader");
        thread.setPriority(threadPriority);
        thread.start();
        return held;
    }

    /**
     * Adds up, per package, the memory of the processes given as pid and package name.
     */
    protected ArrayList<BoostAppInfo> toApps(int[] pids, String[] packages) {
        Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(pids);
        Map<String, Long> sizes = new LinkedHashMap<>();
        for (int i = 0; i < pids.length; i++) {
            long bytes = memory != null && i < memory.length ? memory[i].getTotalPss() * 1024L : 0L;
            sizes.merge(packages[i], bytes, Long::sum);
        }
        ArrayList<BoostAppInfo> result = new ArrayList<>();
        for (Map.Entry<String, Long> entry : sizes.entrySet()) {
            result.add(new BoostAppInfo(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    protected abstract ArrayList<BoostAppInfo> queryApps();
}
