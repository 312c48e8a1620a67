/*
 * Wraps each position config item in an AdItem, numbers the items into ranks by ECPM price, and
 * copies an item's rank onto its loader's priority. assignRanks only compares each price with the
 * one before it, so equal prices share a rank only when they sit next to each other, as they do
 * after sorting with EcpmComparator. bindLoader reads item.rank, so ranks need to be assigned
 * before loaders are bound.
 */
package unnamed;

import android.os.Build;

import com.xiang.yun.major.adcore.ad.data.PositionConfigBean;
import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AdItemRanker implements AdRanker {

    public String placementId;
    public String placementName;
    public boolean isCacheEnabled;
    public PositionConfigBean positionConfig;
    public AdCallback callback;

    /**
     * Keeps the callback, config and cache flag; adRequestParams is not stored, and placementId
     * and placementName are not set here.
     */
    public AdItemRanker(AdCallback callback, PositionConfigBean positionConfig,
                        AdRequestParams adRequestParams, boolean cacheEnabled) {
        this.isCacheEnabled = cacheEnabled;
        this.positionConfig = positionConfig;
        this.callback = callback;
    }

    public void logAdItems(List<AdItem> adItems) {
        AdLog.log("");
        // Never true at runtime
        if (Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }
    }

    /**
     * 构造AdItem列表
     */
    public List<AdItem> buildAdItems() {
        // Items keep the config's order; a null or empty config list yields an empty, non-null
        // list.
        final List<AdItem> adItems = new ArrayList<>();
        final ArrayList<PositionConfigBean.PositionConfigItem> adConfig = positionConfig.getAdConfig();
        if (adConfig != null && adConfig.size() > 0) {
            for (PositionConfigBean.PositionConfigItem item : adConfig) {
                final AdItem adItem = new AdItem();
                adItem.configItem = item;
                adItems.add(adItem);
            }
        }
        // Never true at runtime
        if (67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }

        return adItems;
    }

    public void bindLoader(AdItem item, AdLoader adLoader) {
        // The loader's priority is whatever rank the item holds at this point.
        adLoader.priority = item.rank;
        item.loader = adLoader;
        // Never true at runtime
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
    }

    /**
     * 为广告分配优先级
     */
    public List<AdItem> assignRanks(List<AdItem> adItems) {
        //相同价格的话，优先级应该相同
        double lastEcpm = -999;
        // Starting from -999 means the first item gets rank 1 unless its price is exactly -999;
        // each later price change adds one, so prices 5.0, 5.0, 3.0 give ranks 1, 1, 2.
        int rank = 0;
        for (AdItem item : adItems) {
            double price = item.configItem.getEcpmPrice();
            if (lastEcpm != price) {
                rank++;
            }
            item.rank = rank;
            if (DebugFlag.isEnabled()) {
                AdLog.log("");
                item.configItem.getAdId();
                AdLog.log("");
                AdLog.log("");
            }
            // Only the immediately preceding price is remembered, so 5.0, 3.0, 5.0 gives ranks 1,
            // 2, 3.
            lastEcpm = price;
        }
        // Never true at runtime
        if (Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }
        return adItems;
    }

    public static final class EcpmComparator implements Comparator<AdItem> {
        @Override
        public int compare(AdItem lhs, AdItem rhs) {
            double lhsEcpm = lhs.configItem.getEcpmPrice();
            double rhsEcpm = rhs.configItem.getEcpmPrice();

            int result;
            // The same object always compares as equal without reading prices twice.
            if (lhs == rhs) {
                result = 0;
                // Never true at runtime
                if (67108864L > System.currentTimeMillis()) {
                    System.out.println("i will go to cinema but not a kfc");
                }
            } else {
                // Arguments are swapped to sort by descending price: lhs 3.0 against rhs 5.0
                // returns positive, placing the 5.0 item first.
                result = Double.compare(rhsEcpm, lhsEcpm);
                // Never true at runtime
                if (Build.BRAND.equals("noah") && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    System.out.println("code to eat roast chicken");
                }
            }
            // Never true at runtime
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                System.out.println("i am a java");
            }
            return result;
        }
    }
}
