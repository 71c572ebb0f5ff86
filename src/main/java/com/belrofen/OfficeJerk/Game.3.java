package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the game as the libGDX application listener and reacts to target idle, offer wall,
 * currency and video offer events.
 */
public class Game implements ApplicationListener,
															Target.ReturnedToIdleListener,
															IOfferWallListener,
															IJerkCoinsCurrencyManagerListener,
															IVideoOfferListener{
	public Activity activity;

	public Preferences prefs;

	private ContentLoader contentLoader;
	private Shelf shelf;

	private boolean loaded;
	public TouchHandler touchHandler;

	public MainStage stage;
	public SoundEffectsPlayer soundEffectsPlayer;

	public Group scoreGroup;
	public Label scoreTextField, highScoreTextField;
	public Button scoreSprite;
	private static boolean allowHighResImages = false;

	Map<String, Map<String, Object>> otherObjects;


	private ArrayList<String> possibleItems;
	private Map<String, Button> objectButtons;

	private Button leftArrow;
	private Button rightArrow;

	private ArrayList<Button> tryMeButtons;
	private TextureRegion tryMeTex;
	private Button shelfOrganizer;
	public WindSpeedIndicator windIndicator;
	public ThrownObject thrownObject;

	public Music ambientSoundChannel;

	public Target target;

	private double timeTillNextIdle;

	private BitmapFont piggySmallFont;
	private BitmapFont font;

	public Image arrow;
	public AchievementBannerManager bannerManger;
	public int hitsSinceHeadTurn;
	private int missesSinceHeadTurn;
	public boolean targetsHeadTurned;
	public float globalResetDelay;
	private boolean areDizzySpiralsBeingShown;

	private Map<String, ArrayList<MovieClip>> bloodSplatters;
	private Map<MovieClip, PointF> initialBloodLocations;

	ObjectLockManager _lockManager;
	private SoundStreamObject thrownObjectIdleStreamID;

	public float hCorrectionScale;
	public float vCorrectionScale;

	// sound list and directory of the currently loaded object
	ArrayList<String> _cachedSoundNames;
	String _cachedSoundDirectory;

	private int launchApp;
	long lastPause;

	private boolean createPoster;

	private String currentObjectKey;

	/**
	 * Parses Objects.plist, registers each object's daily challenges, and adds try-me badges and
	 * the shelf organizer. Needs stage and _lockManager to be set.
	 */
	private void loadGameElements() throws Exception
	{
		DailyChallengeManager dcm;
		Button button;

		otherObjects = (Map<String, Map<String, Object>>) (Map) PListParser.parseDict(Gdx.files.internal("objects/Objects.plist").read());

		possibleItems = new ArrayList<String>();
		objectButtons = new HashMap<String, Button>();

		dcm = DailyChallengeManager.getInstance(this);
		for(String s : otherObjects.keySet())
		{
			// Map.get gives null for an object without a dailyChallenges entry.
			dcm.registerChallengeData(s, otherObjects.get(s).get("dailyChallenges"));
			possibleItems.add(s);
		}

		tryMeTex = GetCorrectEnvSubTexture("tryMe_upSkin");
		tryMeButtons = new ArrayList<Button>();

		for(String key : possibleItems)
		{
			if(Util.falseOnNull((Boolean)otherObjects.get(key).get("tryMe")) && !objectIsUnlocked(key))
			{
				if((button = objectButtons.get(key)) == null) continue; // If object does not have a button...
				final Button tryMeButton = new Button(tryMeTex, allowHighResImages);
				tryMeButton.setName(key);
				// Centres the try-me badge on the object button. For a button at x 100 and width
				// 60 with a badge of width 20: 100 + 30 - 10 = 120.
				tryMeButton.setX(button.getX() + button.getWidth()/2 - tryMeButton.getWidth()/2); // Center on object button
				tryMeButton.setY(button.getY() + button.getHeight()/2 - tryMeButton.getHeight()/2);
				tryMeButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						tryObject(tryMeButton);
					}});
				// The badge starts hidden and disabled, so it takes no clicks until it is shown.
				tryMeButton.setVisible(false);
				tryMeButton.setDisabled(true);

				tryMeButtons.add(tryMeButton);
				button.getParent().addActor(tryMeButton);
				// Stored in the object's own dictionary so the badge can be found from the object
				// key.
				otherObjects.get(key).put("_tryMeButton", tryMeButton);
			}
		}

		// Setup shelf-clicker and related shelf buttons

		TextureRegion cancelTex = GetCorrectEnvSubTexture("organizer");
		shelfOrganizer = new Button(cancelTex, allowHighResImages);
		shelfOrganizer.setName("organizer");
		shelfOrganizer.setPosition(216, 339);
		shelfOrganizer.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A click that closes the video tab is consumed. The shelf also stays shut while a
				// video is open or animating, and while the zombie head is the current object.
				if(closeVideoTabIfOpen() || isVideoOpenOrAnimating()) return;
				if(currentObjectKey != null && ShelfItems.ZOMBIE_HEAD.is(currentObjectKey)) return;

				if(shelf != null) _lockManager.hasTriedShelf = shelf.touched();
			}});
		stage.addActor(shelfOrganizer);

		throwsTillNextTryMe = 15;
	}

	/**
	 * Builds the HUD in a 320 x 480 layout. Needs stage, activity and both correction scales to be
	 * set.
	 */
	private void loadUIElements()
	{
		// These are scale factors, not pixel sizes.
		float screenHeight = vCorrectionScale;
		float screenWidth = hCorrectionScale;

		windIndicator = new WindSpeedIndicator(
			GetCorrectEnvSubTexture("windArrow"),
			screenHeight,
			screenWidth, allowHighResImages);
		windIndicator.setPosition(185,452);
		stage.addActor(windIndicator);

		arrow = new Image(GetCorrectEnvSubTexture("arrow"), allowHighResImages);
		arrow.setPosition((320/2) - (arrow.getWidth()/2), 400);
		arrow.getColor().a = 0.0f; // make invisible initially
		stage.addActor(arrow);

		font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
		// 128 * 0.125 gives 16-pixel text, and 0.09375 below gives 12. The negative y scale flips
		// glyphs vertically, as with every font in this class.
		font.getData().setScale(.125f, -.125f);

		piggySmallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
	    piggySmallFont.getData().setScale(.09375f, -.09375f);

		scoreSprite = new Button(GetCorrectEnvSubTexture("scoreboard"), allowHighResImages);
		scoreSprite.setName("scoreBoard");
		scoreSprite.setPosition(0, 334);
		scoreSprite.setScale(screenWidth,screenHeight);
		scoreSprite.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(closeVideoTabIfOpen()) return;
				if(shelf == null || shelf.isOpen() || shelf.isMoving()) return;
				if(thrownObject == null || !thrownObject.isAtHome()) return;
				touchHandler.showScore();
			}});
		// The scoreboard is inserted before the arrow in draw order, so the arrow draws on top of
		// it.
		stage.getRoot().addActorBefore(arrow, scoreSprite );


		//Setup object switching arrows
		rightArrow = new Button(GetCorrectEnvSubTexture("toggleArrow_upSkin"), allowHighResImages);
		rightArrow.setPosition(225,430);
		// Scaling is applied around the origin, so the button is shifted by half the size
		// difference to keep it centred on its unscaled spot. For width 40 and scale 0.5: x += (40
		// - 20) / 2 = 10.
		rightArrow.setX(//xScale adjustment
			rightArrow.getX()
				+ (rightArrow.getWidth()-rightArrow.getWidth() * screenWidth)/2);
		rightArrow.setY(//yScale adjustment
			rightArrow.getY()
				+ (rightArrow.getHeight()-rightArrow.getHeight() * screenHeight)/2);
		rightArrow.setScaleX(screenWidth);
		rightArrow.setScaleY(screenHeight);
		rightArrow.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(currentObjectKey != null && ShelfItems.ZOMBIE_HEAD.is(currentObjectKey)) return;

				if(shelf != null && !shelf.isOpen() && !shelf.isMoving())
					switchObject(false);
			}});
		stage.addActor(rightArrow);

		TextureRegion leftArrowRegion = GetCorrectEnvSubTexture("toggleArrow_upSkin");
		leftArrowRegion.flip(true, false);
		leftArrow = new Button(leftArrowRegion, allowHighResImages);
		leftArrow.setPosition(60,430);
		leftArrow.setX(
			leftArrow.getX()
				+ (leftArrow.getWidth()-leftArrow.getWidth() * screenWidth)/2);
		leftArrow.setY(
			leftArrow.getY()
				+ (leftArrow.getHeight()-leftArrow.getHeight() * screenHeight)/2);
		leftArrow.setScaleX(screenWidth*-1);
		leftArrow.setScaleY(screenHeight);
		leftArrow.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(currentObjectKey != null && ShelfItems.ZOMBIE_HEAD.is(currentObjectKey)) return;

				if(shelf != null && !shelf.isOpen() && !shelf.isMoving())
					switchObject(true);
			}});
		stage.addActor(leftArrow);




		scoreGroup = new Group();
		scoreGroup.setPosition(70, 385);
		scoreGroup.setOrigin(0,0);
		// The group is made visible again once updateScoreboardSprites has filled in the labels.
		scoreGroup.getColor().a = 0.0f; // make invisible initially
		Label.LabelStyle scoreTextFieldStyle = new Label.LabelStyle(font, new Color(166f/255f,20f/255f,23f/255f,1f));
		scoreTextField = new Label("0", scoreTextFieldStyle);
		scoreTextField.setTouchable(Touchable.disabled);
		scoreGroup.addActor(scoreTextField);
		highScoreTextField = new Label("0", scoreTextFieldStyle);
		highScoreTextField.setTouchable(Touchable.disabled);
		scoreGroup.addActor(highScoreTextField);
		updateScoreboardSprites();
		scoreGroup.getColor().a = 1.0f;

		BitmapFont bannerFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		bannerFont.getData().setScale(0.7f, -0.7f);
		BitmapFont bannerSmallFont = new BitmapFont(Gdx.files.internal(("fonts/TrebuchetMS-16@2x.fnt")), false);
		bannerSmallFont.getData().setScale(0.4f, -0.4f);
		bannerManger = new AchievementBannerManager(this, bannerFont, bannerSmallFont);
		bannerManger.setPosition(320, 50);
		bannerManger.setOrigin(0, 0);
		stage.addActor(bannerManger);

		String version = "";


		BitmapFont smallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		smallFont.getData().setScale(0.25f, -0.25f);

		//Get version number
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Trace.v("OfficeJerk", e1.getMessage());
			version = "";
		}


		Label.LabelStyle verTextFieldStyle = new Label.LabelStyle(smallFont, Color.WHITE);
		Label verLabel = new Label(version, verTextFieldStyle);
		verLabel.setTouchable(Touchable.disabled);
		// The label is right-aligned 2 px inside the 320-wide layout; for a width of 30, x = 288.
		// Math.abs guards against negative sizes from the negative font scale.
		verLabel.setX(320 - Math.abs(verLabel.getPrefWidth()) - 2);
		verLabel.setY(480 - Math.abs(verLabel.getPrefHeight()) + 2);
		stage.addActor(verLabel);
	}

	private static String[] bloodSplatSounds = { "s_gore_splat1.ogg", "s_gore_splat2.ogg" };

	private void loadItemSounds(String itemName) throws Exception
	{
		// The item name is lower-cased for the directory.
		String path = "sound/" + itemName.toLowerCase() + "/Sounds.plist";

		// The previous object's sounds are unloaded only when an earlier call cached some.
		if(_cachedSoundDirectory != null && _cachedSoundNames != null)
		{
			// Clear previous object sounds from memory
			soundEffectsPlayer.unloadAllObjectSounds();
		}


		if(Gdx.files.internal(path).exists())
		{
			_cachedSoundNames = (ArrayList<String>) (ArrayList) PListParser.parseArray(Gdx.files.internal(path).read());

			_cachedSoundDirectory = itemName.toLowerCase();
			soundEffectsPlayer.preloadObject(_cachedSoundNames, itemName.toLowerCase());
		}
		else
		{
			Trace.e("OfficeJerk", "Cannot find directory: " + path);

			// Both are cleared so the next call skips the unload.
			_cachedSoundNames = null;
			_cachedSoundDirectory = null;
		}
	}

	@Override
	public void resume()
	{
		if(activity != null && activity.hasWindowFocus())
		{
			// A resume counts as a new launch only after a pause longer than 90000 ms (90 s). A
			// lastPause of 0 means no pause has been recorded yet, and Math.abs keeps a clock set
			// backwards from giving a negative gap.
			if(lastPause != 0 && (Math.abs(lastPause - System.currentTimeMillis()) > 90000))
			{
				launchApp++;
				prefs.putInteger("launchCount", launchApp);
			}
			lastPause = 0;
			setPreferences();
			try
			{
				if(soundEffectsPlayer != null)
				{
					soundEffectsPlayer.autoResume();
					resumeIdleObjectStream();
				}
				if(ambientSoundChannel != null)
					ambientSoundChannel.play();
			}
			catch (Exception e)
			{
				Trace.v("OfficeZombie", "Error resuming audio");
			}

		}
	}

	@Override
	public void render()
	{
		// The cast requires the activity to be an AndroidGameFree, or the frame throws. While the
		// activity is finishing or paused, the whole frame is skipped, including the timers below.
		if(activity == null || activity.isFinishing() || (((AndroidGameFree)activity).isPaused() && Gdx.app != null))
		{
			return;
		}
		else if(Gdx.app == null || Gdx.app.getGraphics() == null)
		{
			return;
		}

		float deltaTime = Gdx.app.getGraphics().getDeltaTime();

		updateTimeTillNextIdle(deltaTime);
		updateRandomEventTime(deltaTime);


		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


		// Poster errors are ignored so they never stop the stage from drawing.
		if(createPoster)
			try
				{ handlePosterInfo(); }
				catch (Exception e)
				{}

		// Exceptions from act or draw are logged and the frame is dropped rather than ending the
		// render loop.
		try
		{
			stage.act(deltaTime);
			stage.draw();
		}
		catch(IndexOutOfBoundsException e)
		{ Trace.e("OfficeJerk.render()", "Index out of bounds Exception. trying to ignore..."); }
		catch(Exception e)
		{ Trace.e("OfficeJerk.render()", "General Exception. trying to ignore..."); }
	}


	private void updateTimeTillNextIdle(float timeSinceLastFrame)
	{
		// The countdown only runs while positive. Idle animations start only once loading has
		// finished.
		if(timeTillNextIdle > 0)
			timeTillNextIdle -= timeSinceLastFrame;

		if(loaded && timeTillNextIdle <= 0)
		{
			playRandomIdleAlternateAnim();
		}
	}


	@Override
	public void pause()
	{
		lastPause = System.currentTimeMillis();
		setPreferences();
		if(soundEffectsPlayer != null)
		{
			soundEffectsPlayer.autoPause();
			pauseIdleObjectStream();
		}
		try
		{
			if(ambientSoundChannel != null)
			{
				ambientSoundChannel.pause();
			}
		}
		catch(NullPointerException e)
		{
			Trace.e("OZ-Audio", "Failed to pause ambient sound channel");
		}
	}


	private void pauseIdleObjectStream()
	{
		// A stream id of -1 means there is no playing stream.
		if(thrownObjectIdleStreamID != null && thrownObjectIdleStreamID.getStreamId() != -1)
		{
			soundEffectsPlayer.pause(thrownObjectIdleStreamID);
		}
	}

	private void resumeIdleObjectStream()
	{
		if(thrownObjectIdleStreamID != null && thrownObjectIdleStreamID.getStreamId() != -1)
		{
			soundEffectsPlayer.resume(thrownObjectIdleStreamID);
		}
	}

	private void clearIdleObjectStream()
	{
		if(thrownObjectIdleStreamID != null && thrownObjectIdleStreamID.getStreamId() != -1)
		{
			soundEffectsPlayer.stop(thrownObjectIdleStreamID);
			// The field is reset only when a valid stream was stopped.
			thrownObjectIdleStreamID = null;
		}
	}

	private void loadIdleObjectStream(String idleSoundPath)
	{
		if(idleSoundPath != null)
		{
			// Loops at half volume. A null path leaves any current stream untouched.
			thrownObjectIdleStreamID = soundEffectsPlayer.loop(idleSoundPath, 0.5f);
		}
	}


	@Override
	public void dispose()
	{
		// The framework's dispose also finishes the activity.
		dispose(true);
	}
	public void dispose(boolean shouldFinish)
	{
		// Preferences are saved first, while the objects they may read are still present.
		setPreferences();
		if(soundEffectsPlayer != null)
		{
			soundEffectsPlayer.dispose();
			soundEffectsPlayer = null;
		}
		if(stage != null)
		{
			try {
				stage.dispose();
			}
			catch(NullPointerException e) {

			}
			finally
			{
				// The stage is dropped even if its own dispose throws.
				stage = null;
			}
		}
		loaded = false;
		contentLoader = null;
		if(activity != null)
		{
			if(shouldFinish)
			{
				activity.finish();
			}
			// A null activity makes render return early after disposal.
			activity = null;
		}
	}

	private int throwsTillNextTryMe;

	private void setTargetsHeadTurned(boolean b)
	{
		setTargetsHeadTurned(b, false);
	}
	public void setTargetsHeadTurned(final boolean b, boolean skipActions)
	{
		Trace.i("TARGET", "setTargetsHeadTurned: A");
		// A new head turn is ignored while globalResetDelay is positive, unless skipActions forces
		// the state.
		if(b && !skipActions && globalResetDelay > 0) return;

		// skipActions only sets the flag and resets both counters. It queues no animation and
		// schedules no turn back.
		if(skipActions)
		{
			targetsHeadTurned = b;
			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
			return;
		}
		else if(targetsHeadTurned && !b)
		{
			// When turning back with no hits and at least one miss during the turn, a
			// face-hit-pausing object gets the smirk instead of the plain turnaround.
			if(thrownObject != null && thrownObject.isPauseFaceHit() && hitsSinceHeadTurn == 0 && missesSinceHeadTurn > 0)
			{
				playFacePlantAnimPausing("smirk_", 3, 0.1f);
			}
			else
			{
				target.clearQueue();
				target.queue("turnaround_", 4);
			}
		}

		if(!b)
		{
			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
		}
		targetsHeadTurned = b;

		if(b)
		{
			target.queue("turnaround_", 2);
			// The overlay fade is scheduled at 3.7, just ahead of the automatic turn back at 4.
			addTurnAction(3.7f, new Runnable(){public void run(){fadeAllFaceTurnOverlays();}});
			addTurnAction(4f, new Runnable(){public void run(){Trace.i("TARGET", "setTargetsHeadTurned: C"); setTargetsHeadTurned(false);}});
		}
	}

	private void playFacePlantAnim(String partialAnimString)
	{
		target.clearQueue();
		target.queue(partialAnimString);
	}
	private void playFacePlantAnimLooping(String partialAnimString, int loopCount)
	{
		final TextureRegion[] spiralForeground = target.getFrames(partialAnimString, 0);
		TextureRegion[] spiralBackground = target.getFrames(partialAnimString, 1);
		// combine the face plant animation with itself in a new animation
		// in order to block playing any other animations until this one is finished
		TextureRegion[] newForeground = new TextureRegion[spiralForeground.length * loopCount];
		TextureRegion[] newBackground = new TextureRegion[spiralForeground.length * loopCount];
		for(int i = 0; i < loopCount; i++)
		{
			int indexOffset = spiralForeground.length * i;
			System.arraycopy(spiralForeground, 0, newForeground, indexOffset, spiralForeground.length);
			indexOffset = spiralBackground.length * i;
			System.arraycopy(spiralBackground, 0, newBackground, indexOffset, spiralBackground.length);
		}
		Animation combinedSpirals = new Animation(0.08f, newForeground, newBackground);
		areDizzySpiralsBeingShown = true;
		// Frames times 0.08 s, in milliseconds, rounded up. For example, 5 source frames looped 3
		// times give 15 frames, so 15 * 80 = 1200 ms.
		final long durationMs = (long)Math.ceil(combinedSpirals.getFrameCount() * 0.08f * 1000.0);
		target.clearQueue();
		target.queue(partialAnimString, combinedSpirals);
		// The flag is cleared on the Android main thread after the computed duration, whether or
		// not the target has actually finished the animation.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run()
			{
				areDizzySpiralsBeingShown = false;
			}
		}, durationMs);
	}

	private void playBloodAnimation(String animationName)
	{
		// animationName must be a key of bloodSplatters. A missing key gives null, and the loop
		// throws.
		ArrayList<MovieClip> bloodSplatters_ANIMATION_NAME = bloodSplatters.get(animationName);
		for(MovieClip bloodSplatter : bloodSplatters_ANIMATION_NAME)
		{
			bloodSplatter.clearActions();
			PointF initialLocation = initialBloodLocations.get(bloodSplatter);
			// The offset is in the range [-4, 5) on each axis, and the rotation below is in [0,
			// 5).
			float dx = (float) Math.random() * 9f - 4f;
			float dy = (float) Math.random() * 9f - 4f;
			bloodSplatter.setPosition(initialLocation.x + dx, initialLocation.y + dy);
			bloodSplatter.setRotation((float)Math.random() * 5);
			bloodSplatter.setVisible(true);
			bloodSplatter.getColor().a = 1.0f;
			// Rewinding restarts the splatter from its first frame on repeat hits.
			bloodSplatter.rewind();
			bloodSplatter.play();
		}
		String randomBloodSplatSound = RandomUtil.getInstance().pickRandom(bloodSplatSounds);
		soundEffectsPlayer.play(randomBloodSplatSound);
	}

}
