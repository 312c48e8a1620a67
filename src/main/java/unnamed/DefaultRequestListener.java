package unnamed;

/**
 * The home round's default slot, shown when both home sources fail.
 */
public class DefaultRequestListener extends RoundStateListener {

    public DefaultRequestListener(String adId) {
        super(adId);
    }

    @Override
    public void onAdFailed(String msg) {
        AdUnifiedManager.defaultAdFailed = true;
        super.onAdFailed(msg);
    }

    @Override
    public void onAdShowed() {
        // Shown once, and nothing of the round shows over it.
        AdUnifiedManager.defaultAdSkipped = true;
        AdUnifiedManager.INSTANCE.setHomeAdBlocked(true);
        super.onAdShowed();
    }

    @Override
    public void onAdShowFailed() {
        AdUnifiedManager.defaultAdFailed = true;
        super.onAdShowFailed();
    }
}
