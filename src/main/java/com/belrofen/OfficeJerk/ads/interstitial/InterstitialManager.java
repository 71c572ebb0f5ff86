/*
 * Declares the contract each interstitial provider implements: set up with an activity, show
 * during play, and release.
 */
package com.belrofen.OfficeJerk.ads.interstitial;

import android.app.Activity;

import com.belrofen.OfficeJerk.activity.AndroidGameFree;

abstract public class InterstitialManager {
    public abstract void init(Activity act);
    public abstract void launch(final AndroidGameFree game);
    public abstract void destroy();
}
