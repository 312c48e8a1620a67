/*
 * Tests HeartRateActivity as the manifest's launcher activity in Robolectric. The first test swaps
 * in a preview whose frames are red once every P milliseconds, then checks the beat count, the
 * live and final bpm, and the retest button. The second test denies the camera and checks the
 * toast and that the activity finishes. launch registers one camera, moves the clock a day
 * forward, gives the preview a surface between create and start, and drives the activity to
 * visible.
 */
package com.lorvaria.base.utils.bpm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.camera2.*;
import android.os.*;
import android.util.Size;
import android.view.*;
import android.widget.TextView;
import com.lorvaria.base.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

// Instrumented, the activity's System.currentTimeMillis() reads Robolectric's clock, not the wall's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lorvaria.base.utils.bpm", shadows = HeartRateActivityTest.Camera.class)
public class HeartRateActivityTest {
    /**
     * P is the pulse period and FRAME the frame interval, both in ms: 60000 / 800 = 75 bpm, and
     * 800 / 40 = 20 frames per beat.
     */
    static final int P = 800, FRAME = 40;

    /** As on a device, a null session handler means the caller's looper (Robolectric NPEs). */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class Camera extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback cb,
                Handler handler) throws CameraAccessException {
            // When the activity passes a null handler, the session callbacks go to a Handler on
            // the calling looper, so idling the main looper delivers them.
            super.createCaptureSession(outputs, cb, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** The device's camera: one id with a SurfaceTexture preview size. */
    public static void addCamera(Application app) {
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(chars).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", chars);
    }

    /** The manifest's launcher activity on the camera, with a surface to preview into. */
    static HeartRateActivity launch() {
        // Moves the clock that the instrumented activity reads a day forward before the activity
        // is created.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        Application app = RuntimeEnvironment.getApplication();
        addCamera(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(HeartRateActivity.class.getName(), info.name);
        ActivityController<HeartRateActivity> c = Robolectric.buildActivity(HeartRateActivity.class,
                intent.setClassName(info.packageName, info.name)).create();
        c.get().previewTexture.setSurfaceTexture(new SurfaceTexture(0));
        c.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void measuresPulseAndRetests() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HeartRateActivity a = launch();
        assertNotNull(a.cameraDevice);
        assertNotNull(a.captureSession);
        TextView rate = a.findViewById(R.id.currentRate);

        // 25 frames a second, one in every P ms full red.
        int[] n = {0};
        TextureView frames = new TextureView(a) {
            @Override
            public Bitmap getBitmap() {
                Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                // Frame n is red when n % 20 == 0, so frames 0, 20, 40 and so on are red: one red
                // frame every 20 × 40 = 800 ms, which is P.
                b.eraseColor(n[0] % (P / FRAME) == 0 ? Color.RED : Color.BLACK);
                return b;
            }
        };
        frames.setSurfaceTexture(a.previewTexture.getSurfaceTexture());
        a.previewTexture = frames;
        // Each frame at its own time (a redraw's vsync also moves the clock).
        long t0 = SystemClock.uptimeMillis();
        String live = null;
        // Stops after 600 frames, 24 s of clock, or as soon as 15 beats are counted, the count
        // asserted below.
        for (; n[0] < 600 && a.beatCount < 15; n[0]++) {
            // Sets the clock to exactly t0 + n × FRAME, taking off whatever time idling already
            // added, so frame 10 lands at t0 + 400 ms.
            ShadowSystemClock.advanceBy(Duration.ofMillis(t0 + n[0] * FRAME - SystemClock.uptimeMillis()));
            a.surfaceTextureListener.onSurfaceTextureUpdated(null);
            shadowOf(Looper.getMainLooper()).idle();
            // live keeps the first rate text, other than the waiting text, that appears before 15
            // beats are counted, which is the first live estimate.
            if (a.beatCount < 15 && live == null && !rate.getText().toString().equals("正在检测心率")) {
                live = rate.getText().toString();
            }
        }
        assertEquals(15, a.beatCount);
        // Both readings must lie within 2 of 60000 / 800 = 75, so any value from 73 to 77 passes.
        assertEquals(60000 / P, Integer.parseInt(live), 2);
        assertEquals(60000 / P, Integer.parseInt(rate.getText().toString()), 2);

        a.findViewById(R.id.btnRetestBPM).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在检测心率", rate.getText().toString());
        assertEquals(0, a.beatCount);
    }

    @Test
    public void deniedCameraShowsToastAndFinishes() {
        HeartRateActivity a = launch();
        // Without a grant, launch leaves a camera request with code 1, and the denial is then fed
        // back by hand.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry!!!, you can't use this app without granting permission",
                ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
