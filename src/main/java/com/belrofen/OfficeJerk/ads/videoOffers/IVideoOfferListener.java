/*
 * Declares the single callback through which video-offer visibility changes are announced.
 */
package com.belrofen.OfficeJerk.ads.videoOffers;

public interface IVideoOfferListener {

    void onVideoOfferVisibility(boolean hasVideo);

}
