/*
 * Callbacks the ad code uses to ask about game state and entitlements. AdManager checks hasNoAds,
 * isGameValid and canShowBanners before showing or hiding banners, and BannerManager checks
 * hasNoAds when it is created.
 */
package com.belrofen.OfficeJerk.ads;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;

public interface IAdManager
{	
	Game getGame();
	boolean isGameValid();
	
	void showOfferwall(Game g, boolean showPromptAlert);
	void showVideoOffer(Game g);

	boolean hasNoAds();

	boolean canShowBanners();

	boolean canShowOfferwall();

	boolean canShowVideoOffers();
	void broadcastOfferwallVisibility();
	OfferWallManagerBase createOfferwall(boolean enable);
	VideoOfferManager createVideoOffers(boolean enable);
}
