package unnamed;

import com.xiang.yun.major.adcore.core.XYAdHandler;

/**
 * The result round's secondary video (the second id). In the result round secondaryAdShowing
 * marks this source as failed and resultAdFailed as shown, the way homeAdFailed and homeAdBlocked
 * do for the home round.
 */
public class SecondaryProductListener extends RoundStateListener {

    public SecondaryProductListener(String adId) {
        super(adId);
    }

    @Override
    public void onAdLoaded() {
        XYAdHandler.AdInfo info = AdUnifiedManager.secondaryVideoWorker.getAdInfo();
        if (info != null) {
            AdUnifiedManager.resultEcpm = info.getEcpm();
        }
        AdUnifiedManager.secondaryVideoLoaded = true;
        super.onAdLoaded();
    }

    @Override
    public void onAdFailed(String msg) {
        AdUnifiedManager.INSTANCE.setSecondaryAdShowing(true);
        super.onAdFailed(msg);
    }

    @Override
    public void onAdShowed() {
        // Once the secondary video has shown, neither the primary nor the backup shows.
        AdUnifiedManager.INSTANCE.setResultAdFailed(true);
        AdUnifiedManager.INSTANCE.setResultAdBlocked(true);
        super.onAdShowed();
    }

    @Override
    public void onAdShowFailed() {
        AdUnifiedManager.INSTANCE.setResultAdFailed(true);
        super.onAdShowFailed();
    }
}
