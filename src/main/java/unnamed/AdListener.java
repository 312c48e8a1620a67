package unnamed;

/**
 * What an ad reports while it loads and shows. Every callback does nothing unless overridden.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(String msg) {
    }

    public void onAdShowed() {
    }

    public void onAdShowFailed() {
    }

    public void onAdShowFailed(AdErrorInfo errorInfo) {
    }

    public void onAdClosed() {
    }

    public void onVideoFinish() {
    }
}
