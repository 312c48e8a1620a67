package unnamed;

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
            Thread.sleep(1500);
            while (true) {
                if (!animView.isAnimating) {
                    break;
                }
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 50));
                RecentlyJunkCleanResultAnimView.animateStep(animView);
                Thread.sleep((long) (r.nextFloat() * 500 + 100));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
