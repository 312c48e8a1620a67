/*
 * Tests the ad preload manager singleton. It starts loads from a queue on the task scheduler's
 * thread, and their answers come back through the main looper. The manager and the statics it
 * reads outlive each test. For that reason setUp idles the looper and clears the pending ids,
 * queue and loading flag, and tearDown restores the global switches. Tests deliver one main-looper
 * task at a time and then drain the scheduler, so each assertion sees every load that answer
 * started. XYAdHandler's no-fill set makes a position fail, and its request list records each
 * load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.xiang.yun.common.base.common.ad.XYAdRequest;
import com.xiang.yun.major.adcore.ad.data.PositionConfigBean;
import com.xiang.yun.major.adcore.ad.data.PreLoadBean;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {

    private final PreloadManager manager = PreloadManager.getInstance();
    /**
     * Holds the same list object that XYAdHandler.requested refers to when this instance is built.
     */
    private final List<String> requested = XYAdHandler.requested;

    @Before
    public void setUp() {
        // Runs tasks left over from earlier tests before the state is cleared, so a late answer
        // cannot refill it.
        shadowOf(Looper.getMainLooper()).idle();
        manager.pendingPosIds.clear();
        manager.positionQueue.clear();
        manager.loadingFlag.set(false);
        XYAdHandler.reset();
    }

    @After
    public void tearDown() {
        AdConfig.enabled = true;
        AdPreloadScheduler.getInstance().plan = null;
        PositionConfigProvider.configs.clear();
    }

    @Test
    public void preloadKeepsQueueSizeLoadingAndRefillsOnceWhenEmpty() throws Exception {
        XYAdHandler.noFill.add("p2");
        // The refill plan has queue size 1 and one position, r1.
        AdPreloadScheduler.getInstance().plan = bean(1, "r1");
        // Queue size 2, so p1 and p2 start at once.
        manager.preload(bean(2, "p1", "p2", "p3", "p4", "p5"), true);
        // Loads started after each answer (p2 fails); the last answer empties the queue and the
        // refill loads the plan's r1.
        int[] started = {2, 3, 4, 5, 5, 6};
        // After p1 answers, one more load starts (3). Failed p2 still frees a slot (4). p3 starts
        // p5 (5). p4 finds nothing left (5). p5 empties the queue and the refill adds r1 (6).
        List<String> order = List.of("p1", "p2", "p3", "p4", "p5", "r1");
        for (int i = 0; i < started.length; i++) {
            if (i > 0) {
                // Delivers exactly one answer, then waits until the load it triggered has been
                // submitted and run.
                shadowOf(Looper.getMainLooper()).runOneTask();
                drainScheduler();
            }
            assertEquals(order.subList(0, started[i]), requested);
        }
        assertFalse(manager.loadingFlag.get());
        // Only r1 remains pending after the refill, and the loading flag is cleared.
        assertEquals(Set.of("r1"), manager.pendingPosIds);
    }

    @Test
    public void requestLoadLoadsOnceOnlyWhereAutoPushIsAllowed() {
        PositionConfigProvider.configs.put("g1", new PositionConfigBean());
        PositionConfigBean allow = new PositionConfigBean();
        // g1 keeps the default config, while g2 allows auto push.
        allow.cacheEmptyAutoPush = true;
        PositionConfigProvider.configs.put("g2", allow);
        // A load needs both the position's cacheEmptyAutoPush and the callback's autoPush, and
        // each of these two calls has only one of them.
        manager.requestLoad(callback("g1", true));
        manager.requestLoad(callback("g2", false));
        assertTrue(requested.isEmpty());

        manager.requestLoad(callback("g2", true));
        // Repeating the request before the looper runs starts no second load.
        manager.requestLoad(callback("g2", true));
        assertEquals(List.of("g2"), requested);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.pendingPosIds.isEmpty());

        // loadAd with a null argument requests nothing, whatever the flag.
        manager.loadAd(null, true);
        manager.loadAd(null, false);
        // With ads switched off, preload neither loads nor queues.
        AdConfig.enabled = false;
        manager.preload(bean(2, "g3"), true);
        assertEquals(List.of("g2"), requested);
        assertTrue(manager.positionQueue.isEmpty());
    }

    @Test
    public void pendingAndOfflinePositionsAreSkipped() {
        // s2's key is its virtual id v2.
        manager.addPending("v2");
        // v2 is pending, so s2 is skipped even though its own id is not pending.
        PreLoadBean withPending = bean(2, "s1", "s2", "s3");
        withPending.positionList.get(1).vAdPosId = "v2";
        manager.preload(withPending, false);
        assertEquals(List.of("s1", "s3"), requested);

        ShadowConnectivityManager network = shadowOf(
                AdConfig.getApplication().getSystemService(ConnectivityManager.class));
        // A disconnected network, and then no active network at all, both stop preload before any
        // load.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        manager.preload(bean(2, "s4", "s5"), false);
        network.setActiveNetworkInfo(null);
        manager.preload(bean(2, "s6"), false);
        assertEquals(List.of("s1", "s3"), requested);
        // The loaded positions stay pending alongside v2.
        assertEquals(Set.of("v2", "s1", "s3"), manager.pendingPosIds);
    }

    private static PreLoadBean bean(int queueSize, String... posIds) {
        List<PreLoadBean.AdConfigBean> positions = new ArrayList<>();
        for (String posId : posIds) {
            positions.add(new PreLoadBean.AdConfigBean(posId, null));
        }
        return new PreLoadBean(queueSize, positions);
    }

    private static AdCallback callback(String posId, boolean autoPush) {
        XYAdHandler handler = new XYAdHandler(AdConfig.getApplication(), new XYAdRequest(posId),
                new AdRequestCallback(), new AdListener());
        // The key is "key-" plus the id, so it differs from the position id.
        return new AdCallback(posId, "key-" + posId, handler, autoPush);
    }

    /** Waits until the task scheduler's single thread has run everything submitted so far. */
    private static void drainScheduler() throws InterruptedException {
        // Relies on the scheduler running one thread in submit order. The latch fails the test
        // after 10 s.
        CountDownLatch done = new CountDownLatch(1);
        TaskScheduler.getInstance().submit(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
