package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.Breakable;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.Sounds;
import com.belrofen.OfficeJerk.uicomponent.DualImage;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Game implements
		ApplicationListener,
		Target.ReturnedToIdleListener,
		IOfferWallListener,
		IJerkCoinsCurrencyManagerListener,
		IVideoOfferListener {
    public SoundEffectsPlayer soundEffectsPlayer;
	
	private class SoundLoaderTaskGeneric extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			Trace.i("OfficeJerk", "nload sounds Generic");
			// Any loading error is swallowed and reported only as false.
			try{
				soundEffectsPlayer.preloadGeneric(Sounds.GENERIC, "generic");
				Trace.i("OfficeJerk", "nLoaded Primary Sounds");
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
	
	private class SoundLoaderTaskSwitch extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Trace.i("OfficeJerk", "nload sounds Switch");
			try {
				soundEffectsPlayer.preloadGeneric(Sounds.SWITCH, "generic");
				Trace.i("OfficeJerk", "nLoaded Switch Sounds");
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
	
	public AchievementTracker achievements;
	public TextureAtlas shelfTextureAtlas;
	public TextureAtlas shelfAddsTextureAtlas;
	public TextureAtlas environmentTextureAtlas;
	private static boolean allowHighResImages = false;
	public float vCorrectionScale;
	public float hCorrectionScale;
	public Activity activity;
	public AchievementsLauncher achievementsLauncher;
	
	public MainStage stage;
	private MovieClip fan;
	private LevelInfo levelInfo;
	public ArrayList<MovieClip> fadeOnFaceTurn;
	private OfferWallTab offersTab;
	private VideoOffersTab videosTab;
	private PiggyBankButton _piggyBankButton;
	Map<String, Map<String, Object>> otherObjects;

	ObjectLockManager _lockManager;
	private Map<String, ArrayList<MovieClip>> bloodSplatters;
	private Map<String, String> breakableSounds;
	private Map<String, SafeActor> breakables;
	private Map<MovieClip, PointF> initialBloodLocations;
	private long lastThrowForIntersticials;
	private int launchApp;
	private ArrayList<Actor> layers;
	private Map<String, AnimationData> playableAnimations;
	public Preferences prefs;
	private int score;
	private Shelf shelf;
	public Target target;
	public Image throwMeImage;
	private double timeTillNextIdle;
	private float timeTillNextRandomEvent;
	public TouchHandler touchHandler;
	public Image tryMeFanButton;
	public Image tryMeShelfButton;
	private float windSpeed;
	private Image targetChairPatch;
	long lastObjectSwitch;
	private int screenWidth;
	private ContentLoader contentLoader;

	/**
	 * Load assets into the stage.
	 */
	private void load(String levelName) throws Exception {
		FileHandle fh = contentLoader.getFileHandle("levels/" + levelName + ".plist");
		levelInfo = new LevelInfo(PListParser.parseDict(fh.read()));
		
		if (prefs == null){
			prefs = Gdx.app.getPreferences("OfficeJerk");
		}
		  
		// The lock manager is built from the tracker, so the tracker has to be obtained first.
		achievements = AchievementTracker.getInstance(this);
		_lockManager = new ObjectLockManager(achievements);

		getPreferences();
		achievements.configureAchievements(this);

		Trace.i("OfficeJerk", "load prefs");
		achievements.recheckAchievementBlockers();

		Trace.i("OfficeJerk", "load level");
		loadLevel();

		Trace.i("OfficeJerk", "load game elements");
		loadGameElements();

		Trace.i("OfficeJerk", "load ui elements");
		loadUIElements();

		addJerkCoinsButton();
		loadOfferwallButton();
		loadVideoOffersButton();

		scanTrophyForReset();
		reset();
		throwMeImage = new Image(
			GetCorrectEnvSubTexture("throwMe_upSkin"),
			allowHighResImages
		);

		// The hint is centred on (160, 420) in stage units. A 100-wide image gets x = 110.
		throwMeImage.setX(160f - (throwMeImage.getWidth() / 2));
		throwMeImage.setY(420f - (throwMeImage.getHeight() / 2));
		throwMeImage.setTouchable(Touchable.disabled);
		throwMeImage.getColor().a = .8f;
		throwMeImage.addAction(new AlphaLoopAction(0.35f, 0.5f, .80f, 0.5f));
		
		stage.addActor(throwMeImage);

		// add the loading clip.
		loadingClip = new MovieClip(
			new Animation(
				.1f,
				new Array[]{environmentTextureAtlas.findRegions("loading_")}
			),
			true
		);
		
		loadingClip.setX(160f - (loadingClip.getWidth() / 2));
		// The loading clip's top edge sits 30 units below the top of the 480-high stage.
		loadingClip.setY(480f - loadingClip.getHeight() - 30f);
		stage.addActor(loadingClip);

		// pick the object flagged as default (the last one found wins)
		String defaultObjectKey = null;

		// Entries without a true default flag are ignored. Iteration follows the map's own order,
		// so if more than one entry is flagged, which one wins is not fixed here.
		for (String key : otherObjects.keySet()) {
			if (Util.falseOnNull((Boolean)otherObjects.get(key).get("default"))) {
				defaultObjectKey = key;
			}
		}

		// if a default object key is found, set this as default object.
		if (defaultObjectKey != null) {
			setThrownObjectByKey(defaultObjectKey, false);
		}

		lastObjectSwitch = System.currentTimeMillis();

		// show the "try me" shelf hint if the user hasn't tried the shelf yet.
		loadTryMeFan();

		updateScore(score);

		// load up the trophy shelf.
		shelf = new Shelf(this);
		// At x = −200 with width 200, the shelf starts entirely off the left edge of the stage.
		shelf.setX(-200f);
		shelf.setY(0);
		shelf.setWidth(200f);
		shelf.setHeight(200f);
		shelf.setOriginX(0);
		shelf.setOriginY(0);
		stage.getRoot().addActor(shelf);
		shelf.getColor().a = 1.0f;
		Trace.i("OfficeJerk", "done loading");
		
		// check for poster.
		checkForPoster();

		// add the flicker to certain screens.
		playFlickerSequence();
	}

	private void loadOfferwallButton() {
		// This guard keeps a second tab from being added if the method is called again, and it
		// also requires prefs and the stage to exist.
		if (offersTab == null && prefs != null && stage != null) {
			offersTab = new OfferWallTab(prefs, "downloadTab", this);
			stage.addActor(offersTab);
		}
	}
	
	private void loadVideoOffersButton() {
		if (videosTab == null) {
			videosTab = new VideoOffersTab(prefs, this);
			stage.addActor(videosTab);
		}
	}

	private void runIntersticialCheck(boolean freshLaunch) {
		if (hasNoAdsEntitlement()) {
			return;
		}

		if (isLoaded()) {
			// Taking the absolute value keeps elapsed positive even if the clock has moved
			// backwards.
			long elapsed = Math.abs(lastThrowForIntersticials - new Date().getTime());

			// Once there have been more than two launches, an interstitial shows after 90 s (90000
			// ms) since the last one, or on a fresh launch.
			if (launchApp > 2 && (elapsed > 90000L || freshLaunch)) {
				achievementsLauncher.launchIntersticial();
				lastThrowForIntersticials = new Date().getTime();
			}
			else if (launchApp == 5) {
				achievementsLauncher.launchIntersticial();
				lastThrowForIntersticials = new Date().getTime();
			}
		}
		else {
			// not loaded yet, try again shortly
			callAfter(0.5f, () -> runIntersticialCheck(true));
		}
	}

	/**
	 * Load the texture atlases and build the level layers.
	 */
	private void loadLevel() throws Exception {
		System.gc();

		ActivityManager activityManager = (ActivityManager) activity.getSystemService("activity");

		Trace.e("OfficeJerk", "GDX Width: " + Gdx.graphics.getWidth());

		FileHandle envHandle;
		FileHandle shelfHandle;
		FileHandle shelfAddsHandle;

		// Each high-resolution file falls back on its own, so the three atlases may end up at
		// mixed resolutions.
		if (allowHighResImages) {
			envHandle = contentLoader.getFileHandle("target/target_ui_frames@2x.txt");
			shelfHandle = contentLoader.getFileHandle("shelf@2x.txt");
			shelfAddsHandle = contentLoader.getFileHandle("shelf_adds@2x.txt");

			// fall back to the normal resolution assets if the high resolution ones are missing
			if (!shelfHandle.exists()) {
				shelfHandle = contentLoader.getFileHandle("shelf.txt");
			}

			if (!envHandle.exists()) {
				envHandle = contentLoader.getFileHandle("target/target_ui_frames.txt");
			}

			if (!shelfAddsHandle.exists()) {
				shelfAddsHandle = contentLoader.getFileHandle("shelf_adds.txt");
			}
		}
		else {
			envHandle = contentLoader.getFileHandle("target/target_ui_frames.txt");
			shelfHandle = contentLoader.getFileHandle("shelf.txt");
			shelfAddsHandle = contentLoader.getFileHandle("shelf_adds.txt");
		}

		// All three atlases are required. Throwing here aborts load(), which then closes the
		// activity.
		if (!envHandle.exists() || !shelfHandle.exists() || !shelfAddsHandle.exists()) {
			throw new Exception("Assets not found. Unable to continue.");
		}

		environmentTextureAtlas = new TextureAtlas(envHandle);
		shelfTextureAtlas = new TextureAtlas(shelfHandle);
		shelfAddsTextureAtlas = new TextureAtlas(shelfAddsHandle);

		// These collections are rebuilt on every level load, before loadLayer fills them.
		layers = new ArrayList<Actor>();
		breakables = new HashMap<String, SafeActor>();
		breakableSounds = new HashMap<String, String>();
		bloodSplatters = new HashMap<String, ArrayList<MovieClip>>();
		initialBloodLocations = new HashMap<MovieClip, PointF>();
		playableAnimations = new HashMap<String, AnimationData>();
		fadeOnFaceTurn = new ArrayList<MovieClip>();

		// The target must exist before the layers load, because loadLayer adds it to the target
		// group and takes frames from it.
		target = new Target(contentLoader, activityManager, allowHighResImages);
		target.setReturnedToIdleListener(this);

		for (Layer layer : levelInfo.layers) {
			loadLayer(layer);
		}

		// 0–150 tenths gives an offset of 0–15 s, so the first idle comes after about 5–20 s and
		// the first random event after about 25–40 s.
		timeTillNextIdle = RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f + 5.0f;
		timeTillNextRandomEvent = RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f + 25.0f;
	}
	
	private void loadTryMeFan() {
		// The hint appears only until the shelf has been tried. If the region is missing,
		// tryMeShelfButton stays null.
		if (!_lockManager.hasTriedShelf) {
			TextureRegion region = GetCorrectShelfAddsSubTexture("New_Item-VoodooDoll");

    		if (region != null) {
				tryMeShelfButton = new Image(region, allowHighResImages);

                tryMeShelfButton.setTouchable(Touchable.disabled);
                tryMeShelfButton.setX(0f);
                tryMeShelfButton.setY(0f);
    			tryMeShelfButton.setVisible(true);

                tryMeShelfButton.addAction(new AlphaLoopAction(1f, 0.5f, 0.5f, 0.5f));

                stage.addActor(tryMeShelfButton);
    		} else {
    			Trace.e("Asset", "Error loading shelf tap me");
    		}
		}
	}

    private void loadTryMeFanWind() {
        if (tryMeFanButton != null) {
            // With positive wind the button sits at the left edge. Otherwise it sits at the right
            // edge, so a 40-wide button on a 320-wide screen gets x = 275.
            if (windSpeed > 0.0f) {
            	tryMeFanButton.setX(5f);
            }
            else {
            	tryMeFanButton.setX(screenWidth - tryMeFanButton.getWidth() - 5f);
            }
        }
    }

	public Shelf getShelf() {
		return shelf;
	}

	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public MovieClip getFan() {
		return fan;
	}

	public float getWindSpeed() {
		return windSpeed;
	}

	public boolean isLoaded() {
		return loaded;
	}

	private boolean loaded;

	@Override
	public void create() {
		// Everything is laid out in a 320 × 480 stage space. The positions used in load() assume
		// this size.
		stage = new MainStage(320, 480, true);

		// set the correction values from the stage.
		vCorrectionScale = stage.getVerticalCorrectionScale();
		hCorrectionScale = stage.getHorizontalCorrectionScale();

		Gdx.app.getInput().setInputProcessor(stage);
		soundEffectsPlayer = new SoundEffectsPlayer(activity);
		// These loaders run on the thread pool so they proceed in parallel rather than one after
		// another. A failure only returns false, and that result is never checked.
		new SoundLoaderTaskGeneric().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SoundLoaderTaskSwitch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SoundLoaderTaskBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		touchHandler = new TouchHandler(this);

		stage.addActor(touchHandler);

		// scene2d delivers touchUp only when touchDown returned true, so the handler's touchDown
		// result decides whether the release reaches it.
		stage.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return touchHandler.onTouchListener.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				touchHandler.onTouchListener.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Load the assets in a thread.
	 */
	 public void load(){
		// The load runs on the render thread via postRunnable because it creates texture atlases.
		// loaded becomes true only after the whole load succeeds. Any load failure closes the
		// activity.
		new Thread(() -> {
            try{
                Thread.sleep(100);

                Gdx.app.postRunnable(
                    new Runnable(){
                        @Override
                        public void run() {
                            try{
                                load("Normal");
                                loaded = true;
                            }
                            catch (Exception e){
                                Trace.e("OfficeJerk", "Error loading level", e);
                                getActivity().finish();
                            }
                        }
                    }
                );

            }
            catch (Exception e){
                //fail silently
            }
        }).start();
    }

	protected void loadLayer(Layer layer) {
		//-----------------------
		//Setup main layer actor
		//-----------------------
		Actor layerActor;

		if (!layer.isTarget){
			// The fan is added to the stage before this layer's actor, so it is drawn underneath
			// it.
			if (layer.addFanBefore){
				fan = new MovieClip(
					new Animation(
						0.04f, 
						new TextureRegion[]{
							GetCorrectEnvSubTexture("fan_", 1),
							GetCorrectEnvSubTexture("fan_", 2),
							GetCorrectEnvSubTexture("fan_", 3),
							GetCorrectEnvSubTexture("fan_", 4)
						}
					)
				);
				
				fan.setY(levelInfo.fanYCoord);
				stage.addActor(fan);
				fan.setTouchable(Touchable.disabled);
			}
			
			if (layer.image != null){
				layerActor = new Image(GetCorrectEnvSubTexture(layer.image), allowHighResImages);
			}
			else if (layer.lightOffImage != null && layer.lightOnImage != null){
				layerActor = new DualImage(
					GetCorrectEnvSubTexture(layer.lightOnImage),
					GetCorrectEnvSubTexture(layer.lightOffImage)
				);
				registerDualImage(layerActor);
			}
			else{
				layerActor = null;
			}

		}
		else{
			layerActor = new Group();

			ArrayList<SafeActor> targetAdds = new ArrayList<SafeActor>();

			// The chair patch is added to the group before the target, so it is drawn behind it.
			targetChairPatch = new Image(GetCorrectEnvSubTexture("chair"), allowHighResImages);
			targetChairPatch.setY(-1f);

			((Group)layerActor).addActor(targetChairPatch);
			((Group)layerActor).addActor(target);
			
			Map<String, AnimationData> tempPlayableAnimations = layer.animations;
			
			if (layer.animations == null){
				tempPlayableAnimations = new HashMap<String, AnimationData>();
			}
			
			PointF groupPos = layer.position;
			
			for (String key : tempPlayableAnimations.keySet()){
				AnimationData animData = tempPlayableAnimations.get(key);
				TextureRegion[] frames = target.getFrames(animData.framePrefix, 0);
				// Each repeat appends one more full pass over the frames, so 4 frames with
				// framesRepetition 2 give 4 + 8 = 12 slots.
				int frameCount = frames.length + (frames.length * animData.framesRepetition);
				
				if (animData.reverse){
					// A reversed animation plays forward and then back, so 4 frames become
					// 0,1,2,3,2,1,0, which is 7 slots (2 × 4 − 1).
					frameCount = (frames.length * 2) - 1;
				}
				
				TextureRegion[] animFrames = new TextureRegion[frameCount];
				
				int currentFrame = 0;
				
				for (int i = 0; i < frames.length; i++){
					animFrames[currentFrame] = frames[i];
					
					currentFrame++;
				}
				
				for (int j = 0; j < animData.framesRepetition; j++){
					for (int i = 0; i < frames.length; i++){
						animFrames[currentFrame] = frames[i];
						
						currentFrame++;
					}
				}
				
				if (animData.reverse){
					// Starting at length − 2 keeps the last frame from being shown twice at the
					// turn.
					for (int i = (frames.length - 2); i >= 0; i--){
						animFrames[currentFrame] = frames[i];
						
						currentFrame++;
					}
				}
				
				// An fps of 0 counts as unset and is replaced with 15 on the shared data, which
				// gives 1/15 ≈ 0.067 s per frame.
				if (animData.fps == 0){
					animData.fps = 15.0f;
				}
				
				MovieClip animClip = new MovieClip(new Animation(1.0f / animData.fps, animFrames));
				
				for (int i = 0; i < animClip.getFrameCount(); i++){
					// Per-frame durations are looked up by frame index and override the even
					// spacing only where an entry exists.
					Number frameDuration = animData.frameDurations.get(i);
					
					if (frameDuration != null){
						animClip.getAnimation().setFrameDuration(i, frameDuration.floatValue());
					}
				}
				
				PointF animPosition = animData.position;
				
				// Clips added to the target group need group-relative coordinates, so the group
				// offset is taken off. Clips placed behind the thrown object go straight on the
				// stage and keep stage coordinates. This changes animData.position itself, so
				// running it twice on the same data would subtract the offset twice.
				if (!animData.moveBehindThrownObject){
					animPosition.x -= groupPos.x;
					animPosition.y -= groupPos.y;
				}
				
				animClip.setX(animPosition.x);
				animClip.setY(animPosition.y);
				animClip.getColor().a = 0;
				animClip.setVisible(false);
				
				animClip.setLoop(animData.loops);
				
				animData.clip = animClip;
				
				playableAnimations.put(key, animData);
				
				if (animData.moveBehindThrownObject){
					stage.addActor(animClip);
				}
				else{
					((Group)layerActor).addActor(animClip);
				}
			}
			
			for (SafeActor actor : targetAdds){
				((Group)layerActor).addActor(actor);
			}
		}

		PointF pos = layer.position;

		layerActor.setX(pos.x);
		layerActor.setY(pos.y);
		layerActor.setScaleX(layer.scale);
		layerActor.setScaleY(layer.scale);

		stage.addActor(layerActor);
		// The layers list is kept in the same order as the actors were added to the stage.
		layers.add(layerActor);
		
		if (layer.addMonitorFlicker){
			DualImage dualImage = new DualImage(
				null,
				GetCorrectEnvSubTexture("OZ_Monitor_Off")
			);
			
			registerDualImage(dualImage);
			
			stage.addActor(dualImage);
		}

		//--------------------------------------
		//Setup breakables within the main layer
		//--------------------------------------
		Map<String, Breakable> levelBreakables = layer.breakables;

		for (String key : levelBreakables.keySet()) {
			Breakable breakable = levelBreakables.get(key);

			SafeActor breakableActor;

			if (breakable.sprite != null){
				breakableActor = new Image(GetCorrectEnvSubTexture(breakable.sprite), allowHighResImages);
			}
			else if (breakable.lightOnSprite != null && breakable.lightOffSprite != null){
				breakableActor = new DualImage(
					GetCorrectEnvSubTexture(breakable.lightOnSprite), 
					GetCorrectEnvSubTexture(breakable.lightOffSprite)
				);
				
				registerDualImage(breakableActor);
			}
			else if (breakable.animation != null){
				TextureRegion[] frames = target.getFrames(breakable.animation, 0);

				breakableActor = new MovieClip(
					new Animation(
						0.1f,
						frames
					),
					true
				);
			}
			else{
				// A breakable with no sprite, light pair or animation is skipped entirely. It gets
				// no actor and no sound entry.
				continue;
			}

			PointF breakablePos = breakable.position;

			// Positions are cut down to whole units (12.7 becomes 12) and written back into the
			// breakable's own data.
			breakablePos.x = (int)breakablePos.x;
			breakablePos.y = (int)breakablePos.y;

			breakableActor.setX(breakablePos.x);
			breakableActor.setY(breakablePos.y);
			
			// Only the height is corrected, so a scaled breakable stretches vertically while its
			// width is unchanged.
			if (breakable.scale){
				breakableActor.setHeight(breakableActor.getHeight() * vCorrectionScale);
			}

			// Breakables start fully transparent and are added to the stage at once.
			breakableActor.getColor().a = 0.0f;
			stage.addActor(breakableActor);

			breakables.put(key, breakableActor);

			if (breakable.sound != null) {
				breakableSounds.put(key, breakable.sound);
			}
		}
		
		if (!layer.isTarget){
			// For non-target layers, layer.animations must be non-null. Only the target branch
			// substitutes an empty map.
			for (String key : layer.animations.keySet()){
				AnimationData animData = layer.animations.get(key);
				String resName = animData.framePrefix;
	
				TextureRegion[] frames = target.getFrames(resName, 0);
	
				// Animations whose frames can't be found are skipped rather than failing the load.
				if (frames == null) {
					continue;
				}
	
				Number fps = animData.fps;
	
				// A missing fps defaults to 15, the same as the target-layer animations.
				if (fps == null) {
					fps = 15.0f;
				}
	
				MovieClip animClip = new MovieClip(
						new Animation(1.0f / fps.floatValue(), frames)
				);
				
				for (int i = 0; i < animClip.getFrameCount(); i++){
					Number frameDuration = animData.frameDurations.get(i);
					
					if (frameDuration != null){
						animClip.getAnimation().setFrameDuration(i, frameDuration.floatValue());
					}
				}
	
				PointF animPos = animData.position;
	
				animClip.setPosition(animPos.x, animPos.y);
				animClip.getColor().a = 0.0f;
				
				animClip.setVisible(false);
				
				animClip.setLoop(animData.loops);
	
				animData.clip = animClip;
	
				playableAnimations.put(key, animData);
				
				stage.addActor(animClip);
			}
		}
	}

	private MovieClip loadingClip;
	
	@Override
	public void onJerkCoinBalanceChanged(float balance) {
		// The field is copied to a local first, so the null check and the call use the same
		// object.
		PiggyBankButton piggyBankButton = _piggyBankButton;
		if (piggyBankButton != null) {
			piggyBankButton.setBalance(balance);
		}
	}

	public void udpateDisplayedAmountOfJerkCoins() {
		if (_piggyBankButton != null) {
			onJerkCoinBalanceChanged(JerkCoinsCurrencyManager.getInstance().getBalance());
		}
	}
	
	@Override
	public void onNuggetBalanceChanged(int newValue) {
		if (this.videosTab != null) {
			this.videosTab.updateProgress(newValue);
		}
	}
}
