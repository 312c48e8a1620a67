/*
 * Sets the activity's rate text to a bpm fixed at construction, unlike RefreshRateRunnable, which
 * reads the static currentBpm when it runs.
 */
package unnamed;

import com.lorvaria.base.utils.bpm.HeartRateActivity;

/**
 * Shows the live bpm estimate.
 */
public class ShowRateRunnable implements Runnable {

    public final HeartRateActivity activity;
    public final int bpm;

    public ShowRateRunnable(HeartRateActivity activity, int bpm) {
        this.activity = activity;
        this.bpm = bpm;
    }

    @Override
    public void run() {
        activity.rateText.setText(String.valueOf(bpm));
    }
}
