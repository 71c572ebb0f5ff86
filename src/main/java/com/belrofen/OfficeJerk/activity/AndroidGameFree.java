/*
 * Starts the game on Android: onCreate sets up the currency manager, analytics, notification
 * channels and content loader, then builds the Game, puts the libGDX view inside a FrameLayout,
 * gives that layout to an AdManager for its banners, and starts loading. Lifecycle calls go on to
 * the AdManager and, once the game has a shelf, to the shelf's purchase manager. The Game calls
 * back through the IAdManager and AchievementsLauncher methods, so work on views is moved to the
 * UI thread with runOnUiThread and work on the game goes back to the render thread with
 * Gdx.app.postRunnable. The checklist and settings dialogs hide the banners while they are up and
 * show them again once dismissed.
 */
package com.belrofen.OfficeJerk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.achievements.AchievementObject;
import com.belrofen.OfficeJerk.ads.AdManager;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.SettingsOptions;
import com.belrofen.OfficeJerk.notifications.NotificationDisplay;
import com.belrofen.OfficeJerk.stubs.PlayGamesServices;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Trace;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * The launcher activity: hosts the libGDX Game, creates and joins the parts that nothing else
 * creates, forwards the lifecycle, and shows the checklist and settings screens.
 */
public class AndroidGameFree extends AndroidApplication implements IAdManager, AchievementsLauncher
{
	/**
	 * Preference keys that the settings dialog reads and writes through the game.
	 */
	private static final String SETTING_NOTIFICATIONS = "settingNotifications";
	private static final String SETTING_NOTIFICATION_SOUND = "settingNotificationSound";

	private Game game;
	private AdManager adManager;
	private FrameLayout layout;
	private AlertDialog achievementsDialog;
	/**
	 * Set in onPause and cleared in onResume, each before the superclass call; canShowBanners
	 * allows banners only while it is false.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Made before the Game, with no balance listener; the game becomes the listener once it
		// exists, a few steps below.
		JerkCoinsCurrencyManager.initIfNecessary(this, null);
		StatsTracking.analyticsInstance = FirebaseAnalytics.getInstance(this);
		NotificationDisplay.registerChannels(this);
		if (Build.VERSION.SDK_INT >= 33)
		{
			// From API 33 posting notifications needs a runtime grant, so it is asked for only
			// there, with request code 0.
			requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);
		}

		ContentLoader contentLoader = new ContentLoader(this, new ContentLoader.Listener()
		{
			// Ready and failed both retry the poster on the render thread, so the game itself
			// decides whether a poster can be shown; game is read when the runnable runs.
			public void posterReady()
			{
				Gdx.app.postRunnable(() -> game.tryPoster());
			}

			public void posterFailed()
			{
				Gdx.app.postRunnable(() -> game.tryPoster());
			}

			public void contentExtractProgress(float percent)
			{
				Trace.d("OZ CL", "extracted " + percent);
			}
		});

		game = new Game(this, contentLoader, this, false, Platform.GOOGLE, new PlayGamesServices(this));
		JerkCoinsCurrencyManager.getInstance().setBalanceListener(game);
		// made here so that its Handler gets the UI thread's Looper
		DailyChallengeManager.getInstance(game).setHasRunNTP(true);

		// The libGDX view goes inside a FrameLayout so the AdManager, built with the same layout,
		// can add banner views over it.
		View gameView = initializeForView(game, new AndroidApplicationConfiguration());
		layout = new FrameLayout(this);
		layout.addView(gameView);
		setContentView(layout);

		AdManagerOptions options = new AdManagerOptions();
		options.appLovin_BannerAdUnit = "banner";
		options.appLovin_InterAdUnit = "interstitial";
		options.appLovin_VideoAdUnit = "rewarded";
		options.tapjoy_Key = "offerwall";
		adManager = new AdManager(options, this, this, layout);

		// The interstitial is posted to the render thread, so it runs on a frame after load() has
		// been called here.
		game.load();
		Gdx.app.postRunnable(() -> game.showInterstitial());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		adManager.onStart(this);
		// The shelf may not exist yet, so this and the other lifecycle steps skip it while
		// getShelf() is null.
		if (game.getShelf() != null) game.getShelf().startPurchaseManager();
	}

	@Override
	protected void onStop()
	{
		// Ads and purchases are stopped before the superclass stop, the reverse of the order in
		// onStart.
		adManager.onStop(this);
		if (game.getShelf() != null) game.getShelf().stopPurchaseManager();
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		paused = true;
		super.onPause();
		adManager.onPause(this);
	}

	@Override
	protected void onResume()
	{
		paused = false;
		super.onResume();
		adManager.onResume(this);
		if (game.getShelf() != null) game.getShelf().onResume();
	}

	@Override
	protected void onDestroy()
	{
		adManager.destroy(this);
		if (game.getShelf() != null) game.getShelf().destroyPurchaseManager();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The shelf gets the result first; only a result it does not take goes on to the AdManager
		// and the superclass.
		if (game.getShelf() == null || !game.getShelf().actitiyResultCheck(requestCode, resultCode, data))
		{
			adManager.onActivityResult(requestCode);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The superclass is never called, so back never closes the activity by itself; it asks for
		// a quit confirmation, and does nothing before touchHandler exists.
		if (game.touchHandler != null) game.touchHandler.confirmQuit();
	}

	public boolean isPaused()
	{
		return paused;
	}

	public void requestBackupFromService()
	{
		// Tells Android's backup service that the app's data changed, so a backup gets scheduled.
		new BackupManager(this).dataChanged();
	}

	public void purchasedNoAds()
	{
		runOnUiThread(() -> adManager.hideBannersIfEntitled());
	}

	public void openSettings()
	{
		launchSettings();
	}

	// region IAdManager
	public Game getGame()
	{
		return game;
	}

	public boolean isGameValid()
	{
		// A finishing activity counts as invalid even while game is still set.
		return game != null && !isFinishing();
	}

	public void showOfferwall(Game g, boolean showPromptAlert)
	{
		adManager.showOfferwall(g, showPromptAlert);
	}

	public void showVideoOffer(Game g)
	{
		adManager.showVideoOffer(g);
	}

	public boolean hasNoAds()
	{
		// the banner is made before the level load gives the game its preferences: read them here
		return game != null && (game.prefs != null ? game.hasNoAdsEntitlement() : getPreferences("OfficeJerk").getBoolean("nads", false));
	}

	public boolean canShowBanners()
	{
		return !paused;
	}

	public boolean canShowOfferwall()
	{
		return adManager.canShowOfferwall();
	}

	public boolean canShowVideoOffers()
	{
		return adManager.canShowVideoOffers();
	}

	public void broadcastOfferwallVisibility()
	{
		adManager.broadcastOfferwallVisibility();
	}

	public OfferWallManagerBase createOfferwall(boolean enable)
	{
		// Disabled gives null rather than a manager; the same holds for createVideoOffers.
		return enable ? adManager.createOfferwall() : null;
	}

	public VideoOfferManager createVideoOffers(boolean enable)
	{
		return enable ? adManager.createVideos() : null;
	}
	// endregion

	// region AchievementsLauncher
	public void tryShowBanners()
	{
		// Game code may call these from the render thread; banner and interstitial views are
		// touched only on the UI thread, hence runOnUiThread here and in the next two methods.
		runOnUiThread(() -> adManager.showBanners(layout));
	}

	public void tryHideBanners()
	{
		runOnUiThread(() -> adManager.hideBanners());
	}

	public void launchIntersticial()
	{
		runOnUiThread(() -> adManager.showInterstitial(this));
	}

	/**
	 * The checklist: done items are ticked, a blocked one leads to buying its object.
	 */
	public void launchAchievements()
	{
		runOnUiThread(() -> {
			// A second call while the dialog is up does nothing, so repeated taps cannot stack
			// dialogs.
			if (achievementsDialog != null && achievementsDialog.isShowing()) return;
			// The statuses are copied into a list once, so the index a row click reports maps back
			// to the same item its line was built from.
			final ArrayList<AchievementObject> items = new ArrayList<AchievementObject>(game.achievements.getAchievementStatuses().values());
			String[] lines = new String[items.size()];
			for (int i = 0; i < lines.length; i++)
			{
				AchievementObject item = items.get(i);
				// Each line gets one of three prefixes: achieved wins over blocked, and anything
				// else gets the third.
				lines[i] = (item.getAchieved() ? "\u2714 " : item.getBlocked() ? "\uD83D\uDD12 " : "\u2610 ") + item.getName();
			}
			achievementsDialog = new AlertDialog.Builder(this)
					.setTitle("Checklist")
					.setItems(lines, (dialog, which) -> {
						final AchievementObject item = items.get(which);
						// Only a blocked item that has a blocker item does anything: its purchase
						// opens on the render thread; other rows just close the dialog.
						if (item.getBlocked() && item.getBlockerItem() != null)
						{
							Gdx.app.postRunnable(() -> game.getShelf().onShelfItemClick(item.getBlockerItem(), true, false));
						}
					})
					.setNeutralButton("Trophy", (dialog, which) -> Gdx.app.postRunnable(() -> game.throwTrophyFromAchievements()))
					.setNegativeButton("Close", null)
					.setOnDismissListener(dialog -> tryShowBanners())
					.create();
			// Banners are hidden before the dialog shows; the dismiss listener shows them again
			// however the dialog closes.
			tryHideBanners();
			achievementsDialog.show();
			StatsTracking.trackScreenView(StatsTracking.ScreenType.Checklist);
		});
	}

