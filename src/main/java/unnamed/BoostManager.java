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
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class BoostManager extends BaseManager {
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // All three codes run on the worker thread. 20303 and 20101 replace the whitelist with
            // the message's list, or null, and 20201 clears it.
            if (message.what == 20303) {
                BoostManager boostManager = BoostManager.this;
                Object obj = message.obj;
                BoostManager.setWhiteList(boostManager, obj != null ? (ArrayList) obj : null);
                BoostManager.this.boostNow();
            } else if (message.what == 20201) {
                BoostManager.setWhiteList(BoostManager.this, null);
                BoostManager.this.startBoost(true);
            } else if (message.what == 20101) {
                BoostManager boostManager2 = BoostManager.this;
                Object obj2 = message.obj;
                BoostManager.setWhiteList(boostManager2, obj2 != null ? (ArrayList) obj2 : null);
                // Reloads only if a refresh was flagged earlier, then clears the flag, so one flag
                // gives one reload.
                if (BoostManager.this.refreshPending) {
                    BoostManager boostManager3 = BoostManager.this;
                    boolean z = boostManager3.forceRefresh;
                    boostManager3.loadAppList(z);
                    BoostManager.this.refreshPending = false;
                }
            }
        }
    }

    public static BoostManager instance;
    public ArrayList<BoostAppInfo> boostAppList;
    public boolean cancelRequested;
    public int appIndex;
    public Context appContext;
    public Handler handler;
    public ArrayList<AppInfoBean> whiteList;
    public ArrayList<String> recommendedWhitePackages;
    public long lastTempReadTime;
    public double temperature;

    public ArrayList<BoostAppInfo> pendingApps;

    public HashMap<String, Long> recentKills;

    public BoostAppInfo currentApp;

    public boolean refreshPending;

    public boolean forceRefresh;

    public long lastRefreshTime;
    public int killedCount;
    public long totalMemoryFreed;
    public AppLoader appLoader;
    public long lastTempTime;
    public HandlerThread workerThread;

    /**
     * Lazy singleton. The static synchronized method and the class block lock the same monitor.
     */
    public static synchronized BoostManager getInstance(Context context) {
        BoostManager boostManager;
        synchronized (BoostManager.class) {
            if (instance == null) {
                instance = new BoostManager(context);
            }
            boostManager = instance;
        }
        return boostManager;
    }

    public BoostManager(Context context) {
        SdkInit.init();
        this.refreshPending = false;
        this.forceRefresh = false;
        this.lastRefreshTime = 0;
        this.killedCount = 0;
        this.totalMemoryFreed = 0;
        // Keeps the application context so the long-lived singleton does not hold an Activity.
        this.appContext = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("com.lorvaria.cleaner.module.home.boost.BoostManager");
        this.workerThread = handlerThread;
        handlerThread.start();
        // Messages and posted tasks for this manager run on the dedicated worker thread, not the
        // main thread.
        this.handler = new MessageHandler(this.workerThread.getLooper());
        int i = Build.VERSION.SDK_INT;
        // The kill strategy is chosen by API level: 24 and above use ModernKillStrategy.
        this.appLoader = i >= 24 ? new ModernKillStrategy(this.appContext) : new LegacyKillStrategy(this.appContext);
        BroadcastRegistry.getInstance(context).register(this.handler);
        this.recentKills = new HashMap<>();
    }

    /**
     * Prunes expired recent kills before sending 30201, whose arg1 carries the result code (1 or 2
     * in this class).
     */
    public static void sendBoostResult(BoostManager boostManager, int i, ArrayList arrayList) {
        boostManager.removeRecentKills();
        Message message = new Message();
        message.what = 30201;
        message.obj = arrayList;
        message.arg1 = i;
        boostManager.dispatchMessage(message);
    }

    public static ArrayList setBoostAppList(BoostManager boostManager, ArrayList arrayList) {
        boostManager.boostAppList = arrayList;
        return arrayList;
    }

    public static void abortBoost(BoostManager boostManager) {
        boostManager.clearState();
    }

    public static Context getContext(BoostManager boostManager) {
        return boostManager.appContext;
    }

    public static ArrayList setWhiteList(BoostManager boostManager, ArrayList arrayList) {
        boostManager.whiteList = arrayList;
        return arrayList;
    }

    public static long getTotalMemoryFreed(BoostManager boostManager) {
        return boostManager.totalMemoryFreed;
    }

    public static HashMap getRecentKills(BoostManager boostManager) {
        return boostManager.recentKills;
    }

    public static long getLastTempReadTime(BoostManager boostManager) {
        return boostManager.lastTempReadTime;
    }

    /**
     * Advances appIndex before reading, so callers set it to -1 to start at the first pending app.
     * Each call kills at most one app and returns true. It returns false when the list is null or
     * used up, or when a cancel is seen, and that ends the chain.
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
            // Entries with an empty name and the system settings package are skipped without being
            // counted, and the loop moves on to the next index.
            if (TextUtils.isEmpty(packageName) || packageName.equals("com.android.settings")) {
                this.appIndex++;
            } else {
                ProcessKiller.kill(this.appContext, packageName);
                this.killedCount++;
                // Cancel is checked after the kill. The app just killed is already in killedCount,
                // but its memory is not added and no progress message is sent.
                if (this.cancelRequested) {
                    clearState();
                    return false;
                }
                this.totalMemoryFreed += this.currentApp.getMemorySize();
                Message message = new Message();
                message.what = 30202;
                message.arg1 = this.killedCount;
                message.obj = Long.valueOf(this.totalMemoryFreed);
                dispatchMessage(message);
                return true;
            }
        }
        return false;
    }

    /**
     * Resetting appIndex to -1 lets the next killNextApp start from index 0.
     */
    public final void clearState() {
        this.pendingApps = null;
        this.currentApp = null;
        this.appIndex = -1;
    }

    public final void loadAppList(boolean z) {

        if (this.appContext != null && this.appLoader != null) {
            // The cached list counts as stale after 60000 ms. lastRefreshTime is stamped when the
            // load is requested, not when it completes.
            boolean z2 = System.currentTimeMillis() - this.lastRefreshTime > 60000;
            if (z || this.boostAppList == null || this.boostAppList.isEmpty() || z2) {
                this.boostAppList = this.appLoader.loadApps(5, new AppLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<BoostAppInfo> arrayList) {
                        BoostManager.setBoostAppList(BoostManager.this, arrayList);
                        BoostManager.this.sendFilteredApps(30101);
                    }
                });
                this.lastRefreshTime = System.currentTimeMillis();
            }
            // Sent at once with whatever list is held now, possibly stale or null. The loader's
            // callback later stores the new list and sends 30101.
            sendFilteredApps(30102);
            return;
        }
        // Without a context or loader, only the bare 30102 command is sent, with no list.
        sendCommand(30102);
    }

    public void boostNow() {
        startBoost(false);
    }

    /**
     * 30100 is dispatched before the boost task is posted or run.
     */
    public void startBoost(boolean z) {

        sendCommand(30100);
        postTask(new BoostRunnable(this, z));
    }

    public void startBoostTask(ArrayList<BoostAppInfo> arrayList, boolean z) {
        boolean z2 = false;
        final Message message = new Message();
        message.what = 30200;
        message.obj = arrayList;
        if (z) {
            Context context = this.appContext;
            int enabled;
            try {
                enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                        "accessibility_enabled");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting is treated as accessibility being off.
                enabled = 0;
            }
            // The enabled-services setting is a colon-separated list of component names. Each
            // entry is compared without regard to case.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            if (enabled == 1) {
                String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        "enabled_accessibility_services");
                if (services != null) {
                    splitter.setString(services);
                    // look for this app's accessibility service among the enabled ones
                    while (splitter.hasNext()) {
                        if (splitter.next()
                                .equalsIgnoreCase("com.lorvaria.cleaner/com.lorvaria.cleaner.accessibility.CleanerAccessibilityService")) {
                            z2 = true;
                            break;
                        }
                    }
                }
            }
        }
        if (z2) {
            // arg1 is 1 when the app's own accessibility service is enabled and 2 otherwise,
            // including when the caller did not ask for the check.
            message.arg1 = 1;
        } else {
            message.arg1 = 2;
        }
        dispatchMessage(message);
        // Reset before the task is posted. A cancel set earlier does not stop this run, but one
        // set during the 500 ms delay or the kill loop does.
        this.cancelRequested = false;
        final boolean z3 = z2;
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (BoostManager.getContext(BoostManager.this) != null && arrayList != null && !arrayList.isEmpty()) {
                    // Without the accessibility service, every app in the list is killed
                    // regardless of selection. Progress (30202) carries the 1-based count and the
                    // running memory total.
                    if (!z3) {
                        ActivityManager activityManager = (ActivityManager) BoostManager.getContext(BoostManager.this).getSystemService("activity");
                        Random random = new Random();
                        ArrayList arrayList2 = new ArrayList();
                        if (arrayList != null) {
                            arrayList2.addAll(arrayList);
                        }
                        int i = 1;
                        long j = 0;
                        Iterator it = arrayList2.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            BoostAppInfo boostAppInfo = (BoostAppInfo) it.next();
                            activityManager.killBackgroundProcesses(boostAppInfo.getPackageName());
                            if (BoostManager.getRecentKills(BoostManager.this) != null) {
                                // The kill time is recorded so removeRecentKills can hide the
                                // package from the list for 60 s.
                                BoostManager.getRecentKills(BoostManager.this).put(boostAppInfo.getPackageName(), Long.valueOf(System.currentTimeMillis()));
                            }
                            j += boostAppInfo.getMemorySize();
                            // Here the memory total j already includes the app just killed when
                            // the cancel is seen.
                            if (BoostManager.this.cancelRequested) {
                                BoostManager.abortBoost(BoostManager.this);
                                return;
                            }
                            Message message2 = new Message();
                            message2.what = 30202;
                            message2.obj = Long.valueOf(j);
                            message2.arg1 = i;
                            BoostManager.this.dispatchMessage(message2);
                            i++;
                            try {
                                // Random pause of 0 to 199 ms between kills. It blocks the worker
                                // thread, so queued messages wait until the loop ends. Interrupts
                                // are ignored.
                                Thread.sleep((long) (random.nextFloat() * 200.0f));
                            } catch (InterruptedException e) {
                            }
                        }
                        BoostManager.sendBoostResult(BoostManager.this, 2, arrayList2);
                        return;
                    }
                    // Service path: selected apps are killed right away. Unselected ones are
                    // queued in pendingApps and handed to killNextApp one at a time, and the
                    // counters continue from the totals built here.
                    BoostManager.this.pendingApps = new ArrayList();
                    ActivityManager activityManager2 = (ActivityManager) BoostManager.getContext(BoostManager.this).getSystemService(Context.ACTIVITY_SERVICE);
                    BoostManager.this.killedCount = 0;
                    BoostManager.this.totalMemoryFreed = 0;
                    Random random2 = new Random();
                    Iterator it2 = arrayList.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        BoostAppInfo boostAppInfo2 = (BoostAppInfo) it2.next();
                        if (boostAppInfo2.isSelected()) {
                            activityManager2.killBackgroundProcesses(boostAppInfo2.getPackageName());
                            if (BoostManager.getRecentKills(BoostManager.this) != null) {
                                BoostManager.getRecentKills(BoostManager.this).put(boostAppInfo2.getPackageName(), Long.valueOf(System.currentTimeMillis()));
                            }
                            BoostManager.this.killedCount++;
                            if (BoostManager.this.cancelRequested) {
                                BoostManager.abortBoost(BoostManager.this);
                                return;
                            }
                            BoostManager.this.totalMemoryFreed += boostAppInfo2.getMemorySize();
                            Message message3 = new Message();
                            message3.what = 30202;
                            message3.arg1 = BoostManager.this.killedCount;
                            message3.obj = Long.valueOf(BoostManager.this.totalMemoryFreed);
                            BoostManager.this.dispatchMessage(message3);
                            try {
                                Thread.sleep((long) (random2.nextFloat() * 200.0f));
                            } catch (InterruptedException e2) {
                            }
                        } else {
                            BoostManager.this.pendingApps.add(boostAppInfo2);
                        }
                    }
                    // -1 so killNextApp's pre-increment starts at index 0. If nothing is pending,
                    // the result is sent with code 1 and the state is reset.
                    BoostManager.this.appIndex = -1;
                    if (!BoostManager.this.killNextApp()) {
                        BoostManager.sendBoostResult(BoostManager.this, 1, null);
                        BoostManager.abortBoost(BoostManager.this);
                    }
                } else {
                    // A null or empty list, or no context, ends the boost at once with code 2 and
                    // no list.
                    BoostManager.sendBoostResult(BoostManager.this, 2, null);
                }
            }
        };
        if (this.handler != null) {
            // Runs on the worker thread after 500 ms. With no handler nothing runs, even though
            // 30200 has already been dispatched.
            this.handler.postDelayed(runnable, 500);
        }
    }

    public void requestRefresh() {
        sendCommand(30504);
    }

    /**
     * Filters a copy, so boostAppList itself keeps the system and excluded packages. Recent kills
     * are pruned first, so they are not in the copy.
     */
    public final void sendFilteredApps(int i) {
        Message message = new Message();
        message.what = i;
        message.obj = filterApps();
        dispatchMessage(message);
    }

    /**
     * The list as the manager shows it: a boost runs on this too.
     */
    public final ArrayList<BoostAppInfo> filterApps() {
        removeRecentKills();
        ArrayList<BoostAppInfo> arrayList = new ArrayList<>();
        if (!(this.boostAppList == null || this.boostAppList.isEmpty())) {
            arrayList.addAll(this.boostAppList);
        }
        // When EXCLUDED_PACKAGES is null, the prefix filter below is skipped too.
        if (IBoostConsts.EXCLUDED_PACKAGES != null) {
            int size = arrayList.size();
            while (true) {
                int i2 = size - 1;
                if (i2 < 0) {
                    break;
                }
                BoostAppInfo boostAppInfo = arrayList.get(i2);
                String packageName = boostAppInfo.getPackageName();
                // A plain prefix test, so any package whose name starts with "android" is dropped,
                // not only the "android." namespace.
                if (packageName.startsWith("com.android") || packageName.startsWith("android")) {
                    arrayList.remove(boostAppInfo);
                } else {
                    for (String str : IBoostConsts.EXCLUDED_PACKAGES) {
                        if (str.equals(packageName)) {
                            arrayList.remove(boostAppInfo);
                        }
                    }
                }
                size = i2;
            }
        }
        removeWhiteListed(arrayList);
        markRecommended(arrayList);
        return arrayList;
    }

    public final void removeWhiteListed(ArrayList<BoostAppInfo> arrayList) {
        if (!arrayList.isEmpty() && this.whiteList != null && !this.whiteList.isEmpty()) {
            // Iterates a snapshot, so changes to the whiteList object during the loop cannot throw
            // ConcurrentModificationException. Only entries flagged isInWhiteList remove anything.
            Iterator it = new ArrayList(this.whiteList).iterator();
            while (it.hasNext()) {
                AppInfoBean appInfoBean = (AppInfoBean) it.next();
                if (appInfoBean != null && appInfoBean.isInWhiteList()) {
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        BoostAppInfo boostAppInfo = arrayList.get(size);
                        if (boostAppInfo.getPackageName().equals(appInfoBean.getPackageName())) {
                            arrayList.remove(boostAppInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * The recommended list is loaded at most once per instance. It is created before the asset is
     * read, so a failed read is not retried. In that case the list holds an empty entry plus the
     * launcher.
     */
    public final void markRecommended(ArrayList<BoostAppInfo> arrayList) {
        if (!arrayList.isEmpty()) {
            if (this.recommendedWhitePackages == null && this.recommendedWhitePackages == null && this.appContext != null) {
                this.recommendedWhitePackages = new ArrayList<>();
                InputStream inputStream = null;
                String str = "";
                try {
                    inputStream = this.appContext.getResources().getAssets().open("app_recommond_white.txt");
                    byte[] bArr = new byte[inputStream.available()];
                    inputStream.read(bArr);
                    str = FileSizeFormatter.bytesToString(bArr, "UTF-8");
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                    throw th;
                }
                // Splitting on "\n" and removing "\r" accepts files with either line ending.
                for (String str2 : str.split("\n")) {
                    this.recommendedWhitePackages.add(str2.replace("\r", ""));
                }
                // the launcher app is always recommended to keep
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                ActivityInfo activityInfo = this.appContext.getPackageManager().resolveActivity(intent, 0).activityInfo;
                if (activityInfo != null) {
                    this.recommendedWhitePackages.add(activityInfo.packageName);
                }
            }
            if (this.recommendedWhitePackages != null && !this.recommendedWhitePackages.isEmpty()) {
                Iterator<BoostAppInfo> it = arrayList.iterator();
                while (it.hasNext()) {
                    BoostAppInfo next = it.next();
                    if (!TextUtils.isEmpty(next == null ? null : next.getPackageName())) {
                        // Exact name match. Recommended apps are deselected and every other named
                        // app is selected, which overwrites any earlier selection.
                        next.setRecommended(this.recommendedWhitePackages.indexOf(next.getPackageName()) != -1);
                        next.setSelected(!next.isRecommended());
                    }
                }
            }
        }
    }

    public void refreshTemperature() {
        sendCommand(30300);

        // Each call starts a new thread. Reads of the cache fields are not synchronized with other
        // callers.
        new Thread() {
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                double d = BoostManager.this.temperature;
                // A reading younger than 120000 ms is reused instead of rereading the thermal
                // files.
                if (System.currentTimeMillis() - BoostManager.getLastTempReadTime(BoostManager.this) < 120000) {
                    d = BoostManager.this.temperature;
                } else {
                    String str = File.separator + "sys" + File.separator + "class" + File.separator + "thermal";
                    File file = new File(str);
                    d = 0.0d;
                    if (file.exists() && file.isDirectory()) {
                        File[] listFiles = file.listFiles(new CpuFileFilter());
                        int length = listFiles == null ? 0 : listFiles.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                d = 0.0d;
                                break;
                            }
                            File typeFile = new File(listFiles[i], "type");
                            if (typeFile.exists() && !typeFile.isDirectory()) {
                                String readFile = FileSizeFormatter.readFile(typeFile.getPath());
                                // First pass: the first zone whose type mentions "cpu" or "exynos"
                                // wins. Its temp is in millidegrees, e.g. "45000" gives 45.0. An
                                // unparsable temp gives 0, which falls through to the averaging
                                // pass.
                                if (!TextUtils.isEmpty(readFile) && (readFile.contains("cpu") || readFile.contains("exynos"))) {
                                    File tempFile = new File(listFiles[i], "temp");
                                    if (tempFile.exists() && !tempFile.isDirectory()) {
                                        String readTemp = FileSizeFormatter.readFile(tempFile.getPath());
                                        if (!TextUtils.isEmpty(readTemp)) {
                                            float f = 0.0f;
                                            try {
                                                f = Float.valueOf(readTemp) / 1000.0f;
                                            } catch (Exception e) {
                                            }
                                            d = f;
                                            break;
                                        }
                                    }
                                }
                            }
                            i++;
                        }
                        // Fallback: average every zone reading above 20000 millidegrees. E.g.
                        // 42000 and 38000 give (42.0 + 38.0) / 2 = 40.0.
                        if (d == 0.0d) {
                            int i2 = 0;
                            for (int i3 = 0; i3 < length; i3++) {
                                File tempFile2 = new File(listFiles[i3], "temp");
                                if (tempFile2.exists() && !tempFile2.isDirectory()) {
                                    String readFile2 = FileSizeFormatter.readFile(tempFile2.getPath());
                                    if (!TextUtils.isEmpty(readFile2)) {
                                        double d2 = 0.0d;
                                        try {
                                            d2 = Double.valueOf(readFile2).doubleValue();
                                        } catch (Exception e2) {
                                        }
                                        if (d2 > 20000.0d) {
                                            i2++;
                                            d += d2 / 1000.0d;
                                        }
                                    }
                                }
                            }
                            if (i2 > 0) {
                                d /= i2;
                            }
                        }
                    }
                    // A result of 26 or less, including no reading at all, becomes a random whole
                    // value from 26 to 30 (nextInt(5) gives 0 to 4).
                    if (d <= 26.0d) {
                        d = 26.0d + new Random().nextInt(5);
                    }
                    BoostManager.this.lastTempReadTime = System.currentTimeMillis();
                    BoostManager.this.temperature = d;
                }
                // Within 120 s of lastTempTime, the reported value is scaled by 0.9, e.g. 40.0 is
                // reported as 36.0. The cached temperature is not scaled.
                if (System.currentTimeMillis() - BoostManager.this.lastTempTime < 120000) {
                    d *= 0.9f;
                }
                Message message = new Message();
                message.what = 30301;
                message.obj = Double.valueOf(d);
                // arg1 is 2 when the app is in the foreground, and 1 when it is not or when there
                // is no context.
                message.arg1 = BoostManager.getContext(BoostManager.this) == null || !ActivityUtils2.isForeground(BoostManager.getContext(BoostManager.this)) ? 1 : 2;
                BoostManager.this.dispatchMessage(message);
            }
        }.start();
    }

    /**
     * Drops kill records older than 60000 ms, then removes still-recent packages from boostAppList
     * in place. If boostAppList is null, stale records are not expired either.
     */
    public final void removeRecentKills() {
        if (this.boostAppList == null || this.recentKills == null) {
            return;
        }
        Set<String> keySet = this.recentKills.keySet();
        long currentTimeMillis = System.currentTimeMillis();
        // Expired keys are gathered first because removing from the HashMap while iterating its
        // key set would throw ConcurrentModificationException.
        ArrayList<String> arrayList = new ArrayList<>();
        for (String str : keySet) {
            if (currentTimeMillis - this.recentKills.get(str).longValue() > 60000) {
                arrayList.add(str);
            }
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            this.recentKills.remove(it.next());
        }
        Set<String> keySet2 = this.recentKills.keySet();
        // Walks backwards so a removal does not shift entries not yet visited.
        for (int size = this.boostAppList.size() - 1; size >= 0; size--) {
            BoostAppInfo boostAppInfo = this.boostAppList.get(size);
            String packageName = boostAppInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                Iterator<String> it2 = keySet2.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    } else if (packageName.equals(it2.next())) {
                        this.boostAppList.remove(boostAppInfo);
                        break;
                    }
                }
            }
        }
    }

    public void startCleanup() {
        sendCommand(30506);
    }

    /**
     * On the worker thread itself the task runs inline instead of being queued behind the current
     * message. That path casts, so callers there must pass a BoostRunnable.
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
