/*
 * Builds the list of running apps that can be stopped, filters it for display, stops their
 * background processes, reports progress, and estimates CPU temperature. A dedicated HandlerThread
 * runs MessageHandler, which stores the white list carried by incoming messages and then starts a
 * boost or a deferred list reload. Results leave through dispatchMessage and sendCommand inherited
 * from BaseManager, each tagged with a numeric what code. boostAppList, whiteList and recentKills
 * are shared state read by filterApps, which strips recently stopped, system, excluded and
 * white-listed packages and marks recommended ones. startBoostTask posts a delayed runnable that
 * stops the given apps on the worker thread, either every app in one pass or the selected ones
 * first and then unselected ones through killNextApp.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorvaria.base.bean.appinfo.AppInfoBean;
import com.lorvaria.cleaner.module.home.boost.consts.IBoostConsts;
import com.lorvaria.cleaner.module.home.boost.data.BoostAppInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class BoostManager extends BaseManager {
    /**
     * Bound to workerThread's looper, so every branch below runs on the same thread that executes
     * posted boost runnables and postTask work.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // 20303 stores the supplied white list and boosts without the accessibility check;
            // 20201 drops the white list and boosts with the check; 20101 only stores the list
            // and, if a load was deferred, reruns loadAppList with the saved force flag.
            if (message.what == 20303) {
                BoostManager.this.whiteList = (ArrayList<AppInfoBean>) message.obj;
                BoostManager.this.boostNow();
            } else if (message.what == 20201) {
                BoostManager.this.whiteList = null;
                BoostManager.this.startBoost(true);
            } else if (message.what == 20101) {
                BoostManager.this.whiteList = (ArrayList<AppInfoBean>) message.obj;
                // The flag is cleared only after the reload, so the reload runs with the white
                // list just stored.
                if (BoostManager.this.refreshPending) {
                    BoostManager.this.loadAppList(BoostManager.this.forceRefresh);
                    BoostManager.this.refreshPending = false;
                }
            }
        }
    }

    /**
     * Set by getInstance; the first caller's context is used and later arguments are ignored.
     */
    public static BoostManager instance;
    /**
     * Unfiltered list from appLoader; removeRecentKills deletes entries from it in place.
     */
    public ArrayList<BoostAppInfo> boostAppList;
    /**
     * Reset to false by startBoostTask and read after each stop; when true, the running loop
     * clears state and returns without a final result message.
     */
    public boolean cancelRequested;
    /**
     * Index into pendingApps; -1 means before the first entry, so killNextApp's pre-increment
     * lands on 0.
     */
    public int appIndex;
    public Context appContext;
    public Handler handler;
    public ArrayList<AppInfoBean> whiteList;
    /**
     * Built once, lazily, by markRecommended from an asset file plus the home launcher package.
     */
    public ArrayList<String> recommendedWhitePackages;
    /**
     * Together with temperature, caches the last measured reading for 120000 ms.
     */
    public long lastTempReadTime;
    public double temperature;

    /**
     * Unselected apps left over by the accessibility-service pass, walked by killNextApp.
     */
    public ArrayList<BoostAppInfo> pendingApps;

    /**
     * Package name mapped to the time in ms it was stopped; entries older than 60000 ms are
     * evicted by removeRecentKills.
     */
    public HashMap<String, Long> recentKills;

    public BoostAppInfo currentApp;

    /**
     * A deferred load and its force flag, consumed when message 20101 arrives.
     */
    public boolean refreshPending;

    public boolean forceRefresh;

    /**
     * Time of the last appLoader request; a list older than 60000 ms counts as stale.
     */
    public long lastRefreshTime;
    /**
     * killedCount and totalMemoryFreed are running totals sent in 30202 progress messages; the
     * service pass resets both.
     */
    public int killedCount;
    public long totalMemoryFreed;
    public AppLoader appLoader;
    /**
     * Within 120000 ms of this time, the reported temperature is scaled by 0.9.
     */
    public long lastTempTime;
    public HandlerThread workerThread;

    /**
     * Lazy singleton.
     */
    public static synchronized BoostManager getInstance(Context context) {
        if (instance == null) {
            instance = new BoostManager(context);
        }
        return instance;
    }

    public BoostManager(Context context) {
        SdkInit.init();
        this.refreshPending = false;
        this.forceRefresh = false;
        this.lastRefreshTime = 0;
        this.killedCount = 0;
        this.totalMemoryFreed = 0;
        // The application context is kept so the long-lived singleton does not hold an Activity.
        this.appContext = context.getApplicationContext();
        this.workerThread = new HandlerThread("com.lorvaria.cleaner.module.home.boost.BoostManager");
        // The thread must be started before getLooper, which waits until the looper exists.
        this.workerThread.start();
        this.handler = new MessageHandler(this.workerThread.getLooper());
        // API 24 and above get ModernKillStrategy; older releases get LegacyKillStrategy.
        this.appLoader = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ModernKillStrategy(this.appContext) : new LegacyKillStrategy(this.appContext);
        BroadcastRegistry.getInstance(context).register(this.handler);
        this.recentKills = new HashMap<>();
    }

    /**
     * Prunes expired kill records and drops recently stopped apps from boostAppList, then sends
     * 30201 with the result code in arg1 and the list, possibly null, in obj. Here code 2 comes
     * from the full pass or empty input, code 1 from a service pass with nothing pending.
     */
    public static void sendBoostResult(BoostManager boostManager, int resultCode, ArrayList<BoostAppInfo> killedApps) {
        boostManager.removeRecentKills();
        Message message = new Message();
        message.what = 30201;
        message.obj = killedApps;
        message.arg1 = resultCode;
        boostManager.dispatchMessage(message);
    }

    public static void abortBoost(BoostManager boostManager) {
        boostManager.clearState();
    }

    /**
     * Advances past the current app, skips empty names and the system settings package, stops the
     * next one, adds its memory and sends 30202. Example: pendingApps [settings, A] and appIndex
     * -1 gives 0 (skipped), then 1, where A is stopped and true returned. False means no context,
     * an exhausted or null list, or a cancel.
     */
    public final boolean killNextApp() {
        if (this.appContext == null) {
            return false;
        }
        this.appIndex++;
        while (true) {
            ArrayList<BoostAppInfo> arrayList = this.pendingApps;
            if (arrayList == null || this.appIndex >= arrayList.size()) {
                break;
            }
            this.currentApp = this.pendingApps.get(this.appIndex);
            String packageName = this.currentApp.getPackageName();
            if (TextUtils.isEmpty(packageName) || packageName.equals("com.android.settings")) {
                this.appIndex++;
            } else {
                ProcessKiller.kill(this.appContext, packageName);
                this.killedCount++;
                // On cancel the app is already stopped and counted, but its memory is not added
                // and no progress is sent.
                if (this.cancelRequested) {
                    clearState();
                    return false;
                }
                this.totalMemoryFreed += this.currentApp.getMemorySize();
                Message message = new Message();
                message.what = 30202;
                message.arg1 = this.killedCount;
                message.obj = this.totalMemoryFreed;
                dispatchMessage(message);
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves killedCount and totalMemoryFreed untouched; appIndex -1 makes the next killNextApp
     * start at index 0.
     */
    public final void clearState() {
        this.pendingApps = null;
        this.currentApp = null;
        this.appIndex = -1;
    }

    /**
     * Reloads when forced, when the list is null or empty, or when the last request is over 60000
     * ms old (for example 90 s). The returned list is stored now; onLoaded, when called, replaces
     * it and sends 30101. In both cases 30102 then goes out with the current filtered list, and a
     * bare 30102 command when context or loader is missing.
     */
    public final void loadAppList(boolean forceReload) {
        if (this.appContext != null && this.appLoader != null) {
            boolean stale = System.currentTimeMillis() - this.lastRefreshTime > 60000;
            if (forceReload || this.boostAppList == null || this.boostAppList.isEmpty() || stale) {
                this.boostAppList = this.appLoader.loadApps(5, new AppLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<BoostAppInfo> apps) {
                        BoostManager.this.boostAppList = apps;
                        BoostManager.this.sendFilteredApps(30101);
                    }
                });
                // Stamped after loadApps returns, so the staleness window starts from the end of
                // the request.
                this.lastRefreshTime = System.currentTimeMillis();
            }
            sendFilteredApps(30102);
            return;
        }
        sendCommand(30102);
    }

    public void boostNow() {
        startBoost(false);
    }

    /**
     * Sends 30100, then runs BoostRunnable with the flag on the worker thread, directly if already
     * on it.
     */
    public void startBoost(boolean checkAccessibility) {
        sendCommand(30100);
        postTask(new BoostRunnable(this, checkAccessibility));
    }

    /**
     * Decides whether the accessibility service is enabled only when checkAccessibility is true,
     * and sends 30200 with arg1 1 if it is, 2 otherwise. The actual work is posted 500 ms later;
     * with a null handler 30200 is still sent but nothing runs.
     */
    public void startBoostTask(ArrayList<BoostAppInfo> apps, boolean checkAccessibility) {
        boolean serviceEnabled = false;
        Message message = new Message();
        message.what = 30200;
        message.obj = apps;
        if (checkAccessibility) {
            Context context = this.appContext;
            int enabled;
            try {
                enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ACCESSIBILITY_ENABLED);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting is treated as accessibility turned off.
                enabled = 0;
            }
            // ENABLED_ACCESSIBILITY_SERVICES holds colon-separated component names, so each is
            // compared case-insensitively with this app's service.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            if (enabled == 1) {
                String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (services != null) {
                    splitter.setString(services);
                    // look for this app's accessibility service among the enabled ones
                    while (splitter.hasNext()) {
                        if (splitter.next()
                                .equalsIgnoreCase("com.lorvaria.cleaner/com.lorvaria.cleaner.accessibility.CleanerAccessibilityService")) {
                            serviceEnabled = true;
                            break;
                        }
                    }
                }
            }
        }
        if (serviceEnabled) {
            message.arg1 = 1;
        } else {
            message.arg1 = 2;
        }
        dispatchMessage(message);
        // Reset before posting, so a cancel requested before this call has no effect on the new
        // run.
        this.cancelRequested = false;
        final boolean useService = serviceEnabled;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null or empty list ends at once with result 2 and a null list.
                if (BoostManager.this.appContext != null && apps != null && !apps.isEmpty()) {
                    // Without the service, every app in the list is stopped regardless of its
                    // selected flag, iterating over a copy.
                    if (!useService) {
                        ActivityManager activityManager = (ActivityManager) BoostManager.this.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                        Random random = new Random();
                        ArrayList<BoostAppInfo> killedApps = new ArrayList<>();
                        if (apps != null) {
                            killedApps.addAll(apps);
                        }
                        // One-based, so arg1 of each progress message is the number of apps
                        // stopped so far.
                        int count = 1;
                        long memoryFreed = 0;
                        for (BoostAppInfo boostAppInfo : killedApps) {
                            activityManager.killBackgroundProcesses(boostAppInfo.getPackageName());
                            // Recording the time hides this package from later lists for 60000 ms.
                            if (BoostManager.this.recentKills != null) {
                                BoostManager.this.recentKills.put(boostAppInfo.getPackageName(), System.currentTimeMillis());
                            }
                            memoryFreed += boostAppInfo.getMemorySize();
                            // Here the memory total already includes the app just killed when
                            // the cancel is seen.
                            if (BoostManager.this.cancelRequested) {
                                BoostManager.this.clearState();
                                return;
                            }
                            Message progress = new Message();
                            progress.what = 30202;
                            progress.obj = memoryFreed;
                            progress.arg1 = count;
                            BoostManager.this.dispatchMessage(progress);
                            count++;
                            try {
                                // Pauses between 0 and just under 200 ms before the next app.
                                Thread.sleep((long) (random.nextFloat() * 200.0f));
                            } catch (InterruptedException e) {
                            }
                        }
                        // The copy is sent as the result list.
                        BoostManager.sendBoostResult(BoostManager.this, 2, killedApps);
                        return;
                    }
                    // With the service, selected apps are stopped here and unselected ones
                    // collected for killNextApp. Example: [A selected, B not, C selected] stops A
                    // and C (killedCount 2) and leaves pendingApps [B]; killNextApp then stops B
                    // and reports count 3.
                    BoostManager.this.pendingApps = new ArrayList<>();
                    ActivityManager activityManager = (ActivityManager) BoostManager.this.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    BoostManager.this.killedCount = 0;
                    BoostManager.this.totalMemoryFreed = 0;
                    Random random = new Random();
                    for (BoostAppInfo boostAppInfo : apps) {
                        if (boostAppInfo.isSelected()) {
                            activityManager.killBackgroundProcesses(boostAppInfo.getPackageName());
                            if (BoostManager.this.recentKills != null) {
                                BoostManager.this.recentKills.put(boostAppInfo.getPackageName(), System.currentTimeMillis());
                            }
                            BoostManager.this.killedCount++;
                            if (BoostManager.this.cancelRequested) {
                                BoostManager.this.clearState();
                                return;
                            }
                            BoostManager.this.totalMemoryFreed += boostAppInfo.getMemorySize();
                            Message progress = new Message();
                            progress.what = 30202;
                            progress.arg1 = BoostManager.this.killedCount;
                            progress.obj = BoostManager.this.totalMemoryFreed;
                            BoostManager.this.dispatchMessage(progress);
                            try {
                                Thread.sleep((long) (random.nextFloat() * 200.0f));
                            } catch (InterruptedException e) {
                            }
                        } else {
                            BoostManager.this.pendingApps.add(boostAppInfo);
                        }
                    }
                    // Reset so killNextApp starts at index 0; if nothing was pending, result 1 is
                    // sent with a null list and state cleared.
                    BoostManager.this.appIndex = -1;
                    if (!BoostManager.this.killNextApp()) {
                        BoostManager.sendBoostResult(BoostManager.this, 1, null);
                        BoostManager.this.clearState();
                    }
                } else {
                    BoostManager.sendBoostResult(BoostManager.this, 2, null);
                }
            }
        };
        if (this.handler != null) {
            this.handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Only sends command 30504; no state changes here.
     */
    public void requestRefresh() {
        sendCommand(30504);
    }

    /**
     * The filtered list is rebuilt on each call and sent with the caller's what code.
     */
    public final void sendFilteredApps(int what) {
        Message message = new Message();
        message.what = what;
        message.obj = filterApps();
        dispatchMessage(message);
    }

    /**
     * The list as the manager shows it: a boost runs on this too.
     */
    public final ArrayList<BoostAppInfo> filterApps() {
        // Runs first and edits boostAppList itself, so recently stopped apps leave the source list
        // and not only this result.
        removeRecentKills();
        // Working on a copy keeps the removals below from touching boostAppList.
        ArrayList<BoostAppInfo> apps = new ArrayList<>();
        if (!(this.boostAppList == null || this.boostAppList.isEmpty())) {
            apps.addAll(this.boostAppList);
        }
        // When EXCLUDED_PACKAGES is null, the system-prefix filter is skipped too. Iterating
        // backwards keeps removals from shifting indices not yet visited.
        if (IBoostConsts.EXCLUDED_PACKAGES != null) {
            for (int i = apps.size() - 1; i >= 0; i--) {
                BoostAppInfo boostAppInfo = apps.get(i);
                String packageName = boostAppInfo.getPackageName();
                // Plain prefix tests, so any name beginning with "android" is dropped as well.
                if (packageName.startsWith("com.android") || packageName.startsWith("android")) {
                    apps.remove(boostAppInfo);
                } else {
                    for (String excluded : IBoostConsts.EXCLUDED_PACKAGES) {
                        if (excluded.equals(packageName)) {
                            apps.remove(boostAppInfo);
                        }
                    }
                }
            }
        }
        // White-listed apps go before marking, so recommendation flags are set only on what
        // remains.
        removeWhiteListed(apps);
        markRecommended(apps);
        return apps;
    }

    /**
     * Only entries whose isInWhiteList is true count, matched by exact package name; every
     * matching app is removed. The loop runs over a snapshot of whiteList.
     */
    public final void removeWhiteListed(ArrayList<BoostAppInfo> apps) {
        if (!apps.isEmpty() && this.whiteList != null && !this.whiteList.isEmpty()) {
            for (AppInfoBean appInfoBean : new ArrayList<>(this.whiteList)) {
                if (appInfoBean != null && appInfoBean.isInWhiteList()) {
                    for (int i = apps.size() - 1; i >= 0; i--) {
                        BoostAppInfo boostAppInfo = apps.get(i);
                        if (boostAppInfo.getPackageName().equals(appInfoBean.getPackageName())) {
                            apps.remove(boostAppInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * The first call with a non-empty list and a context builds recommendedWhitePackages; later
     * calls reuse it. Each app with a non-empty name is then marked recommended if listed, and
     * selected exactly when it is not recommended.
     */
    public final void markRecommended(ArrayList<BoostAppInfo> apps) {
        if (!apps.isEmpty()) {
            if (this.recommendedWhitePackages == null && this.appContext != null) {
                this.recommendedWhitePackages = new ArrayList<>();
                InputStream inputStream = null;
                String text = "";
                try {
                    inputStream = this.appContext.getResources().getAssets().open("app_recommond_white.txt");
                    // The buffer is sized by available() and filled with one read call.
                    byte[] bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    text = FileSizeFormatter.bytesToString(bytes, "UTF-8");
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // On failure text stays empty; splitting it yields one empty entry, which
                    // matches no app because empty names are skipped below.
                    e.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                } catch (Throwable t) {
                    // Any other Throwable closes the stream and is rethrown, leaving the list
                    // created but empty.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    throw t;
                }
                for (String line : text.split("\n")) {
                    // Removing \r lets files with CRLF line endings match package names exactly.
                    this.recommendedWhitePackages.add(line.replace("\r", ""));
                }
                // the launcher app is always recommended to keep
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                ActivityInfo activityInfo = this.appContext.getPackageManager().resolveActivity(intent, 0).activityInfo;
                // The default home app's package is appended, so the launcher is recommended and
                // left unselected.
                if (activityInfo != null) {
                    this.recommendedWhitePackages.add(activityInfo.packageName);
                }
            }
            if (this.recommendedWhitePackages != null && !this.recommendedWhitePackages.isEmpty()) {
                for (BoostAppInfo app : apps) {
                    if (!TextUtils.isEmpty(app == null ? null : app.getPackageName())) {
                        // Example: if the list holds "x.y", app x.y becomes recommended and
                        // unselected, and any unlisted app becomes selected.
                        app.setRecommended(this.recommendedWhitePackages.indexOf(app.getPackageName()) != -1);
                        app.setSelected(!app.isRecommended());
                    }
                }
            }
        }
    }

    /**
     * Sends 30300, then measures on a new plain thread, not the worker thread. It sends 30301 with
     * degrees in obj and arg1 1 when there is no context or the app is not in the foreground, 2
     * when it is.
     */
    public void refreshTemperature() {
        sendCommand(30300);
        new Thread() {
            @Override
            public void run() {
                double degrees;
                // A reading under 120000 ms old is reused without touching the file system.
                if (System.currentTimeMillis() - BoostManager.this.lastTempReadTime < 120000) {
                    degrees = BoostManager.this.temperature;
                } else {
                    // Thermal zones under /sys/class/thermal are filtered by CpuFileFilter. The
                    // first zone whose type contains "cpu" or "exynos" and has a non-empty temp
                    // file wins, in millidegrees: 45000 becomes 45.0. A parse failure gives 0 and
                    // still ends the search.
                    File thermalDir = new File(File.separator + "sys" + File.separator + "class" + File.separator + "thermal");
                    degrees = 0.0d;
                    if (thermalDir.exists() && thermalDir.isDirectory()) {
                        File[] zones = thermalDir.listFiles(new CpuFileFilter());
                        int length = zones == null ? 0 : zones.length;
                        for (int i = 0; i < length; i++) {
                            File typeFile = new File(zones[i], "type");
                            if (typeFile.exists() && !typeFile.isDirectory()) {
                                String type = FileSizeFormatter.readFile(typeFile.getPath());
                                if (!TextUtils.isEmpty(type) && (type.contains("cpu") || type.contains("exynos"))) {
                                    File tempFile = new File(zones[i], "temp");
                                    if (tempFile.exists() && !tempFile.isDirectory()) {
                                        String readTemp = FileSizeFormatter.readFile(tempFile.getPath());
                                        if (!TextUtils.isEmpty(readTemp)) {
                                            float value = 0.0f;
                                            try {
                                                value = Float.parseFloat(readTemp) / 1000.0f;
                                            } catch (Exception e) {
                                            }
                                            degrees = value;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Fallback averages only zones reading above 20000 millidegrees. Example:
                        // 30000 and 50000 give (30 + 50) / 2 = 40.
                        if (degrees == 0.0d) {
                            int readings = 0;
                            for (int i = 0; i < length; i++) {
                                File tempFile = new File(zones[i], "temp");
                                if (tempFile.exists() && !tempFile.isDirectory()) {
                                    String readTemp = FileSizeFormatter.readFile(tempFile.getPath());
                                    if (!TextUtils.isEmpty(readTemp)) {
                                        double millidegrees = 0.0d;
                                        try {
                                            millidegrees = Double.parseDouble(readTemp);
                                        } catch (Exception e) {
                                        }
                                        if (millidegrees > 20000.0d) {
                                            readings++;
                                            degrees += millidegrees / 1000.0d;
                                        }
                                    }
                                }
                            }
                            if (readings > 0) {
                                degrees /= readings;
                            }
                        }
                    }
                    // A result at or below 26 is replaced by 26 plus a random 0 to 4, so a fresh
                    // reading is never below 26.
                    if (degrees <= 26.0d) {
                        degrees = 26.0d + new Random().nextInt(5);
                    }
                    // The cache holds the unscaled value; the 0.9 factor below applies only to
                    // what is reported.
                    BoostManager.this.lastTempReadTime = System.currentTimeMillis();
                    BoostManager.this.temperature = degrees;
                }
                if (System.currentTimeMillis() - BoostManager.this.lastTempTime < 120000) {
                    // Example: 40 is reported as about 36; 0.9f is a float widened to double, so
                    // the factor is slightly below 0.9.
                    degrees *= 0.9f;
                }
                Message message = new Message();
                message.what = 30301;
                message.obj = degrees;
                message.arg1 = BoostManager.this.appContext == null || !ForegroundChecker.isForeground(BoostManager.this.appContext) ? 1 : 2;
                BoostManager.this.dispatchMessage(message);
            }
        }.start();
    }

    /**
     * Old records are gathered first and removed afterwards, because removing from the map while
     * iterating its key set would throw. Each app whose package still has a record is then deleted
     * from boostAppList. Example: an app stopped 30 s ago stays hidden; one stopped 61 s ago is
     * evicted and can appear again.
     */
    public final void removeRecentKills() {
        if (this.boostAppList == null || this.recentKills == null) {
            return;
        }
        long now = System.currentTimeMillis();
        ArrayList<String> expired = new ArrayList<>();
        for (String packageName : this.recentKills.keySet()) {
            if (now - this.recentKills.get(packageName) > 60000) {
                expired.add(packageName);
            }
        }
        for (String packageName : expired) {
            this.recentKills.remove(packageName);
        }
        Set<String> recentPackages = this.recentKills.keySet();
        for (int i = this.boostAppList.size() - 1; i >= 0; i--) {
            BoostAppInfo boostAppInfo = this.boostAppList.get(i);
            String packageName = boostAppInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                for (String recent : recentPackages) {
                    if (packageName.equals(recent)) {
                        this.boostAppList.remove(boostAppInfo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only sends command 30506.
     */
    public void startCleanup() {
        sendCommand(30506);
    }

    /**
     * On the worker looper the task runs at once, so it must be a BoostRunnable there; from any
     * other thread it is posted. With a null handler the task is dropped.
     */
    public final void postTask(Runnable runnable) {
        if (this.handler != null) {
            if (Looper.myLooper() == this.handler.getLooper()) {
                ((BoostRunnable) runnable).run();
            } else {
                this.handler.post(runnable);
            }
        }
    }
}
