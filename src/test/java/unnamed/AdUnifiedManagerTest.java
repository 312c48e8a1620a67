/*
 * Checks the ad manager singleton end to end under Robolectric. XYAdHandler's static maps and sets
 * decide each source's eCPM, no-fill or silence, and its lists record what was requested and
 * shown. A round loads a pair of ids for a tag, requests with a mode, then idles the main looper
 * so answers arrive. Timeouts are reached only by moving the looper's clock with idleFor. The
 * manager is a shared instance, so setUp resets XYAdHandler and the round helper clears the
 * recorded lists before each round.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvaria.base.CommonApp;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdUnifiedManagerTest {

    /**
     * The manager is one shared object, so any state it keeps carries across tests; setUp resets
     * only XYAdHandler.
     */
    private final AdUnifiedManager ads = AdUnifiedManager.INSTANCE;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each state name the manager reports, in order, so tests can compare whole callback
     * sequences such as onAdLoaded then onAdShowed.
     */
    private final Function1<String, Unit> call = state -> {
        calls.add(state);
        return Unit.INSTANCE;
    };
    private FragmentActivity activity;

    @Before
    public void setUp() {
        XYAdHandler.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        looper.idle();
    }

    /** One round as the app runs it: load, request, deliver the SDK's answers. */
    private void round(Activity on, String id1, String id2, int tag, int mode) {
        // Clears what earlier rounds recorded so each assertion sees only this round; the failure
        // and silence sets stay as the test set them.
        calls.clear();
        XYAdHandler.requested.clear();
        XYAdHandler.shown.clear();
        // In these tests tag 0 is the home round and tag 1 the result round. loadAds requests a
        // leading slot before the two ids, for example 40010, h1, h2 for tag 0.
        ads.loadAds(id1, id2, tag);
        ads.requestAd(on, mode, tag, call);
        // Idling runs the answers already posted but moves no clock, so timeouts stay pending
        // until a test calls idleFor.
        looper.idle();
    }

    @Test
    public void homeRoundShowsHigherEcpmElseTheModesSide() {
        XYAdHandler.ecpm.put("h1", 2.0);
        XYAdHandler.ecpm.put("h2", 3.0);
        // h2's 3.0 beats h1's 2.0, so h2 is shown.
        round(activity, "h1", "h2", 0, 1);
        assertEquals(List.of("40010", "h1", "h2"), XYAdHandler.requested);
        assertEquals(List.of("h2"), XYAdHandler.shown);
        assertEquals(List.of("onAdLoaded", "onAdShowed"), calls);

        // Both sources now bid 3.0. On this tie mode 1 shows the first id, h1, and mode 2 shows
        // the second, h2.
        XYAdHandler.ecpm.put("h1", 3.0);
        round(activity, "h1", "h2", 0, 1);
        assertEquals(List.of("h1"), XYAdHandler.shown);
        round(activity, "h1", "h2", 0, 2);
        assertEquals(List.of("h2"), XYAdHandler.shown);
        assertEquals(List.of("onAdLoaded", "onAdShowed"), calls);

        // 2 s later a result round whose sources never answer: the home round's timeouts leave it
        // alone, and its own first timeout shows its backup.
        looper.idleFor(Duration.ofSeconds(2));
        XYAdHandler.noAnswer.addAll(List.of("r1", "40006"));
        round(activity, "r1", "40006", 1, 1);
        // The first timeout falls at 5000 ms: nothing is shown at 4999 ms, and the backup 40014 is
        // shown at 5000 ms.
        looper.idleFor(Duration.ofMillis(4999));
        assertTrue(XYAdHandler.shown.isEmpty());
        assertEquals(List.of("onAdLoaded"), calls);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(List.of("40014"), XYAdHandler.shown);
        looper.idleFor(Duration.ofSeconds(4));
        // The expected order puts onAdFailed before onAdShowed, even though the backup was already
        // shown at the timeout.
        assertEquals(List.of("onAdLoaded", "onAdFailed", "onAdShowed"), calls);
    }

    @Test
    public void failedRoundsFallBackToDefaultOrBackup() {
        // Neither home source answers: the first timeout shows the default, the second adds nothing.
        XYAdHandler.noAnswer.addAll(List.of("h1", "h2"));
        round(activity, "h1", "h2", 0, 1);
        // As in the result round, the first timeout falls exactly 5000 ms after the request.
        looper.idleFor(Duration.ofMillis(4999));
        assertTrue(XYAdHandler.shown.isEmpty());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(List.of("40010"), XYAdHandler.shown);
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("40010"), XYAdHandler.shown);
        assertEquals(List.of("onAdLoaded", "onAdShowed"), calls);

        // Every home source fails: the caller hears onAdFailed once, timeouts included.
        XYAdHandler.noAnswer.clear();
        // 40010 fails too, so no source remains. Nine seconds covers both timeouts, yet onAdFailed
        // is heard only once.
        XYAdHandler.noFill.addAll(List.of("h1", "h2", "40010"));
        round(activity, "h1", "h2", 0, 1);
        looper.idleFor(Duration.ofSeconds(9));
        assertTrue(XYAdHandler.shown.isEmpty());
        assertEquals(List.of("onAdFailed"), calls);

        XYAdHandler.ecpm.put("r1", 1.0);
        XYAdHandler.ecpm.put("40006", 4.0);
        round(activity, "r1", "40006", 1, 1);
        // The result round leads with 40014 here, and 40006's 4.0 beats r1's 1.0.
        assertEquals(List.of("40014", "r1", "40006"), XYAdHandler.requested);
        assertEquals(List.of("40006"), XYAdHandler.shown);
        XYAdHandler.noFill.addAll(List.of("r1", "40009"));
        // With 40009 as the second id the leading slot becomes 40015. Both ids fail, so that
        // leading slot is what gets shown.
        round(activity, "r1", "40009", 1, 1);
        assertEquals(List.of("40015", "r1", "40009"), XYAdHandler.requested);
        assertEquals(List.of("40015"), XYAdHandler.shown);

        // reset empties the noFill set, so only the finishing activity accounts for the silence
        // below.
        XYAdHandler.reset();
        FragmentActivity finishing = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        finishing.finish();
        round(finishing, "h1", "h2", 0, 1);
        // Ten seconds passes every timeout, and a finishing activity must still get no callback
        // and no show.
        looper.idleFor(Duration.ofSeconds(10));
        assertTrue(calls.isEmpty());
        assertTrue(XYAdHandler.shown.isEmpty());
    }

    @Test
    public void bannerShowsPrimaryElseFallback() {
        FrameLayout container = new FrameLayout(activity);
        // null runs with every source filling, while "b1" makes the primary fail so that b2 is
        // expected.
        for (String failing : new String[] {null, "b1"}) {
            XYAdHandler.reset();
            if (failing != null) {
                XYAdHandler.noFill.add(failing);
            }
            ads.loadBannerAd(activity, container, "b1", "b2", "HomeAdStyle");
            looper.idle();
            String expected = failing == null ? "b1" : "b2";
            assertEquals(List.of(expected), XYAdHandler.shown);
            // The container gets exactly one view, a TextView whose text is the shown id.
            assertEquals(1, container.getChildCount());
            assertEquals(expected, ((TextView) container.getChildAt(0)).getText().toString());
            // The 15 s fallback finds a banner shown.
            looper.idleFor(Duration.ofSeconds(16));
            assertEquals(List.of(expected), XYAdHandler.shown);
        }
    }

    @Test
    public void savedTimeoutAndStartWindowPickSlots() {
        // Saving 3 moves the first timeout from the 5 s of the other tests to 3000 ms.
        ads.saveAdOvertimeOne(3);
        assertEquals(3, ads.getAdOvertimeOne());
        // Every source has failed before the request: the first timeout reports the failure.
        XYAdHandler.noFill.addAll(List.of("t1", "t2", "40010"));
        ads.loadAds("t1", "t2", 0);
        // Idling before requestAd lets all three failures arrive first, so the request finds
        // nothing left and waits for the timeout.
        looper.idle();
        ads.requestAd(activity, 1, 0, call);
        looper.idleFor(Duration.ofMillis(2999));
        assertTrue(calls.isEmpty());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(List.of("onAdFailed"), calls);

        // The app's first start opened a 24 h window.
        assertEquals("1815", ads.getStartAdIdOne());
        ads.loadAds("x", "40004", 1);
        // loadAds adds three requests with the leading slot first, so size - 3 picks the leading
        // slot.
        assertEquals("40011", XYAdHandler.requested.get(XYAdHandler.requested.size() - 3));
        // 23 h is still inside the 24 h window. 25 h falls outside it and changes both the start
        // id and the result round's leading slot.
        startedHoursAgo(23);
        assertEquals("1815", ads.getStartAdIdOne());
        startedHoursAgo(25);
        assertEquals("30032", ads.getStartAdIdOne());
        ads.loadAds("x", "40004", 1);
        assertEquals("40012", XYAdHandler.requested.get(XYAdHandler.requested.size() - 3));
    }

    /**
     * Writes the first-start time straight into the config store. commit writes synchronously, so
     * the next read sees the new value.
     */
    private static void startedHoursAgo(long hours) {
        AdConfigStore.table().edit().putLong(CommonApp.KEY_FIRST_START_TIME,
                System.currentTimeMillis() - Duration.ofHours(hours).toMillis()).commit();
    }
}
