package unnamed;

import com.xiang.yun.major.adcore.core.XYAdHandler;

/**
 * The home round's ad handler (the first id).
 */
public class HomeRequestListener extends RoundStateListener {

    public HomeRequestListener(String adId) {
        super(adId);
    }

    @Override
    public void onAdLoaded() {
        XYAdHandler.AdInfo info = AdUnifiedManager.homeAdHandler.getAdInfo();
        if (info != null) {
            AdUnifiedManager.INSTANCE.setHomeEcpm(info.getEcpm());
        }
        AdUnifiedManager.homeAdLoaded = true;
        super.onAdLoaded();
    }

    @Override
    public void onAdFailed(String msg) {
        AdUnifiedManager.homeAdFailed = true;
        super.onAdFailed(msg);
    }

    @Override
    public void onAdShowed() {
        // Once the home ad has shown, neither the other source nor the default shows.
        AdUnifiedManager.INSTANCE.setHomeAdBlocked(true);
        AdUnifiedManager.INSTANCE.setDefaultAdBlocked(true);
        super.onAdShowed();
    }

    @Override
    public void onAdShowFailed() {
        AdUnifiedManager.INSTANCE.setHomeAdBlocked(true);
        super.onAdShowFailed();
    }
}
