/*
 * Wraps the ad SDK's handler for one full-screen video slot: load builds a fresh handler for the
 * slot, and show, destroy and getAdInfo act on the handler the latest load built.
 */
package com.lorvaria.base.ad.style;

import android.app.Activity;

import com.xiang.yun.common.base.common.ad.XYAdRequest;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import unnamed.AdListener;
import unnamed.AdRequestCallback;

/**
 * A full-screen video ad of one slot, loaded through the ad SDK.
 */
public class VideoAdWorker {

    private final Activity activity;
    private final String adId;
    private AdListener adListener;
    private XYAdHandler adHandler;

    public VideoAdWorker(Activity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    /**
     * Call this before load, since load hands the listener to the handler it creates; a later call
     * does not reach that handler.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        // Each call replaces the previous handler without destroying it.
        adHandler = new XYAdHandler(activity, new XYAdRequest(adId), new AdRequestCallback(), adListener);
        adHandler.load();
    }

    /**
     * Needs a prior load; the activity shown in may differ from the one the ad was loaded with.
     */
    public void show(Activity activity) {
        adHandler.show(activity);
    }

    public void destroy() {
        adHandler.destroy();
    }

    public XYAdHandler.AdInfo getAdInfo() {
        return adHandler.getAdInfo();
    }
}
