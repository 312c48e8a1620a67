package unnamed;

import android.view.ViewGroup;

/**
 * What is handed to an ad request: a style and, for a banner, the container it shows in.
 */
public class AdRequestCallback {

    private AdStyle style;
    private ViewGroup bannerContainer;

    public void setStyle(AdStyle style) {
        this.style = style;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
