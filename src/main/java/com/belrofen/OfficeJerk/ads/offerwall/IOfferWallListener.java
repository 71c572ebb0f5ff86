/*
 * Callback for objects told the offer wall's enabled state whenever it is broadcast.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

public interface IOfferWallListener {
    public void onOfferWallVisibility(boolean visible);
}
