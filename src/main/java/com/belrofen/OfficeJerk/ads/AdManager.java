/*
 * Sets up the game's ad and reward-currency services and routes the game's ad requests to them.
 * The constructor connects Tapjoy when a non-empty key is set and starts AppLovin MAX. When
 * AppLovin finishes, after the consent dialog if one applies, onMediatorInitialized builds the
 * video offer, offer wall, interstitial and banner managers. Until then those fields are null, so
 * the methods that use them check for null first and do nothing or return false. Tapjoy currency
 * is pulled on connect and again on each resume.
 */
package com.belrofen.OfficeJerk.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.banners.BannerManager;
import com.belrofen.OfficeJerk.ads.interstitial.AppLovinInterstitialManager;
import com.belrofen.OfficeJerk.ads.interstitial.InterstitialManager;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.offerwall.TapJoyOfferWallManager;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.util.Trace;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Map;

public class AdManager
{
	private AdManagerOptions _options = null;
	private IAdManager _interface = null;
	/**
	 * The four manager fields stay null until the AppLovin init callback runs
	 * onMediatorInitialized.
	 */
	private InterstitialManager _interManager = null;
	private BannerManager _bannerManager = null;
	private OfferWallManagerBase _offerwallManager = null;
	private VideoOfferManager _videoOfferManager = null;

	public AdManager(AdManagerOptions options, final AndroidGameFree cxt, IAdManager interfce, final FrameLayout layout)
	{
		_options = options;
		_interface = interfce;

		Map<String, String> genericParams = new HashMap<String, String>();

		String tapjoy_Key = _options.tapjoy_Key;

		// Tapjoy connects only for a non-null, non-empty key; otherwise the problem is logged and
		// Tapjoy is never connected.
		if(tapjoy_Key != null && tapjoy_Key.length() > 0)
		{
			genericParams.put("sdkKey", tapjoy_Key);
			Tapjoy.connect(cxt, tapjoy_Key, null, new TJConnectListener()
			{

				public void onConnectSuccess()
				{
					// Pending Tapjoy currency is moved into the local balance as soon as the
					// connection succeeds.
					checkBalances();
				}

				public void onConnectFailure()
				{
				}
			});

		}
		else
		{
			genericParams.put("sdkKey", "");
			Log.e("Tapjoy", "API Key Invalid");
		}

		// AppLovin SDK Init
		AppLovinSdk.getInstance(cxt).setMediationProvider(AppLovinMediationProvider.MAX);
		// The lambda runs once the SDK has initialized, so every ad manager is created
		// asynchronously after the constructor returns.
		AppLovinSdk.initializeSdk(cxt, configuration -> {
			// When consent applies, managers are built once the dialog closes.
			if(configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES)
			{
				AppLovinSdk.getInstance(cxt).getUserService().showConsentDialog(cxt, () -> {
					onMediatorInitialized(cxt, layout);
				});
			}
			else
			{
				onMediatorInitialized(cxt, layout);
			}
		});
	}

	/**
	 * Called once from the AppLovin init path. The banner manager is built last and adds its view
	 * to the given layout.
	 */
	private void onMediatorInitialized(final AndroidGameFree cxt, final FrameLayout layout)
	{
		_videoOfferManager = new VideoOfferManager(cxt, _options);
		_offerwallManager = new TapJoyOfferWallManager(cxt);
		configureInterManager(cxt);
		_bannerManager = new BannerManager(cxt, layout, _interface, _options);
	}

	/**
	 * Forwards the activity start to Tapjoy whenever a key string is set.
	 */
	public void onStart(Activity cxt)
	{
		if(_options.tapjoy_Key != null)
		{
			Tapjoy.onActivityStart(cxt);
		}
	}

	public void onStop(Activity cxt)
	{
		if(_options.tapjoy_Key != null)
		{
			Tapjoy.onActivityStop(cxt);
		}
	}

	/**
	 * Either manager may still be null here if AppLovin never finished initializing.
	 */
	public void destroy(Activity cxt)
	{
		if(_bannerManager != null)
		{
			_bannerManager.destroy();
		}

		if(_interManager != null)
		{
			_interManager.destroy();
		}
	}

	/**
	 * Returns true when a launch was requested, not when an ad was actually shown; it returns
	 * false only before the managers exist.
	 */
	public boolean showInterstitial(AndroidGameFree cxt)
	{
		if(_interManager != null)
		{
			Trace.i(AdManagerTags.GENERIC_INTER, "Attempt Launch");
			_interManager.launch(cxt);
			return true;
		}
		Trace.i(AdManagerTags.GENERIC_INTER, "inter manager is null");
		return false;
	}

	public void onActivityResult(int requestCode)
	{
	}

	/**
	 * Hides banners only when the user holds the no-ads entitlement.
	 */
	public void hideBannersIfEntitled()
	{
		if(_interface.hasNoAds() && _bannerManager != null)
			_bannerManager.hideBanners();
	}

