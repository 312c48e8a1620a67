/*
 * Serves as the filter that AdFilter.getInstance returns. It decides on the offline argument alone
 * and ignores the key, source and scene. It also offers a check of the device's connection.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Skips every position while the device is offline.
 */
public class DefaultAdFilter extends AdFilter {

    @Override
    public boolean shouldSkip(String key, String sourceId, String scene, boolean offline) {
        return offline;
    }

    public boolean isNetworkAvailable() {
        // True only when an active network exists and is connected; getActiveNetworkInfo gives
        // null when there is none.
        ConnectivityManager manager = (ConnectivityManager) AdConfig.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
