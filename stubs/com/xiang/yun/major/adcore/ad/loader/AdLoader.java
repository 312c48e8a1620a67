/*
 * Stand-in for the ad SDK (com.xiang.yun), which no registry serves: one ad source's loader,
 * with the fields the scheduler reads. prepare() loads its source through the stand-in
 * XYAdHandler; when the answer comes it frees its queue slot and asks its dispatcher to activate.
 */
package com.xiang.yun.major.adcore.ad.loader;

import com.xiang.yun.common.base.common.ad.XYAdRequest;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import unnamed.AdDispatcher;
import unnamed.AdListener;
import unnamed.AdRequestCallback;

public class AdLoader {

    public static class State {
        public volatile boolean timedOut;
    }

    public final State state = new State();
    public final String placementKey;
    public final String sourceId;
    public final AdDispatcher dispatcher;
    public volatile String key;
    public volatile int priority;
    public volatile int attempts;
    public volatile boolean inProgress;
    public volatile boolean finished;
    public volatile boolean succeeded;
    public volatile boolean consumed;
    public AdLoader next;

    public AdLoader(String placementKey, String sourceId, AdDispatcher dispatcher) {
        this.placementKey = placementKey;
        this.sourceId = sourceId;
        this.dispatcher = dispatcher;
        this.key = sourceId + "#0";
    }

    public boolean isConsumed() {
        return consumed;
    }

    public String getDescription() {
        return placementKey + "/" + sourceId + " priority " + priority;
    }

    public void prepare() {
        attempts++;
        key = sourceId + "#" + attempts;
        inProgress = true;
        new XYAdHandler(null, new XYAdRequest(sourceId), new AdRequestCallback(), new AdListener() {
            @Override
            public void onAdLoaded() {
                answered(true);
            }

            @Override
            public void onAdFailed(String msg) {
                answered(false);
            }
        }).load();
    }

    public void answered(boolean success) {
        inProgress = false;
        succeeded = success;
        finished = true;
        dispatcher.requestLoad(this, false);
        dispatcher.cancelAndRemove(this, success);
    }
}
