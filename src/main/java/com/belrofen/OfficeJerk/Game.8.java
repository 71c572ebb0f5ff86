package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.objects.LUABase;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener
{
	public static boolean			skipReset				= false;

	private static boolean			allowHighResImages		= false;
	private static float			flightDuration			= 0.5f;

	ObjectLockManager				_lockManager;

	public WindSpeedIndicator		windIndicator;
	private float					windSpeed;

	/**
	 * Key of the object to put back in place once no try-me object is being
	 * tested any more.
	 * */
	private String					objectBeforeTryMe;

	/** Reference to the active object being thrown. */
	public ThrownObject				thrownObject;
	/** Optional idle animation that plays over the object. */
	public MovieClip				thrownObjectIdleAnimation;
	public Image					arrow;
	public boolean					targetsHeadTurned;
	/** Target Label showing current score. */
	public Label					scoreTextField;
	/** Target Label showing current high score. */
	public Label					highScoreTextField;
	private int						score;
	private int						highScore;
	public Preferences				prefs;
	/**
	 * If other than zero, introduces a delay before the reset.
	 * */
	public float					globalResetDelay		= 0.0f;
	/** Fan animation, flipped to match the wind direction. */
	private MovieClip				fan;
	/** Current level's settings. */
	private LevelInfo				levelInfo;
	/** Main Stage. */
	public MainStage				stage;
	/** The target. */
	public Target					target;
	/** Container for the score-related LibGDX Components. */
	public Group					scoreGroup;
	/** Handles audio effects. */
	public SoundEffectsPlayer		soundEffectsPlayer;
	/** The game's object Atlas. Contains all the object graphics. */
	public MultiAtlasManager		currentObjectAtlases;
	/** Handler responsible for sensing and responding to touch input. */
	public TouchHandler				touchHandler;
	private LUABase					currentController;
	private MovieClip				cockroachOnScreen;

	private Map<String, SafeActor>	breakables;
	private Map<String, String>		breakableSounds;
	/** Key of the current object. */
	private String					currentObjectKey;

	/** Set once the game is ready for the next throw. */
	private boolean					readyForThrow;
	/**
	 * Name of the object that is waiting to be set in place when reset is
	 * called.
	 * */
	private String					newObjectOnReset;
	private boolean					_showTrophyUnlockOnReset;
	private boolean					_sceneVisibility;
	/** Key of the try-me object currently being tested, or null. */
	String							currentlyTrying;
	/** Handler controlling the visibility of the scoreboard text. */
	private Handler					scoreboardTextVisibilityHandler;
	/** Number of throws since something was last broken. */
	private int						missesSinceLastBreak	= 0;
	/** New high score not saved yet; -1 once it has been saved. */
	private int						newHighScore;
	public Activity					activity;
	public AchievementsLauncher		achievementsLauncher;
	private String[]				turnTaunts;

	/** Decides whether the target taunts. */
	private final Probability<Boolean>	shouldTaunt;

	/** Shows the broken counterpart of the object. */
	private void breakObject(String key)
	{
		// We need to find the associated object for the given key in
		// breakables.
		SafeActor actor = breakables.get(key);
		// An unknown key is only logged: no achievement and no sound.
		if(actor == null)
		{
			Trace.e("BreakObject", "Not Found: " + key);
		}
		else
		{
			if(actor instanceof Image)
			{
				Image image = (Image) actor;
				image.setVisible(true);
			}
			else if(actor instanceof MovieClip)
			{
				MovieClip clip = (MovieClip) actor;
				clip.setVisible(true);
			}
			// Alpha is restored because reset() may have set it to 0 after repeated misses.
			actor.getColor().a = 1;
			if(key.equals("frame"))
			{
				unlockAchievement(AchievementTracker.achievementPosterSmash, 0.8f);
			}
			else if(key.equals("window"))
			{
				unlockAchievement(AchievementTracker.achievementBrokenWindow, 0.8f);
				if(ShelfItems.BRICK.is(currentObjectKey.toLowerCase()))
				{
					increaseGameServicesProgress(GameServicesAchievement.BRICK_IN_THE_WINDOW);
				}
				ShelfItems.getItem(thrownObject.getName());
				playOverlayAnimation("zombieArm");
			}
			else if(key.equals("monitor"))
			{
				doMonitorBreak();
			}
			else if(key.equals("picture"))
			{
				unlockAchievement(AchievementTracker.achievementBadKitty, 0.8f);
			}
			soundEffectsPlayer.play(breakableSounds.get(key), 1.0f);
		}
	}

	private void doMonitorBreak()
	{
		// The squish only happens while a cockroach is on screen. Clearing the reference makes a
		// second monitor break do nothing here.
		if(cockroachOnScreen != null)
		{
			cockroachOnScreen.setVisible(false);
			cockroachOnScreen = null;
			final Image squish = new Image(target.getFrame("bugSquish"), allowHighResImages);
			stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET), squish);
			// The squish stays for 1s, fades for 2s and is removed at 3s, when the achievement is
			// granted.
			callAfter(1, new Runnable() {
				@Override
				public void run()
				{
					squish.addAction(Actions.fadeOut(2));
					callAfter(2, new Runnable() {
						@Override
						public void run()
						{
							stage.getRoot().removeActor(squish);
							unlockAchievement(AchievementTracker.achievementBugSplat, 0.8f);
						}
					});
				}
			});
		}
	}

	private void increaseScoreBy(int inc)
	{
		// A zero increment means a miss and resets the score to 0, rather than adding nothing.
		if(inc == 0)
		{
			updateScore(0);
		}
		else
		{
			updateScore(score + inc);
		}
	}

	/** Assigns the score to a visual counter. */
	private void updateScore(int newScore)
	{
		// A nonzero score is submitted to game services before it is cleared.
		if(newScore == 0 && score > 0)
		{
			updateGameServicesHighScore(score);
		}
		// While a try-me object is active, a reset to zero keeps the running score.
		if(currentlyTrying == null || newScore != 0)
		{
			score = newScore;
		}
		scoreTextField.setText(Integer.toString(score));
		if(score > highScore)
		{
			highScore = score;
			newHighScore = score;
		}
		// The high score is written to preferences only when the score drops to zero. The -1 marks
		// it as saved, so it is not written again.
		if(newScore == 0 && newHighScore > 0)
		{
			setPreferences();
			newHighScore = -1;
		}
		highScoreTextField.setText(Integer.toString(highScore));
		updateScoreboardSprites();
		updateDailyHighscore(newScore);
	}

	public int getHighscore()
	{
		return highScore;
	}

	/**
	 * Returns today's high score for the current level, clearing it first when
	 * the stored date is not today. Returns -1 without preferences.
	 */
	int getDailyHighscore()
	{
		if(prefs == null)
		{
			return -1;
		}
		String date = new SimpleDateFormat("yyMMdd").format(new Date());
		String dateKey = "DailyHighScoreDate_" + levelInfo.name;
		String hsKey = "DailyHighScore_" + levelInfo.name;
		// The yyMMdd date changes at local midnight, which starts a new daily score for each
		// level.
		if(!prefs.getString(dateKey).equals(date))
		{
			prefs.putInteger(hsKey, 0);
			prefs.putString(dateKey, date);
			prefs.flush();
			requestBackup();
		}
		return prefs.getInteger(hsKey);
	}

	/** Updates today's high score for the current level. */
	private void updateDailyHighscore(int newScore)
	{
		String hsKey = "DailyHighScore_" + levelInfo.name;
		// This only ever raises today's score. getDailyHighscore first clears a score stored under
		// another day.
		if(newScore > getDailyHighscore())
		{
			prefs.putInteger(hsKey, newScore);
		}
	}

	/** Asks the user to confirm resetting the high score. */
	void confirmResetHighscore()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setMessage(R.string.prompt_reset_highscore).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				resetHighscore();
				updateScoreboardSprites();
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				achievementsLauncher.tryShowBanners();
			}
		});
		final AlertDialog alert = alertDialog.create();
		try
		{
			// Banners stay hidden while the dialog is open and are shown again by the dismiss
			// listener. A failed show is only logged.
			achievementsLauncher.tryHideBanners();
			alert.show();
		}
		catch(Exception e)
		{
			Trace.e("Dialog Fault", "Dialog failed", e);
		}
	}

	private void resetHighscore()
	{
		score = 0;
		highScore = 0;
		setPreferences();
		highScoreTextField.setText("0");
		scoreTextField.setText("0");
		// The daily score is also cleared and stamped with today's date, so getDailyHighscore does
		// not clear it a second time.
		String date = new SimpleDateFormat("yyMMdd").format(new Date());
		String dateKey = "DailyHighScoreDate_" + levelInfo.name;
		String hsKey = "DailyHighScore_" + levelInfo.name;
		prefs.putInteger(hsKey, 0);
		prefs.putString(dateKey, date);
		prefs.flush();
		requestBackup();
	}

	/**
	 * Rewinds all animations and gets the game ready for the next throw.
	 */
	public void reset()
	{
		// skipReset swallows exactly one reset and then clears itself.
		if(skipReset)
		{
			skipReset = false;
		}
		else
		{
			// delay if required
			if(globalResetDelay > 0)
			{
				// The delay is zeroed before re-entering, so it applies once and the next call
				// runs the reset body.
				callAfter(globalResetDelay, new Runnable() {
					@Override
					public void run()
					{
						globalResetDelay = 0;
						reset();
					}
				});
				return;
			}
			// Broken pieces stay visible after a single miss and are hidden only after the second
			// consecutive miss.
			if(missesSinceLastBreak > 1)
			{
				for(String k : breakables.keySet())
				{
					breakables.get(k).getColor().a = 0f;
				}
			}
			arrow.getColor().a = 0;
			// A pending trophy unlock takes precedence. newObjectOnReset then stays pending until
			// a later reset without a trophy.
			if(newObjectOnReset != null && !_showTrophyUnlockOnReset)
			{
				setThrownObjectByKey(newObjectOnReset, false);
				newObjectOnReset = null;
			}
			else if(_showTrophyUnlockOnReset)
			{
				touchHandler.showTrophyUnlock();
				soundEffectsPlayer.play("s_trophy_win.ogg", 0.7f);
				setThrownObjectByItem(ShelfItems.CACTUS, false);
				_lockManager.hasUnlockedCactus = true;
				_showTrophyUnlockOnReset = false;
			}
			if(thrownObject != null)
			{
				thrownObject.resetToHomePosition();
				// Removing and re-adding moves the object to the top of the stage's draw order.
				stage.getRoot().removeActor(thrownObject);
				stage.getRoot().addActor(thrownObject);

				if(!_sceneVisibility)
				{
					if(thrownObject != null)
					{
						thrownObject.setVisible(false);
						if(thrownObject.getIdleFrameAnimation() != null)
						{
							thrownObject.getIdleFrameAnimation().setVisible(false);
						}
					}
				}

				if(thrownObject.getIdleFrameAnimation() != null)
				{
					thrownObject.getIdleFrameAnimation().getColor().a = 1;
					// When an idle animation exists, it stands in for the object, which is hidden
					// until it is thrown.
					thrownObject.getColor().a = 0;
				}
			}
			newWindSpeed();
			if(thrownObject != null)
			{
				thrownObject.setReverse(false);
				thrownObject.setFlying(false);
				thrownObject.rewind();
			}
			// Any reset during a try-me forces the try-me object back into place. Once trying
			// ends, the earlier object is restored and objectBeforeTryMe is cleared.
			if(currentlyTrying != null && thrownObject != null && !thrownObject.getName().equals(currentlyTrying))
			{
				setThrownObjectByKey(currentlyTrying, false);
			}
			else if(currentlyTrying == null && objectBeforeTryMe != null)
			{
				if(thrownObject != null && !thrownObject.getName().equals(objectBeforeTryMe))
				{
					setThrownObjectByKey(objectBeforeTryMe, false);
					objectBeforeTryMe = null;
				}
			}
			if(thrownObjectIdleAnimation != null)
			{
				thrownObjectIdleAnimation.rewind();
				if(!thrownObjectIdleAnimation.isPlaying())
				{
					thrownObjectIdleAnimation.play();
				}
				thrownObjectIdleAnimation.getColor().a = 1;
			}
			resumeIdleObjectStream();
			if(thrownObject != null)
			{
				updateScoreboardSprites();
				scoreboardTextVisibilityHandler.sendEmptyMessage(1);
				scoreGroup.getColor().a = 1;
			}
			if(currentController != null)
			{
				currentController.throwReset(this);
			}
			// readyForThrow is set last, after every object swap and after the controller's
			// throwReset.
			readyForThrow = true;
		}
	}

	/** Ensures that the fan impeller is always correctly oriented. */
	private void checkFanFlip()
	{
		if(thrownObject != null)
		{
			MovieClip idleAnl = thrownObject.getIdleFrameAnimation();
			if(idleAnl != null)
			{
				// Only the fan object is mirrored, and only when the wind is zero or negative.
				// Every other idle animation keeps scaleX 1.
				if(windSpeed > 0 || !thrownObject.getName().equals("fan"))
				{
					idleAnl.setScaleX(1);
					idleAnl.setX(thrownObject.getX());
				}
				else
				{
					idleAnl.setScaleX(-1);
					idleAnl.setX(thrownObject.getX());
				}
			}
		}
	}

	/* =================== Wind =================== */
	private void newWindSpeed()
	{
		/*
		 * Generates a speed between -3.99 and 3.99. At low scores the speed is
		 * likely to be scaled down; this damping gets rarer and weaker as the
		 * score rises.
		 */
		float randSpeed = (float) RandomUtil.getInstance().getRandomInt(-399, 399) / 100;
		// The damping chance falls linearly with score: 1 at score 0, 0.5 at score 15, and 0 or
		// below from score 30, so the damping then never happens.
		double windChance = -1f / 30f * (score) + 1f;
		double windSeverity;
		if(Math.random() < windChance)
		{
			// Severity rises with score. At score 0 the speed is halved (3.0 becomes 1.5), and at
			// score 15 it reaches 1, which leaves the speed unchanged.
			windSeverity = 0.5f + (1f / 30f * score);
			if(windSeverity > 1)
			{
				windSeverity = 1;
			}
			else
			{
				randSpeed *= windSeverity;
			}
		}

		// Push small speeds at least 0.4 away from zero
		if(randSpeed < 0.4 && randSpeed > -0.4)
		{
			// Zero counts as positive here and becomes +0.4. For example, 0.25 becomes 0.65 and
			// -0.1 becomes -0.5, so the final magnitude is at least 0.4.
			randSpeed = (float) (randSpeed < 0 ? randSpeed - 0.4 : randSpeed + 0.4);
		}

		windSpeed = randSpeed;
		if(thrownObject != null)
		{
			windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());
		}else{
			windIndicator.updateForWindSpeed(0);
		}
		// Zero wind also mirrors the fan, matching checkFanFlip, which keeps scaleX 1 only for
		// positive wind.
		if(windSpeed <= 0)
		{
			fan.setScaleX(-1);
			// With scaleX -1, x is 320 minus the fan width plus 2. For example, a width of 100
			// gives x = 222.
			fan.setX((320 - fan.getWidth()) + 2);

		}
		else
		{
			fan.setScaleX(1);
			fan.setX(0);
		}
		// This runs after windSpeed is stored, so the try-me wind and the fan flip both use the
		// new value.
		loadTryMeFanWind();
		checkFanFlip();
	}

	public void moveThrownObject(float x, float y, float duration, float toggleDelay)
	{
		if(thrownObject != null)
		{
			thrownObject.getColor().a = 1;
			thrownObject.addAction(Actions.moveTo(x, y, duration, Interpolation.pow2In));
			callAfter(toggleDelay, new Runnable() {
				@Override
				public void run()
				{
					thrownObject.getColor().a = 0;
				}
			});
		}
		// The reset is scheduled even when there is no thrown object, 0.8s after the call.
		callAfter(0.8f, new Runnable() {
			@Override
			public void run()
			{
				reset();
			}
		});
	}

	private void handleKeyboardHit()
	{
		final MovieClip bs = new MovieClip(new Animation(0.08f, new TextureRegion[]
		{
			currentObjectAtlases.findRegion("Monitor_BlueScreen")
		}));
		bs.setLoop(false);
		stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND), bs);
		breakables.get("monitor").getColor().a = 0;
		soundEffectsPlayer.play("s_bluescreen2.ogg", 0.6f);
		playSound("s_angry3.ogg", 0.3f, 0.7f);
		bs.play();
		// Playing and then pausing holds the single blue-screen frame until its removal 1.5s
		// later.
		bs.pause();
		callAfter(1.5f, new Runnable() {
			@Override
			public void run()
			{
				bs.remove();
			}
		});
	}

	public void spitOutThrownObject()
	{
		// Standard object toss into whatever.
		moveThrownObject(210, 370, 0.2f, flightDuration + 0.1f);

		if(currentObjectKey.equals("golfBall"))
		{
			final MovieClip spit = new MovieClip(new Animation(0.16F, new Array[]
			{
				currentObjectAtlases.findRegions("toothSpit_")
			}), false);
			spit.play();
			stage.getRoot().addActorAfter(thrownObject, spit);
			spit.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
				@Override
				public void movieFinished(final MovieClip thisMovie)
				{
					thisMovie.pause();
					callAfter(1F, new Runnable() {
						@Override
						public void run()
						{
							thisMovie.remove();
						}
					});
				}
			});
			soundEffectsPlayer.play("s_teeth_land1.ogg", 0.8f);
		}
	}

	public String getTauntToDo()
	{
		// An empty string means no taunt: head turned, target busy, roll failed, or the object has
		// no taunts.
		if(targetsHeadTurned)
		{
			return "";
		}
		else if(target.getCurrent() == null)
		{
			if(shouldTaunt.roll())
			{
				final ArrayList<String> possibleTaunts = thrownObject.getPossibleTaunts();
				if(possibleTaunts == null)
				{
					return "";
				}
				else
				{
					callAfter(0.2f, new Runnable() {
						@Override
						public void run()
						{
							fadeAllFaceTurnOverlays();
						}
					});
					return RandomUtil.getInstance().pickRandomString(possibleTaunts);
				}
			}
		}
		return "";
	}

	public void playTaunt(final String taunt)
	{
		boolean turnsAround = false;
		float delay = 0;
		float glitchDelay = 0;
		String currTaunt = target.getCurrent();
		// A taunt starts only when the target is idle or wobbling.
		if(currTaunt != null && !currTaunt.equals("wobble_"))
		{
			return;
		}
		// This is the default wait before the next reset. The taunt-specific branches below
		// override it after `delay`.
		globalResetDelay = 2.6f;
		for(String t : turnTaunts)
		{
			if(t.equals(taunt))
			{
				target.clearQueue();
				target.queue("turnaround_");
				turnsAround = true;
				break;
			}
		}
		if(taunt.equals("keyboardHit_"))
		{
			handleKeyboardHit();
			// The glitch appears at 1.4s, shortly before the blue screen is removed at 1.5s.
			glitchDelay = 1.4f;
			delay = 0.5f;
		}
		if(glitchDelay > 0)
		{
			callAfter(glitchDelay, new Runnable() {
				@Override
				public void run()
				{
					if(currentObjectAtlases == null)
					{
						return;
					}
					final TextureAtlas.AtlasRegion ar = currentObjectAtlases.findRegion("Monitor_Glitch");
					if(ar == null)
					{
						return;
					}
					final MovieClip glitch = new MovieClip(new Animation(0.08f, new TextureRegion[]
					{
						ar
					}));
					glitch.setLoop(false);
					stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND), glitch);
					glitch.play();
					callAfter(1, new Runnable() {
						@Override
						public void run()
						{
							glitch.remove();
						}
					});
				}
			});
		}
		final boolean tA = turnsAround;
		callAfter(delay, new Runnable() {
			@Override
			public void run()
			{
				Animation animation = null;
				TextureRegion[] anim = target.getFrames(taunt, 0);
				if(anim != null && anim.length > 0)
				{
					animation = new Animation(0.08f, anim);
				}
				else
				{
					String top = "TOP_" + taunt;
					String bot = "BOTTOM_" + taunt;
					String arm = "ARM_" + taunt;
					String cock = "COCKROACH_" + taunt;
					if(currentObjectAtlases != null)
					{
						Array<TextureAtlas.AtlasRegion> topR = currentObjectAtlases.findRegions(top);
						Array<TextureAtlas.AtlasRegion> botR = currentObjectAtlases.findRegions(bot);
						Array<TextureAtlas.AtlasRegion> armR = currentObjectAtlases.findRegions(arm);
						Array<TextureAtlas.AtlasRegion> cockR = currentObjectAtlases.findRegions(cock);
						// The order of the region arrays sets the layer order: top, bottom,
						// cockroach, arm.
						animation = new Animation(0.08f, new Array[]
						{
							topR, botR, cockR, armR
						});
					}
				}
				if(animation != null)
				{
					if(taunt.toLowerCase().equals("brains_"))
					{
						// In the brains taunt, frame index 4 is held for 1.5s.
						animation.setFrameDuration(4, 1.5f);
					}
					// Both animation sources are queued under the "TOP_" name.
					target.queue("TOP_" + taunt, animation);
				}
				if(tA)
				{
					// The turnaround is queued after the taunt, so the target turns back once the
					// taunt has played.
					target.queue("turnaround_", 4);
				}
				if(taunt.equals("itchybrain_"))
				{
					unlockAchievement(AchievementTracker.achievementItchyBrain, 1.5f);
					globalResetDelay = 2;
					playRandomSound(new String[]
					{
						"s_squish3.ogg",
						"s_squish4.ogg"
					}, 0.4f, 1f);
					playRandomSound(new String[]
					{
						"s_squish1.ogg",
						"s_squish2.ogg"
					}, 1.3f, 0.7f);
					playRandomSound(new String[]
					{
						"s_squish3.ogg",
						"s_squish4.ogg"
					}, 1.6f, 0.7f);
					playRandomSound(new String[]
					{
						"s_squish1.ogg",
						"s_squish2.ogg"
					}, 2.4f, 1f);
				}
				else if(taunt.equals("brains_"))
				{
					unlockAchievement(AchievementTracker.achievementBrains, 0.8f);
					playRandomSound(new String[]
					{
						"s_brains2.ogg",
						"s_brains3.ogg"
					}, 0.3f, 1f);
					globalResetDelay = 2;
				}
				else if(taunt.equals("pointAndLaugh_"))
				{
					unlockAchievement(AchievementTracker.achievementGoFinger, 0.8f);
					globalResetDelay = 4.7f;
					playSound("s_laugh1.ogg", 0.9f, 1);
					playSound("s_bone_crunch2.ogg", 4.2f, 1);
				}
				else if(taunt.equals("watchingYou_"))
				{
					globalResetDelay = 5.5f;
					unlockAchievement(AchievementTracker.achievementEyeSeeYou, 0.8f);
					playSound("s_watching1.ogg", 1, 1);
					playSound("s_squish2.ogg", 4.3f, 1);
				}
				else if(taunt.equals("keyboardHit_"))
				{
					playSound("s_keyboard_hit2.ogg", 1, 0.7f);
				}
				else if(taunt.equals("eatABug_"))
				{
					unlockAchievement(AchievementTracker.achievementBugForLunch, 0.8f);
					playSound("s_eatabug.ogg", 0.1f, 1);
					globalResetDelay = 3;
				}
			}
		});
	}
}
