package unnamed;

/**
 * The result round's backup slot, shown when both result sources fail.
 */
public class ResultProductListener extends RoundStateListener {

    public ResultProductListener(String adId) {
        super(adId);
    }

    @Override
    public void onAdFailed(String msg) {
        AdUnifiedManager.resultAdRetry = true;
        super.onAdFailed(msg);
    }

    @Override
    public void onAdShowed() {
        // Shown once, and nothing of the round shows over it.
        AdUnifiedManager.INSTANCE.setResultAdSkipped(true);
        AdUnifiedManager.INSTANCE.setResultAdFailed(true);
        super.onAdShowed();
    }

    @Override
    public void onAdShowFailed() {
        AdUnifiedManager.resultAdRetry = true;
        super.onAdShowFailed();
    }
}
