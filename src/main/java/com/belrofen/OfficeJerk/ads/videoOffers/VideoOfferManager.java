/*
 * Wraps one AppLovin MAX rewarded ad. The constructor starts a load, and showVideoOffer plays the
 * ad if it is ready or shows an alert and reloads if not. The MAX callbacks then reload after each
 * hide or display failure, and after failed loads with backoff; they also credit 15 on reward and
 * clear the shared progress dialog. Visibility listeners sit in a lazily created list and are told
 * true only through enable or broadcastVisibility.
 */
package com.belrofen.OfficeJerk.ads.videoOffers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoOfferManager implements MaxRewardedAdListener
{
	private final Game _game;
	private MaxRewardedAd _rewardedAd;
	private boolean _enabled = false;
	/**
	 * Created on the first addListener call and null until then, which is why broadcastVisibility
	 * and removeListener check it.
	 */
	List<IVideoOfferListener> _listeners;
	private static final String TAG = "AppLovin_Video";
	/**
	 * Static, so one progress dialog is shared by every instance; showProgressDialog dismisses the
	 * current one before optionally making another.
	 */
	private static ProgressDialog _loader = null;
	/**
	 * Consecutive failed loads, driving the backoff delay; onAdLoaded resets it to zero.
	 */
	private int _retryAttempt;

	public VideoOfferManager(AndroidGameFree act, AdManagerOptions options)
	{
		_game = act.getGame();

		// Loading starts here so an ad may already be ready by the first showVideoOffer call.
		_rewardedAd = MaxRewardedAd.getInstance( options.appLovin_VideoAdUnit, act );
		_rewardedAd.setListener(this);
		_rewardedAd.loadAd();
	}
	
	public void enable()
	{
		// Listeners added after this call hear nothing until broadcastVisibility runs again.
		_enabled = true;
		broadcastVisibility();
	}

    public boolean isEnabled()
    {
        return _enabled;
    }
	
	public void addListener(IVideoOfferListener listener)
	{
		if(_listeners == null)
		{
			_listeners = new ArrayList<IVideoOfferListener>();
		}
		_listeners.add(listener);
	}
	
	public void removeListener(IVideoOfferListener listener)
	{
		if(_listeners != null)
		{
			if(_listeners.contains(listener))
			{
				_listeners.remove(listener);
			}
		}
	}
	
	public void broadcastVisibility()
	{
		if(_listeners != null && _listeners.size() > 0)
		{
			for(IVideoOfferListener listener : _listeners)
			{
				// Every listener receives true whether or not an ad is currently loaded.
				listener.onVideoOfferVisibility(true);
			}
		}
	}
	
	public void showVideoOffer(final Game g)
	{
		// The request is tracked before the readiness check, so attempts with no ad ready are
		// counted too.
		StatsTracking.trackAdRequest(StatsTracking.AdType.VIDEO);
		Activity activity = g.getActivity();

		if ( _rewardedAd.isReady() )
		{
			// Without an activity nothing is shown and no reload is started.
			if ( activity!= null)
			{
				// The spinner covers the gap until onRewardedVideoStarted or onAdDisplayFailed
				// clears it.
				showProgressDialog(g,true);
				_rewardedAd.showAd();
			}
		}
		else
		{
			showAlert( "No videos are currently available please try again later.", g );
			// Reloading here lets a later tap find an ad ready.
			_rewardedAd.loadAd();
		}
	}
	
	private static void showAlert(String message, final Game g)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(g.getActivity());
        builder.setMessage(message)
        	.setNeutralButton(g.getActivity().getString(android.R.string.ok), 
        		(dialog, id) -> dialog.dismiss());
        // Banners are hidden before the dialog appears and restored on dismissal; as the dialog is
        // not cancelable, the OK button is the only way to close it.
        builder.setOnDismissListener(
				dialog -> g.achievementsLauncher.tryShowBanners());
        builder.setCancelable(false);

        // Dialog work is posted to the UI thread so this can be called from SDK callbacks; any
        // failure is only logged.
        g.activity.runOnUiThread(() -> {
			try
			{
				g.achievementsLauncher.tryHideBanners();
				builder.show();
			}
			catch(Exception e)
			{
				Trace.e("Dialog Fault", "Dialog failed", e);
			}
		});
        
	}

	@Override
	public void onRewardedVideoStarted(final MaxAd ad) 
	{
		StatsTracking.trackAdFill(StatsTracking.AdType.VIDEO);
		showProgressDialog(_game, false);
	}

	@Override
	public void onUserRewarded(final MaxAd ad, final MaxReward reward) 
	{
		// The credit is a fixed 15, the amount the tab's label promises, and the MaxReward value
		// is not read.
		JerkCoinsCurrencyManager.getInstance().addToNuggets(15, false);
	}

	@Override
	public void onRewardedVideoCompleted(MaxAd ad)
	{
		// NO-OP
	}

	@Override
	public void onAdLoaded(final MaxAd ad)
	{
		_retryAttempt = 0;
	}

	@Override
	public void onAdLoadFailed(final String adUnitId, MaxError error)
	{
		// Exponential backoff, capped at 64 seconds
		_retryAttempt++;
		// Delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the third 8 s, the
		// sixth and later 64 s.
		long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow(2, Math.min(6, _retryAttempt)) );
		// The no-argument Handler posts the retry to the looper of the thread running this
		// callback.
		new Handler().postDelayed( () -> _rewardedAd.loadAd(), delayMillis );
	}

	@Override
	public void onAdDisplayed(final MaxAd ad) {}

	@Override
	public void onAdHidden(final MaxAd ad)
	{
		// Each close triggers a reload so the next offer can play.
		_rewardedAd.loadAd();
	}

	@Override
	public void onAdClicked(final MaxAd ad) {}

	@Override
	public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
	{
		_rewardedAd.loadAd();
		// Clears the spinner that showVideoOffer started before the ad failed to show.
		showProgressDialog(_game, false);
		showAlert("Error encountered during playback", _game);
	}
	
	private static void showProgressDialog( final Game g, boolean show)
	{
		// Dismissal runs on the calling thread, while the new dialog is created on the UI thread.
		if(_loader != null)
		{
			_loader.dismiss();
			_loader = null;
		}
		
		if(show)
		{
			g.activity.runOnUiThread(() -> {
				try {
					// Indeterminate, with no title or message; its content is then replaced by the
					// progress layout.
					_loader = ProgressDialog.show(g.getActivity(), null, null, true);
					_loader.setContentView(R.layout.progress);
				} catch (Exception e) {
					Trace.e("Dialog Fault", "Dialog failed", e);
				}
			});
		}
	}

}
