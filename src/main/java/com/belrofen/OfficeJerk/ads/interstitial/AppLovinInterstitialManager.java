/*
 * Wraps an AppLovin MAX interstitial ad unit behind the InterstitialManager contract. init must
 * run first: it builds the ad for the configured unit id, registers this object as its listener
 * and starts the first load. launch shows the ad only when it reports ready. The listener
 * callbacks keep an ad loaded: a hidden ad or one that fails to display triggers a fresh load, and
 * a failed load retries after a growing delay. Each load request and each fill is counted through
 * StatsTracking.
 */
package com.belrofen.OfficeJerk.ads.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.concurrent.TimeUnit;

public class AppLovinInterstitialManager extends InterstitialManager implements MaxAdListener {

    private final String TAG = "AppLovin_Interstitial";

    private final String _key;
    private MaxInterstitialAd _interstitialAd;
    /**
     * Counts consecutive failed loads. It is reset to zero on a successful load and sets the retry
     * delay.
     */
    private int _retryAttempt;

    public AppLovinInterstitialManager(AdManagerOptions options) {
        _key = options.appLovin_InterAdUnit;
    }

    public void init(Activity act) {
        Trace.i(TAG, "init");
        _interstitialAd = new MaxInterstitialAd(_key, act);
        _interstitialAd.setListener(this);
        StatsTracking.trackAdRequest(StatsTracking.AdType.INTER);
        _interstitialAd.loadAd();
    }

    public void launch(final AndroidGameFree game) {
        // Before init, or while no ad is loaded, the call does nothing; the show is dropped, not
        // queued.
        if (_interstitialAd != null && _interstitialAd.isReady()) {
            _interstitialAd.showAd();
        }
    }

    public void destroy() {
        if (_interstitialAd != null) {
            _interstitialAd.destroy();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        Trace.i(TAG, "onAdLoaded");
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

        // Reset retry attempt
        _retryAttempt = 0;

        // A fill is counted only when the loaded ad actually reports ready.
        if (_interstitialAd.isReady()) {
            StatsTracking.trackAdFill(StatsTracking.AdType.INTER);
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        Trace.i(TAG, "onAdDisplayed");
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        Trace.i(TAG, "onAdHidden");
        // Interstitial ad is hidden. Pre-load the next ad
        _interstitialAd.loadAd();
        StatsTracking.trackAdRequest(StatsTracking.AdType.INTER);
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        Trace.i(TAG, "onAdClicked");
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Trace.i(TAG, "onAdLoadFailed");

        // Interstitial ad failed to load
        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        _retryAttempt++;
        // The delay is 2^min(6, attempts) seconds. The first failure waits 2 s and the second 4 s;
        // from the sixth failure on it stays at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));

        // A Handler built with no argument binds to the calling thread's Looper, so this callback
        // must arrive on a thread that has one.
        new Handler().postDelayed(() -> {
            _interstitialAd.loadAd();
            StatsTracking.trackAdRequest(StatsTracking.AdType.INTER);
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        Trace.i(TAG, "onAdDisplayFailed");
        // Interstitial ad failed to display. We recommend loading the next ad
        _interstitialAd.loadAd();
        StatsTracking.trackAdRequest(StatsTracking.AdType.INTER);
    }

}
