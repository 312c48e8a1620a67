/*
 * Robolectric tests of the ad layer's ranking and load scheduling. One test checks AdItemRanker on
 * equal and differing ecpm values. The other tests chain AdLoaders through next, place them in
 * AdPreloader slots from position 1 up, and call requestLoad on the head. They then check how many
 * loads run at once, which loaders are cancelled, what times out and when the config completes.
 * settle lets ThreadPool's single worker and the main looper take turns in a fixed order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiang.yun.major.adcore.ad.data.PositionConfigBean;
import com.xiang.yun.major.adcore.ad.loader.AdLoader;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSchedulingTest {

    private static final long TIMEOUT = 3000;

    private AdRequestConfig config;
    private AdPreloader preloader;
    private AdLoader[] loaders;

    @Before
    public void setUp() {
        XYAdHandler.reset();
        // The strategy is static and null means the default, so each test starts without one left
        // by an earlier test.
        StrategyProvider.config = null;
    }

    @Test
    public void ranksEqualEcpmEquallyAndSortsHighFirst() {
        PositionConfigBean bean = new PositionConfigBean();
        bean.adConfig.add(new PositionConfigBean.PositionConfigItem("a", 5));
        bean.adConfig.add(new PositionConfigBean.PositionConfigItem("b", 5));
        bean.adConfig.add(new PositionConfigBean.PositionConfigItem("c", 3));
        AdItemRanker ranker = new AdItemRanker(null, bean, null, false);

        // Equal ecpm shares a rank and the next lower value takes the following rank: 5, 5, 3 give
        // 1, 1, 2, not 1, 1, 3.
        List<AdItem> items = ranker.assignRanks(ranker.buildAdItems());
        assertEquals(3, items.size());
        assertEquals(1, items.get(0).rank);
        assertEquals(1, items.get(1).rank);
        assertEquals(2, items.get(2).rank);

        List<AdItem> sorted = new ArrayList<>(List.of(items.get(2), items.get(0)));
        sorted.sort(new AdItemRanker.EcpmComparator());
        assertSame(items.get(0), sorted.get(0));

        AdLoader loader = new AdLoader("p", "c", null);
        ranker.bindLoader(items.get(2), loader);
        // bindLoader copies the item's rank, 2, into the loader's priority and links the loader to
        // the item.
        assertEquals(2, loader.priority);
        assertSame(loader, items.get(2).loader);
    }

    @Test
    public void loadsUpToCapacityAndActivatesFirstSuccessInOrder() throws InterruptedException {
        start();
        // position 1 is still loading; position 2 has answered with an ad (through the stand-in)
        assertEquals(Integer.valueOf(2), config.stats.requests.get("pos"));
        // With capacity 2 only positions 1 and 2 were requested. Only s2 reached the handler,
        // because loaders[0]'s overridden prepare never asks it.
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 2, preloader.slots.get(i).requested.get());
            assertEquals(i < 2 ? 1 : 0, loaders[i].attempts);
        }
        assertEquals(List.of("s2"), XYAdHandler.requested);
        // A message for s1's unanswered load is pending but none for the succeeded s2, and s1
        // alone is left in the placement's queue.
        assertTrue(preloader.handler.hasMessages(4, loaders[0]));
        assertFalse(preloader.handler.hasMessages(4, loaders[1]));
        assertEquals(List.of(loaders[0]), ((QueueBucket) preloader.getBucket(loaders[0])).loaders);
        assertTrue(loaders[1].succeeded);
        assertFalse(preloader.suspended.get());
        assertTrue(config.cancelled.isEmpty());

        // s1 answering without an ad suspends the run, cancels never-requested loaders 3 and 4,
        // and cuts the chain after s2, the first success in position order.
        loaders[0].answered(false);
        assertTrue(preloader.suspended.get());
        assertEquals(List.of(loaders[2], loaders[3]), config.cancelled);
        assertSame(loaders[0], config.headLoader);
        assertSame(loaders[1], loaders[0].next);
        assertNull(loaders[1].next);
        settle();
        assertTrue(config.completed);
        assertFalse(preloader.slots.get(2).requested.get());
    }

    @Test
    public void unansweredLoadTimesOutAndActivationRunsAgain() throws InterruptedException {
        start();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // One millisecond short of TIMEOUT nothing has timed out, and the last millisecond times
        // s1 out, exactly 3000 ms after the request.
        main.idleFor(Duration.ofMillis(TIMEOUT - 1));
        assertFalse(loaders[0].state.timedOut);
        assertEquals(0, config.timeouts);

        main.idleFor(Duration.ofMillis(1));
        assertTrue(loaders[0].state.timedOut);
        assertTrue(loaders[0].finished);
        assertEquals(1, config.timeouts);
        assertTrue(((QueueBucket) preloader.getBucket(loaders[0])).loaders.isEmpty());
        assertTrue(preloader.suspended.get());
        assertEquals(List.of(loaders[2], loaders[3]), config.cancelled);
        settle();
        assertTrue(config.completed);
        main.idleFor(Duration.ofMillis(2 * TIMEOUT));
        // A further 6000 ms brings no second timeout once the run has completed.
        assertEquals(1, config.timeouts);
    }

    @Test
    public void requestDuringBackgroundLoadLoadsAgainAfterIt() throws InterruptedException {
        CountDownLatch reached = new CountDownLatch(1), answered = new CountDownLatch(1);
        config = new AdRequestConfig("pos", TIMEOUT);
        // The first load stays running until s1's failure has asked for the next load.
        preloader = new AdPreloader(config) {
            @Override
            public void loadRange(int start, int end) {
                super.loadRange(start, end);
                // reached tells the test the worker is parked in this call, and it stays there
                // until the test releases answered.
                if (start == 1) {
                    reached.countDown();
                    try {
                        answered.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        // With capacity 1, s1 loads alone, so s2 can only come from the request that s1's failure
        // makes.
        preloader.factory.capacity = 1;
        preloader.slots = new ArrayList<>();
        loaders = new AdLoader[2];
        for (int i = 0; i < 2; i++) {
            loaders[i] = new AdLoader("place", "s" + (i + 1), preloader);
            AdItem item = new AdItem();
            item.position = i + 1;
            item.loader = loaders[i];
            preloader.slots.add(item);
        }
        config.headLoader = loaders[0];
        loaders[0].next = loaders[1];
        XYAdHandler.noFill.add("s1");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        preloader.requestLoad(loaders[0], false);
        main.idle();
        reached.await();
        // This idle runs s1's failure on the main thread while the worker is still parked, so the
        // next request arrives during the background load.
        main.idle();
        assertTrue(loaders[0].finished);
        answered.countDown();
        settle();
        // Both sources were requested in order, so the request made during the background load ran
        // after it rather than being dropped.
        assertEquals(List.of("s1", "s2"), XYAdHandler.requested);
        assertTrue(loaders[1].succeeded);
        assertTrue(config.completed);
    }

    /** Four slots at positions 1-4, queue capacity 2; the SDK never answers for position 1. */
    private void start() throws InterruptedException {
        config = new AdRequestConfig("pos", TIMEOUT);
        preloader = new AdPreloader(config);
        preloader.factory.capacity = 2;
        preloader.slots = new ArrayList<>();
        loaders = new AdLoader[4];
        for (int i = 0; i < 4; i++) {
            String source = "s" + (i + 1);
            // Only loaders[0] gets this prepare: it counts the attempt and marks the load in
            // progress but never asks the handler, so position 1 waits for a timeout or an answer
            // from the test.
            loaders[i] = i == 0 ? new AdLoader("place", source, preloader) {
                @Override
                public void prepare() {
                    attempts++;
                    key = sourceId + "#" + attempts;
                    inProgress = true;
                }
            } : new AdLoader("place", source, preloader);
            if (i > 0) {
                loaders[i - 1].next = loaders[i];
            }
            AdItem item = new AdItem();
            item.position = i + 1;
            item.loader = loaders[i];
            preloader.slots.add(item);
        }
        config.headLoader = loaders[0];
        preloader.requestLoad(loaders[0], false);
        settle();
    }

    /**
     * Runs the main looper's due tasks one at a time, each once the background loads have finished,
     * so that the two threads never run at once.
     */
    private void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            // the worker is single-threaded: once this runs, every earlier load has finished
            CountDownLatch drained = new CountDownLatch(1);
            // The latch task queues behind every earlier background task, so its countdown means
            // all of them ran; the 5 s limit fails the test if the worker stays busy.
            ThreadPool.runInBackground(drained::countDown);
            assertTrue(drained.await(5, TimeUnit.SECONDS));
            if (main.isIdle()) {
                return;
            }
            // One task at a time, since a main-thread task may start background loads that must
            // finish before the next one runs.
            main.runOneTask();
        }
    }
}
