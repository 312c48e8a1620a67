/*
 * Starts the manifest's launcher activity in Robolectric with a camera and the camera permission
 * granted. It borrows the camera shadow and camera setup from HeartRateActivityTest. It then
 * prints the activity's class, the id name and text of each TextView under the content view, and
 * whether a capture session exists. Its only assertion is that CommonApp.get() returns the test
 * application.
 */
package com.lorvaria.base;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import com.lorvaria.base.utils.bpm.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** Starts the app in Robolectric and prints what its launcher screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeartRateActivityTest.Camera.class)
public class AppStart {

    static List<View> views(View v, List<View> out) {
        out.add(v);
        // Depth-first walk; for a non-ViewGroup the pattern test ends the loop at once, so a leaf
        // is added and returned.
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            views(g.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, CommonApp.get());
        System.out.println("Application: " + app.getClass().getName());
        HeartRateActivityTest.addCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        var c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                intent.setClassName(info.packageName, info.name)).create();
        Activity a = c.get();
        // Views are collected right after create, so views added later by start or resume get no
        // surface and are not printed.
        List<View> shown = views(a.findViewById(android.R.id.content), new ArrayList<>());
        // Every TextureView gets a SurfaceTexture before start and resume, the same step
        // HeartRateActivityTest takes for its preview.
        for (View v : shown) if (v instanceof TextureView t) t.setSurfaceTexture(new SurfaceTexture(0));
        c.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launcher activity: " + a.getClass().getName());
        for (View v : shown) {
            if (v instanceof TextView t) System.out.println(a.getResources().getResourceEntryName(t.getId()) + ": " + t.getText());
        }
        System.out.println("Camera session configured: " + (((HeartRateActivity) a).captureSession != null));
    }
}
