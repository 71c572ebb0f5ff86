// Part of the AppLovin MAX stand-in (no MAX class): the state shared by the interstitial and
// rewarded stand-ins. An ad loads at once once the SDK has initialised; shown, it reports
// displayed and then hidden. Every callback is posted to the main thread, as MAX does.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.sdk.AppLovinSdk;

abstract class FullscreenAd {

    /** The ad that was loaded for an ad unit. */
    static final class LoadedAd implements MaxAd {
        private final String adUnitId;

        LoadedAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    static final class Reward implements MaxReward {
        private final String label;
        private final int amount;

        Reward(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getAmount() {
            return amount;
        }
    }

    static final int ERROR_NOT_INITIALIZED = -5001;
    static final int ERROR_NOT_READY = -24;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    final Context context;
    private volatile MaxAd loadedAd;
    private volatile boolean destroyed;

    FullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    abstract MaxAdListener listener();

    /** Tells the listener, on the main thread, what happens while the ad is on screen. */
    abstract void reportShown(MaxAd ad);

    public void loadAd() {
        mainHandler.post(() -> {
            MaxAdListener listener = listener();
            if (destroyed) {
                return;
            }
            if (!AppLovinSdk.getInstance(context).isInitialized()) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new Error(ERROR_NOT_INITIALIZED, "SDK not initialized"));
                }
                return;
            }
            // No ad network is asked. Once the SDK is initialised, every load fills, unlike MAX,
            // whose loads can fail for lack of fill or network.
            MaxAd ad = new LoadedAd(adUnitId);
            loadedAd = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return !destroyed && loadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        mainHandler.post(() -> {
            MaxAdListener listener = listener();
            if (destroyed || listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(new LoadedAd(adUnitId), new Error(ERROR_NOT_READY, "Ad is not ready"));
                return;
            }
            // Nothing appears on screen, and the listener hears the whole show at once, whereas
            // MAX shows a full-screen ad and reports hidden only after the user closes it.
            reportShown(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
