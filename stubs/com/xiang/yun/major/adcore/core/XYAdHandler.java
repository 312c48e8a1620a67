/*
 * Stand-in for the ad SDK (com.xiang.yun), which no registry serves; not an ad service. An ad
 * "loads" and "shows" by calling its listeners back on the main looper. The caller sets which ad
 * ids fail to fill (noFill), which never answer a load (noAnswer) and each id's eCPM (ecpm); by
 * default an ad fills with eCPM 0. A banner shows as a TextView holding its id in the request
 * callback's container. Every id whose load is asked and every shown id is added to requested and
 * shown, in order.
 */
package com.xiang.yun.major.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiang.yun.common.base.common.ad.XYAdRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdErrorInfo;
import unnamed.AdListener;
import unnamed.AdRequestCallback;

public class XYAdHandler {

    public static final Set<String> noFill = ConcurrentHashMap.newKeySet();
    public static final Set<String> noAnswer = ConcurrentHashMap.newKeySet();
    public static final Map<String, Double> ecpm = new ConcurrentHashMap<>();
    public static final List<String> requested = new CopyOnWriteArrayList<>();
    public static final List<String> shown = new CopyOnWriteArrayList<>();

    /** What the SDK reports of a loaded ad. */
    public static class AdInfo {
        private final double ecpm;

        public AdInfo(double ecpm) {
            this.ecpm = ecpm;
        }

        public Double getEcpm() {
            return ecpm;
        }
    }

    public final Context context;
    public final XYAdRequest request;
    public final AdRequestCallback callback;
    public final List<AdListener> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean loaded;
    public volatile boolean showed;
    public volatile boolean destroyed;
    public int flags;

    public XYAdHandler(Context context, XYAdRequest request, AdRequestCallback callback, AdListener listener) {
        this.context = context;
        this.request = request;
        this.callback = callback;
        listeners.add(listener);
    }

    public static void reset() {
        noFill.clear();
        noAnswer.clear();
        ecpm.clear();
        requested.clear();
        shown.clear();
    }

    public void load() {
        requested.add(request.getAdId());
        if (noAnswer.contains(request.getAdId())) {
            return;
        }
        answer(() -> {
            String adId = request.getAdId();
            if (noFill.contains(adId)) {
                for (AdListener listener : listeners) {
                    listener.onAdFailed("no fill: " + adId);
                }
            } else {
                loaded = true;
                for (AdListener listener : listeners) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        answer(() -> {
            if (!loaded || showed) {
                for (AdListener listener : listeners) {
                    listener.onAdShowFailed(new AdErrorInfo("no ad to show: " + request.getAdId()));
                }
                return;
            }
            showed = true;
            shown.add(request.getAdId());
            ViewGroup container = callback.getBannerContainer();
            if (container != null) {
                TextView banner = new TextView(container.getContext());
                banner.setText(request.getAdId());
                container.addView(banner);
            }
            for (AdListener listener : listeners) {
                listener.onAdShowed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public AdInfo getAdInfo() {
        return loaded ? new AdInfo(ecpm.getOrDefault(request.getAdId(), 0.0)) : null;
    }

    private void answer(Runnable callbackRun) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callbackRun.run();
            }
        });
    }

    // The SDK's obfuscated members that the preload code calls.

    /** The handler that loads for the given one: itself. */
    public static XYAdHandler o0Ooo0(XYAdHandler handler) {
        return handler;
    }

    /** Adds a listener. */
    public void oOoo000(AdListener listener) {
        listeners.add(listener);
    }

    /** Whether an ad is loaded already. */
    public boolean oO0O000() {
        return loaded;
    }

    /** Starts a new set of load flags. */
    public void oooOoo0() {
        flags = 0;
    }

    /** Adds a load flag. */
    public void oO0O0oo0(int flag) {
        flags |= flag;
    }

    /** Loads; the flags change nothing in the stand-in. */
    public void oOOo0Oo() {
        load();
    }
}
