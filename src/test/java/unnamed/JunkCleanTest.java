/*
 * Checks two junk-clean views under Robolectric. The detail dialog built from a JunkCleanInfo must
 * show name, size and path with the icon hidden. The result animation view must run its own thread
 * while attached and stop it once removed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvaria.cleaner.R;
import com.lorvaria.cleaner.module.home.junkclean.bean.JunkCleanInfo;
import com.lorvaria.cleaner.module.home.junkclean.view.RecentlyJunkCleanResultAnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    @Test
    public void dialogShowsJunkNameSizeAndPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1536 bytes is 1.5 × 1024, which the dialog should show as 1.50 KB.
        ViewBinder dialog = new ViewBinder(activity,
                new JunkDialogBinder(new JunkCleanInfo("cache.tmp", 1536, "/sdcard/junk/cache.tmp"), activity));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("cache.tmp", ((TextView) dialog.findViewById(R.id.app_name)).getText().toString());
        // Without an icon, the title area takes the no-icon height from resources.
        assertEquals(View.GONE, dialog.findViewById(R.id.app_icon).getVisibility());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.common_dialog_top_without_icon_height),
                dialog.findViewById(R.id.dialog_title_area).getLayoutParams().height);
        TextView size = dialog.findViewById(R.id.content_file_size);
        TextView path = dialog.findViewById(R.id.content_path);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals(View.VISIBLE, path.getVisibility());
        // The message argument prints the actual text if the check fails.
        assertTrue(size.getText().toString(), size.getText().toString().contains("1.50 KB"));
        assertTrue(path.getText().toString(), path.getText().toString().contains("/sdcard/junk/cache.tmp"));
    }

    @Test
    public void attachedResultViewStepsUntilDetached() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecentlyJunkCleanResultAnimView view = new RecentlyJunkCleanResultAnimView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Adding the view to the content view attaches it, which starts the animation.
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isAnimating);

        // the runnable waits 1.5 s before its first step
        for (int i = 0; view.step == 0 && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The wait loop gives up after 500 passes of 10 ms sleep, about five seconds, so this
        // fails if no step came.
        assertTrue(view.step > 0);

        // Detaching must clear the flag at once and let the thread end within five seconds.
        content.removeView(view);
        assertFalse(view.isAnimating);
        view.animThread.join(5000);
        assertFalse(view.animThread.isAlive());
    }
}
