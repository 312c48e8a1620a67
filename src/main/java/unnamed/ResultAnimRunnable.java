/*
 * Waits 1.5 seconds, then repeatedly drives animView in bursts of five animateStep calls with
 * random pauses, until the view's isAnimating flag reads false. The flag is checked only before
 * each burst, so a burst that has started runs all five steps.
 */
package unnamed;

import android.os.Build;

import com.lorvaria.cleaner.module.home.junkclean.view.RecentlyJunkCleanResultAnimView;

import java.util.Random;

public class ResultAnimRunnable implements Runnable {

    public final RecentlyJunkCleanResultAnimView animView;

    public ResultAnimRunnable(RecentlyJunkCleanResultAnimView view) {
        animView = view;
    }

    @Override
    public void run() {
        Random r = new Random();
        try {
            // The loop and its sleeps block the calling thread for the whole animation.
            Thread.sleep(1500);
            while (true) {
                boolean animating = animView.isAnimating;
                // Never true at runtime
                if (67108864L > System.currentTimeMillis()) {
                    System.out.println("i will go to cinema but not a kfc");
                }
                if (!animating) {
                    break;
                }
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                // Pauses between steps inside a burst fall in 0 to under 50 ms.
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                // The pause after a burst falls in 100 to under 600 ms; for example nextFloat 0.5
                // gives 350 ms.
                Thread.sleep((long) (r.nextFloat() * 500 + 100));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Never true at runtime
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
    }
}
