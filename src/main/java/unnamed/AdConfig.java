package unnamed;

import android.app.Application;

import com.lorvaria.base.CommonApp;

/**
 * The ad layer's switch and the app it runs in.
 */
public final class AdConfig {

    public static volatile boolean enabled = true;

    private AdConfig() {
    }

    public static Application getApplication() {
        return CommonApp.get();
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