	public void throwTrophyFromAchievements()
	{
		Gdx.app.postRunnable(() -> game.throwTrophyFromAchievements());
	}

	public void closeAchievements()
	{
		runOnUiThread(() -> {
			if (achievementsDialog != null) achievementsDialog.dismiss();
		});
	}

	public void launchSettings()
	{
		runOnUiThread(() -> {
			// Two slots, in the order of the item labels, so the click lambda can change the
			// picks: slot 0 notifications, slot 1 sound.
			final boolean[] checked = { game.getBooleanPreference(SETTING_NOTIFICATIONS), game.getBooleanPreference(SETTING_NOTIFICATION_SOUND) };
			// Any dismissal, not only Close, saves both choices through closeSettings.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("Settings")
					.setMultiChoiceItems(new String[] { "Notifications", "Notification sound" }, checked, (d, which, isChecked) -> checked[which] = isChecked)
					.setPositiveButton("Close", null)
					.setOnDismissListener(d -> closeSettings(new SettingsOptions(checked[0], checked[1])))
					.create();
			tryHideBanners();
			dialog.show();
			StatsTracking.trackScreenView(StatsTracking.ScreenType.Settings);
		});
	}

	public void closeSettings(SettingsOptions option)
	{
		// Both values are written whether or not they changed, then banners return after the hide
		// in launchSettings.
		game.setPreference(SETTING_NOTIFICATIONS, option.gcmEnabled);
		game.setPreference(SETTING_NOTIFICATION_SOUND, option.gcmSound);
		tryShowBanners();
	}

	public void launchShelf()
	{
		// Opening the shelf only hides the banners; closeShelf shows them again.
		tryHideBanners();
	}

	public void closeShelf()
	{
		tryShowBanners();
	}
	// endregion
}
