/*
 * Answers the camera's session setup for HeartRateActivity. A configured session is stored on the
 * activity, and its repeating preview request is built from the activity's request builder and run
 * on the activity's background handler without a capture callback. A failed setup is only logged.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;

import com.lorvaria.base.utils.bpm.HeartRateActivity;

/**
 * Keeps the configured preview session and starts its repeating preview request.
 */
public class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

    public final HeartRateActivity activity;

    public CaptureSessionCallback(HeartRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // The session is stored before the request starts, so the activity keeps it even when the
        // request fails.
        activity.captureSession = session;
        try {
            session.setRepeatingRequest(activity.captureRequestBuilder.build(), null, activity.backgroundHandler);
        } catch (CameraAccessException e) {
            // A camera access error only prints its trace, so no preview frames arrive.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        AdLog.log("preview session failed to configure");
    }
}
