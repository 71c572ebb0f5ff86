package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.interfaces.GameServices;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.PosterInfo;
import com.belrofen.OfficeJerk.objects.BeartrapLUA;
import com.belrofen.OfficeJerk.objects.BrickLUA;
import com.belrofen.OfficeJerk.objects.BrokenSunglassesLUA;
import com.belrofen.OfficeJerk.objects.CactusLUA;
import com.belrofen.OfficeJerk.objects.CanLUA;
import com.belrofen.OfficeJerk.objects.CandyMaggotBucketLUA;
import com.belrofen.OfficeJerk.objects.CannedMeatLUA;
import com.belrofen.OfficeJerk.objects.CauldronLUA;
import com.belrofen.OfficeJerk.objects.ChainsawLUA;
import com.belrofen.OfficeJerk.objects.CloverLUA;
import com.belrofen.OfficeJerk.objects.DiscusLUA;
import com.belrofen.OfficeJerk.objects.ExplodingPresentLUA;
import com.belrofen.OfficeJerk.objects.FireworksLUA;
import com.belrofen.OfficeJerk.objects.FishLUA;
import com.belrofen.OfficeJerk.objects.GoldenAxeLUA;
import com.belrofen.OfficeJerk.objects.GrenadeLUA;
import com.belrofen.OfficeJerk.objects.HammerLUA;
import com.belrofen.OfficeJerk.objects.HatchetLUA;
import com.belrofen.OfficeJerk.objects.HeadLUA;
import com.belrofen.OfficeJerk.objects.HeartLUA;
import com.belrofen.OfficeJerk.objects.JarLUA;
import com.belrofen.OfficeJerk.objects.JavelinLUA;
import com.belrofen.OfficeJerk.objects.LUABase;
import com.belrofen.OfficeJerk.objects.MP3PlayerLUA;
import com.belrofen.OfficeJerk.objects.MolotovLUA;
import com.belrofen.OfficeJerk.objects.MonsterPlantLUA;
import com.belrofen.OfficeJerk.objects.NewYearsEveHatLUA;
import com.belrofen.OfficeJerk.objects.PumpkinLUA;
import com.belrofen.OfficeJerk.objects.RecordLUA;
import com.belrofen.OfficeJerk.objects.SawbladeLUA;
import com.belrofen.OfficeJerk.objects.ShotputLUA;
import com.belrofen.OfficeJerk.objects.SkullLUA;
import com.belrofen.OfficeJerk.objects.SquidLUA;
import com.belrofen.OfficeJerk.objects.StaplerLUA;
import com.belrofen.OfficeJerk.objects.TeddyLUA;
import com.belrofen.OfficeJerk.objects.ThrowingStarLUA;
import com.belrofen.OfficeJerk.objects.VoodooDollLUA;
import com.belrofen.OfficeJerk.randomEvents.AnvilRandomEvent;
import com.belrofen.OfficeJerk.randomEvents.RandomEvent;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.Trace;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener,  IJerkCoinsCurrencyManagerListener, IVideoOfferListener{

    public final static int SCREEN_WIDTH = 320;
    private static final float DEFAULT_FPS = 15;
    public static final String CURRENCY_NAME = "eyeballs";
    public static final String PREFS_NAME = "OfficeJerk";
    /**
     * Together with VERSION, this forms the suffix of the launch-count keys. Changing either
     * starts those counters from zero.
     */
    private static final String TYPE_FREE = "_Free";
    /**
     * Also passed to the lock manager when reading and saving locks.
     */
    public static final String VERSION = "_1.6.03";
    public static final String PLACEMENT_LAUNCH = "launch";
    public static final String PLACEMENT_LAUNCH_SINGLE = "launch_single";
    
    private static final int BaseThrowsTillNextTryMe = 15;
    private int throwsTillNextTryMe;
    private int score;
    public static boolean skipReset = false;
    private boolean loadingNewFrames;
    private Map<String, SafeActor> breakables;
    private Map<String, String> breakableSounds;
    String currentlyTrying;
    private int highScore;
    public Label highScoreTextField;
    public Preferences prefs;
    public AchievementTracker achievements;
    
    // last throw (for scheduling full-screen interstitials)
    private long 				lastThrowForIntersticials;
    private static final String LAUNCH_COUNT = "launchCount";
    /**
     * Same text as the literal "last_throw" used in setPreferences and getPreferences. Change all
     * three together.
     */
    private final String LAST_THROW = "last_throw";
    private final int lastThrowConversion = 90000;
    
    private int launchCurrentCount;
    private int launchCurrentVersion;
    private int launchCurrentType;
    private int launchApp;
    
    private boolean _showTrophyUnlockOnReset = false;
    
    // holds current level
    private LevelInfo levelInfo;
    private PosterInfo posterInfo;
    
    private ArrayList<Button> tryMeButtons;
    private ArrayList<String> possibleItems;
    private ArrayList<Actor> layers;
 
    private Button leftArrow;
    private Button rightArrow;
    private Button shelfOrganizer;
    
    public WindSpeedIndicator windIndicator;
    private float windSpeed;

    // Sometimes we need to do a special animation if they're
    // hitting us repeatedly (to focus the target back onto their face)
    public int hitsSinceHeadTurn;
    private int missesSinceHeadTurn;
    private int missesSinceLastBreak;
    public boolean targetsHeadTurned;
    public boolean isWaitingToThrowPaperBack = false;
    public float globalResetDelay;
    
    private String objectBeforeTryMe;

    
    
    public static final String[] genericHitSounds = {"s_generic_impact1.ogg",
                                                     "s_generic_impact2.ogg",
                                                     "s_generic_impact3.ogg"}; 
    
    
    /**
     * Some sounds are listed more than once, so a pick by uniform index plays those more often
     * than the others.
     */
    private static final String[] ambientSounds = {"s_intercom1.ogg", "s_phone1.ogg", 
    	"s_phone1.ogg", "s_phone2.ogg", "s_phone3.ogg", "s_phone2.ogg", "s_printer1.ogg", 
    	"s_printer2.ogg", "s_printer1.ogg", "s_paging1.ogg", "s_paging2.ogg", "s_paging3.ogg", "s_paging4.ogg",
    	"s_paging5.ogg" };
    
    private static final String[] annoyedSounds = { "s_annoyed1.ogg", "s_annoyed2.ogg",
    	"s_annoyed3.ogg", "s_annoyed4.ogg", "s_annoyed5.ogg", "s_annoyed6.ogg"};
    
    private static final String[] painSounds = { "s_pain1.ogg", "s_pain2.ogg", "s_pain3.ogg", "s_pain4.ogg",
    	"s_pain_big1.ogg", "s_pain_big2.ogg", "s_pain_big3.ogg", "s_pain_big4.ogg"};
    
    private static final String[] mockSounds = { "s_mock1.ogg", "s_mock2.ogg", "s_mock3.ogg", 
    	"s_mock4.ogg", "s_mock5.ogg", "s_mock6.ogg"};
    
    public static final String[] spitSounds = { "s_spit1.ogg", "s_spit2.ogg", "s_spit3.ogg"};
    public static final String[] gagSounds = { "s_gag2.ogg", "s_gag3.ogg"};    
    
    private static final String LOG_TAG = "OfficeJerk";
    
    public SoundEffectsPlayer soundEffectsPlayer;

    private MovieClip loadingClip;
    public MainStage stage;
    
    public Group scoreGroup;
    public Label scoreTextField;
    public Button scoreSprite;
    
    public Target target;
    
    public Music ambientSoundChannel;
    public Music currentFlightSound;
    
    private Button posterButton;    
    
    public Image tryMeShelfButton;
    
    public Image arrow;
    public Image tryMeFanButton;
    
    public Image throwMeImage;
    public ThrownObject    thrownObject;
    
    public TextureAtlas	           environmentTextureAtlas;
    public TextureAtlas	           shelfTextureAtlas;
    public TextureAtlas	           shelfAddsTextureAtlas;
    
    private Map<String, Button> objectButtons;
    public MovieClip			   thrownObjectIdleAnimation;
    
    private Map<String, AnimationData> playableAnimations;
    
    private Map<String, ArrayList<MovieClip>> bloodSplatters;
    private Map<MovieClip, PointF> initialBloodLocations;
    private static String[] bloodSplatSounds = {
    	"s_gore_splat1.ogg", "s_gore_splat2.ogg"};
    
    private Shelf shelf;
    public ArrayList<MovieClip> fadeOnFaceTurn;
    
    Map<String, Map<String, Object>> otherObjects;
    
    private MovieClip fan;
    
    private static float flightDuration = 0.5f; // default
    private static boolean allowHighResImages = false;
    
    private BitmapFont font;
    private BitmapFont piggySmallFont;
    
    private double timeTillNextIdle;
    
    public TouchHandler touchHandler;
    
    private TextureRegion tryMeTex;
    
    private String[] turnTaunts = { "handsOnHead_", "mock_", "pointAndLaugh_" };
    private float timeTillNextRandomEvent;
    
    private boolean  areDizzySpiralsBeingShown = false;
    private MovieClip  cockroachOnScreen = null;
    private Image targetChairPatch = null;
    
	private String brokeThisThrow;
    
    public AchievementBannerManager bannerManger;
    
    private LUABase currentController = null;
    
    long lastObjectSwitch = 0;
    long lastPause = 0;
    public static final long lastObjectSwitchTimeLimit = 500L;
    
    ObjectLockManager _lockManager;
  
    private int newHighScore = -1;
    String tempCurrentObjectKey = null;
    public MultiAtlasManager currentObjectAtlases;
    
    private SoundStreamObject thrownObjectIdleStreamID = null;
    
    private boolean loaded = false;
    private boolean readyForThrow = false;
    
    private ArrayList<DelayedRunnableAction> turnActions = new ArrayList<DelayedRunnableAction>();

    private String newObjectOnReset = null;
    
   
    private Platform _platform = Platform.UNKNOWN;
    
    
    private OfferWallTab offersTab;
    private VideoOffersTab videosTab;
    private String currentObjectKey;
    
    private GameServices _gameServices = null;
    
    // per-object controllers
    PumpkinLUA pumpkinController = null;
    SquidLUA squidController = null;
    TeddyLUA teddyController = null;
    CauldronLUA cauldronController = null;
    HatchetLUA hatchetController = null;
    GrenadeLUA grenadeController = null;
    BrickLUA brickController = null;
    BeartrapLUA beartrapController = null;
    HammerLUA hammerController = null;
    CactusLUA cactusController = null;
    SawbladeLUA sawbladeController = null;
    JarLUA jarController = null;
    FishLUA fishController = null;
    CanLUA canController = null;
    StaplerLUA staplerController = null;
    RecordLUA recordController = null;
    JavelinLUA javelinController = null;
    DiscusLUA discusController = null;
    ShotputLUA shotputController = null;
    HeadLUA headController = null;
    ThrowingStarLUA throwingStarController = null;
    MonsterPlantLUA monsterPlantController = null;
    MolotovLUA molotovController = null;
    ChainsawLUA chainsawController = null;
    HeartLUA heartController = null;
    CloverLUA cloverController = null;
    CannedMeatLUA cannedMeatController = null;
    FireworksLUA fireworksController = null;
    GoldenAxeLUA goldenAxeController = null;
    BrokenSunglassesLUA brokenSunglassesController = null;
    MP3PlayerLUA mp3PlayerController = null;
    SkullLUA skullController = null;
    CandyMaggotBucketLUA maggotBucketController = null;
    VoodooDollLUA voodooDollController = null;
    ExplodingPresentLUA explodingPresentController = null;
    NewYearsEveHatLUA newYearsEveHatController = null;
    
    private AlertDialog currencyDialog;
    private PiggyBankButton _piggyBankButton;
    
    private boolean _hasRegisteredSponsorPay = false;

  
    /**
     * 
     * Scaling corrections for the actual screen size
     */
    public float vCorrectionScale = 1.0f;
    public float hCorrectionScale = 1.0f;
    
    /**
     * This runs as a field initializer, so the event receives this Game before the constructor
     * body has set activity, contentLoader or the platform fields. Its own construction must not
     * read them.
     */
    private RandomEvent[] randomEventClasses = { new AnvilRandomEvent(this) };
    private RandomEvent currentRandomEvent = null;
         
  	ArrayList<String> _cachedSoundNames = null;
	String _cachedSoundDirectory = null;
	
	// what == 0 hides the scoreboard, anything else shows it
	private Handler scoreboardTextVisibilityHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Game.this.scoreGroup.getColor().a = msg.what == 0 ? 0.0f : 1.0f;
		}
	};
	
	// makes the target wobble its head back around
	private Handler forceHeadTurnFromRed = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Game.this.target.clearQueue();
			Game.this.target.queue("wobble_");
			Game.this.hitsSinceHeadTurn = 0;
			Game.this.missesSinceHeadTurn = 0;
			Game.this.targetsHeadTurned = false;
			Game.this.isWaitingToThrowPaperBack = false;
		}
	};
	
	public BannerHandler showAchievementBanner = new BannerHandler(this);
	private boolean createPoster = false;
	private boolean _sceneVisibility = true;
	private ArrayList<Actor> dualImages = new ArrayList<Actor>();
	
	public Activity activity;
	public AchievementsLauncher achievementsLauncher;
	private int screenWidth;
	
	private ContentLoader contentLoader;
	
	
    /**
     * Holds the Game weakly so queued banner messages do not keep it alive. Messages arriving
     * after the Game is collected, before bannerManger exists, or with a null message are dropped.
     */
    public static class BannerHandler extends Handler
    	{
    	
    		
    		WeakReference<Game> _game;
    		
    		public BannerHandler(Game g)
    		{
    			_game = new WeakReference<Game>(g);
    		}
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	
	        	Game game  = _game.get();
	        	if ((game==null) || (game.bannerManger == null) || (msg==null))
	        		return;
	        	
        		game.bannerManger.showAchievementBanner(msg);
	        
	        }
    	}
    
	  
    /**
     * Every constructor sets screenWidth to 320, the same value as SCREEN_WIDTH.
     * allowHighResImages is static, so the most recently built Game sets it for all instances.
     */
    public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, boolean enableHighres, Platform platform, GameServices gameService) 
    { 
	    ////	Platform
	    this._gameServices = gameService;
	    this._platform = platform;
	    allowHighResImages = enableHighres;
	    this.activity			= activ;
	    this.achievementsLauncher = achieveLauncher;
	    
	    this.screenWidth = 320;
	    
	    this.contentLoader = contentLoader;	    
    }
    
    /**
     * High-res images are off and no game services are passed.
     */
    public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, Platform platform) {
    	this(activ, contentLoader, achieveLauncher, false, platform, null);
    }
    
    /**
     * All three idle alternatives carry equal weight.
     */
    private final Probability<String> alternateAnims = new Probability<String>(new String[] { "strokePictureIdle_", "keyboardSmash_", "doScreenCrawl"}, new double[] {2.0, 2.0, 2.0} );
    /**
     * Weighted 1 to 4 in favour of not turning around.
     */
    private final Probability<Boolean> turnAround = new Probability<Boolean>(new Boolean[] { true, false }, new double[] {1.0, 4.0} );
    /**
     * Weighted 8 to 2 in favour of taunting.
     */
    private final Probability<Boolean> shouldTaunt = new Probability<Boolean>(new Boolean[] { true, false }, new double[] {8.0, 2.0} );
    /**
     * The three values carry equal weight.
     */
    private final Probability<Integer> chatterBugOrNone = new Probability<Integer>(new Integer[] { 1, 2, 3 }, new double[] {1.0, 1.0, 1.0} );

    public void  setPreferences () 
    {
	    if (this.prefs == null) {
	    	return;
	    }
	    // Scores are stored per level under "Score_" or "HighScore_" plus the level name, so
	    // levelInfo must be set. Nothing is saved before prefs is loaded.
	    this.prefs.putInteger("Score_" + levelInfo.name, this.score);
	    this.prefs.putInteger("HighScore_" + levelInfo.name, this.highScore);
	    this.prefs.putLong("last_throw", this.lastThrowForIntersticials);
	   
	    
	    // save item locks
	    if (_lockManager!=null)
	    {
	    	// Locks are put before the single flush below, so scores and locks are written
	    	// together.
	    	_lockManager.saveLocks(this.prefs, VERSION); 
	    }

	    // flush it all
	    this.prefs.flush();
	    // Requested after the flush so the backup sees the values just written.
	    requestBackup();
    }
    
    private void getPreferences ()
    {
		if (this.prefs == null) {
			this.prefs = Gdx.app.getPreferences(PREFS_NAME);
		}
		
		
		// Requires _lockManager and levelInfo to be set before this call. Neither is null-checked
		// here, unlike in setPreferences.
		_lockManager.readLocks(prefs, VERSION);
		
		this.score = this.prefs.getInteger("Score_" + levelInfo.name);
		this.highScore = this.prefs.getInteger("HighScore_" + levelInfo.name);
		
		// Four launch counters are kept under separate keys: per version and type
		// ("launchCount_1.6.03_Free"), per version ("launchCount_1.6.03"), per type
		// ("launchCount_Free") and overall ("launchCount"). A missing key reads as 0, so the first
		// launch stores 1.
		this.launchCurrentCount = this.prefs.getInteger(LAUNCH_COUNT + VERSION + TYPE_FREE);
		this.launchCurrentVersion = this.prefs.getInteger(LAUNCH_COUNT + VERSION);
		this.launchCurrentType = this.prefs.getInteger(LAUNCH_COUNT + TYPE_FREE);
		this.launchApp = this.prefs.getInteger(LAUNCH_COUNT);
		
		this.launchCurrentCount++;
		this.launchCurrentVersion++;
		this.launchCurrentType++;
		this.launchApp++;
		
		// The incremented counters are only put here, not flushed. They reach storage at the next
		// flush from setPreferences or setPreference.
		this.prefs.putInteger(LAUNCH_COUNT + VERSION + TYPE_FREE, this.launchCurrentCount);
		this.prefs.putInteger(LAUNCH_COUNT + VERSION, this.launchCurrentVersion);
		this.prefs.putInteger(LAUNCH_COUNT + TYPE_FREE, this.launchCurrentType);
		this.prefs.putInteger(LAUNCH_COUNT, this.launchApp);
		
		// Defaults to 0 when no throw has been saved. This literal key must match LAST_THROW and
		// the key written in setPreferences.
		this.lastThrowForIntersticials = this.prefs.getLong("last_throw", 0);
    }
    
    @Override
    public void onBackupRequest()
    {
    	requestBackup();
    }
    
    private void requestBackup()
    {
    	// Backups are only requested when running under AndroidGameFree. Other activities skip
    	// them without error.
    	if (this.activity != null && this.activity instanceof AndroidGameFree)
    	{
    		((AndroidGameFree) this.activity).requestBackupFromService();
    	}
    }

	/**
	 * Indexed by the layer's value, so the layers list must be filled in GameLayers value order.
	 * An index past its end throws.
	 */
	public Actor getLayer(GameLayers layer){
		return layers.get(layer.getValue());
	}
	
	public boolean isItemChallengeUnlocked(String it)
	{
	
		ShelfItems item =  ShelfItems.getItem(it);
		if(item == null)
		{
			// An unknown item name counts as unlocked, so a bad string never blocks a throw.
			Trace.e("Daily Challenges", "Error: item not found via string value");
			return true;
		}
		return isItemChallengeUnlocked(item, false);
		
	}
	
	public boolean isItemChallengeUnlocked(ShelfItems item, boolean tryingCant)
	{
		// Without a lock manager every item counts as throwable.
		if(_lockManager == null)
			return true;
		else
			return _lockManager.canThrowItem(item, tryingCant);
		
	}
	
	/**
	 * Same result as isItemChallengeUnlocked(item, true).
	 */
	public 	boolean isItemAchievementUnblockable( ShelfItems item)
	{
		if(_lockManager == null)
			return true;
		else
			return _lockManager.canThrowItem(item, true);
	}
	
	/**
	 * Unlike the checks above, these three methods dereference _lockManager directly and need it
	 * set.
	 */
	public boolean getHasTriedShelf()
	{
		
		return _lockManager.hasTriedShelf;
	}
	
	public void setHasTriedShelf(boolean value)
	{
		
		_lockManager.hasTriedShelf = value;
	}
	
	public void unlockItem(ShelfItems item, boolean shouldSave)
	{
		_lockManager.setItemLock(item, shouldSave, this);
	}
   
	/**
	 * Needs prefs loaded. setPreference below tolerates a null prefs, but this method does not.
	 */
	public 	Boolean getBooleanPreference(String key)
	{
		
		return this.prefs.getBoolean(key);	
	}
	
	/**
	 * Flushes and requests a backup on every call. Returns false, storing nothing, while prefs is
	 * still unloaded.
	 */
	public boolean setPreference(String key, Boolean val)
	{
		if(prefs != null)
		{
			this.prefs.putBoolean(key, val);
		    this.prefs.flush();
		    requestBackup();
			return true;
		}
		return false;
	}
    
	
	/**
	 * Needs stage, font and piggySmallFont set before the call. The button is added to the stage
	 * before the coin amount and glow are updated.
	 */
	private void addJerkCoinsButton(){
		TextureRegion jarTR =  this.GetCorrectEnvSubTexture("jar");
		TextureRegion jarGlowTR = this.GetCorrectEnvSubTexture("jarglow");
		_piggyBankButton =  new PiggyBankButton
			(jarTR,
			jarGlowTR,
			hCorrectionScale,
			vCorrectionScale,
			font,
			piggySmallFont,
			this);
			
		_piggyBankButton.setX(0);
		_piggyBankButton.setY(396.0f);
		stage.addActor(this._piggyBankButton);
		
		this.udpateDisplayedAmountOfJerkCoins();	
		
		DailyChallengeManager.getInstance(this).setup();
		
		this.updatePigGlow();
		
	}
}
