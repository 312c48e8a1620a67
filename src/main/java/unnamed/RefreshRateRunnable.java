/*
 * Sets the activity's rate text to HeartRateActivity's static currentBpm, which is read when the
 * runnable runs rather than when it is built.
 */
package unnamed;

import com.lorvaria.base.utils.bpm.HeartRateActivity;

/**
 * Shows the final bpm of a full measurement.
 */
public class RefreshRateRunnable implements Runnable {

    public final HeartRateActivity activity;

    public RefreshRateRunnable(HeartRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rateText.setText(String.valueOf(HeartRateActivity.currentBpm));
    }
}
