package unnamed;

import com.xiang.yun.major.adcore.ad.data.PositionConfigBean;
import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One source of an ad position: its configuration, rank, loader and place in the load order.
 */
public class AdItem {

    public PositionConfigBean.PositionConfigItem configItem;
    public int rank;
    public AdLoader loader;
    public int position;
    public final AtomicBoolean requested = new AtomicBoolean(false);
}
