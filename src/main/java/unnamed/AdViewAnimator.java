package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Window and view effects shared by the app's screens and ad containers.
 */
public final class AdViewAnimator {

    public static final long SHOW_DURATION_MILLIS = 300;

    private AdViewAnimator() {
    }

    /**
     * Window set-up, before setContentView: keeps the screen on while the screen is shown.
     */
    public static void setup(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Fades a view in.
     */
    public static void animateShow(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(SHOW_DURATION_MILLIS).start();
    }
}
