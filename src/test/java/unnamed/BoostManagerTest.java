/*
 * Tests the boost manager only through the broadcast hub. Commands go out as Messages with a what
 * code, and a main-looper Handler registered in setUp collects the replies. The manager works on
 * its own worker thread, so await advances the main looper and sleeps in small steps until the
 * n-th reply with a given code arrives. tearDown quits that thread. Both singletons are nulled
 * before each test so no earlier manager sees these messages. log turns the reply stream into a
 * compact string that tests compare whole sequences against.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorvaria.base.bean.appinfo.AppInfoBean;
import com.lorvaria.cleaner.accessibility.CleanerAccessibilityService;
import com.lorvaria.cleaner.module.home.boost.data.BoostAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BoostManagerTest {

    private static final String LAUNCHER = "com.example.launcher";
    private static final String SETTINGS = "com.android.settings";

    /**
     * Holds one received message's fields, copied because the looper recycles a Message after
     * handleMessage returns.
     */
    private record Got(int what, int arg1, Object obj) {
    }

    private final List<Got> got = new ArrayList<>();
    private Application app;
    private ActivityManager am;
    private BoostManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh hub, so managers of earlier tests neither take these commands nor answer them.
        BroadcastRegistry.instance = null;
        // Every message the hub delivers lands in got on the main thread, so tests read it only
        // after idling the main looper.
        BroadcastRegistry.getInstance(app).register(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.add(new Got(m.what, m.arg1, m.obj));
            }
        });
        // Registers an activity for MAIN/HOME so that com.example.launcher resolves as the home
        // app. The app-list test expects it in the list and marked recommended.
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        pm.addIntentFilterForActivity(home, filter);
        am = app.getSystemService(ActivityManager.class);
        // Nulling the singleton makes getInstance build a new manager for this test.
        BoostManager.instance = null;
        manager = BoostManager.getInstance(app);
    }

    @After
    public void tearDown() {
        // Quits this manager's worker thread so threads do not pile up across tests.
        manager.workerThread.quit();
    }

    @Test
    public void loadAppListSendsHeldListThenFilteredMarkedList() {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String pkg : new String[]{"com.android.chrome", "android", "com.google.android.gms",
                "com.tencent.mm", LAUNCHER, "com.example.game", "com.example.stopped", "com.example.old"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkg, pkg + ".Service");
            // Gives pids 100 to 107, one per service.
            service.pid = services.size() + 100;
            services.add(service);
        }
        shadowOf(am).setServices(services);
        // stopped was killed just now and old 61 s ago. The list drops the first and keeps the
        // second, so recent kills are hidden for some span under 61 s.
        manager.recentKills.put("com.example.stopped", System.currentTimeMillis());
        manager.recentKills.put("com.example.old", System.currentTimeMillis() - 61_000);

        // Two replies are expected: first 30102 with an empty list, then 30101 with the filtered
        // list.
        manager.loadAppList(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", names(list(await(30102, 1))));
        List<BoostAppInfo> apps = list(await(30101, 1));
        // chrome, android, gms and the just-killed package are dropped, and the rest keep the
        // order of the service list.
        assertEquals("[com.tencent.mm, com.example.launcher, com.example.game, com.example.old]", names(apps));
        // mm and the launcher come back recommended but not selected; game and old come back the
        // other way round.
        assertEquals("[true, true, false, false]", flags(apps, BoostAppInfo::isRecommended));
        assertEquals("[false, false, true, true]", flags(apps, BoostAppInfo::isSelected));
    }

    @Test
    public void boostStopsEveryListedAppButWhiteListedThenEndsAtOnceOnEmptyList() {
        // The pairs are package name and size: a 100, kept 50, b 200.
        manager.boostAppList = apps("com.example.a", 100, "com.example.kept", 50, "com.example.b", 200);
        // Only kept is flagged true and is spared; b is flagged false and is still stopped.
        ArrayList<AppInfoBean> white = new ArrayList<>(List.of(
                new AppInfoBean("com.example.kept", true), new AppInfoBean("com.example.b", false)));

        // 20303 carries the white list. The progress totals in log add each stopped app's size:
        // 100, then 100 + 200 = 300.
        send(20303, white);
        Got result = await(30201, 1);
        assertEquals("30100:0 30200:2 30202:1=100 30202:2=300 30201:2", log());
        assertEquals("[com.example.a, com.example.b]", names(list(result)));
        // b is the last package stopped through ActivityManager.
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());

        // The stopped apps are left out of the next list, and the white list leaves nothing.
        got.clear();
        // In the second round a and b are already stopped and kept is spared, so no progress is
        // sent and the result carries null.
        send(20303, white);
        result = await(30201, 1);
        assertEquals("30100:0 30200:2 30201:2", log());
        assertNull(result.obj);
    }

    @Test
    public void accessibilityBoostStopsSelectedAppsThenServiceStopsEachPendingAppInSettings() throws Exception {
        // The service is taken from the manifest and must require BIND_ACCESSIBILITY_SERVICE. The
        // secure setting lists it after another service, colon separated, so it has to be found
        // within that list.
        ComponentName component = new ComponentName(app, CleanerAccessibilityService.class);
        ServiceInfo declared = app.getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, declared.permission);
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                "com.other/.Service:" + component.flattenToString());
        // The Settings app, whose own resources name its force-stop control.
        PackageInfo settings = new PackageInfo();
        // Installing a package record lets code look up the Settings app's resources by its
        // package name.
        settings.packageName = SETTINGS;
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = SETTINGS;
        shadowOf(app.getPackageManager()).installPackage(settings);
        ShadowPackageManager.resources.put(SETTINGS, new Resources(app.getAssets(), null, null) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Only the string force_stop of the Settings package resolves, to id 7. Every
                // other lookup gets 0, which getIdentifier returns for not found.
                return name.equals("force_stop") && type.equals("string") && pkg.equals(SETTINGS) ? 7 : 0;
            }

            @Override
            public String getString(int id) {
                if (id != 7) {
                    // Any other id throws, as a missing resource would.
                    throw new NotFoundException();
                }
                return "Force stop";
            }
        });
        // Building the class named in the manifest checks that the declared name is a real
        // Service. create runs onCreate so the service can take events.
        AccessibilityService service = (AccessibilityService) Robolectric.buildService(
                Class.forName(declared.name).asSubclass(Service.class)).create().get();
        // Sizes run 100 to 500. mm, mobileqq and weibo are expected to go through Settings, while
        // a and b are stopped directly.
        manager.boostAppList = apps("com.example.a", 100, "com.tencent.mm", 300, "com.example.b", 200,
                "com.tencent.mobileqq", 400, "com.sina.weibo", 500);

        // 20201 starts the accessibility boost with no white list.
        send(20201, null);
        await(30202, 3);
        // By the third progress reply the direct stops have ended with b.
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());
        for (String pkg : List.of("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo")) {
            // Each app's details page must be the next started activity, in list order.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
            assertEquals("package:" + pkg, page.getDataString());
            // mobileqq is stopped already: its control is disabled and gets no click.
            boolean running = !pkg.equals("com.tencent.mobileqq");
            AccessibilityNodeInfo forceStop = AccessibilityNodeInfo.obtain();
            forceStop.setText("Force stop");
            forceStop.setEnabled(running);
            // The service is expected to find the control by the text read from Settings'
            // resources, and to pass over a disabled control.
            showSettingsWindow(service, forceStop);
            assertEquals(running ? List.of(AccessibilityNodeInfo.ACTION_CLICK) : List.of(),
                    shadowOf(forceStop).getPerformedActions());
            if (running) {
                AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
                // android:id/button1 is the framework id of a dialog's positive button, the
                // confirmation expected after the force-stop click.
                ok.setViewIdResourceName("android:id/button1");
                showSettingsWindow(service, ok);
                assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
            }
        }
        await(30201, 1);
        // Totals grow by 100, 200, 300, 400 and 500: a and b first, then the three Settings apps
        // in list order. mobileqq is counted although it was already stopped. 30200 carries 1
        // here, against 2 in the plain boost.
        assertEquals("30100:0 30200:1 30202:1=100 30202:2=300 30202:3=600 30202:4=1000 30202:5=1500 30201:1", log());
        // The service performs as many global actions as Settings pages handled.
        assertEquals(3, shadowOf(service).getGlobalActionsPerformed().size());
        // Once done, no further page is opened and the manager holds no current app.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(manager.currentApp);
    }

    /**
     * Gives the service a window whose root holds only this control, then reports a window-state
     * change from the Settings package.
     */
    private static void showSettingsWindow(AccessibilityService service, AccessibilityNodeInfo control) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(control);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(SETTINGS);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void refreshTemperatureSendsZoneReadingOrFallbackAndReusesItWithinTwoMinutes() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // Puts the app's own process in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(List.of(process));

        // Expects 30300 with arg1 0, then 30301 with arg1 2 carrying the reading as a Double.
        manager.refreshTemperature();
        Got first = await(30301, 1);
        assertEquals("30300:0 30301:2", log());
        double value = (Double) first.obj;
        // If the host has no thermal zones, the fallback reading must be a whole number from 26 to
        // 30.
        String[] zones = new File("/sys/class/thermal").list((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null || zones.length == 0) {
            assertTrue(value >= 26 && value <= 30 && value == Math.rint(value));
        }

        // Marking the last reading as just taken keeps the second call within two minutes, so the
        // reading is reused and scaled by 0.9f. The float factor widens to about 0.8999999762, so
        // 28.0 gives about 25.1999993; the tight delta needs that same factor.
        manager.lastTempTime = System.currentTimeMillis();
        manager.refreshTemperature();
        assertEquals(value * 0.9f, (Double) await(30301, 2).obj, 1e-9);
    }

    /**
     * Takes alternating package names and Integer sizes. An odd number of arguments ends in an
     * index error on the last name.
     */
    private static ArrayList<BoostAppInfo> apps(Object... pairs) {
        ArrayList<BoostAppInfo> apps = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            apps.add(new BoostAppInfo((String) pairs[i], (Integer) pairs[i + 1]));
        }
        return apps;
    }

    /**
     * Builds a new Message with only what and obj set, sent through the same hub the manager
     * listens to.
     */
    private void send(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        BroadcastRegistry.getInstance(app).send(message);
    }

    /** The n-th message with this code, letting the fake clock move with real time while waiting. */
    private Got await(int what, int n) {
        // Runs up to 1000 passes of 10 ms fake time and a 10 ms sleep, so a missing reply fails
        // only after at least ten seconds of real time.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Counts every reply received so far, so the n-th hit may have arrived before this
            // call.
            List<Got> hits = got.stream().filter(g -> g.what == what).collect(Collectors.toList());
            if (hits.size() >= n) {
                return hits.get(n - 1);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no message " + what);
        return null;
    }

    /** The 30xxx messages as what:arg1, with =total for progress. */
    private String log() {
        // Only codes from 30000 up are logged, and only a Long obj is appended, so lists and
        // Doubles stay out of the string.
        return got.stream().filter(g -> g.what >= 30000)
                .map(g -> g.what + ":" + g.arg1 + (g.obj instanceof Long ? "=" + g.obj : ""))
                .collect(Collectors.joining(" "));
    }

    @SuppressWarnings("unchecked")
    private static List<BoostAppInfo> list(Got g) {
        // The cast is unchecked: the caller must pick a reply whose obj is a list of BoostAppInfo,
        // or the failure comes later, on use.
        return (List<BoostAppInfo>) g.obj;
    }

    private static String names(List<BoostAppInfo> apps) {
        // Renders the list as in List.toString, for example "[com.example.a, com.example.b]".
        return apps.stream().map(BoostAppInfo::getPackageName).collect(Collectors.toList()).toString();
    }

    private static String flags(List<BoostAppInfo> apps, java.util.function.Predicate<BoostAppInfo> flag) {
        // Renders one flag per app, for example "[true, false]".
        return apps.stream().map(flag::test).collect(Collectors.toList()).toString();
    }
}
