// Stand-in for AppLovin MAX's MaxAdView: a plain, empty FrameLayout banner. loadAd reports loaded
// to its MaxAdViewAdListener on the main thread once the SDK has initialised.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private volatile MaxAdViewAdListener listener;
    private volatile boolean autoRefresh = true;
    private volatile boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            MaxAdViewAdListener l = listener;
            if (destroyed || l == null) {
                return;
            }
            if (!AppLovinSdk.getInstance(getContext()).isInitialized()) {
                l.onAdLoadFailed(adUnitId,
                        new FullscreenAd.Error(FullscreenAd.ERROR_NOT_INITIALIZED, "SDK not initialized"));
                return;
            }
            l.onAdLoaded(new FullscreenAd.LoadedAd(adUnitId));
        });
    }

    /** With no ad network behind it, refreshing would show the same empty view; only the setting is kept. */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
