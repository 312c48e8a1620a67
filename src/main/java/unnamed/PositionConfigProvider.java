package unnamed;

import com.xiang.yun.major.adcore.ad.data.PositionConfigBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration of each ad position, as the app puts it here.
 */
public final class PositionConfigProvider {

    public static final Map<String, PositionConfigBean> configs = new ConcurrentHashMap<>();

    private PositionConfigProvider() {
    }

    public static PositionConfigBean getPositionConfig(String posId) {
        return configs.get(posId);
    }
}
