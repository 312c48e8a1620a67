package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad layer's threads: one background worker, and the main thread.
 */
public final class ThreadPool {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private ThreadPool() {
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
