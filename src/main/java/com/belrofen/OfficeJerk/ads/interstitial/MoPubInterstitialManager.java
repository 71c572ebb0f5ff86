/*
 * Requests a MoPub interstitial for the ad unit from the options and shows it as soon as it loads.
 * If loading fails, it falls back to an optional backup manager. launch builds a fresh ad on the
 * UI thread and remembers the game. The listener callbacks clear that game once the ad is shown,
 * dismissed or failed, so the backup only runs for a request that is still pending.
 */
package com.belrofen.OfficeJerk.ads.interstitial;

import android.app.Activity;

import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.util.Trace;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialManager extends InterstitialManager implements MoPubInterstitial.InterstitialAdListener {
	
	private final String TAG = "MoPub_Interstitial";
	
	private boolean interstitialShown = false;
	
	private final String _key;

	private MoPubInterstitial interstitial;
	
	/**
	 * Stays null unless addBackupManager is called, in which case init and useBackupManager skip
	 * it.
	 */
	private InterstitialManager _backupManager = null;

	/**
	 * Game of the pending request, passed to the backup on failure.
	 */
	private AndroidGameFree _game = null;
	
	public MoPubInterstitialManager(AdManagerOptions options) {
		this._key = options.moPub_InterAdUnit;
	}

	@Override
	public void init(Activity cxt) {
		Trace.i(TAG, "init");
		if(_backupManager != null) {
			_backupManager.init(cxt);
		}
	}

	@Override
	public void launch(final AndroidGameFree game) {
		game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Trace.i(TAG, "About to request ad");
            	StatsTracking.trackAdRequest(StatsTracking.AdType.INTER);
                // Only one ad object is kept, so the previous one is destroyed before it is
                // replaced.
                if (interstitial != null) {
                    interstitial.destroy();
                }
                interstitial = new MoPubInterstitial(game, _key);
                interstitial.setInterstitialAdListener(MoPubInterstitialManager.this);
                // Set before load() so that a failure callback has a game to hand to the backup.
                _game = game;
                interstitial.load();
            }
        });
		
	}

	@Override
	public void destroy() {
		if (interstitial != null) {
			interstitial.destroy();
		}
	}

	// MoPub interstitial interface
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Trace.i(TAG, "Interstitial Loaded");
		// Fill is tracked only when the loaded ad is ready, and then it is shown at once.
		if (interstitial.isReady()) {
			Trace.i(TAG, "About to show ad");
			StatsTracking.trackAdFill(StatsTracking.AdType.INTER);
			Trace.i(TAG, "Interstitial Ready");
			interstitial.show();
		} else {
			Trace.e(TAG, "Interstitial Not Ready");
		}
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Trace.e(TAG, "Interstitial Failed");
		
		// The game is used before it is cleared, so the backup gets it.
		this.useBackupManager(_game);
		_game = null;
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Trace.i(TAG, "Interstitial Dismissed");
		_game = null;
	}
	
	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Trace.i(TAG, "Interstitial Shown");
		_game = null;
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		
	}
	
	public void addBackupManager(InterstitialManager backupManager) {
		_backupManager = backupManager;
	}
	
	public void useBackupManager(AndroidGameFree game) {
		// Nothing happens if there is no backup, no pending game, or the activity is finishing.
		if(_backupManager != null && game != null && !game.isFinishing()) {
			Trace.i(TAG, "Using Backup Interstitial");
			_backupManager.launch(game);
		}
	}
}
