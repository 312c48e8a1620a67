/*
 * Stand-in for the ad SDK (com.xiang.yun), which no registry serves: an ad position's
 * configuration, its sources with their prices.
 */
package com.xiang.yun.major.adcore.ad.data;

import java.util.ArrayList;

public class PositionConfigBean {

    public static class PositionConfigItem {
        public final String adId;
        public final double ecpmPrice;

        public PositionConfigItem(String adId, double ecpmPrice) {
            this.adId = adId;
            this.ecpmPrice = ecpmPrice;
        }

        public String getAdId() {
            return adId;
        }

        public double getEcpmPrice() {
            return ecpmPrice;
        }
    }

    public final ArrayList<PositionConfigItem> adConfig = new ArrayList<>();
    public boolean cacheEmptyAutoPush;

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public boolean isCacheEmptyAutoPush() {
        return cacheEmptyAutoPush;
    }
}
