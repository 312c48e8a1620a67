/*
 * Stand-in for the ad SDK (com.xiang.yun), which no registry serves: a request for one ad id.
 */
package com.xiang.yun.common.base.common.ad;

public class XYAdRequest {

    private final String adId;

    public XYAdRequest(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
