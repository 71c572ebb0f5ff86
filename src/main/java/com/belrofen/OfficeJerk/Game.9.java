package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.achievements.AchievementBannerMsgObj;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.interfaces.GameServices;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.PosterInfo;
import com.belrofen.OfficeJerk.randomEvents.RandomEvent;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.DualImage;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener
{
    private boolean loaded;

    private ArrayList<DelayedRunnableAction> turnActions;

    public MainStage stage;
    private ArrayList<Actor> layers;

    /**
     * Schedules r through the stage and records it so clearTurnActions can cancel it. The trailing
     * action drops the record once r has run, which keeps turnActions holding only pending
     * actions.
     */
    public void addTurnAction(float delay, Runnable r) {
        SequenceAction sequence = new SequenceAction();
        final DelayedRunnableAction action = new DelayedRunnableAction(delay, r);
        sequence.addAction(action);
        sequence.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The lock guards turnActions, which both this removal and clearTurnActions touch.
                synchronized (turnActions) {
                    turnActions.remove(action);
                }
                return true;
            }
        });
        stage.getRoot().addAction(sequence);
        synchronized (turnActions) {
            turnActions.add(action);
        }
    }

    /**
     * Cancels only actions scheduled through addTurnAction. Work queued with callAfter is not in
     * turnActions and keeps running.
     */
    public void clearTurnActions() {
        synchronized (turnActions) {
            for (DelayedRunnableAction action : turnActions) {
                action.cancel();
                stage.getRoot().removeAction(action);
            }
            turnActions.clear();
        }
    }

    ObjectLockManager _lockManager;
    public Preferences prefs;
    public Label scoreTextField;
    public Label highScoreTextField;
    private Shelf shelf;
    private boolean _showTrophyUnlockOnReset;
    private Platform _platform;
    private GameServices _gameServices;
    public BannerHandler showAchievementBanner;
    private OfferWallTab offersTab;
    private VideoOffersTab videosTab;
    private PosterInfo posterInfo;
    private Button posterButton;
    private PiggyBankButton _piggyBankButton;
    private boolean _sceneVisibility;

    public void unlockAchievement(String achievement, float delay)  {
    	DailyChallengeManager.getInstance(this).achievementUnlocked(achievement);
    	if (!achievements.achievementIsUnlocked(achievement)) {
            Message msg = new Message();
            msg.obj = new AchievementBannerMsgObj(achievement, AchievementBannerMsgObj.TYPE.ACHIEVEMENT);
            // sendMessageDelayed takes milliseconds, so delay is in ms here and any fraction is
            // dropped.
            showAchievementBanner.sendMessageDelayed(msg, (long)delay);
            
            StatsTracking.trackAchievementUnlock(achievement, achievements.getAchievementCount());
    	}
        achievements.unlockAchievement(achievement);

        scanTrophyForReset();
    }

    public ThrownObject thrownObject;
    public MovieClip thrownObjectIdleAnimation;
    private String currentObjectKey;

    public AchievementsLauncher achievementsLauncher;

    public Image tryMeFanButton;
    public Image throwMeImage;

    /**
     * Only sets the flag. Nothing here clears it.
     */
    private void scanTrophyForReset() {
        if (achievements.trophyAvailiable() && !_lockManager.hasUnlockedCactus && ShelfItems.CACTUS.isAllowed()) {
            _showTrophyUnlockOnReset = true;
        }
    }

    /**
     * thrownObject is read when the delay ends, so this hides whatever object is current then, not
     * the one at call time.
     */
    public void hideThrownObjectAfter(final float duration) {
        callAfter(duration, new Runnable() {
            @Override
            public void run() {
                if (thrownObject != null) {
                    thrownObject.getColor().a = 0;
                }
            }
        });
    }

    public void playRandomSound(String[] options, float delay, float volume) {
        playSound(RandomUtil.getInstance().pickRandom(options), delay, volume);
    }

    public void playRandomSound(ArrayList<String> options, float delay, float volume, float pitch) {
        playSound(RandomUtil.getInstance().pickRandomString(options), delay, volume, pitch);
    }

    public void playRandomSound(String[] options, float delay, float volume, float pitch) {
        playSound(RandomUtil.getInstance().pickRandom(options), delay, volume, pitch);
    }

    private void playSound(final Probability<String> sound, float delay, final float volume) {
        playSound(sound.roll(), delay, volume);
    }

    private void playSound(final Probability<String> sound, float delay, final float volume, float pitch) {
        playSound(sound.roll(), delay, volume, pitch);
    }

    public void playSound(final String sound, float delay, final float volume) {
        playSound(sound, delay, volume, 1);
    }

    /**
     * delay goes to callAfter, so the sound is lost if the stage is not set up.
     */
    public void playSound(final String sound, float delay, final float volume, final float pitch) {
        callAfter(delay, new Runnable() {
            @Override
            public void run() {
                soundEffectsPlayer.play(sound, volume, pitch);
            }
        });

    }

    private ContentLoader contentLoader;
    public Activity activity;

    /**
     * Runs on the UI thread, and any failure while fetching is swallowed.
     */
    private void checkForPoster() {
        final Context context = activity;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (contentLoader != null) {
                        contentLoader.fetchPoster(context);
                    }

                } catch (Exception ex) {
                }
            }
        };

        activity.runOnUiThread(r);
    }

    /**
     * Every failure returns before createPoster or the offer managers are touched. An earlier
     * posterInfo is kept, not cleared. The offer wall and video offers are reconfigured whenever
     * the file parses, even if the poster is inactive.
     */
    public void tryPoster() {

        if (contentLoader != null) {
            FileHandle file = null;
            try {
                file = contentLoader.getFileHandle("Posters.bundle/Posters.json");
            } catch (NullPointerException ex) {
                return;
            }
            if (file != null && file.exists()) {
                try
                {
                    String contents = null;
                    try {
                        InputStream in = file.read();
                        byte[] buffer = new byte[in.available()];
                        in.read(buffer);
                        in.close();
                        // If the read fails, contents stays null and the JSON parse below ends in
                        // the catch.
                        contents = new String(buffer,"UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    JSONObject infoFile = new JSONObject(contents);

                    posterInfo = new PosterInfo(infoFile);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return;
                }

                if (posterInfo != null) {
                    createPoster = true;
                }

                handleOfferwallChanges();

                handleVideoOffersChanges();
            }
        }
    }

    /**
     * Clears createPoster first, so the poster is built once per tryPoster even if the atlas is
     * missing and this returns early. posterInfo.layer must be a valid index into layers, or get()
     * throws.
     */
    private void handlePosterInfo() {

        createPoster = false;

        if (posterInfo != null && posterInfo.active) {
            FileHandle textureHandle = contentLoader.getFileHandle("Posters.bundle/posters@2x.txt");
            if (!textureHandle.exists()) {
                return;
            }

            TextureAtlas posterAtlas = new TextureAtlas(textureHandle);
            if (posterButton != null) {
                stage.getRoot().removeActor(posterButton);
            }

            TextureRegion posterRegion = GetCorrectSubTexture(posterAtlas, posterInfo.textureName);
            posterButton = new Button(posterRegion, false);
            posterButton.setName("posterButton");

            // Worked example: a 200×100 region from the @2x atlas is shown at 100×50. It is placed
            // at touchRect.left - 50 and touchRect.top - 25.
            posterButton.setScale(0.5f,0.5f);

            Actor actorToAttachTo = layers.get(posterInfo.layer);

            // The message and label are fixed when the button is built. urlToOpen is instead read
            // from posterInfo at click time, so a later tryPoster changes where the button leads.
            final String msg = posterInfo.alertTitle + "\n" + posterInfo.alertMessage;

            final String confirmLbl = posterInfo.buttonTitle;

            posterButton.setPosition(posterInfo.touchRect.left - posterRegion.getRegionWidth() / 4f,
                      posterInfo.touchRect.top - posterRegion.getRegionHeight() / 4f);

            posterButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
                    // The click arrives on the libGDX render thread, and an AlertDialog must be
                    // built and shown on the Android UI thread.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(msg)
                                   .setCancelable(false)
                                   .setPositiveButton(confirmLbl, new DialogInterface.OnClickListener() {
                               public void onClick(final DialogInterface dialog, final int id) {
                                   dialog.cancel();
                                   openExternalBrowser(posterInfo.urlToOpen);
                               }
                            })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            achievementsLauncher.tryShowBanners();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            try {
                                achievementsLauncher.tryHideBanners();
                                alert.show();
                            } catch (Exception ex) {
                                Trace.e("Dialog Fault", "Dialog failed", ex);
                            }
                        }
                    };

                    activity.runOnUiThread(r);
				}
			});

            // The button stays hidden while it is inserted next to the chosen layer. With
            // behindLayer it goes before that actor and draws beneath it.
            posterButton.setVisible(false);

            if (posterInfo.behindLayer) {
                stage.getRoot().addActorBefore(actorToAttachTo, posterButton);
            }
            else {
                stage.getRoot().addActorAfter(actorToAttachTo, posterButton);
            }

            posterButton.setVisible(true);
        }
    }

    /**
     * Only an AndroidGameFree activity supplies a manager. Visibility is broadcast before
     * offersTab may exist, and onOfferWallVisibility ignores calls while it is null.
     */
    private void handleOfferwallChanges() {
        if (posterInfo != null) {
            OfferWallManagerBase manager = null;

            if (activity instanceof  AndroidGameFree) {
                manager = ((AndroidGameFree) activity).createOfferwall(posterInfo.showOfferWall);
            }

            if (manager != null) {
                manager.addListener(this);
                if (shelf != null) {
                    manager.addListener(shelf);
                }

                manager.broadcastVisibility();

                // Lazy load under the same "OfficeJerk" name, in case this runs before prefs is
                // set.
                if (prefs == null) {
                    prefs = Gdx.app.getPreferences("OfficeJerk");
                }

                if (offersTab == null) {
                    loadOfferwallButton();
                }

                if (offersTab != null && prefs != null && manager != null) {
                    offersTab.configureAgent(prefs, manager);
                }
            }
        }
    }

    @Override
    public void onOfferWallVisibility(final boolean visible) {
        if (offersTab != null) {
            offersTab.setButtonVisibility(visible);
        }
    }

    /**
     * An unparseable URL is logged and nothing opens.
     */
    private void openExternalBrowser(String url) {
        Uri intentUrl = null;
        try {
            intentUrl = Uri.parse(url);
        } catch (Exception ex) {
            Trace.e("EXTERNAL BROWSER", "Cannot parse URL for browser");
        }

        if (intentUrl != null) {
            openExternalBrowser(intentUrl);
        }
    }

    /**
     * resolveActivity avoids starting an Intent that no app can handle. In that case, a dialog is
     * shown on the UI thread instead.
     */
    private void openExternalBrowser(Uri url) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alert = new AlertDialog.Builder(activity)
                                .setTitle("Google play store not found")
                                .setMessage("Unable to locate the Google Play store to show you this great game")
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        achievementsLauncher.tryShowBanners();
                                    }
                                })
                                .create();
                        try {
                            achievementsLauncher.tryHideBanners();
                            alert.show();
                        } catch (Exception ex) {
                            Trace.e("Dialog Fault", "Error showing dialog on openExternalBrowser", ex);
                        }
                    }
                });
            }
        }
    }

    public void showInterstitial() {
    	runIntersticialCheck(true);
    }

    public Activity getActivity() {
        return activity;
    }

    public Platform getPlatform() {
        return _platform;
    }

    /**
     * The labels are faded by alpha rather than hidden. The other actors use setVisible.
     */
    public void setSceneVisibility(boolean isVisible) {
        _sceneVisibility = isVisible;

        float alpha = isVisible ? 1f : 0f;

        if (throwMeImage != null) {
            throwMeImage.setVisible(isVisible);
        }

        if (tryMeFanButton != null) {
            tryMeFanButton.setVisible(isVisible);
        }

        if (thrownObject != null) {
            thrownObject.setVisible(isVisible);
            if (thrownObject.getIdleFrameAnimation() != null) {
                thrownObject.getIdleFrameAnimation().setVisible(isVisible);
            }
        }

        if (thrownObjectIdleAnimation != null) {
            thrownObjectIdleAnimation.setVisible(isVisible);
        }
        if (scoreTextField != null) {
            scoreTextField.getColor().a = alpha;
        }
        if (highScoreTextField != null) {
            highScoreTextField.getColor().a = alpha;
        }
    }

    public void updatePigGlow() {
        if (_piggyBankButton != null) {
            _piggyBankButton.updatePigGlow(prefs, this);
        }
    }

    public void setPigGlow(boolean goldLock) {
        if (_piggyBankButton != null) {
            _piggyBankButton.setPigGlow(goldLock);
        }
    }

    public void animatePig() {
        if (_piggyBankButton != null) {
            _piggyBankButton.animate();
        }
    }

    private void updateGameServicesHighScore(int highscore) {
        if (_gameServices != null) {
            if (_gameServices.hasLeaderboards()) {
                _gameServices.updateLeaderboardsHighScore(highscore);
            }
        }
    }

    public GameServices getGameServices() {
        return _gameServices;
    }

    public void increaseGameServicesProgress(GameServicesAchievement ach) {
        if (_gameServices != null) {
            if (_gameServices.hasAchievements()) {
                _gameServices.increaseAchievementProgress(ach);
            }
        }
    }

    /**
     * Silently drops run if there is no stage or root yet. Anything scheduled through it, sounds
     * included, then never happens.
     */
    public void callAfter(float delay, Runnable run) {
        if (stage != null && stage.getRoot() != null && run != null) {
            stage.getRoot().addAction(new DelayedRunnableAction(delay,run));
        }
    }

    public String getCurrentObjectKey() {
        return currentObjectKey;
    }

    private void handleVideoOffersChanges() {
        if (posterInfo != null) {
            VideoOfferManager manager = null;

            if (activity instanceof IAdManager) {
                manager = ((AndroidGameFree)activity).createVideoOffers(posterInfo.showVideoOffers);
            }

            if (manager != null) {
                manager.addListener(this);
                if (shelf != null) {
                    manager.addListener(shelf);
                }

                manager.broadcastVisibility();

                if (prefs == null) {
                    prefs = Gdx.app.getPreferences("OfficeJerk");
                }

                if (videosTab == null) {
                    loadVideoOffersButton();
                }

                if (videosTab != null && prefs != null && manager != null) {
                    videosTab.configureAgent(posterInfo.showVideoOffers);
                }
            }
        }
    }

    @Override
    public void onVideoOfferVisibility(final boolean visible) {
        if (videosTab != null) {
            videosTab.setButtonVisibility(visible);
        }
    }

    /**
     * Returns true only when it actually closed the tab. A tab that is mid-animation is left alone
     * and reports false.
     */
    public boolean closeVideoTabIfOpen() {
        if (videosTab != null && videosTab.isOpen() && !videosTab.isAnimating()) {
            videosTab.close();
            return true;
        }

        return false;
    }

    public boolean isVideoOpenOrAnimating() {
        return videosTab != null && videosTab.isOpenOrAnimating();
    }

    public void openVideoTabIfAble() {
        if (videosTab != null && !videosTab.isOpen()) {
            videosTab.open();
        }
    }

    public void openSettings() {
        if (activity instanceof AndroidGameFree) {
            ((AndroidGameFree)activity).openSettings();
        }
    }

    public static boolean getAllowHighResImages() {
        return Game.allowHighResImages;
    }

    /**
     * Keeps dualImages free of duplicates, so switchLights toggles each actor once.
     */
    private void registerDualImage(Actor actor) {
        if (!dualImages.contains(actor)) {
            dualImages.add(actor);
        }
    }

    /**
     * Entries that are not DualImage are skipped.
     */
    private void switchLights(final boolean on) {
        Actor currentDualImage;
        for(int i = 0; i < dualImages.size(); i++) {
            currentDualImage = dualImages.get(i);
            if(currentDualImage instanceof DualImage) {
                ((DualImage)currentDualImage).setState(on);
            }
        }
    }

    /**
     * Reschedules itself every 10 to 15 seconds and has no stop condition, so it should be started
     * once only. count is always even, and the first toggle turns the lights off, so each burst
     * ends with them back on. For example, count 4 with random steps of 0.1, 0.2, 0.1 and 0.2
     * gives off at 0.1, on at 0.3, off at 0.4 and on at 0.6.
     */
    private void playFlickerSequence() {
        callAfter(RandomUtil.getInstance().getRandomInt(10, 15), new Runnable() {
            @Override
            public void run() {
                playFlickerSequence();
            }
        });
        int count = RandomUtil.getInstance().getRandomInt(1,3)*2;
        float totalTime = 0;
        boolean state = true;
        for (int i = 0; i < count; i++) {
            // Each toggle is 0.1 or 0.2 s after the previous one, because totalTime accumulates.
            totalTime = RandomUtil.getInstance().pickRandom(new float[] {totalTime+0.1f,totalTime+0.2f});
            state = !state;

            final boolean stateToUse = state;

            callAfter(totalTime, new Runnable() {
                @Override
                public void run() {
                    switchLights(stateToUse);
                }
            });
        }
    }

    /**
     * The countdown does not run while an event is active. It does run before loading finishes,
     * but an event only starts once loaded is set. So an event can start on the first frame after
     * loading if the timer has already expired. Events are reused instances from
     * randomEventClasses, so setup and cleanup must be safe to repeat.
     */
    private void updateRandomEventTime(float delta) {
        if (randomEventClasses.length <= 0) {
            return;
        }

        if (currentRandomEvent != null) {
            if (currentRandomEvent.isComplete()) {
                currentRandomEvent.cleanup();
                currentRandomEvent = null;
                // The next gap is 25 s plus getRandomInt(0, 150) tenths, up to 15 more seconds in
                // 0.1 s steps.
                timeTillNextRandomEvent =  25f + (RandomUtil.getInstance().getRandomInt(0, 150) / 10f);
            }
        }
        else {
            timeTillNextRandomEvent -= delta;
            if (loaded && timeTillNextRandomEvent <= 0) {
                if (randomEventClasses.length > 1) {
                    // Passing length - 1 as the upper bound treats getRandomInt as inclusive at
                    // both ends.
                    int index = RandomUtil.getInstance().getRandomInt(0, randomEventClasses.length - 1);
                    currentRandomEvent = randomEventClasses[index];
                }
                else if(randomEventClasses.length > 0) {
                    currentRandomEvent = randomEventClasses[0];
                }

                if (currentRandomEvent != null) {
                    currentRandomEvent.setup();
                }
            }
        }
    }

    public boolean isRunningRandomEvent() {
        return currentRandomEvent != null;
    }

    /**
     * Pushes the next event back only if it would start within secondsWait. For example, 2 s left
     * and a 5 s wait gives 7.5 s. With 8 s left, nothing changes.
     */
    public void delayRandomEventIfNeccessary(float secondsWait) {
        if (timeTillNextRandomEvent <= secondsWait) {
            timeTillNextRandomEvent += secondsWait + 0.5f;
        }
    }

    private RandomEvent[] randomEventClasses;
    private float timeTillNextRandomEvent;
    private RandomEvent currentRandomEvent;

	private static boolean allowHighResImages = false;

    private boolean createPoster;

    private ArrayList<Actor> dualImages;

    public AchievementTracker achievements;

    public SoundEffectsPlayer soundEffectsPlayer;

}