	/**
	 * All three game checks must pass and the banner manager must exist before banners are shown.
	 */
	public void showBanners(FrameLayout layout)
	{
		if(_interface.isGameValid() && !_interface.hasNoAds() && _interface.canShowBanners() &&_bannerManager != null)
			_bannerManager.showBanners(layout);
	}

	public void hideBanners()
	{
		if(_bannerManager != null)
			_bannerManager.hideBanners();
	}

	public void onPause(AndroidGameFree cxt)
	{

	}

	/**
	 * Each resume pulls the Tapjoy currency again.
	 */
	public void onResume(AndroidGameFree cxt)
	{
		checkBalances();
	}

	public void onRestart(AndroidGameFree cxt)
	{

	}

	public void onBackPressed(AndroidGameFree cxt)
	{

	}

	/**
	 * Does nothing unless Tapjoy is connected. It reads the whole Tapjoy balance and spends all of
	 * it. Only after the spend succeeds is the same amount credited locally, so a failed spend
	 * leaves the currency on Tapjoy for the next check. For example, a balance of 40 is spent in
	 * full and then 40 is added.
	 */
	public void checkBalances()
	{
		if(Tapjoy.isConnected())
		{
			Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener()
			{
				public void onGetCurrencyBalanceResponse(final String currencyName, final int _transactionAmount)
				{
					Log.i("TapJoy_Currency", "Success::" + currencyName + "::" + _transactionAmount);

					Tapjoy.spendCurrency(_transactionAmount, new TJSpendCurrencyListener()
					{
						// Credits the amount read before the spend, not the balance this callback
						// reports.
						public void onSpendCurrencyResponse(String currencyName, int balance)
						{
							// currency spent successfully
							JerkCoinsCurrencyManager.getInstance().addToBalance(_transactionAmount, false);
						}

						public void onSpendCurrencyResponseFailure(String error)
						{
							Trace.i("TapJoy_Currency", "Spend Failed::" + error);
						}
					}
					);
				}

				public void onGetCurrencyBalanceResponseFailure(String error)
				{
					Trace.i("TapJoy_Currency", "Balance Failed::" + error);
				}
			});
		}
	}

	public boolean canShowOfferwall()
	{
		return _offerwallManager != null && _offerwallManager.isEnabled();
	}

	public boolean canShowVideoOffers()
	{
		return _videoOfferManager != null && _videoOfferManager.isEnabled();
	}

	/**
	 * Does nothing if the offer wall is missing or disabled. With the prompt, banners are hidden
	 * just before the dialog shows. The dismiss listener restores them after either button or a
	 * cancel.
	 */
	public void showOfferwall(final Game g, boolean showPromptAlert)
	{
		if(_offerwallManager != null && _offerwallManager.isEnabled())
		{
			if(showPromptAlert)
			{
				final AlertDialog.Builder builder = new AlertDialog
						.Builder(g.activity)
						.setTitle("Eyeball Offers")
						.setMessage("Would you like to see offers to earn free eyeballs.")
						.setCancelable(true)
						.setOnDismissListener(new DialogInterface.OnDismissListener()
						{

							public void onDismiss(DialogInterface dialog)
							{

								g.achievementsLauncher.tryShowBanners();
							}
						})
						.setPositiveButton("View Offers", new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog, int which)
							{
								_offerwallManager.showOfferWall(g);
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});

				// Android requires dialogs to be created and shown on the UI thread.
				g.activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialog dialog = builder.create();

						try
						{
							// If show throws, banners stay hidden, because the dismiss listener
							// never runs.
							g.achievementsLauncher.tryHideBanners();
							dialog.show();
						}
						catch(Exception ex)
						{
							Trace.e("Dialog Fault", "Dialog Failed", ex);
						}
					}
				});
			}
			else
			{
				_offerwallManager.showOfferWall(g);
			}
		}
	}

	public void showVideoOffer(Game g)
	{
		if(_videoOfferManager != null && _videoOfferManager.isEnabled())
		{
			_videoOfferManager.showVideoOffer(g);
		}
	}

	public void broadcastOfferwallVisibility()
	{
		if(_offerwallManager != null)
		{
			_offerwallManager.broadcastVisibility();
		}
	}

	/**
	 * Enables the offer wall if it exists and returns it. Before AppLovin init completes, this
	 * returns null.
	 */
	public OfferWallManagerBase createOfferwall()
	{
		if(_offerwallManager != null)
		{
			_offerwallManager.enable();
		}
		return _offerwallManager;
	}

	/**
	 * Same as createOfferwall, for video offers; it returns null before init completes.
	 */
	public VideoOfferManager createVideos()
	{
		if(_videoOfferManager != null)
		{
			_videoOfferManager.enable();
		}
		return _videoOfferManager;
	}

	// region Inter Manager
	private void configureInterManager(Activity act)
	{
		// Built from the same options and initialized with the activity before showInterstitial
		// can reach it.
		_interManager = new AppLovinInterstitialManager(_options);
		_interManager.init(act);
	}
	// endregion
}
