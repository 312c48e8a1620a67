/*
 * Stand-in for the ad SDK (com.xiang.yun), which no registry serves: which ad positions to
 * preload, and how many at once.
 */
package com.xiang.yun.major.adcore.ad.data;

import java.util.List;

public class PreLoadBean {

    public static class AdConfigBean {
        public String adPosId;
        public String vAdPosId;

        public AdConfigBean(String adPosId, String vAdPosId) {
            this.adPosId = adPosId;
            this.vAdPosId = vAdPosId;
        }
    }

    public int adLoadQueueSize;
    public List<AdConfigBean> positionList;

    public PreLoadBean(int adLoadQueueSize, List<AdConfigBean> positionList) {
        this.adLoadQueueSize = adLoadQueueSize;
        this.positionList = positionList;
    }
}
