package unnamed;

import com.xiang.yun.major.adcore.core.XYAdHandler;

/**
 * A caller waiting for the ad of one position, with the handler that loads it.
 */
public class AdCallback {

    public final String posId;
    public final String key;
    public final XYAdHandler adHandler;
    public final boolean autoPush;

    public AdCallback(String posId, String key, XYAdHandler adHandler, boolean autoPush) {
        this.posId = posId;
        this.key = key;
        this.adHandler = adHandler;
        this.autoPush = autoPush;
    }

    /**
     * Whether this caller takes an ad loaded for it without asking again.
     */
    public boolean canAutoPush() {
        return autoPush;
    }
}
