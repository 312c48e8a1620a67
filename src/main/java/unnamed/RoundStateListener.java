package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * A listener of one source of an ad round: sets that source's flags in {@link AdUnifiedManager}
 * (in the subclasses) and posts each state to the round's observer.
 */
public abstract class RoundStateListener extends AdListener {

    public final String adId;

    protected RoundStateListener(String adId) {
        this.adId = adId;
    }

    protected void post(String state) {
        AdLog.log(adId);
        MutableLiveData<String> states = AdUnifiedManager.adStateLiveData;
        if (states != null) {
            states.postValue(state);
        }
    }

    @Override
    public void onAdLoaded() {
        post("onAdLoaded");
    }

    @Override
    public void onAdFailed(String msg) {
        post("onAdFailed");
    }

    @Override
    public void onAdShowed() {
        post("onAdShowed");
    }

    @Override
    public void onAdShowFailed() {
        post("onAdShowFailed");
    }

    @Override
    public void onAdShowFailed(AdErrorInfo errorInfo) {
        onAdShowFailed();
    }

    @Override
    public void onAdClosed() {
        post("onAdClosed");
    }

    @Override
    public void onVideoFinish() {
        post("onVideoFinish");
    }
}
