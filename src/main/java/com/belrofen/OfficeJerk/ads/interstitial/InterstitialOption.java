/*
 * Enumerates the interstitial provider choices: NONE and two named providers.
 */
package com.belrofen.OfficeJerk.ads.interstitial;

public enum InterstitialOption {
    NONE,
    MO_PUB,
    AMAZON
}
