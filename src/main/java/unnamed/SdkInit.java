package unnamed;

import com.blankj.utilcode.util.Utils;
import com.lorvaria.base.CommonApp;

/**
 * Starts the SDKs the app's managers rely on: utilcodex, whose own start-up provider is not merged
 * into this app's manifest. Utils.init does nothing when called again with the same app.
 */
public final class SdkInit {

    private SdkInit() {
    }

    public static void init() {
        Utils.init(CommonApp.get());
    }
}
