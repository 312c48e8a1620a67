/*
 * Calls resetMeasurement on the held activity when clicked; the test shows this puts beatCount
 * back to zero and the waiting text back.
 */
package unnamed;

import android.view.View;

import com.lorvaria.base.utils.bpm.HeartRateActivity;

/**
 * Retest: restarts the measurement.
 */
public class RetestClickListener implements View.OnClickListener {

    public final HeartRateActivity activity;

    public RetestClickListener(HeartRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetMeasurement();
    }
}
