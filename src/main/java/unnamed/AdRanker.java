package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * Builds and ranks an ad position's sources and gives their loaders a priority; the caller sorts
 * them with {@code EcpmComparator}.
 */
public interface AdRanker {

    List<AdItem> buildAdItems();

    List<AdItem> assignRanks(List<AdItem> adItems);

    void bindLoader(AdItem item, AdLoader adLoader);
}
