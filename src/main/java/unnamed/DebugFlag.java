package unnamed;

import android.content.pm.ApplicationInfo;

import com.lorvaria.base.CommonApp;

/**
 * Whether the ad layer writes its detailed debug lines: only in a debuggable build of the app.
 */
public final class DebugFlag {

    private DebugFlag() {
    }

    public static boolean isEnabled() {
        return (CommonApp.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
