package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * Orders an ad position's sources and gives their loaders a priority.
 */
public interface AdRanker {

    List<AdItem> buildAdItems();

    List<AdItem> assignRanks(List<AdItem> adItems);

    void bindLoader(AdItem item, AdLoader adLoader);
}
