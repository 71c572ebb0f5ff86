/*
 * Owns one AppLovin MAX banner view pinned to the top of a layout. The constructor adds the view,
 * sets its visibility from the no-ads entitlement, then requests the first ad. Show and hide
 * switch visibility together with auto-refresh, so a hidden banner also stops refreshing. The
 * listener callbacks only log.
 */
package com.belrofen.OfficeJerk.ads.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.util.Trace;

public class BannerManager implements MaxAdViewAdListener
{
	private final String TAG = "AppLoving_Banner";
	
	private IAdManager _interface = null;

	private MaxAdView _bannerAdView = null;

	public BannerManager(Activity act, FrameLayout layout, IAdManager interfce, AdManagerOptions options)
	{
		_interface = interfce;

		// The height comes from a dimension resource in device pixels; the view is full width and
		// centred at the top.
		_bannerAdView = new MaxAdView(options.appLovin_BannerAdUnit, act);
		_bannerAdView.setListener(this);
		int height = act.getResources().getDimensionPixelSize(R.dimen.banner_height);
		_bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		_bannerAdView.setBackgroundColor(Color.TRANSPARENT);

		layout.addView(_bannerAdView);

		// Visibility is chosen before the first load, so an entitled user starts with a GONE view
		// that has refresh stopped.
		if(!_interface.hasNoAds())
			showBanners(null);
		else
			hideBanners();

		// The first load is requested even when the view is hidden.
		_bannerAdView.loadAd();
	}
	
	/**
	 * Releases the MAX view; AdManager.destroy reaches it through the activity's teardown.
	 */
	public void destroy()
	{
		if(_bannerAdView != null)
			_bannerAdView.destroy();
	}

	public void hideBanners()
	{
		if(_bannerAdView != null)
		{
			_bannerAdView.setVisibility(View.GONE);
			_bannerAdView.stopAutoRefresh();
		}
	}
	
	/**
	 * Makes the view visible and resumes auto-refresh; the view stays in the layout given to the
	 * constructor.
	 */
	public void showBanners(FrameLayout layout)
	{
		if(_bannerAdView != null)
		{
			_bannerAdView.setVisibility(View.VISIBLE);
			_bannerAdView.startAutoRefresh();
		}
	}

	@Override
	public void onAdExpanded(MaxAd ad)
	{
		Trace.i(TAG, "onAdExpanded");
	}

	@Override
	public void onAdCollapsed(MaxAd ad)
	{
		Trace.i(TAG, "onAdCollapsed");
	}

	// region MaxAdListener
	@Override
	public void onAdLoaded(final MaxAd ad)
	{
		Trace.i(TAG, "onAdLoaded");
	}

	@Override
	public void onAdDisplayed(MaxAd ad)
	{
		Trace.i(TAG, "onAdDisplayed");
	}

	@Override
	public void onAdHidden(MaxAd ad)
	{
		Trace.i(TAG, "onAdHidden");
	}

	@Override
	public void onAdClicked(MaxAd ad)
	{
		Trace.i(TAG, "onAdClicked");
	}

	/**
	 * Failures are only logged; nothing here retries the load.
	 */
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error)
	{
		Trace.i(TAG, "onAdLoadFailed");
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error)
	{
		Trace.e(TAG, "onAdDisplayFailed");
	}
	// endregion

}
