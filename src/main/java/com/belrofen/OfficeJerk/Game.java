/*
 * Runs a libGDX throwing game on Android: it builds a 320×480 stage from a level plist and an
 * object plist, turns each swipe into a throw, and plays the hit or miss on a target through timed
 * actions. create() sets up the stage, the sound loaders and touch routing. load() then posts
 * load("Normal") to the render thread, which reads preferences, builds layers, UI and the default
 * thrown object, and finally sets loaded; that flag gates idle animations, random events and
 * interstitial checks. A throw runs throwObjectWithStartPoint, then a random event, strikeThrow or
 * missThrow, then callbacks queued with callAfter or addTurnAction on the stage root, and ends in
 * reset(), which readies the next throw. Per-object behaviour lives in LUABase controllers built
 * by getControllerByKey and reached by reflection through public methods whose names come from the
 * object data. Scores, launch counts, item locks and daily highs live in libGDX Preferences and
 * are flushed together with a backup request.
 */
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
import android.app.ActivityManager;
import android.os.AsyncTask;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.model.Breakable;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.sound.Sounds;
import com.belrofen.OfficeJerk.uicomponent.DualImage;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;
import java.util.Date;
import java.util.HashMap;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.belrofen.OfficeJerk.actions.FadeAction;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import java.lang.reflect.InvocationTargetException;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import android.content.DialogInterface;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import java.text.SimpleDateFormat;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.belrofen.OfficeJerk.achievements.AchievementBannerMsgObj;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import java.io.IOException;
import java.io.InputStream;
import org.json.JSONObject;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import android.widget.Toast;

/**
 * Besides running the game loop, it listens for the target returning to idle, offer-wall and
 * video-offer visibility, and coin or nugget balance changes. State is held in fields shared by
 * the load, throw and reset paths. Timed effects are DelayedRunnableActions on the stage root, so
 * they run on the render thread inside stage.act.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener,  IJerkCoinsCurrencyManagerListener, IVideoOfferListener{

    /**
     * Logical stage width. The code treats x 160 as the horizontal centre for aiming, the arrow
     * and the throw-me hint.
     */
    public final static int SCREEN_WIDTH = 320;
    /**
     * Used when an animation gives no rate: 1/15 s, about 0.0667 s per frame.
     */
    private static final float DEFAULT_FPS = 15;
    public static final String CURRENCY_NAME = "eyeballs";
    public static final String PREFS_NAME = "OfficeJerk";
    /**
     * Joined with LAUNCH_COUNT and VERSION to build launch-count keys, e.g. LAUNCH_COUNT + VERSION
     * + TYPE_FREE.
     */
    private static final String TYPE_FREE = "_Free";
    /**
     * Also tags the saved item locks, so locks are read and written under this value.
     */
    public static final String VERSION = "_1.6.03";
    public static final String PLACEMENT_LAUNCH = "launch";
    public static final String PLACEMENT_LAUNCH_SINGLE = "launch_single";
    
    /**
     * Throws before the first try-me prompt. Later prompts wait 30 throws, as set in
     * throwObjectWithStartPoint.
     */
    private static final int BaseThrowsTillNextTryMe = 15;
    /**
     * Counts down on each throw made while no object is being tried. At zero a try-me button
     * appears 1.25 s later.
     */
    private int throwsTillNextTryMe;
    /**
     * Current streak. A hit adds the hit point's points, and most misses set it back to 0 through
     * updateScore(0).
     */
    private int score;
    /**
     * When set, the next reset() only clears this flag, so exactly one reset is skipped.
     */
    public static boolean skipReset = false;
    /**
     * True from the moment new object atlases are requested until addToCurrentObjectManager has
     * added one. switchObject refuses to switch meanwhile.
     */
    private boolean loadingNewFrames;
    /**
     * Keyed by breakable name. An alpha of 0 means intact and hidden; any other alpha means the
     * broken form is showing. missThrow reads that alpha to reroute hit points, and reset() sets
     * it back to 0.
     */
    private Map<String, SafeActor> breakables;
    /**
     * Sound that breakObject plays for each breakable that has one.
     */
    private Map<String, String> breakableSounds;
    /**
     * Key of the object offered by a pressed try-me button. reset() swaps to it, and while it is
     * set updateScore(0) leaves the score unchanged.
     */
    String currentlyTrying;
    /**
     * Best score for the level, read and written under "HighScore_" plus the level name.
     */
    private int highScore;
    public Label highScoreTextField;
    public Preferences prefs;
    public AchievementTracker achievements;
    
    // last throw (for scheduling full-screen interstitials)
    private long 				lastThrowForIntersticials;
    /**
     * Base of the launch-count preference keys. getPreferences and resume() increment the counts
     * stored under it.
     */
    private static final String LAUNCH_COUNT = "launchCount";
    private final String LAST_THROW = "last_throw";
    /**
     * Milliseconds (90 s) that must pass since lastThrowForIntersticials, an epoch-millisecond
     * time, before runIntersticialCheck shows another interstitial.
     */
    private final int lastThrowConversion = 90000;
    
    /**
     * Four launch counters, each incremented once per load: per version of the free build, per
     * version, per free build, and overall. Only launchApp is read again, by the interstitial and
     * resume logic.
     */
    private int launchCurrentCount;
    private int launchCurrentVersion;
    private int launchCurrentType;
    private int launchApp;
    
    /**
     * Set by scanTrophyForReset when a trophy is available but the cactus is still locked. The
     * next reset() then shows the unlock and switches to the cactus.
     */
    private boolean _showTrophyUnlockOnReset = false;
    
    // holds current level
    private LevelInfo levelInfo;
    /**
     * Parsed from Posters.json by tryPoster. It drives the poster button, the offer wall and the
     * video offer setup.
     */
    private PosterInfo posterInfo;
    
    /**
     * Built in loadGameElements. showTryMe picks one at random and hideTryMe hides them all.
     */
    private ArrayList<Button> tryMeButtons;
    /**
     * Every object key from Objects.plist, in the parsed map's key order. switchObject and
     * objectIsUnlocked read it.
     */
    private ArrayList<String> possibleItems;
    /**
     * Layer actors in level plist order. getLayer indexes it with GameLayers values. During a
     * throw the object is inserted just before the last entry, so it draws behind that layer
     * mid-flight.
     */
    private ArrayList<Actor> layers;
 
    private Button leftArrow;
    private Button rightArrow;
    private Button shelfOrganizer;
    
    public WindSpeedIndicator windIndicator;
    /**
     * Set by newWindSpeed to roughly -3.99..3.99 and at least 0.4 away from zero. Positive values
     * push hitX to the right and enable the wider hit range in isWithinHitRange.
     */
    private float windSpeed;

    // Sometimes we need to do a special animation if they're
    // hitting us repeatedly (to focus the target back onto their face)
    public int hitsSinceHeadTurn;
    /**
     * Counts misses while the head is turned, next to hitsSinceHeadTurn, which counts hits. Both
     * return to 0 when the head turns back. With misses but no hits, pause-face-hit objects get a
     * smirk instead of the plain turnaround.
     */
    private int missesSinceHeadTurn;
    /**
     * Misses since something broke. Above 1, reset() hides every broken piece again. Example: a
     * break sets it to 0, the first miss makes it 1, the second makes it 2, and the following
     * reset restores everything.
     */
    private int missesSinceLastBreak;
    /**
     * True while the target faces the player. strikeThrow then uses the level's face hit point,
     * and getTauntToDo offers no taunt.
     */
    public boolean targetsHeadTurned;
    /**
     * When true, setThrownObjectByKey forces the head back around through forceHeadTurnFromRed. A
     * later miss clears it.
     */
    public boolean isWaitingToThrowPaperBack = false;
    /**
     * Seconds reset() waits before it runs. Taunts set it (2.6 s by default, 4.7 s for
     * pointAndLaugh_). A positive value also stops the head from turning toward the player.
     */
    public float globalResetDelay;
    
    /**
     * Object that was current when a try-me button was pressed. reset() switches back to it once
     * currentlyTrying is cleared.
     */
    private String objectBeforeTryMe;

    
    
    /**
     * Impact sounds for objects that do not use their own hit sounds everywhere.
     */
    public static final String[] genericHitSounds = {"s_generic_impact1.ogg",
                                                     "s_generic_impact2.ogg",
                                                     "s_generic_impact3.ogg"}; 
    
    
    /**
     * playNextAmbientSound picks from this list. Repeated names make those sounds more likely.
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
    
    /**
     * Created in create() and nulled by dispose(). Loader tasks fill it from background threads.
     */
    public SoundEffectsPlayer soundEffectsPlayer;

    /**
     * Visible while a new object's atlases load, and hidden once the object is built.
     */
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
    /**
     * The object being thrown. It is null while atlases load after a switch, so most delayed
     * callbacks check it first.
     */
    public ThrownObject    thrownObject;
    
    public TextureAtlas	           environmentTextureAtlas;
    public TextureAtlas	           shelfTextureAtlas;
    public TextureAtlas	           shelfAddsTextureAtlas;
    
    private Map<String, Button> objectButtons;
    /**
     * Looping animation drawn just before the resting object. A throw pauses and hides it; reset()
     * rewinds and shows it.
     */
    public MovieClip			   thrownObjectIdleAnimation;
    
    /**
     * Clips by animation key. loadLayer builds them hidden at alpha 0, and playOverlayAnimation
     * shows them.
     */
    private Map<String, AnimationData> playableAnimations;
    
    /**
     * Splatter clips per name, paired with the start positions in initialBloodLocations that
     * playBloodAnimation jitters.
     */
    private Map<String, ArrayList<MovieClip>> bloodSplatters;
    private Map<MovieClip, PointF> initialBloodLocations;
    private static String[] bloodSplatSounds = {
    	"s_gore_splat1.ogg", "s_gore_splat2.ogg"};
    
    private Shelf shelf;
    /**
     * Clips faded or removed when the head turns. fadeAllFaceTurnOverlays and removeOverlay
     * maintain the list.
     */
    public ArrayList<MovieClip> fadeOnFaceTurn;
    
    /**
     * Object data from objects/Objects.plist, keyed by object key. An entry gains "_tryMeButton"
     * when a try-me button is made for it.
     */
    Map<String, Map<String, Object>> otherObjects;
    
    private MovieClip fan;
    
    /**
     * Seconds from release to impact. Most throw timings are offsets of it; e.g. at the default,
     * the object moves behind the last layer at 0.5 / 2 - 0.05 = 0.2 s.
     */
    private static float flightDuration = 0.5f; // default
    private static boolean allowHighResImages = false;
    
    private BitmapFont font;
    private BitmapFont piggySmallFont;
    
    /**
     * Seconds until the next idle alternate animation. Throws and overlays add to it when little
     * time remains.
     */
    private double timeTillNextIdle;
    
    public TouchHandler touchHandler;
    
    private TextureRegion tryMeTex;
    
    /**
     * Taunts that begin with the target turning around.
     */
    private String[] turnTaunts = { "handsOnHead_", "mock_", "pointAndLaugh_" };
    /**
     * Seconds until a random event may start. It only counts down while no event is running.
     */
    private float timeTillNextRandomEvent;
    
    /**
     * True for the length of the looped face-plant animation. strikeThrow skips the shoulder-hit
     * head turn during it.
     */
    private boolean  areDizzySpiralsBeingShown = false;
    /**
     * The "screenRoach" clip while it shows. A monitor break at that moment squashes it and
     * unlocks an achievement.
     */
    private MovieClip  cockroachOnScreen = null;
    private Image targetChairPatch = null;
    
	/**
	 * Breakable hit by the current miss, or null. A "frame" or "window" break earns a 5 point
	 * bonus instead of resetting the score.
	 */
	private String brokeThisThrow;
    
    public AchievementBannerManager bannerManger;
    
    /**
     * Controller of the current object. It is set up when the object is built, told of each reset
     * through throwReset, and reset and disposed when another object replaces it.
     */
    private LUABase currentController = null;
    
    /**
     * Millisecond time used by hasMetSwitchDelay; load() sets it.
     */
    long lastObjectSwitch = 0;
    /**
     * Millisecond time of the last pause, or 0. resume() counts a pause longer than 90 s as a new
     * launch.
     */
    long lastPause = 0;
    public static final long lastObjectSwitchTimeLimit = 500L;
    
    /**
     * Created in load(). It reads and saves item locks and the hasTriedShelf and hasUnlockedCactus
     * flags.
     */
    ObjectLockManager _lockManager;
  
    /**
     * Holds a new best score until the next updateScore(0), which saves preferences and sets it
     * back to -1.
     */
    private int newHighScore = -1;
    /**
     * Key of the outgoing object while the new object's atlases load.
     */
    String tempCurrentObjectKey = null;
    /**
     * Atlases of the current object. When the next object's frames are not in them, they are
     * dropped and disposed 4 s later.
     */
    public MultiAtlasManager currentObjectAtlases;
    
    /**
     * Looping idle sound of the current object. A stream id of -1 means nothing is playing.
     */
    private SoundStreamObject thrownObjectIdleStreamID = null;
    
    /**
     * Set once load("Normal") completes. Idle animations, random events and interstitials wait for
     * it.
     */
    private boolean loaded = false;
    /**
     * False from the start of an object switch until 1 s after the new object is built, or until
     * reset(). throwObjectWithStartPoint ignores throws while it is false.
     */
    private boolean readyForThrow = false;
    
    /**
     * Pending turn actions that clearTurnActions can cancel. Access is synchronized on the list
     * because fired actions remove themselves.
     */
    private ArrayList<DelayedRunnableAction> turnActions = new ArrayList<DelayedRunnableAction>();

    /**
     * Object to switch to at the next reset(). setThrownObjectByItem sets it when given a
     * follow-up item.
     */
    private String newObjectOnReset = null;
    
   
    private Platform _platform = Platform.UNKNOWN;
    
    
    private OfferWallTab offersTab;
    private VideoOffersTab videosTab;
    /**
     * Key of the object on screen, or null while a new one loads. A request for the same key
     * returns early.
     */
    private String currentObjectKey;
    
    private GameServices _gameServices = null;
    
    // per-object controllers
    PumpkinLUA pumpkinController = null;
    /**
     * Each controller field stays null until getControllerByKey first builds it, and the same
     * instance is reused on later switches to that item.
     */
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
     * The event types updateRandomEventTime picks from.
     */
    private RandomEvent[] randomEventClasses = { new AnvilRandomEvent(this) };
    private RandomEvent currentRandomEvent = null;
         
  	/**
  	 * Sound names and directory of the loaded object. When both are set, loadItemSounds unloads
  	 * the previous sounds first.
  	 */
  	ArrayList<String> _cachedSoundNames = null;
	String _cachedSoundDirectory = null;
	
	// what == 0 hides the scoreboard, anything else shows it
	private Handler scoreboardTextVisibilityHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Handler() with no looper binds to the thread that built this Game, so this runs on
			// that thread's looper.
			Game.this.scoreGroup.getColor().a = msg.what == 0 ? 0.0f : 1.0f;
		}
	};
	
	// makes the target wobble its head back around
	private Handler forceHeadTurnFromRed = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The queue is cleared first so the wobble plays next. All head-turn counters and
			// flags are then cleared together.
			Game.this.target.clearQueue();
			Game.this.target.queue("wobble_");
			Game.this.hitsSinceHeadTurn = 0;
			Game.this.missesSinceHeadTurn = 0;
			Game.this.targetsHeadTurned = false;
			Game.this.isWaitingToThrowPaperBack = false;
		}
	};
	
	/**
	 * unlockAchievement sends banner messages here with a delay.
	 */
	public BannerHandler showAchievementBanner = new BannerHandler(this);
	/**
	 * tryPoster sets this when poster data loads. render() consumes it and builds the poster
	 * button on the render thread.
	 */
	private boolean createPoster = false;
	/**
	 * When false, reset() keeps the thrown object and its idle frames hidden.
	 */
	private boolean _sceneVisibility = true;
	/**
	 * Actors with lit and unlit images. switchLights toggles the entries that are DualImage.
	 */
	private ArrayList<Actor> dualImages = new ArrayList<Actor>();
	
	public Activity activity;
	public AchievementsLauncher achievementsLauncher;
	private int screenWidth;
	
	private ContentLoader contentLoader;
	
	
    /**
     * Holds the Game through a WeakReference, so a queued banner message does not keep it
     * reachable. Messages are dropped once the Game is gone, has no banner manager, or the message
     * is null.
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
     * Only stores its collaborators; the stage and assets are built later by create() and load().
     * The static high-resolution flag is set here for every instance.
     */
    public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, boolean enableHighres, Platform platform, GameServices gameService) 
    { 
	    ////	Platform
	    this._gameServices = gameService;
	    this._platform = platform;
	    allowHighResImages = enableHighres;
	    this.activity			= activ;
	    this.achievementsLauncher = achieveLauncher;
	    
	    this.screenWidth = SCREEN_WIDTH;
	    
	    this.contentLoader = contentLoader;	    
    }
    
    /**
     * Same, with high-resolution images off and no game services.
     */
    public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, Platform platform) {
    	this(activ, contentLoader, achieveLauncher, false, platform, null);
    }
    
    /**
     * Equal weights give each idle alternative a 1 in 3 chance. A name with a matching public
     * no-argument method runs that method; the other names are queued as target animations.
     */
    private final Probability<String> alternateAnims = new Probability<String>(new String[] { "strokePictureIdle_", "keyboardSmash_", "doScreenCrawl"}, new double[] {2.0, 2.0, 2.0} );
    /**
     * Weights 1:4, so a head-straight back hit turns the target around 20% of the time.
     */
    private final Probability<Boolean> turnAround = new Probability<Boolean>(new Boolean[] { true, false }, new double[] {1.0, 4.0} );
    /**
     * Weights 8:2: on a miss with an idle target, a taunt is picked 80% of the time.
     */
    private final Probability<Boolean> shouldTaunt = new Probability<Boolean>(new Boolean[] { true, false }, new double[] {8.0, 2.0} );
    /**
     * Chatter, cockroach and plain turn back each have a 1 in 3 chance in doBugChatterMiss.
     */
    private final Probability<Integer> chatterBugOrNone = new Probability<Integer>(new Integer[] { 1, 2, 3 }, new double[] {1.0, 1.0, 1.0} );

    /**
     * Writes score, high score and last interstitial time under keys that include the level name,
     * then saves locks, flushes and requests a backup. Does nothing until load() has created
     * prefs.
     */
    public void  setPreferences () 
    {
	    if (this.prefs == null) {
	    	return;
	    }
	    this.prefs.putInteger("Score_" + levelInfo.name, this.score);
	    this.prefs.putInteger("HighScore_" + levelInfo.name, this.highScore);
	    this.prefs.putLong(LAST_THROW, this.lastThrowForIntersticials);
	   
	    
	    // save item locks
	    if (_lockManager!=null)
	    {
	    	_lockManager.saveLocks(this.prefs, VERSION); 
	    }

	    // flush it all
	    this.prefs.flush();
	    requestBackup();
    }
    
    /**
     * Must run after levelInfo and _lockManager exist, as load() arranges. It reads locks and
     * scores and bumps each launch counter by one. The new counts are only put here; they reach
     * storage at a later flush such as setPreferences. Example: a stored overall count of 2
     * becomes launchApp 3, which already passes the launchApp > 2 test in runIntersticialCheck.
     */
    private void getPreferences ()
    {
		if (this.prefs == null) {
			this.prefs = Gdx.app.getPreferences(PREFS_NAME);
		}
		
		
		_lockManager.readLocks(prefs, VERSION);
		
		this.score = this.prefs.getInteger("Score_" + levelInfo.name);
		this.highScore = this.prefs.getInteger("HighScore_" + levelInfo.name);
		
		this.launchCurrentCount = this.prefs.getInteger(LAUNCH_COUNT + VERSION + TYPE_FREE);
		this.launchCurrentVersion = this.prefs.getInteger(LAUNCH_COUNT + VERSION);
		this.launchCurrentType = this.prefs.getInteger(LAUNCH_COUNT + TYPE_FREE);
		this.launchApp = this.prefs.getInteger(LAUNCH_COUNT);
		
		this.launchCurrentCount++;
		this.launchCurrentVersion++;
		this.launchCurrentType++;
		this.launchApp++;
		
		this.prefs.putInteger(LAUNCH_COUNT + VERSION + TYPE_FREE, this.launchCurrentCount);
		this.prefs.putInteger(LAUNCH_COUNT + VERSION, this.launchCurrentVersion);
		this.prefs.putInteger(LAUNCH_COUNT + TYPE_FREE, this.launchCurrentType);
		this.prefs.putInteger(LAUNCH_COUNT, this.launchApp);
		
		// Defaults to 0 when no throw has been saved.
		this.lastThrowForIntersticials = this.prefs.getLong(LAST_THROW, 0);
    }
    
    @Override
    public void onBackupRequest()
    {
    	requestBackup();
    }
    
    /**
     * Only AndroidGameFree activities receive the backup request.
     */
    private void requestBackup()
    {
    	if (this.activity != null && this.activity instanceof AndroidGameFree)
    	{
    		((AndroidGameFree) this.activity).requestBackupFromService();
    	}
    }

	/**
	 * The GameLayers value indexes the list built in level plist order, so the enum and the level
	 * file must agree.
	 */
	public Actor getLayer(GameLayers layer){
		return layers.get(layer.getValue());
	}
	
	/**
	 * An unknown item name is logged and treated as unlocked.
	 */
	public boolean isItemChallengeUnlocked(String it)
	{
	
		ShelfItems item =  ShelfItems.getItem(it);
		if(item == null)
		{
			Trace.e("Daily Challenges", "Error: item not found via string value");
			return true;
		}
		return isItemChallengeUnlocked(item, false);
		
	}
	
	/**
	 * With no lock manager yet, every item counts as unlocked.
	 */
	public boolean isItemChallengeUnlocked(ShelfItems item, boolean tryingCant)
	{
		if(_lockManager == null)
			return true;
		else
			return _lockManager.canThrowItem(item, tryingCant);
		
	}
	
	public 	boolean isItemAchievementUnblockable( ShelfItems item)
	{
		if(_lockManager == null)
			return true;
		else
			return _lockManager.canThrowItem(item, true);
	}
	
	/**
	 * Needs the lock manager, so it only works after load().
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
	 * Reads prefs directly, so it needs load() to have created them.
	 */
	public 	Boolean getBooleanPreference(String key)
	{
		
		return this.prefs.getBoolean(key);	
	}
	
	/**
	 * Returns false and stores nothing when prefs are not loaded. Otherwise it flushes and
	 * requests a backup.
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
	 * Places the coin jar button at (0, 396). In that order, it shows the current balance, sets up
	 * daily challenges and updates the jar glow.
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
	
	/**
	 * Preloads the generic sounds on a pool thread. A failure is swallowed and only returned as
	 * false.
	 */
	private class SoundLoaderTaskGeneric extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Trace.i("OfficeJerk", "nload sounds Generic");
			try{
				soundEffectsPlayer.preloadGeneric(Sounds.GENERIC, "generic");
				Trace.i("OfficeJerk", "nLoaded Primary Sounds");
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
	
	/**
	 * Same as the generic loader, for the switch sounds.
	 */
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

	/**
	 * Load assets into the stage.
	 */
	private void load(String levelName) throws Exception {
		// Order matters here. The level file supplies the name used in every score key. The lock
		// manager must exist before getPreferences reads locks. loadLevel must build the layers
		// before the game and UI elements that sit among them.
		FileHandle fh = contentLoader.getFileHandle("levels/" + levelName + ".plist");
		levelInfo = new LevelInfo(PListParser.parseDict(fh.read()));
		
		if (prefs == null){
			prefs = Gdx.app.getPreferences(PREFS_NAME);
		}
		  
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

		// Runs before the first reset(), so a trophy that is already available is handled by that
		// reset.
		scanTrophyForReset();
		reset();
		throwMeImage = new Image(
			GetCorrectEnvSubTexture("throwMe_upSkin"),
			allowHighResImages
		);

		// Centred at x 160, y 420 on the 320-wide stage. The first object switch removes it for
		// good.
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
		
		// Centred horizontally, 30 units below the top of the 480-high stage.
		loadingClip.setX(160f - (loadingClip.getWidth() / 2));
		loadingClip.setY(480f - loadingClip.getHeight() - 30f);
		stage.addActor(loadingClip);

		// pick the object flagged as default (the last one found wins)
		String defaultObjectKey = null;

		for (String key : otherObjects.keySet()) {
			if (Util.falseOnNull((Boolean)otherObjects.get(key).get("default"))) {
				defaultObjectKey = key;
			}
		}

		// if a default object key is found, set this as default object.
		if (defaultObjectKey != null) {
			setThrownObjectByKey(defaultObjectKey, false);
		}

		// Starts the 500 ms switch lockout at load time.
		lastObjectSwitch = System.currentTimeMillis();

		// show the "try me" shelf hint if the user hasn't tried the shelf yet.
		loadTryMeFan();

		// Pushes the saved score onto the scoreboard. It goes through the high-score and
		// daily-high checks like any other score change.
		updateScore(score);

		// load up the trophy shelf.
		shelf = new Shelf(this);
		// The shelf starts fully off-screen to the left: x -200, width 200.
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

	/**
	 * Makes the offer-wall tab once, and only when prefs and stage exist. handleOfferwallChanges
	 * tries again if it was not made.
	 */
	private void loadOfferwallButton() {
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

	/**
	 * Shows nothing when the "nads" entitlement is set. Once loaded, a count above 2 launches plus
	 * either a fresh launch or more than 90 s since the last interstitial shows one; at exactly 5
	 * launches it shows regardless of time. Example: launchApp 3, last shown 60 s ago, not fresh:
	 * nothing happens; at 100 s it shows and the timestamp resets. Before loading, it retries
	 * every 0.5 s as a fresh launch.
	 */
	private void runIntersticialCheck(boolean freshLaunch) {
		if (hasNoAdsEntitlement()) {
			return;
		}

		if (isLoaded()) {
			long elapsed = Math.abs(lastThrowForIntersticials - new Date().getTime());

			if (launchApp > 2 && (elapsed > lastThrowConversion || freshLaunch)) {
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

		// Each high-resolution atlas falls back to its normal version on its own, so resolutions
		// can be mixed.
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

		// A missing atlas aborts loading; the posted loader then logs the error and finishes the
		// activity.
		if (!envHandle.exists() || !shelfHandle.exists() || !shelfAddsHandle.exists()) {
			throw new Exception("Assets not found. Unable to continue.");
		}

		environmentTextureAtlas = new TextureAtlas(envHandle);
		shelfTextureAtlas = new TextureAtlas(shelfHandle);
		shelfAddsTextureAtlas = new TextureAtlas(shelfAddsHandle);

		// Containers are rebuilt on each load, and loadLayer fills them layer by layer.
		layers = new ArrayList<Actor>();
		breakables = new HashMap<String, SafeActor>();
		breakableSounds = new HashMap<String, String>();
		bloodSplatters = new HashMap<String, ArrayList<MovieClip>>();
		initialBloodLocations = new HashMap<MovieClip, PointF>();
		playableAnimations = new HashMap<String, AnimationData>();
		fadeOnFaceTurn = new ArrayList<MovieClip>();

		// The target must exist before the layers: the target layer adds it, and other layers take
		// frames from it.
		target = new Target(contentLoader, activityManager, allowHighResImages);
		target.setReturnedToIdleListener(this);

		for (Layer layer : levelInfo.layers) {
			loadLayer(layer);
		}

		// getRandomInt(0, 150) / 10 spans 0 to 15 s, so the first idle animation comes after 5 to
		// 20 s and the first random event after 25 to 40 s.
		timeTillNextIdle = RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f + 5.0f;
		timeTillNextRandomEvent = RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f + 25.0f;
	}
	
	/**
	 * Shows the pulsing new-item hint in the corner until the shelf has been tried. A missing
	 * region is logged and skipped.
	 */
	private void loadTryMeFan() {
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

    /**
     * Puts the hint on the fan's side: x 5 for positive wind, otherwise the right edge less its
     * width and 5.
     */
    private void loadTryMeFanWind() {
        if (tryMeFanButton != null) {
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

	@Override
	public void create() {
		// Logical 320×480 stage. The correction scales read from it size the UI that load() builds
		// later.
		stage = new MainStage(SCREEN_WIDTH, 480, true);

		// set the correction values from the stage.
		vCorrectionScale = stage.getVerticalCorrectionScale();
		hCorrectionScale = stage.getHorizontalCorrectionScale();

		Gdx.app.getInput().setInputProcessor(stage);
		soundEffectsPlayer = new SoundEffectsPlayer(activity);
		// The three loaders run in parallel on the thread pool, so sounds may still be loading
		// when play starts.
		new SoundLoaderTaskGeneric().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SoundLoaderTaskSwitch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SoundLoaderTaskBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		touchHandler = new TouchHandler(this);

		stage.addActor(touchHandler);

		// Every touch down and up that reaches the stage is forwarded to the touch handler's
		// listener.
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
		// Waits 100 ms on a plain thread, then posts the real load to the render thread, where
		// libGDX allows textures to be created. On failure it logs, finishes the activity, and
		// loaded stays false.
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

		// A non-target layer gets an optional fan, then a single image, a lit/unlit pair, or an
		// empty Group.
		if (!layer.isTarget){
			if (layer.addFanBefore){
				// Four frames at 0.04 s cycle every 0.16 s. The fan is added before the layer
				// actor, so it draws behind it.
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
				// A layer of breakables or animations alone still holds its place in the layers.
				layerActor = new Group();
			}

		}
		else{
			// Target layer: the chair patch is added first, so the target draws over it.
			layerActor = new Group();

			ArrayList<SafeActor> targetAdds = new ArrayList<SafeActor>();

			targetChairPatch = new Image(GetCorrectEnvSubTexture("chair"), allowHighResImages);
			targetChairPatch.setY(-1f);

			((Group)layerActor).addActor(targetChairPatch);
			((Group)layerActor).addActor(target);
			
			// For the target layer, a missing animations map is treated as empty.
			Map<String, AnimationData> tempPlayableAnimations = layer.animations;
			
			if (layer.animations == null){
				tempPlayableAnimations = new HashMap<String, AnimationData>();
			}
			
			PointF groupPos = layer.position;
			
			for (String key : tempPlayableAnimations.keySet()){
				AnimationData animData = tempPlayableAnimations.get(key);
				TextureRegion[] frames = target.getFrames(animData.framePrefix, 0);
				// Example: 4 frames with framesRepetition 2 give 4 + 8 = 12 slots before the
				// reverse slots are added.
				int frameCount = frames.length + (frames.length * animData.framesRepetition);
				
				if (animData.reverse){
					// A reversed animation plays forward and then back, so 4 frames become
					// 0,1,2,3,2,1,0: the way back adds 3 slots (4 − 1) after the repeats.
					frameCount += frames.length - 1;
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
					for (int i = (frames.length - 2); i >= 0; i--){
						animFrames[currentFrame] = frames[i];
						
						currentFrame++;
					}
				}
				
				if (animData.fps == 0){
					animData.fps = DEFAULT_FPS;
				}
				
				// Every frame starts at 1/fps. Any per-frame duration in the data replaces that
				// frame's time.
				MovieClip animClip = new MovieClip(new Animation(1.0f / animData.fps, animFrames));
				
				for (int i = 0; i < animClip.getFrameCount(); i++){
					Number frameDuration = animData.frameDurations.get(i);
					
					if (frameDuration != null){
						animClip.getAnimation().setFrameDuration(i, frameDuration.floatValue());
					}
				}
				
				PointF animPosition = animData.position;
				
				// Data positions are stage coordinates. Clips kept inside the group are made
				// relative to it by subtracting the layer position, e.g. (100, 200) in a layer at
				// (20, 50) becomes (80, 150). Clips moved behind the thrown object go straight
				// onto the stage.
				if (!animData.moveBehindThrownObject){
					animPosition.x -= groupPos.x;
					animPosition.y -= groupPos.y;
				}
				
				animClip.setX(animPosition.x);
				animClip.setY(animPosition.y);
				// Hidden until playOverlayAnimation shows it.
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
		// Layers are appended in plist order; getLayer relies on this.
		layers.add(layerActor);
		
		// The flicker image has only an unlit state (its lit image is null) and toggles with the
		// other lights.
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

		// A breakable becomes an image, a lit/unlit pair, or a looping clip of target frames;
		// entries with none of these are skipped. Positions are truncated to whole units, so 12.7
		// becomes 12.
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
				continue;
			}

			PointF breakablePos = breakable.position;

			breakablePos.x = (int)breakablePos.x;
			breakablePos.y = (int)breakablePos.y;

			breakableActor.setX(breakablePos.x);
			breakableActor.setY(breakablePos.y);
			
			// The scale flag stretches height only, by the vertical correction.
			if (breakable.scale){
				breakableActor.setHeight(breakableActor.getHeight() * vCorrectionScale);
			}

			// Hidden until breakObject; this alpha doubles as the broken flag.
			breakableActor.getColor().a = 0.0f;
			stage.addActor(breakableActor);

			breakables.put(key, breakableActor);

			if (breakable.sound != null) {
				breakableSounds.put(key, breakable.sound);
			}
		}
		
		if (!layer.isTarget){
			// Non-target layers read their animations map without a null check, so it must be
			// present. Animations whose frames are missing are skipped.
			for (String key : layer.animations.keySet()){
				AnimationData animData = layer.animations.get(key);
				String resName = animData.framePrefix;
	
				TextureRegion[] frames = target.getFrames(resName, 0);
	
				if (frames == null) {
					continue;
				}
	
				Number fps = animData.fps;
	
				// An absent fps falls back to 15. Positions are used as given, unlike in the
				// target layer.
				if (fps == null) {
					fps = DEFAULT_FPS;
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
	
	/**
	 * Reads the field once into a local so the null check and the call see the same button.
	 */
	@Override
	public void onJerkCoinBalanceChanged(float balance) {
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

	/**
	 * Reads every object's data and registers its daily challenges. It then prepares try-me
	 * buttons and the shelf organizer at (216, 339).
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
			dcm.registerChallengeData(s, (ArrayList<Map<String, Object>>) otherObjects.get(s).get("dailyChallenges"));
			possibleItems.add(s);
		}

		tryMeTex = GetCorrectEnvSubTexture("tryMe_upSkin");
		tryMeButtons = new ArrayList<Button>();

		for(String key : possibleItems)
		{
			// A try-me button is made only for an object flagged tryMe that is still locked and
			// has an entry in objectButtons. It is centred on that button, stays hidden and
			// disabled until showTryMe, and is stored in the object data as "_tryMeButton".
			if(Util.falseOnNull((Boolean)otherObjects.get(key).get("tryMe")) && !objectIsUnlocked(key))
			{
				if((button = objectButtons.get(key)) == null) continue; // If object does not have a button...
				final Button tryMeButton = new Button(tryMeTex, allowHighResImages);
				tryMeButton.setName(key);
				tryMeButton.setX(button.getX() + button.getWidth()/2 - tryMeButton.getWidth()/2); // Center on object button
				tryMeButton.setY(button.getY() + button.getHeight()/2 - tryMeButton.getHeight()/2);
				tryMeButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						tryObject(tryMeButton);
					}});
				tryMeButton.setVisible(false);
				tryMeButton.setDisabled(true);

				tryMeButtons.add(tryMeButton);
				button.getParent().addActor(tryMeButton);
				otherObjects.get(key).put("_tryMeButton", tryMeButton);
			}
		}

		// Setup shelf-clicker and related shelf buttons

		TextureRegion organizerTex = GetCorrectEnvSubTexture("organizer");
		shelfOrganizer = new Button(organizerTex, allowHighResImages);
		shelfOrganizer.setName("organizer");
		shelfOrganizer.setPosition(216, 339);
		shelfOrganizer.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Taps do nothing while the video tab is open or moving (the first tap closes an
				// open tab) and while the zombie head is current.
				if(closeVideoTabIfOpen() || isVideoOpenOrAnimating()) return;
				if(currentObjectKey != null && ShelfItems.ZOMBIE_HEAD.is(currentObjectKey)) return;

				// The shelf's touched() result records whether the shelf counts as tried.
				if(shelf != null) _lockManager.hasTriedShelf = shelf.touched();
			}});
		stage.addActor(shelfOrganizer);

		throwsTillNextTryMe = BaseThrowsTillNextTryMe;
	}

	/**
	 * Builds the wind indicator, aim arrow, fonts, scoreboard, object arrows, banner manager and
	 * version label. Sizes come from the correction scales read in create().
	 */
	private void loadUIElements()
	{
		float scaleY = vCorrectionScale;
		float scaleX = hCorrectionScale;

		windIndicator = new WindSpeedIndicator(
			GetCorrectEnvSubTexture("windArrow"),
			scaleY,
			scaleX, allowHighResImages);
		windIndicator.setPosition(185,452);
		stage.addActor(windIndicator);

		// Centred at x 160 and transparent until updateArrowAngle colours it; reset() hides it
		// again.
		arrow = new Image(GetCorrectEnvSubTexture("arrow"), allowHighResImages);
		arrow.setPosition((SCREEN_WIDTH/2) - (arrow.getWidth()/2), 400);
		arrow.getColor().a = 0.0f; // make invisible initially
		stage.addActor(arrow);

		font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
		// The 128-unit font is scaled by 1/8 to about 16 units. The negative y scale flips it
		// vertically.
		font.getData().setScale(.125f, -.125f);

		piggySmallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
	    // A 3/32 scale gives about 12 units.
	    piggySmallFont.getData().setScale(.09375f, -.09375f);

		scoreSprite = new Button(GetCorrectEnvSubTexture("scoreboard"), allowHighResImages);
		scoreSprite.setName("scoreBoard");
		scoreSprite.setPosition(0, 334);
		scoreSprite.setScale(scaleX,scaleY);
		// Shows the score only while the shelf is closed and still and the object rests at home. A
		// tap first closes an open video tab.
		scoreSprite.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(closeVideoTabIfOpen()) return;
				if(shelf == null || shelf.isOpen() || shelf.isMoving()) return;
				if(thrownObject == null || !thrownObject.isAtHome()) return;
				touchHandler.showScore();
			}});
		// Inserted before the arrow, so the arrow draws over the scoreboard.
		stage.getRoot().addActorBefore(arrow, scoreSprite );


		//Setup object switching arrows
		rightArrow = new Button(GetCorrectEnvSubTexture("toggleArrow_upSkin"), allowHighResImages);
		rightArrow.setPosition(225,430);
		// The scale acts about the corner origin, so half the lost size is added back to keep the
		// button centred. Example: width 40 at scale 0.8 moves it 4 units right.
		rightArrow.setX(//xScale adjustment
			rightArrow.getX()
				+ (rightArrow.getWidth()-rightArrow.getWidth() * scaleX)/2);
		rightArrow.setY(//yScale adjustment
			rightArrow.getY()
				+ (rightArrow.getHeight()-rightArrow.getHeight() * scaleY)/2);
		rightArrow.setScaleX(scaleX);
		rightArrow.setScaleY(scaleY);
		rightArrow.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Switching is blocked for the zombie head and while the shelf is open or moving.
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
				+ (leftArrow.getWidth()-leftArrow.getWidth() * scaleX)/2);
		leftArrow.setY(
			leftArrow.getY()
				+ (leftArrow.getHeight()-leftArrow.getHeight() * scaleY)/2);
		// The negative x scale mirrors the left arrow about its corner origin.
		leftArrow.setScaleX(scaleX*-1);
		leftArrow.setScaleY(scaleY);
		leftArrow.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(currentObjectKey != null && ShelfItems.ZOMBIE_HEAD.is(currentObjectKey)) return;

				if(shelf != null && !shelf.isOpen() && !shelf.isMoving())
					switchObject(true);
			}});
		stage.addActor(leftArrow);




		// The score and high-score labels share a dark red style inside a group that
		// updateScoreboardSprites tilts and places.
		scoreGroup = new Group();
		scoreGroup.setPosition(70, 385);
		scoreGroup.setOrigin(0,0);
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
		// Starts at x 320, just past the right edge.
		bannerManger = new AchievementBannerManager(this, bannerFont, bannerSmallFont);
		bannerManger.setPosition(SCREEN_WIDTH, 50);
		bannerManger.setOrigin(0, 0);
		stage.addActor(bannerManger);

		String version = "";


		BitmapFont smallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		smallFont.getData().setScale(0.25f, -0.25f);

		//Get version number
		try {
			// The version text comes from the package info; a failed lookup leaves the label
			// empty.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Trace.v("OfficeJerk", e.getMessage());
			version = "";
		}


		Label.LabelStyle verTextFieldStyle = new Label.LabelStyle(smallFont, Color.WHITE);
		Label verLabel = new Label(version, verTextFieldStyle);
		verLabel.setTouchable(Touchable.disabled);
		// Sits in the top-right corner, 2 units from the right edge.
		verLabel.setX(SCREEN_WIDTH - Math.abs(verLabel.getPrefWidth()) - 2);
		verLabel.setY(480 - Math.abs(verLabel.getPrefHeight()) + 2);
		stage.addActor(verLabel);
	}

	/**
	 * Loads an object's sound list from sound/<lowercase name>/Sounds.plist, so "Hammer" reads
	 * sound/hammer/Sounds.plist. A missing list clears the cache, so the next call does not unload
	 * again.
	 */
	private void loadItemSounds(String itemName) throws Exception
	{
		String path = "sound/" + itemName.toLowerCase() + "/Sounds.plist";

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

			_cachedSoundNames = null;
			_cachedSoundDirectory = null;
		}
	}

	/**
	 * Runs only when the activity has window focus. A return after more than 90 s away counts as a
	 * new launch. It then saves preferences and resumes the effects, idle stream and ambient loop.
	 */
	@Override
	public void resume()
	{
		if(activity != null && activity.hasWindowFocus())
		{
			if(lastPause != 0 && (Math.abs(lastPause - System.currentTimeMillis()) > 90000))
			{
				launchApp++;
				prefs.putInteger(LAUNCH_COUNT, launchApp);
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
		// Skips the frame while the activity is missing, finishing or paused. stage.act then does
		// not run, so callAfter and turn actions wait as well.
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


		// Building the poster here keeps its texture on the render thread. Errors are ignored, and
		// the flag is already cleared by then.
		if(createPoster)
			try
				{ handlePosterInfo(); }
				catch (Exception e)
				{}

		// Errors in act or draw are logged and the frame is dropped instead of crashing.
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


	/**
	 * The timer stops at the first non-positive value. playRandomIdleAlternateAnim then sets it to
	 * 8 to 23 s, even when it plays nothing.
	 */
	private void updateTimeTillNextIdle(float timeSinceLastFrame)
	{
		if(timeTillNextIdle > 0)
			timeTillNextIdle -= timeSinceLastFrame;

		if(loaded && timeTillNextIdle <= 0)
		{
			playRandomIdleAlternateAnim();
		}
	}


	/**
	 * Records the pause time for resume's 90 s check, saves preferences and pauses all audio.
	 */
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
			thrownObjectIdleStreamID = null;
		}
	}

	/**
	 * Loops the idle sound at half volume; a null path leaves no stream.
	 */
	private void loadIdleObjectStream(String idleSoundPath)
	{
		if(idleSoundPath != null)
		{
			thrownObjectIdleStreamID = soundEffectsPlayer.loop(idleSoundPath, 0.5f);
		}
	}


	@Override
	public void dispose()
	{
		dispose(true);
	}
	/**
	 * Saves first, then releases audio, fonts and stage, nulling each so a second call skips them.
	 * With stage null, callAfter queues nothing. shouldFinish decides whether the activity closes
	 * too.
	 */
	public void dispose(boolean shouldFinish)
	{
		setPreferences();
		if(soundEffectsPlayer != null)
		{
			soundEffectsPlayer.dispose();
			soundEffectsPlayer = null;
		}
		if(ambientSoundChannel != null)
		{
			ambientSoundChannel.dispose();
			ambientSoundChannel = null;
		}
		if(font != null)
		{
			font.dispose();
			piggySmallFont.dispose();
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
			activity = null;
		}
	}

	private void setTargetsHeadTurned(boolean b)
	{
		setTargetsHeadTurned(b, false);
	}
	/**
	 * Turning toward the player is refused while globalResetDelay is positive, unless skipActions
	 * is set. With skipActions only the flag and counters change. Turning back plays a turnaround,
	 * or a smirk held 0.1 s at frame 3 for pause-face-hit objects that were only missed. Turning
	 * toward queues the turn, then schedules an overlay fade at 3.7 s and an automatic turn back
	 * at 4 s as cancellable turn actions.
	 */
	public void setTargetsHeadTurned(final boolean b, boolean skipActions)
	{
		Trace.i("TARGET", "setTargetsHeadTurned: A");
		if(b && !skipActions && globalResetDelay > 0) return;

		if(skipActions)
		{
			targetsHeadTurned = b;
			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
			return;
		}
		else if(targetsHeadTurned && !b)
		{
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
			addTurnAction(3.7f, new Runnable(){public void run(){fadeAllFaceTurnOverlays();}});
			addTurnAction(4f, new Runnable(){public void run(){Trace.i("TARGET", "setTargetsHeadTurned: C"); setTargetsHeadTurned(false);}});
		}
	}

	private void playFacePlantAnim(String partialAnimString)
	{
		target.clearQueue();
		target.queue(partialAnimString);
	}
	/**
	 * Repeats the frames loopCount times inside one animation, so nothing else can be queued
	 * between repeats. Example: 10 frames and loopCount 6 give 60 frames × 0.08 s = 4800 ms,
	 * during which areDizzySpiralsBeingShown stays true.
	 */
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
		final long durationMs = (long)Math.ceil(combinedSpirals.getFrameCount() * 0.08f * 1000.0);
		target.clearQueue();
		target.queue(partialAnimString, combinedSpirals);
		// The main-looper timer runs on wall-clock time, unlike callAfter, so it still expires
		// while rendering is paused.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run()
			{
				areDizzySpiralsBeingShown = false;
			}
		}, durationMs);
	}

	/**
	 * Each splatter restarts at its saved position, jittered by [-4, 5) in x and y, with up to 5°
	 * of rotation; one splat sound plays.
	 */
	private void playBloodAnimation(String animationName)
	{
		ArrayList<MovieClip> splatters = bloodSplatters.get(animationName);
		for(MovieClip bloodSplatter : splatters)
		{
			bloodSplatter.clearActions();
			PointF initialLocation = initialBloodLocations.get(bloodSplatter);
			float dx = (float) Math.random() * 9f - 4f;
			float dy = (float) Math.random() * 9f - 4f;
			bloodSplatter.setPosition(initialLocation.x + dx, initialLocation.y + dy);
			bloodSplatter.setRotation((float)Math.random() * 5);
			bloodSplatter.setVisible(true);
			bloodSplatter.getColor().a = 1.0f;
			bloodSplatter.rewind();
			bloodSplatter.play();
		}
		String randomBloodSplatSound = RandomUtil.getInstance().pickRandom(bloodSplatSounds);
		soundEffectsPlayer.play(randomBloodSplatSound);
	}

    /**
     * Shows a prepared clip and hides it after ad.duration, or after the clip's length when that
     * is 0, plus 0.2 s when it fades out. Its sound stops at the same moment. Example: duration 0,
     * clip 1.2 s, fadeOut: hidden and silenced at 1.4 s.
     */
    private void playOverlayAnimation(String choice) {
        AnimationData ad = playableAnimations.get(choice);
        if (ad == null) {
            Trace.e("playOverlayAnimation", "overlay not found: "+choice);
            return;
        }

        final MovieClip animation = ad.clip;
        animation.setVisible(true);

        animation.getColor().a = 1;
        animation.setReverse(ad.reverse);
        animation.clearActions();

        if (choice.equals("screenRoach")) {
            cockroachOnScreen = animation;
        }
        
        // Non-looping clips, and looping clips with loopResets, restart from frame 0. A looping
        // clip already playing otherwise continues.
        if (ad.loopResets) {
        	animation.rewind();
        }
        if (!ad.loops){
            animation.rewind();
        }
        if (!animation.isPlaying()) {
            animation.play();
        }
        float delay = ad.duration;
        if (delay == 0) {
            delay = animation.getDuration();
        }
        if (ad.fadeOut) {
            animation.addAction(new FadeAction(0, 0.2f, delay));
            delay += 0.2;
        }
        final float removeAnimationDelay = delay;
    	
        // Clears cockroachOnScreen when any clip ends, not only the roach.
        callAfter(removeAnimationDelay, new Runnable() {
            @Override
            public void run() {
            	animation.setVisible(false);
            	if (cockroachOnScreen != null) {
                    cockroachOnScreen = null;
                }
            }
        });
        String animationSound = ad.sound;
        if (animationSound!=null) {
            final SoundStreamObject animSSobj = soundEffectsPlayer.play(animationSound, 0.5f);
            callAfter(removeAnimationDelay, new Runnable() {
                @Override
                public void run() {
                	soundEffectsPlayer.stop(animSSobj);
                }
            });
        }
        // Re-inserts the clip directly after the thrown object in the root's child order.
        if (ad.moveBehindThrownObject && animation != null && thrownObject != null) {
        	animation.remove();
        	stage.getRoot().addActorAfter(thrownObject,animation);
        }
        if (ad.fadeOnTurn) {
            fadeOnFaceTurn.add(animation);
        }
    }

	/**
	 * Does nothing beyond the null check.
	 */
	@Override
    public void returnedToIdle(String lastAnimationName) {
		if (thrownObject == null) {
            return;
        }
	}

    /**
     * The alsoApply companion goes first. It takes this overlay's position when it has none, and
     * always its centring. A delayed overlay schedules a copy with no delay and no companion, so
     * the companion is applied once. Frames come from target animations, then the object atlases,
     * then a single frame chosen by trailing number.
     */
    public void applyOverlay(Overlay overlay) {
            if (overlay.alsoApply!=null) {
                Overlay alsoOverlay = new Overlay(thrownObject.getOverlay(overlay.alsoApply));
                if (alsoOverlay.position==null) {
                    alsoOverlay.position = overlay.position;
                }
                alsoOverlay.center = overlay.center;
                applyOverlay(alsoOverlay);
            }
            if (overlay.delay>0) {
                final Overlay newOverlay = new Overlay(overlay);
                newOverlay.delay = 0;
                newOverlay.alsoApply = null;
                callAfter(overlay.delay,new Runnable() {
                    @Override
                    public void run() {
                        applyOverlay(newOverlay);
                    }
                });
                return;
            }

            String frameName = overlay.getFrames(); // base name of the overlay's frames

            // try getting the frames from target animations, those get priority
            TextureRegion[] frames = target.getFrames(frameName, 0);

            if (frames == null || frames.length <=0) {
                Array<TextureAtlas.AtlasRegion> regionsFrames = currentObjectAtlases.findRegions(frameName);
                frames = new TextureRegion[regionsFrames.size];
                for (int i = 0; i < regionsFrames.size; i++) {
                    frames[i] = regionsFrames.get(i);
                }
            }
            if (frames==null || frames.length<=0) {  /*fall back to a single frame picked by the trailing number*/
                try {
                    // Example: "splat3" finds no regions, so base "splat" is looked up and its
                    // region at index 2 is used alone. A name with no trailing number throws, and
                    // the overlay is dropped.
                    String shorterAnimName = frameName.replaceAll("(\\d+)$","");
                    int frameIndex = Integer.parseInt(frameName.replace(shorterAnimName,""))-1;
                    frames = new TextureRegion[] {currentObjectAtlases.findRegions(shorterAnimName).get(frameIndex)};
                } catch (Exception e) {
                    Trace.e("Animation Overlay","Exception: No frames found for: "+frameName);
                    e.printStackTrace();
                    return;
                }
                Trace.e("Animation Overlay","FailOver: frame recovery executed");
            }
            //build new animation and add it to the stage
            Animation animationGenerator = new Animation(1/DEFAULT_FPS,frames);

            MovieClip clip = new MovieClip(animationGenerator);
           clip.setLoop(false);
            // Background overlays go before the target layer, target overlays after it, and others
            // just before the thrown object.
            if (overlay.onBackground) {
                stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET),clip);
            } else {
                if (overlay.onTarget) {
                    stage.getRoot().addActorAfter(getLayer(GameLayers.TARGET),clip);
                    clip.setPosition(target.getX(), target.getY());
                } else {
                    stage.getRoot().addActorBefore(thrownObject,clip);
                }
            }
            if (overlay.fadeIn) {
                clip.getColor().a = 0;
                clip.addAction(new FadeAction(1,0.5f,0));
            }
            // Overlays last 0.7 s unless they set a duration. When the idle timer has less time
            // left, it grows by 1.1 × the duration, so 0.7 s adds 0.77 s.
            float time = 0.7f;
            if (overlay.duration>0) {
                time = overlay.duration;
            }

            if (timeTillNextIdle<time) {
                timeTillNextIdle += time*1.1;
            }
            
            if (overlay.scaleToObject) {
            	clip.setScale(thrownObject.getScaleX(), thrownObject.getScaleY());
            }
            // A centred overlay uses the position as its centre; the offset is added in both
            // cases.
            PointF pos = overlay.position;
            clip.setX(overlay.center ? pos.x - clip.getWidth() / 2.0f : pos.x);
            clip.setY(overlay.center ? pos.y - clip.getHeight() / 2.0f : pos.y);

            PointF offset = overlay.offset;
            if (offset==null) {
                offset = new PointF();
            }

            clip.setPosition(clip.getX()+offset.x,clip.getY()+offset.y);

            if (overlay.addEyes) {
                playOverlayAnimation("eyes");
            }

            if (overlay.fadeOnTurn) {
                fadeOnFaceTurn.add(clip);
            }

            callAfter(time,new Runnable() {
                @Override
                public void run() {
                    fadeOverlay(clip);
                }
            });
            // Replaces the earlier position with that of the target's parent, the target layer
            // group.
            if (overlay.onTarget) {
                clip.setX(target.getParent().getX());
                clip.setY(target.getParent().getY());
            }
        }

    /**
     * Only a fully opaque clip fades. Removal comes 0.3 s later in every case.
     */
    private void fadeOverlay(final MovieClip clip) {
        if (clip.getColor().a==1) {
            clip.addAction(new FadeAction(0,0.3f,0));
        }
        callAfter(0.3f, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        });
    }
    /**
     * Same as fadeOverlay, over 0.65 s.
     */
    public void slowFadeOverlay(final MovieClip clip) {
        if (clip.getColor().a==1) {
            clip.addAction(new FadeAction(0, 0.65f, 0));
        }
        callAfter(0.65f, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        });
    }



    /**
     * Also drops the clip from fadeOnFaceTurn so later face turns skip it.
     */
    public void removeOverlay(MovieClip clip) {

        clip.setVisible(false);
        clip.kill();
        fadeOnFaceTurn.remove(clip);
    }

    /**
     * Removal is scheduled 0.1 s ahead, so the list is not changed while this loop iterates it.
     */
    public void fadeAllFaceTurnOverlays() {
        for (final MovieClip clip : fadeOnFaceTurn) {
            if (clip.getColor().a==1) {
                clip.addAction(new FadeAction(0,0.1f,0));
            }
            callAfter(0.1f, new Runnable() {
                @Override
                public void run() {
                    removeOverlay(clip);
                }
            });
        }
    }
    /**
     * Removes at once, with no fade.
     */
    public void removeAllFaceTurnOverlays() {
        for (MovieClip clip : fadeOnFaceTurn) {
            clip.setVisible(false);
            clip.kill();
        }
        fadeOnFaceTurn.clear();
    }

    /**
     * Attempts to build an overlay object based on the baseOverlay information provided
     * @param baseOverlay the passed baseline overlay
     * @param polar the hit point whose area selects the frames
     * @param cart the X/Y position of the hit, used when the base overlay has no position
     * @return the new overlay
     */
    public Overlay buildOverlayFromBase(Overlay baseOverlay, HitPoint polar, PointF cart) {

        boolean customOverlayCentered;
        PointF customOverlayPosition;

        // Without a base position the hit point is used and centred; a fixed base position is used
        // uncentred.
        if (baseOverlay.position == null) {
            customOverlayPosition = cart;
            customOverlayCentered = true;
        } else {
            customOverlayPosition = baseOverlay.position;
            customOverlayCentered = false;
        }
        Overlay newOverlay = new Overlay(baseOverlay);
        newOverlay.position = customOverlayPosition;
        newOverlay.center = customOverlayCentered;

        String hitArea = polar.areaName;
        String overlayKey = null;
        if (baseOverlay.framesForArea != null) {
            overlayKey = baseOverlay.framesForArea.get(hitArea);
        }
        // Area-specific frames take their offset from the thrown object's "wall" overlay, not from
        // the base overlay.
        if (overlayKey != null) {
            newOverlay.setFrames(overlayKey);

            PointF offsetForArea = null;
            if (thrownObject.getOverlay("wall")!=null && thrownObject.getOverlay("wall").offsetForArea != null) {
                offsetForArea = thrownObject.getOverlay("wall").offsetForArea.get(hitArea);
            }
            if (offsetForArea != null) {
                newOverlay.offset = offsetForArea;
            }
        } else if (baseOverlay.getFrames() != null) {
            newOverlay.setFrames(baseOverlay.getFrames());
        }

        return newOverlay;
    }

    /**
     * A clip already at alpha 0 leaves no stamp. Otherwise an image of its current frame stays at
     * 0.9 alpha, fades, and is removed 6.1 s later.
     */
    private void bloodAnimationFinished(final MovieClip blood) {
        final boolean dontStamp = blood.getColor().a == 0;
        blood.getColor().a = 0;
        if (dontStamp) {
            return;
        }
        final Image bloodStamp = new Image(blood.getAnimation().getFrame(blood.getFrameIndex()),allowHighResImages);
        bloodStamp.setPosition(blood.getX(),blood.getY());
        bloodStamp.setRotation(blood.getRotation());
        bloodStamp.getColor().a = 0.9f;
        blood.getParent().addActorAfter(blood,bloodStamp);
        bloodStamp.addAction(new FadeAction(0,1,5));
        callAfter(6.1f,new Runnable() {

            @Override
            public void run() {
                bloodStamp.remove();
            }
        });
    }

    public TextureRegion GetCorrectShelfSubTexture(String name) {
		return GetCorrectSubTexture(shelfTextureAtlas, name);
	}

	public Drawable GetShelfDrawable(String name) {
		return GetAtlasDrawable(shelfTextureAtlas, name);
	}

	public TextureRegion GetCorrectShelfSubTexture(String name, int index) {
		return GetCorrectSubTexture(shelfTextureAtlas, name, index);
	}

	public TextureRegion GetCorrectShelfAddsSubTexture(String name) {
		return GetCorrectSubTexture(shelfAddsTextureAtlas, name);
	}

	public Drawable GetShelfAddsDrawable(String name) {
		return GetAtlasDrawable(shelfAddsTextureAtlas, name);
	}

	public TextureRegion GetCorrectShelfAddsSubTexture(String name, int index) {
		return GetCorrectSubTexture(shelfAddsTextureAtlas, name, index);
	}

	public TextureRegion GetCorrectEnvSubTexture(String name) {
		return GetCorrectSubTexture(environmentTextureAtlas, name);
	}

	public Drawable GetEnvironmentDrawable(String name) {
		return GetAtlasDrawable(environmentTextureAtlas, name);
	}

	public TextureRegion GetCorrectEnvSubTexture(String name, int index) {
		return GetCorrectSubTexture(environmentTextureAtlas, name, index);
	}

	public TextureRegion GetCorrectCurrentObjectSubTexture(String name) {
		return GetCorrectSubTexture(currentObjectAtlases, name);
	}

	public TextureRegion GetCorrectCurrentObjectSubTexture(String name, int index) {
		return GetCorrectSubTexture(currentObjectAtlases, name, index);
	}

	private TextureRegion GetCorrectSubTexture(TextureAtlas sheet, String name) {
		return GetCorrectSubTexture(sheet, name, -1);
	}

	private Drawable GetAtlasDrawable(TextureAtlas sheet, String name) {
		return GetAtlasDrawable(sheet, name, -1);
	}

	private TextureRegion GetCorrectSubTexture(TextureAtlas sheet, String name, int index) {
		if (name == null || sheet == null) {
			return null;
		}
		TextureAtlas.AtlasRegion sub = null;
		if (index >= 0) {
			sub = sheet.findRegion(name, index);
		} else {
			sub = sheet.findRegion(name);
		}
		if (sub == null) {
            name += "@2x";
			if (index >= 0) {
				sub = sheet.findRegion(name, index);
			} else {
				sub = sheet.findRegion(name);
			}
		}
		return sub;
	}

	/**
	 * Same lookup, but it needs a non-null atlas and wraps even a missing region in a drawable.
	 */
	private Drawable GetAtlasDrawable(TextureAtlas sheet, String name, int index) {
		if (name == null) {
			return null;
		}
		TextureAtlas.AtlasRegion sub = null;
		if (index >= 0) {
			sub = sheet.findRegion(name, index);
		} else {
			sub = sheet.findRegion(name);
		}
		if (sub == null) {
            name += "@2x";
			if (index >= 0) {
				sub = sheet.findRegion(name, index);
			} else {
				sub = sheet.findRegion(name);
			}
		}
        return new TextureRegionDrawable(sub);
	}

	
	private TextureRegion GetCorrectSubTexture(MultiAtlasManager sheet, String name) {
		return sheet.findRegion(name);
	}

	private TextureRegion GetCorrectSubTexture(MultiAtlasManager sheet, String name, int index) {
		return sheet.findRegion(name, index);
	}
	
	/**
	 * Puts both labels at x -10, 27 wide and centred, tilts the group -6°, and re-inserts it just
	 * after the scoreboard sprite so the numbers draw on top.
	 */
	public void updateScoreboardSprites(){
		scoreSprite.setTouchable(Touchable.enabled);
		scoreSprite.setVisible(true);
		scoreTextField.setX(-10.0f);
		scoreTextField.setY(-15.0f);
        scoreTextField.setWidth(27.0f);
        scoreTextField.setAlignment(1); // centered


		highScoreTextField.setX(-10.0f);
		highScoreTextField.setY(7.0f);
        highScoreTextField.setWidth(27.0f);
        highScoreTextField.setAlignment(1); // centered

        scoreGroup.setRotation(-6.0f);

		if (this.scoreSprite != null){
			stage.getRoot().removeActor(scoreGroup);
			stage.getRoot().addActorAfter(scoreSprite,scoreGroup);
		}
	}






	/**
	 * Plays one ambient sound at 0.1 volume, then schedules itself again in 12 to 16 s for as long
	 * as the stage exists.
	 */
	public void playNextAmbientSound() {
        soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(ambientSounds),0.1f);
        callAfter((float)Math.random()*4+12, new Runnable() {
            @Override
            public void run() {
                playNextAmbientSound();
            }
        });
	}
	
	/**
	 * Volume varies from 0.8 to 0.9 and pitch from 0.9 to 1.1.
	 */
	public void playRandomAnnoyedSound() {
        String sound = RandomUtil.getInstance().pickRandom(annoyedSounds);
        soundEffectsPlayer.play(sound,(float)Math.random()*0.1f+.8f,(float)Math.random()*0.2f+.9f);
	}
    /**
     * After the delay, plays a generic impact at 0.1 to 0.2 volume or, for objects that use hit
     * sounds everywhere, one of those at 0.9 to 1.0. An empty list plays nothing.
     */
    private void playRandomImpactSound(float delay) {
        callAfter(delay,new Runnable() {
            @Override
            public void run() {
                if (thrownObject!=null) {
                    String sound = null;
                    float vol = 0.1f;
                    if (!thrownObject.useHitSoundsEverywhere()) {
                        sound = RandomUtil.getInstance().pickRandom(genericHitSounds);
                        vol = 0.1f;
                    } else {
                        ArrayList<String> miscHits = thrownObject.getHitSounds();
                        if (miscHits!=null && !miscHits.isEmpty() && miscHits.size()>0) {
                            sound = RandomUtil.getInstance().pickRandomString(miscHits);
                            vol = 0.9f;
                        }
                    }
                    if (sound!=null) {
                        soundEffectsPlayer.play(sound,vol+(float)Math.random()*0.1f,(float)Math.random()*0.2f+.9f);
                    }
                }
            }
        });
    }
    /**
     * Picks a pain sound at 0.89 to 0.99 volume and 0.9 to 1.1 pitch.
     */
    private void playHeavyHitVoiceSound(float delay) {
        playRandomSound(painSounds, delay, (float)Math.random()*0.1f+0.89f,(float)Math.random()*0.2f+.9f);
    }
    private void playHitVoiceSound(float delay) {
        playRandomSound(painSounds, delay, (float)Math.random()*0.1f+0.89f,(float)Math.random()*0.2f+.9f);
    }
    /**
     * Uses the annoyed sounds with the same volume and pitch ranges.
     */
    private void playPaperHitVoiceSound(float delay) {
        playRandomSound(annoyedSounds, delay, (float)Math.random()*0.1f+0.89f,(float)Math.random()*0.2f+.9f);
    }



    /**
     * With the cactus unlocked and a trophy available, it scrolls the shelf, closes achievements
     * and switches to the cactus. Otherwise it opens the earn-trophy dialog with the achievement
     * count.
     */
    public void throwTrophyFromAchievements() {
        if (ShelfItems.CACTUS.isAllowed()) {
            if (_lockManager.hasUnlockedCactus && achievements.trophyAvailiable()) {
                shelf.scrollDown();
                achievementsLauncher.closeAchievements();
                setThrownObjectByItem(ShelfItems.CACTUS,false);
            } else {
                touchHandler.earnTrophyDialog(achievements.getAchievementCount());
            }
        }
    }

    /**
     * An object is unlocked when it is known and its requiredProduct is missing, empty, or true in
     * prefs.
     */
    boolean objectIsUnlocked(String unlockableObjectName) {
        if (possibleItems.contains(unlockableObjectName)) {
            int idx = possibleItems.indexOf(unlockableObjectName);
            if (idx>=0) {
                String className = possibleItems.get(idx);
                String requiredProduct = (String)otherObjects.get(className).get("requiredProduct");
                if (requiredProduct==null || requiredProduct.length()==0 || prefs.getBoolean(requiredProduct)) {
                    return true;
                }
            }
        }
        return false;
    }
	/**
	 * Remembers the tried object and the current one, then hides the button. If the object is at
	 * home it resets, and reset() swaps to the tried object. It then turns the head toward the
	 * player.
	 */
	private void tryObject(Button button) {
        currentlyTrying = null;
        objectBeforeTryMe = null;
        currentlyTrying = button.getName();
        objectBeforeTryMe = thrownObject.getName();
        button.setVisible(false);

        if (thrownObject.isAtHome()){
            reset();
        }

        if (!targetsHeadTurned) {
            setTargetsHeadTurned(true,false);
            fadeAllFaceTurnOverlays();

        }
	}
    void switchObject() {
        switchObject(false);
    }

    /**
     * True once at least 500 ms separate now from lastObjectSwitch, in either direction.
     */
    protected boolean hasMetSwitchDelay() {
        return Math.abs(System.currentTimeMillis()-lastObjectSwitch)>=lastObjectSwitchTimeLimit;
    }
    
	/**
	 * Refuses while a video tab closes, frames load, a throw runs, the object is away from home,
	 * or the 500 ms lockout holds. Candidates are known shelf items that are unlocked, allowed and
	 * shown, in ShelfItems order. The next or previous one wraps around; a current item not in the
	 * list falls back to the hammer when available.
	 */
	void switchObject(boolean scrollBackwards)
	{
		if (closeVideoTabIfOpen())
		{
			return;
		}
		if (loadingNewFrames || touchHandler.isThrowing())
		{
			return;
		}
		if (thrownObject == null || thrownObject.isFlying() || !thrownObject.isAtHome() || !hasMetSwitchDelay())
		{
			return;
		}
		// The throw-me hint is removed at the first switch and is not added back.
		if (throwMeImage != null)
		{
			throwMeImage.remove();
			throwMeImage = null;
		}
		
		// Collect the shelf items that can currently be switched to
		ArrayList<String> possibleNames = new ArrayList<String>(possibleItems);
		ArrayList<ShelfItems> availableItems = new ArrayList<ShelfItems>();
		for (ShelfItems item : ShelfItems.values())
		{
			if (possibleNames.contains(item.getName()) && isItemChallengeUnlocked(item, false) && item.isAllowed()
					&& !item.isHiddenFromShelf())
			{
				availableItems.add(item);
			}
		}
		
		ShelfItems currentItem = ShelfItems.getItem(currentObjectKey);
		String nextKey = null;
		if (availableItems.size() > 0)
		{
			if (availableItems.contains(currentItem))
			{
				int currentIndex = availableItems.indexOf(currentItem);
				nextKey = availableItems.get(getNextItemIndex(scrollBackwards, availableItems.size(), currentIndex)).getName();
			}
			else if (availableItems.contains(ShelfItems.HAMMER))
			{
				nextKey = ShelfItems.HAMMER.getName();
			}
		}
		// When only the current item qualifies, the same key comes back and setThrownObjectByKey
		// returns early.
		setThrownObjectByKey(nextKey == null ? currentObjectKey : nextKey, true);
		currentlyTrying = null;
		objectBeforeTryMe = null;
	}
    
	/**
	 * The follow-up item replaces the first one at the next reset().
	 */
	public void setThrownObjectByItem(ShelfItems item, ShelfItems newObj, boolean checkInterstitial)
	{
        newObjectOnReset = newObj.getName();
		setThrownObjectByItem(item, checkInterstitial);
	}
	
	public void setThrownObjectByItem(ShelfItems item, boolean checkInterstitial)
	{
		setThrownObjectByKey(item.getName(), checkInterstitial);
	}
	
	/**
	 * Builds the object for a key, in two passes when its frames are not loaded. The first pass
	 * tears down the old object, shows the loading clip, schedules the old atlases for disposal at
	 * 4 s and loadNewFrames at 1 s, and returns. The second pass loads sounds, then builds the
	 * object, controller, idle clips and idle sound, and allows throws 1 s later.
	 */
	public void setThrownObjectByKey(final String thisObject, final boolean checkInterstitial)
	{
		// During loading currentObjectKey is null, so the callback from loadNewFrames passes this
		// check.
		if (currentObjectKey != null && currentObjectKey.equals(thisObject))
		{
            return;
		}
		// A key with no object data leaves the current object as it is.
		if (otherObjects.get(thisObject) == null)
		{
			Trace.e("Set Thrown Object", thisObject + " has no data.");
			return;
		}
        // The outgoing controller is reset and disposed before anything else changes.
        if (currentController != null)
        {
            currentController.reset(this);
            currentController.dispose(this);
            currentController = null;
        }
        if (isWaitingToThrowPaperBack)
        {
            forceHeadTurnFromRed.sendEmptyMessage(0);
        }
        readyForThrow = false;
		Map<String, Object> object = otherObjects.get(thisObject);
		Array frames = null;
		if (thrownObject != null && thrownObject.getIdleFrameAnimation() != null)
		{
            thrownObject.getIdleFrameAnimation().remove();
		}
		
		// Leaving the "scoreboard" object hides the score text until the new object finishes
		// setup.
		if (currentObjectKey != null)
        {
            if (currentObjectKey.equals("scoreboard"))
    		{
    			scoreboardTextVisibilityHandler.sendEmptyMessage(0);
    			scoreGroup.getColor().a = 0.0f;
    		}
            if (thrownObject != null)
            {
            	thrownObject.remove();
            }
			thrownObject = null;
            tempCurrentObjectKey = currentObjectKey;
            currentObjectKey = null;
        }
        
        if (thrownObjectIdleAnimation != null)
        {
            thrownObjectIdleAnimation.remove();
            thrownObjectIdleAnimation = null;
        }
        
        clearIdleObjectStream();
		
		String frameName = (String)object.get("framesPrefix");
        
        if (currentObjectAtlases != null)
        {
            frames = currentObjectAtlases.findRegions(frameName);
        }
		
		// check if frames need loading
		if (frames == null || frames.size == 0)
		{
            // we need to load the new frames before we can load the object
			loadingClip.setVisible(true);
            // The old atlases stay alive for 4 s after the new load starts.
            final MultiAtlasManager oldAtlases = currentObjectAtlases;
			if (oldAtlases != null)
			{
                callAfter(4.0f, new Runnable() {
                    @Override
                    public void run() {
                        oldAtlases.dispose();
                    }
                });
			    currentObjectAtlases = null;
			}
			loadingNewFrames = true;
            
            // Load new atlases in 1 second
            callAfter(1.0f, new Runnable() {
                @Override
                public void run() {
                    loadNewFrames(thisObject, checkInterstitial);
                }
            });
			return;
		}
		currentObjectKey = thisObject;
		tempCurrentObjectKey = null;
        
        // attempt to load item sound FX
        try {
        	loadItemSounds(thisObject);
        } catch (Exception e) {
        	Trace.e("OfficeJerk", "Failed to load object sounds");
			e.printStackTrace();
        }
		
		// Append reverse frames
		String reverseName = (String)object.get("reverseFramesPrefix");
		// Reverse frames are appended after the forward frames in the same array.
		if (reverseName != null)
		{
            frames.addAll(currentObjectAtlases.findRegions(reverseName));
		}
		
		// make the game object
		thrownObject = ThrownObject.buildFromDictionary(this, thisObject, object, frames);
        thrownObject.resetToHomePosition();
        
        currentController = getControllerByKey(currentObjectKey);
        if (currentController == null)
        {
        	Trace.e("OfficeJerk", "Unable to find correct controller, unable to continue");
        }
        
        if (currentController != null)
        {
    		currentController.setup(this);
        }
        
		String idleFrameName = thrownObject.getIdleFramesPrefix();
		// Objects with idle frames start transparent, and the idle clip stands in for them until a
		// throw. Frame time is 1/idleFPS, or 1/30 s when no fps is set. Custom durations apply
		// only when their count matches the frame count.
		if (idleFrameName != null && !idleFrameName.equals(""))
		{
            thrownObject.getColor().a = 0.0f;
            float frameDuration = thrownObject.getIdleFPS() > 0 ? 1.0f / thrownObject.getIdleFPS() : 0.06666667f / 2.0f;
            Animation anim = new Animation(frameDuration, currentObjectAtlases.findRegions(idleFrameName));
            ArrayList<Double> durations = thrownObject.getIdleFramesDurations();
            if (durations != null && durations.size() == anim.getFrameCount())
            {
            	for (int i = 0; i < durations.size(); i++)
            	{
            		anim.setFrameDuration(i, durations.get(i).floatValue());
            	}
            }
            MovieClip idleFrameAnim = new MovieClip(anim);
            idleFrameAnim.setX(thrownObject.getX() + 15.0F);
            idleFrameAnim.setY(thrownObject.getY() + 10.0F);
		    idleFrameAnim.setLoop(true);
		    idleFrameAnim.play();
		    thrownObject.setIdleFrameAnimation(idleFrameAnim);
		    stage.getRoot().addActor(idleFrameAnim);
            checkFanFlip();
		}

		
		// Finish setup
		stage.addActor(thrownObject);
		// Re-added after the object so the hint draws above it.
		if (throwMeImage != null)
		{
            throwMeImage.remove();
			stage.addActor(throwMeImage);
		}
		
		// Shows the wind times the object's display multiplier.
		windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());
		
		String soundName = (String) object.get("switchSound");
		if (soundName != null)
		{
			soundEffectsPlayer.play(soundName, 0.9f);
		}
		
        String idleAnim = (String) object.get("idleAnimation");
        if (idleAnim != null)
        {
			ArrayList<Double> frameDurations = thrownObject.getIdleAnimationFrameDurations();
			// A durations list of the wrong length gives 0.1333 s per frame. A matching list sets
			// each frame. No list gives 0.0667 s per frame.
			if (frameDurations != null && !frameDurations.isEmpty() && frameDurations.size() > 0)
			{
				if (currentObjectAtlases.findRegions(idleAnim).size != frameDurations.size())
				{
					thrownObjectIdleAnimation = new MovieClip(new Animation(0.13333334f, currentObjectAtlases.findRegions(idleAnim)));
				}
				else
				{
					Animation anim = new Animation(0.08f, currentObjectAtlases.findRegions(idleAnim));
					int i = 0;
					for (Double d : frameDurations)
					{
						anim.setFrameDuration(i, (float)d.doubleValue());
						i++;
					}
					thrownObjectIdleAnimation = new MovieClip(anim);
				}
			}
			else
			{
				thrownObjectIdleAnimation = new MovieClip(new Animation(0.06666667f, currentObjectAtlases.findRegions(idleAnim)));
			}
			
			
			// Drawn just before the object and centred on the idleAnimationCenter point.
			stage.getRoot().addActorBefore(thrownObject, thrownObjectIdleAnimation);
			PointF centerPt = Util.pointFromString((String) object.get("idleAnimationCenter"));
			thrownObjectIdleAnimation.setX(centerPt.x - thrownObjectIdleAnimation.getWidth() / 2);
            thrownObjectIdleAnimation.setY(centerPt.y - thrownObjectIdleAnimation.getHeight() / 2);
			
			thrownObjectIdleAnimation.setLoop(true);
			thrownObjectIdleAnimation.play();
        }
		loadIdleObjectStream((String) object.get("idleAnimationSound"));

        callAfter(1.0f, new Runnable() {
            @Override
            public void run()
            {
                readyForThrow = true;
            }
        });
        
        fan.setVisible(true);
        loadTryMeFanWind();
        updateScoreboardSprites();
        loadingClip.setVisible(false);
        scoreboardTextVisibilityHandler.sendEmptyMessage(1);
        scoreGroup.getColor().a = 1.0f;
		
        // Arrow switches request an interstitial check; the load-time and reset-time switches pass
        // false.
        if (checkInterstitial)
        {
            runIntersticialCheck(false);
        }
	}
	
	/**
	 * Posts to the render thread, which creates atlas textures. "texture" may hold one file name
	 * or a list. Each file added retries setThrownObjectByKey; once the object is built, later
	 * retries return at the same-key check.
	 */
	private void loadNewFrames(final String thisObjectKey, final boolean checkInterstitial)
	{
        Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run()
			{
				// load new frames
		        Object fileObj = otherObjects.get(thisObjectKey).get("texture");
		        
		        if (fileObj instanceof ArrayList<?>)
		        {
		        	ArrayList<?> thisFileList = (ArrayList<?>) fileObj;
		        	
			        // Get a list of textures we'll need to load
			        for (int i = 0; i < thisFileList.size(); i++)
			        {
			        	Object thisFile = thisFileList.get(i);
			        	if (thisFile instanceof String)
			        	{
			        		String fileName = (String) thisFile;
				            addToCurrentObjectManager(fileName, thisObjectKey, checkInterstitial);
			        	}
			        }
		        }
		        else if (fileObj instanceof String)
		        {
		        	String fileName = (String) fileObj;
		        	addToCurrentObjectManager(fileName, thisObjectKey, checkInterstitial);
		        }
			}
        });
	}

	private void addToCurrentObjectManager(String fileName, String thisObjectKey, boolean checkInterstitial)
	{
		float scale = 1.0f;

		if (allowHighResImages)
        {
            fileName += "@2x";
            scale = 2.0f;
        }
        
        String t = fileName + ".txt";
        if (currentObjectAtlases == null)
        {
            Trace.v("TEST", "currentObjectAtlases WAS NULL");
            currentObjectAtlases = new MultiAtlasManager();
        }
        currentObjectAtlases.addAtlas("objects/" + t, scale);
		
		loadingNewFrames = false;
		setThrownObjectByKey(thisObjectKey, checkInterstitial);
	}
    
    /**
     * Resets the idle timer to 8 to 23 s first. It then does nothing while face overlays show, the
     * object flies, the head is turned or the target is animating. Otherwise it rolls a name.
     */
    private void playRandomIdleAlternateAnim()
    {
		timeTillNextIdle = 8 + RandomUtil.getInstance().getRandomInt(0, 150) / 10f;
		if (fadeOnFaceTurn != null && fadeOnFaceTurn.size() > 0)
		{
            return;
		}
		if ((thrownObject != null && thrownObject.isFlying()) || targetsHeadTurned)
		{
            return;
		}
		if (target.getCurrent() != null)
		{
            return;
		}
        
		final String chosenAlternateAnim = alternateAnims.roll();
        
        if (chosenAlternateAnim.equals("idlePet_") && breakables.get("picture").getColor().a != 0.0f)
        {
        	return;
        }
        
        // Animations with a matching method are run directly, the rest are queued on the target
        try
        {
            // doScreenCrawl resolves here. The other names throw NoSuchMethodException and are
            // queued on the target instead.
            Game.class.getMethod(chosenAlternateAnim).invoke(this);
        }
        catch (Exception e)
        {
			target.clearQueue();
			target.queue(chosenAlternateAnim);
        }
    }

	public void doScreenCrawl()
	{
		Trace.v("TEST", "cockroach");
		playOverlayAnimation("screenRoach");
	}
    
    /**
     * A non-positive delay lands at once; otherwise the landing runs after the delay.
     */
    public void landOnGroundAfter(float delay, final HitPoint hitPoint, String stringOnPhone)
    {
    	boolean hasTaunt = stringOnPhone != null && stringOnPhone.length() > 0;
    	if (delay <= 0)
    	{
            landedOnGround(hitPoint, hasTaunt);
    	}
    	else
    	{
        	callAfter(delay, new Runnable() {
				@Override
				public void run() {
	            	landedOnGround(hitPoint, hasTaunt);
				}
        	});
    	}
    }
	
    /**
     * Leaves the object on a valid ground frame, paused and not flying, and stops its flight
     * sound.
     */
    private void landedOnGround(HitPoint hit, boolean stringOnPhone)
    {
    	if (thrownObject != null)
    	{
	    	thrownObject.adjustToValidGroundFrame();
	    	thrownObject.setFlying(false);
	    	thrownObject.pause();
    	}
        if (currentFlightSound != null)
        {
        	currentFlightSound.stop();
            currentFlightSound = null;
        }
    }
    
    /**
     * Turns a swipe from pt1 to pt2 over deltaT seconds into a throw, and is ignored until
     * readyForThrow. Aim, power and wind give hitX. A running random event may claim the throw;
     * otherwise a hitX inside the hit range calls strikeThrow and one outside calls missThrow.
     * Afterwards it plays throw sounds, schedules custom actions, marks the object flying and
     * counts toward the next try-me prompt.
     */
    public void throwObjectWithStartPoint(PointF pt1, PointF pt2, float deltaT)
    {
        Trace.v("TEST", pt1.x + "," + pt1.y + ":" + pt2.x + "," + pt2.y);
        if (!readyForThrow)
        {
            return;
        }
        updateScoreboardTextForThrow();
        if (thrownObject.getIdleFrameAnimation() != null)
        {
            thrownObject.getColor().a = 1.0f;
            thrownObject.getIdleFrameAnimation().getColor().a = 0.0f;
        }
        
    	float aimX = calculateAimX(pt1, pt2);
        updateArrowAngle(aimX);
        
        // Calculate speed/power of throw
        float power = calculateThrowPower(pt1, pt2, deltaT);
        
        float throwPower;
        
        // Calculate the object's hit-point
        final float windOffset = (Math.abs(2 * windSpeed) * (2 * windSpeed)) * 12 * 0.125f * thrownObject.getWindEffectScale();
        float hitX = windSpeed * 25 * thrownObject.getWindEffectScale() + windOffset + aimX;
        
        // Calculate throw power
        float powerBaseline = 500 * thrownObject.getThrowPowerScale();
        float powerBoundary = 1500 * thrownObject.getThrowPowerScale();
        throwPower = (power - powerBaseline) / powerBoundary;
        
        if (timeTillNextIdle < 4.0)
        {
            timeTillNextIdle += 4.0;
        }
        
        if (throwPower < 0.0)
        {
            throwPower = 0.0f;
        }
        
        // Power of 0.5 or more gives type 0, and weaker throws give type 1. The type indexes the
        // level's hit point lists; with the head straight, type 1 takes strikeThrow's shoulder
        // branch.
        int throwType = 0;
        if (throwPower >= 0.5 || !(throwPower < 0.5f))
        {
            throwType = 0;
        }
        else
        {
            throwType = 1;
        }
        brokeThisThrow = null;
        // A random event that claims the throw returns true, and the hit and miss logic is
        // skipped.
        boolean thrownOnTime = customThrowObjectWithTotalFlyTime(flightDuration,
        														 hitX,
                                                                 throwType,
                                                                 throwPower > 1.0f,
                                                                 throwPower,
                                                                 aimX);
        
        MissHitPoint missPoint = null;
        StrikeHitPoint strikePoint = null;
        
        String hitTarget = null;
        if (thrownOnTime)
        {
            // A CUSTOM THROW WAS DONE, DONT CHECK ANY HIT/MISS STUFF
        }
        else if (isWithinHitRange(hitX))
        {
            StrikeHitPoint hitPoint = strikeThrow(aimX, throwType);
        	strikePoint = hitPoint;
            
            if (hitPoint != null)
            {
                Trace.v("OfficeJerk", "You hit: " + hitPoint.areaName + ", position: " + hitPoint.position);
                if (hitPoint.isFace)
                {
                    DailyChallengeManager.getInstance(this).achievementUnlocked(DailyChallengeManager.INTERNAL.FACE_HIT.getName());
                    hitTarget = "face";
                }
                else if (hitPoint.isBackHead || hitPoint.isBackLeftHead || hitPoint.isBackRightHead)
                {
                	DailyChallengeManager.getInstance(this).achievementUnlocked(DailyChallengeManager.INTERNAL.BACK_HIT.getName());
                    hitTarget = "back of head";
                }
            }
            else
            {
                Trace.v("OfficeJerk", "You hit, hitpoint null");
            }
        }
        else
        {
        	hitTarget = "miss";

            // Paper objects are never treated as too hard.
            missPoint = missThrow(aimX, hitX, (throwPower > 1.0f && !thrownObject.isPaper()), throwType, throwPower);
            if (missPoint != null)
            {
                Trace.v("OfficeJerk", "You missed: " + missPoint.areaName + ", position: " + missPoint.position);
            }
            else
            {
                Trace.v("OfficeJerk", "You missed, hitpoint null");
                if (ShelfItems.ZOMBIE_HEAD.is(currentObjectKey.toLowerCase()))
                {
                    // A zombie head miss that found no point retries with fixed values: animation
                    // x 150, hit x 190, type 1, power 0.12.
                    missPoint = missThrow(150f, 190, false, 1, 0.12f);
                    if (missPoint != null)
                    {
                        Trace.v("OfficeJerk", "Repaired Zombie Head miss area so head doesn't jump around like popcorn");
                    }
                }
            }
        }
        if (thrownObject == null)
        {
            return;
        }
        StatsTracking.trackThrowOutcome(hitTarget);
        if (thrownObject != null && thrownObject.hasThrowSounds())
        {
            playRandomSound(thrownObject.getThrowSounds(), 0.0f, 0.1f * (float)Math.random() + 0.1f, 0.6f + (float)Math.random());
        }
        if (thrownObject != null && thrownObject.getCustomAction() != null)
        {
        	tryCustomAction(strikePoint, missPoint);
        }
        if (thrownObject != null)
        {
            thrownObject.setFlying(true);
            
            // Throws made while trying an object do not count. At 0 the count restarts at 30 and a
            // prompt follows 1.25 s later.
            if (currentlyTrying == null)
            {
                throwsTillNextTryMe--;
            }
            if (throwsTillNextTryMe <= 0)
            {
                throwsTillNextTryMe = 30;
                callAfter(1.25f, new Runnable() {
					@Override
					public void run() {
          			  showTryMe();
					}
          		  });
            }
            
		    if (thrownObjectIdleAnimation != null)
		    {
    		    thrownObjectIdleAnimation.pause();
    		    thrownObjectIdleAnimation.getColor().a = 0.0f;
		    }
    		pauseIdleObjectStream();
        }
    }

	/**
	 * The inner boundaries [1]..[2] always count as a hit; the outer boundaries [0]..[3] count
	 * only when wind exceeds 1. Example: boundaries {40, 100, 220, 280} and hitX 250 hit only with
	 * wind above 1.
	 */
	private boolean isWithinHitRange(float hitX)
    {
    	return (hitX > levelInfo.verticalBoundaries[0] && hitX < levelInfo.verticalBoundaries[3] && windSpeed > 1f) || (hitX > levelInfo.verticalBoundaries[1] && hitX < levelInfo.verticalBoundaries[2]);
	}
	
	private void updateScoreboardTextForThrow()
	{
		scoreSprite.setTouchable(Touchable.disabled);
	}
	
	private void updateArrowAngle(float aimX)
	{
        float offsetX = aimX - 160;
        // Angle from vertical toward the aim point, rotated by -90°. For example, aimX = 160
        // gives 0 offset and a rotation of -90°.
        float angle = (float) ((float)Math.atan(offsetX / levelInfo.windTakeoverY) - Math.PI / 2.0);
        arrow.setColor(Color.WHITE);
        arrow.setRotation((float) Math.toDegrees(angle));
	}
	
	/**
	 * Horizontal position of the swipe line at the wind takeover height, offset by 160
	 */
	private float calculateAimX(PointF pt1, PointF pt2)
	{
        float dx = pt2.x - pt1.x;
        float heightAboveTakeover = pt1.y - levelInfo.windTakeoverY;
        float dy = pt2.y - pt1.y;
        
        // Extends the swipe's slope to the wind takeover height and adds that drift to the centre.
        // Example: pt1 (100, 400), pt2 (120, 300), takeover 200 gives dx 20, height 200, dy -100,
        // offset 40 and aimX 200.
        float offsetX = -(dx * heightAboveTakeover / dy);
		
        return offsetX + 160.0f;
	}
	
	/**
	 * Speed in units per second, moved a quarter of the way toward the stage's power correction.
	 * Example: 300 units in 0.2 s is 1500, and a correction of 1.2 gives 1500 + (1800 - 1500) ×
	 * 0.25 = 1575.
	 */
	private float calculateThrowPower(PointF pt1, PointF pt2, float deltaT)
	{
        float distance = Util.distanceBetweenPoints(pt1, pt2);
        float power = distance / deltaT;
        power = power + (power * stage.getPowerCorrection() - power) * 0.25f;
        
        return power;
	}

    /**
     * Try to do a custom action for HitPoint, using Reflection. If reflection
     * fails, we fall back to the default action for the HitPoints type.
     * 
     * @param strikeHitPoint
     *            HitPoint for strike
     * @param missHitPoint
     *            HitPoint for miss
     */
    private void tryCustomAction(final StrikeHitPoint strikeHitPoint,
            final MissHitPoint missHitPoint) {
        
        // Runs at impact plus the object's offset. It first looks for a public method with the
        // custom action's name that takes StrikeHitPoint or MissHitPoint. Only a
        // NoSuchMethodException falls back to the HitPoint overload. Example: "pumpkinHit" on a
        // strike resolves to pumpkinHit(StrikeHitPoint) below. Other errors are logged and end the
        // attempt.
        callAfter(flightDuration + thrownObject.getCustomActionTimeOffset(), new Runnable() {

            @Override
            public void run() {

                // Flag to check for NoSuchMethod exception
                boolean caughtNoSuchMethods = true;

                // Try specific custom method for Strikes
                if (strikeHitPoint != null) {
                    try {
                        tryCustomStrikHitPoint(strikeHitPoint);
                        caughtNoSuchMethods = false;
                    } catch (NoSuchMethodException e) {
                        // We want to continue bubbling up here
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method "
                                + thrownObject.getCustomAction(), e);
                        caughtNoSuchMethods = false;
                    }

                    // Try specific custom method for Misses
                } else if (missHitPoint != null) {
                    try {
                        tryCustomMissHitPoint(missHitPoint);
                        caughtNoSuchMethods = false;
                    } catch (NoSuchMethodException e) {
                        // We want to continue bubbling up here
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method "
                                + thrownObject.getCustomAction(), e);
                        caughtNoSuchMethods = false;
                    }

                } else {
                    // No hit point at all, nothing to try
                    caughtNoSuchMethods = false;
                }

                // If NoSuchMethod exception was caught for a specific action,
                // try generic action
                if (caughtNoSuchMethods) {
                    try {
                        tryCustomGenericHitPoint((missHitPoint == null) ? strikeHitPoint
                                : missHitPoint);
                    } catch (NoSuchMethodException e) {
                        Trace.e("OfficeJerk", "Invalid custom action "
                                + thrownObject.getCustomAction(), e);
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method "
                                + thrownObject.getCustomAction(), e);
                    }

                }

            }

        });
    }

    /**
     * Reflection for defined StrikeHitPoint-based method
     * 
     * @param hp
     *            HitPoint to check for wihin custom method
     * @throws SecurityException
     * @throws NoSuchMethodException
     *             If there is no method with the given name and parameter type
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     *             Thrown if HitPoint is null
     */
    private void tryCustomStrikHitPoint(StrikeHitPoint hp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, Exception {

        // Each lookup uses getMethod, which finds only public methods; a missing name or type
        // raises NoSuchMethodException for the caller's fallback.
        if (hp == null) {
            throw new Exception("Null HP");
        }

        Game.class.getMethod(thrownObject.getCustomAction(), StrikeHitPoint.class)
                .invoke(this, hp);
    }

    /**
     * Reflection for defined MissHitPoint-based method
     * 
     * @param hp
     *            HitPoint to check for wihin custom method
     * @throws SecurityException
     * @throws NoSuchMethodException
     *             If there is no method with the given name and parameter type
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     *             Thrown if HitPoint is null
     */
    private void tryCustomMissHitPoint(MissHitPoint hp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, Exception {
        if (hp == null) {
            throw new Exception("Null HP");
        }

        Game.class.getMethod(thrownObject.getCustomAction(), MissHitPoint.class)
                .invoke(this, hp);
    }

    /**
     * Reflection for defined HitPoint-based method
     * 
     * @param hp
     *            HitPoint to check for within custom method
     * @throws SecurityException
     * @throws NoSuchMethodException
     *             If there is no method with the given name and parameter type
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     *             Thrown if HitPoint is null
     */
    private void tryCustomGenericHitPoint(HitPoint hp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, Exception {
        if (hp == null) {
            throw new Exception("Null HP");
        }

        Game.class.getMethod(thrownObject.getCustomAction(), HitPoint.class)
                .invoke(this, hp);
    }

    /**
     * Determine appropriate hit point away from the desk (when you miss)
     * 
     * @param xAnim
     *            x position the throw animates from
     * @param hitX
     *            x position of the throw
     * @param tooHard
     *            whether the throw was very hard
     * @param throwIndex
     *            index used to look up the possible hit points
     * @param forceMagnitude
     *            speed of the throw
     * @return the chosen hit point, or null
     */
    private MissHitPoint missThrow(float xAnim, float hitX, boolean tooHard, int throwIndex,
            float forceMagnitude) {

        // Picks the usable point nearest to hitX in x. For a too-hard throw, a very-hard point
        // whose minX..maxX holds hitX wins instead and halves the final scale. Points ignored for
        // this object are skipped. allIgnore points are skipped unless the object has its own
        // entry and the power reaches minThrowSpeed. The search starts from the list's first
        // point.
        ArrayList<MissHitPoint> possibleHits = getPossibleHits(throwIndex);
        PointF contactPoint = possibleHits.get(0).position;
        MissHitPoint hp = possibleHits.get(0);

        float closestDist = 100000;
        float tooHardFactor = 1.0f;
        boolean tooHardHit = false;

        for (MissHitPoint mhp : possibleHits) {

            HitPoint.ObjectSpecifics objectSpecific = mhp.objectSpecifics.get(currentObjectKey);

            // Skip ignored hitpoint
            if (objectSpecific != null && objectSpecific.ignored) {
                continue;
            }

            PointF point = mhp.position;
            float dist = Math.abs(point.x - hitX);
            boolean veryHardHit = mhp.veryHardThrow;
            boolean hpIgnore = mhp.allIgnore;

            if (hpIgnore && objectSpecific != null) {
                // Check generic HP ignore flag
                hpIgnore = objectSpecific.ignored;

                if (!hpIgnore) {
                    // Check to see if hit forceMagnitude is valid or not
                    if (forceMagnitude < mhp.minThrowSpeed) {
                        hpIgnore = true;
                    } else {
                        hpIgnore = false;
                    }
                }

            }
            if (!hpIgnore) {
                // Once a very-hard point is chosen, ordinary points cannot replace it, though
                // another covering very-hard point can.
                if (dist < closestDist && !veryHardHit && !tooHardHit) {
                    closestDist = dist;
                    contactPoint = point;
                    hp = mhp;
                    tooHardFactor = 1.0f;
                } else if (veryHardHit && tooHard) {
                    if (hitX >= mhp.minX && hitX <= mhp.maxX) {
                        closestDist = dist;
                        contactPoint = point;
                        hp = mhp;
                        tooHardFactor = .5f;
                        tooHardHit = true;
                    }

                }
            }
        }
        // If this point's breakable is already broken (alpha not 0), the point at index
        // whenBrokenUse in the same list is used instead.
        if (hp.breakName != null && hp.whenBrokenUse != null) {
            String name = hp.breakName;
            SafeActor broken = breakables.get(name);
            if (broken.getColor().a != 0) {
                hp = possibleHits.get(hp.whenBrokenUse);
                contactPoint = hp.position;
            }
        }

        // Do custom modifications to HitPoints
        if (hp != null && thrownObject.getCustomHitPointModifier() != null) {

            // Calls the object's modifier by name as a public method that takes and returns a
            // MissHitPoint, such as pumpkinHitPointModifier. On failure it logs and keeps the
            // point.
            try {
                hp = (MissHitPoint) Game.class.getMethod(
                        thrownObject.getCustomHitPointModifier(), MissHitPoint.class)
                        .invoke(this, hp);
            } catch (Exception e) {
                Trace.e("OfficeJerk", "Invalid custom hit point modifier "
                        + thrownObject.getCustomHitPointModifier(), e);
            }
            contactPoint = hp.position;
        }

        // Example: scale factor 1 and multiplier 1 shrink the object to 0.4 over the flight, or to
        // 0.2 for a very-hard hit.
        float finalScale = tooHardFactor * levelInfo.objectScaleFactor;
        ScaleToAction scale = new ScaleToAction();
        scale.setScale(finalScale * .4f * thrownObject.getScaleMultiplier());

        scale.setDuration(flightDuration);
        thrownObject.addAction(scale);

        final String taunt = getTauntToDo();

        Trace.v("TEST",
                "Has Taunt? " + ((taunt != null) ? taunt : "null"));

        if (!hp.noTaunt && taunt != null && !taunt.equals("")) {

            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    Trace.v("TEST", "playTaunt called with: " + taunt);
                    playTaunt(taunt);
                }
            });

        }

        // A hitX off either side of the 320-wide screen bounces off the desk and away.
        // missOnScreen returns false only for "tnt", which keeps the point but drops its area
        // name; other objects get null. Inside the screen the object flies to the contact point.
        if (hitX <= 0.0 || hitX >= SCREEN_WIDTH) {
            boolean noMiss = missOnScreen(hitX, xAnim, hp); // on screen
            if (noMiss) {
                hp = null;
            } else {
                hp.areaName = null;
            }

        } else {
            if (contactPoint != null) {
                hp = missOffScreen(xAnim, contactPoint, tooHardHit, taunt, hp); // off
                                                                                // screen
            }

        }

        // Mid-flight the object is inserted just before the last layer.
        callAfter(Game.flightDuration / 2 - .05f, new Runnable() {

            @Override
            public void run() {

                if (thrownObject != null) {

                    // Below the desk
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(layers.get(layers.size() - 1),
                            thrownObject);
                }
            }
        });
        // Reset after thrown
        callAfter(flightDuration + .65f, new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });

        // With the head turned, pause-face-hit objects count the miss. Other objects start a
        // chatter, a bug or a plain turn back, except the grenade, teddy and zombie head.
        if (!targetsHeadTurned || thrownObject.isPauseFaceHit()) {
            if ((targetsHeadTurned)) {
                missesSinceHeadTurn++;
            }
        } else {

            if (!ShelfItems.GRENADE.is(currentObjectKey)
                    && !ShelfItems.TEDDY.is(currentObjectKey)
                    && !ShelfItems.ZOMBIE_HEAD
                            .is(currentObjectKey)) {
                doBugChatterMiss();
            }

        }

        // A broken frame or window adds 5 at impact and ends any try. Other misses reset the score
        // to 0 at impact, except the zombie head, which adds 3.
        if (brokeThisThrow != null
                && (brokeThisThrow.equals("frame") || brokeThisThrow.equals("window"))) { // Full broke
                                                                                        // frame/window bonus
            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    updateScore(score + 5);
                }
            });
            currentlyTrying = null;
        } else {
            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    if (ShelfItems.ZOMBIE_HEAD
                            .is(currentObjectKey.toLowerCase())) {
                        increaseScoreBy(3); // Small
                                            // bonus
                    } else {
                        updateScore(0);
                    }

                    if (isWaitingToThrowPaperBack) {
                        isWaitingToThrowPaperBack = false;
                    }
                }
            });
        }

        // randomly play custom sound effect for miss
        if (RandomUtil.getInstance().getRandomInt(0, 4) == 0
                && !thrownObject.isSilenceVoice() && !targetsHeadTurned
                && taunt == null) {
            final String mockSoundToPlay = RandomUtil.getInstance().pickRandom(mockSounds);
            float delay = 1f + (float) Math.random() * .2f;
            callAfter(delay, new Runnable() {

                @Override
                public void run() {
                    soundEffectsPlayer.play(mockSoundToPlay,
                            .89f + ((float) Math.random() * .1f),
                            .8f + ((float) Math.random() * .4f));
                }
            });
        }

        thrownObject.play();
        return hp;
    }

    /**
     * Handles when you miss completely and the object bounces off the desk
     * and off screen
     * 
     * @param hitX
     * @param xAnim
     * @param hp
     * @return false for tnt, true otherwise
     */
    private boolean missOnScreen(float hitX, float xAnim, final MissHitPoint hp) {

        // The object drops to the desk top at the release x in the first half of the flight. In
        // the second half it flies to x -40 or 360, past either side of the screen, at the
        // past-desk height. Just before the end it moves before the target layer, and at the end
        // it is hidden.
        final float offXlast = xAnim;
        float offXnext = 0;
        if (hitX <= 0.0) {
            offXnext = -40;
        } else {
            offXnext = 360;
        }

        final float offYlast = levelInfo.overDeskY - (thrownObject.getHeight() / 2);

        final MoveToAction toTouchLocation = new MoveToAction();
        toTouchLocation.setPosition(offXlast, offYlast);
        toTouchLocation.setDuration(Game.flightDuration / 2);
        toTouchLocation.setInterpolation(Interpolation.pow2In);

        float offscreenXCenter = offXnext - (thrownObject.getWidth() / 2);
        float pastDeskY = levelInfo.pastDeskY - (thrownObject.getHeight() / 2);
        final MoveToAction bounceOffDesk = new MoveToAction();
        bounceOffDesk.setPosition(offscreenXCenter, pastDeskY);
        bounceOffDesk.setDuration(Game.flightDuration / 2);
        bounceOffDesk.setInterpolation(Interpolation.pow2Out);

        SequenceAction anim = new SequenceAction();
        anim.addAction(toTouchLocation);
        anim.addAction(bounceOffDesk);
        thrownObject.addAction(anim);

        callAfter(Game.flightDuration - .05f, new Runnable() {

            @Override
            public void run() {

                // Above the desk
                thrownObject.remove();
                stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET),
                        thrownObject);

            }
        });
        hideThrownObjectAfter(Game.flightDuration);
        return !thrownObject.getName().equals("tnt");

    }

    /**
     * Handles when you miss the desk (and the object bounces and lands on the
     * ground)
     * 
     * @param xAnim
     * @param finalContactPoint
     *            - the point on the desk the object flies towards
     * @param foundVeryHardHit
     * @param taunt
     * @param missHP
     * @return
     */
    private MissHitPoint missOffScreen(final float xAnim,
            final PointF finalContactPoint,
            final boolean foundVeryHardHit, final String taunt,
            MissHitPoint missHP) {

        // The object flies a quarter of the way from the release x toward the contact point, then
        // falls onto it with offsets. Example: release 160 and contact 240 end the first leg at
        // 180 less half the width. A multi-bounce (cupcake or trophy), a single bounce or a
        // landing follows, then any break and wall overlay.
        float yOffset = thrownObject.getyOffset();

        HitPoint.ObjectSpecifics objectSpecific = missHP.objectSpecifics.get(currentObjectKey);
        if (objectSpecific != null) {
            yOffset += objectSpecific.offset;
        }

        // Account for offsets because we usually have contact point stuff
        // worked out for bounce location
        yOffset += missHP.extraYOffset;
        // The point's extra offsets are applied once and zeroed on the shared level data, so the
        // next use of this point starts from 0.
        float xOffset = 0;
        xOffset += missHP.extraXOffset;
        missHP.extraXOffset = 0;
        missHP.extraYOffset = 0;

        final float offXlast = xAnim + ((finalContactPoint.x - xAnim) * .25f)
                - (thrownObject.getWidth() / 2);
        final float offYlast = finalContactPoint.y - (thrownObject.getHeight());

        final MoveToAction toTouchLocation = new MoveToAction();
        toTouchLocation.setPosition(offXlast, offYlast);
        toTouchLocation.setDuration(Game.flightDuration / 2);
        toTouchLocation.setInterpolation(Interpolation.pow2Out);

        float targetCenterOfDeskX = finalContactPoint.x - (thrownObject.getWidth() / 2)
                + xOffset;
        float fallOffScreenY = (finalContactPoint.y - (thrownObject.getHeight() / 2))
                + yOffset;
        final MoveToAction bounceOffDesk = new MoveToAction();
        bounceOffDesk.setPosition(targetCenterOfDeskX, fallOffScreenY);
        bounceOffDesk.setDuration(Game.flightDuration / 2);
        bounceOffDesk.setInterpolation(Interpolation.pow2In);

        SequenceAction anim = new SequenceAction();
        anim.addAction(toTouchLocation);
        anim.addAction(bounceOffDesk);
        thrownObject.addAction(anim);

        if (missHP.bounces != null
                && (thrownObject.getName().equals("cupcake") || thrownObject
                        .getName().equals("trophy")) && !missHP.cupcakeIgnores) {
            runCupcakeBounceMiss(missHP, xOffset, yOffset, taunt, finalContactPoint);
        } else if (missHP.bouncePosition != null && !thrownObject.sticksOnHit()) {
            runBounceMiss(missHP, xOffset, yOffset, taunt);
        } else {
            // If some very hard hit is selected, remove the item from foreground
            // since it will fall behindthe desk
            if (foundVeryHardHit) {

                callAfter(Game.flightDuration, new Runnable() {

                    @Override
                    public void run() {
                        // Move it behind the desk
                        thrownObject.remove();
                        stage.getRoot()
                                .addActorBefore(
                                        getLayer(GameLayers.BACKGROUND),
                                        thrownObject);
                    }
                });
            }
            landOnGroundAfter(Game.flightDuration, missHP, taunt);
            if (!foundVeryHardHit) {
                playRandomImpactSound(Game.flightDuration);
            }

        }

        if (missHP.resetIdleTimer && timeTillNextIdle <= 2) {
            timeTillNextIdle += 2;
        }

        callAfter(Game.flightDuration - .05f, new Runnable() {

            @Override
            public void run() {

                if (thrownObject != null) {
                    // Above the desk
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET),
                            thrownObject);
                }
            }
        });

        // Paper breaks things only when the point sets allBreak. A window hides the object just
        // before impact.
        if ((brokeThisThrow = missHP.breakName) != null
                && (!thrownObject.isPaper() || missHP.allBreak)) {
            if (brokeThisThrow.equals("window")) {
                hideThrownObjectAfter(Game.flightDuration - .01f);
            }
            callAfter(Game.flightDuration, new Runnable() {

                @Override
                public void run() {
                    breakObject(brokeThisThrow);

                }
            });
            missesSinceLastBreak = 0;

        } else {
            brokeThisThrow = null;
            missesSinceLastBreak++;
        }

        if (thrownObject.getOverlay("wall") != null && !missHP.noOverlay) {
            applyWallMissOverlay(missHP, finalContactPoint);
        }
        return missHP;
    }

    /**
     * Generate overlay to apply to wall for off-screen misses
     * 
     * @param missHP
     * @param finalContactPoint
     */
    private void applyWallMissOverlay(MissHitPoint missHP, PointF finalContactPoint) {
        // A wall overlay with no fixed position is centred on the contact point. Area-specific
        // frames and offsets override the defaults. A straight-facing target wobbles at
        // mid-flight, and the overlay appears at impact.
        final Overlay overlay = new Overlay(this.thrownObject
                .getOverlay("wall"));

        PointF offset = null;

        if (overlay.position == null) { // Default place to stick on wall
            overlay.center = true;
        } else {
            finalContactPoint = overlay.position;
            overlay.center = false;
        }

        // apply special alterations for this hit point
        String frames = null;
        if (overlay.framesForArea != null) {
            frames = overlay.framesForArea.get(missHP.areaName);
        }
        if (frames != null) { // replace images with new area specific
                              // ones

            overlay.setFrames(frames);

            if (overlay.offsetForArea != null) {
                offset = overlay.offsetForArea.get(missHP.areaName);
            }
            if (offset != null) {
                overlay.offset = offset;
            }

        }

        overlay.position = finalContactPoint;
        overlay.longDuration = true;

        if (!targetsHeadTurned) {
            callAfter(Game.flightDuration / 2, new Runnable() {

                @Override
                public void run() {
                    target.clearQueue();
                    target.queue("wobble_");
                }
            });

        }

        callAfter(Game.flightDuration, new Runnable() {
            @Override
            public void run() {
                applyOverlay(overlay);
            }
        });
    }

    /**
     * Bounce off target, do the right overlays and sounds.
     * 
     * @param missHP
     * @param xOffset
     * @param yOffset
     * @param taunt
     * @param finalContactPoint
     */
    private void runCupcakeBounceMiss(final MissHitPoint missHP, final float xOffset,
            final float yOffset, final String taunt, final PointF finalContactPoint) {
        // Each bounce starts when the previous one ends. Example: a 0.5 s flight with bounces of
        // 0.3 and 0.2 s moves at 0.5 and 0.8 s, applies overlays at 0.8 and 1.0 s, and lands at
        // 1.0 s.
        float base = Game.flightDuration;
        callAfter(base, new Runnable() {
            @Override
            public void run() {
                thrownObject.setReverse(true);
            }
        });
        for (Bounces b : missHP.bounces) {
            String overlayName = b.applyOverlayForArea;
            PointF point = b.position;
            float specialDur = b.duration;
            boolean noSound = b.noSound;

            final float targetCenterOfDeskX = point.x
                    - (thrownObject.getWidth() / 2) + xOffset;
            final float targetCenterOfDeskY = (point.y - (thrownObject
                    .getHeight() / 2)) + yOffset;

            thrownObject.addAction(Actions.delay(base,
                    Actions.moveTo(targetCenterOfDeskX, targetCenterOfDeskY,
                            specialDur, Interpolation.pow2In)));

            if (!noSound) {
                playRandomImpactSound(base);
            }

            base += specialDur;
            if (overlayName != null && !missHP.noOverlay) {
                MissHitPoint newMissHP = new MissHitPoint(missHP);
                newMissHP.areaName = b.applyOverlayForArea;
                final Overlay overlay = thrownObject.getOverlay("wall");
                if (overlay != null) {
                    final Overlay newOverlay = buildOverlayFromBase(overlay, newMissHP,
                            finalContactPoint);
                    callAfter(base, new Runnable() {
                        @Override
                        public void run() {
                            applyOverlay(newOverlay);
                        }
                    });
                }
            }
        }
        playRandomImpactSound(base);
        landOnGroundAfter(base, missHP, taunt);
    }

    /**
     * Bounce off target, do the right overlays and sounds.
     * 
     * @param missHP
     * @param xOffset
     * @param yOffset
     * @param taunt
     */
    private void runBounceMiss(final MissHitPoint missHP, final float xOffset,
            final float yOffset, final String taunt) {
        // One 0.2 s bounce, with an optional fade from impact. Landing and an impact sound come at
        // flight + 0.2 s.
        Trace.v("HP TEST", "CHECK");
        if (missHP.breakName == null) {
            playRandomImpactSound(Game.flightDuration);
        }
        // do bounce action
        final PointF point = missHP.bouncePosition;
        final float targetCenterOfDeskX = point.x - (thrownObject.getWidth() / 2)
                + xOffset;
        final float targetCenterOfDeskY = (point.y - (thrownObject.getHeight() / 2))
                + yOffset;

        thrownObject.addAction(Actions.delay(Game.flightDuration,
                Actions.moveTo(targetCenterOfDeskX, targetCenterOfDeskY,
                        .2f, Interpolation.pow2In)));

        if (missHP.fade) {
            thrownObject.addAction(new FadeAction(0, .3f, Game.flightDuration));
        }
        callAfter(Game.flightDuration, new Runnable() {
            @Override
            public void run() {
                thrownObject.setReverse(true);
            }
        });
        float extraTimeForBounce = Game.flightDuration + .2f;
        landOnGroundAfter(extraTimeForBounce, missHP, taunt);
        playRandomImpactSound(extraTimeForBounce);
    }

    /**
     * Randomly do chatter, a cockroach or nothing, then turn the target back
     * around
     */
    private void doBugChatterMiss() {
        // Pending turn actions are cancelled first, so an earlier turn cannot fire over this one.
        clearTurnActions();

        callAfter(Game.flightDuration, new Runnable() {

            @Override
            public void run() {
                fadeAllFaceTurnOverlays();
            }
        });

        Integer bugChatterTrigger = chatterBugOrNone.roll();
        if (bugChatterTrigger == 1) { // CHATTER

            Trace.v("CHATTER BUG", "Chatter");
            addTurnAction(Game.flightDuration - .1f, new Runnable() {

                @Override
                public void run() {
                    target.clearQueue();
                    target.queue("chatter_");
                    target.queue("turnaround_", 4);
                    setTargetsHeadTurned(false, true);

                    unlockAchievement(AchievementTracker.achievementChatter, .8f);
                }
            });
        } else if (bugChatterTrigger == 2) { // ROACH
           Trace.v("CHATTER BUG", "BUG");

            playOverlayAnimation("mouthRoach");
            callAfter(1.7f, new Runnable() {

                @Override
                public void run() {

                    target.clearQueue();
                    target.queue("turnaround_", 4);
                    setTargetsHeadTurned(false, true);

                    unlockAchievement(AchievementTracker.achievementCockroach, .8f);
                }
            });
        } else {
           Trace.v("CHATTER BUG", "NONE");

            target.clearQueue();
            target.queue("turnaround_", 4);
            setTargetsHeadTurned(false, true);
        }

    }

  /**
   * Returns the level's miss points for the throw type.
   */
  private ArrayList<MissHitPoint> getPossibleHits(int throwIndex) {
    return levelInfo.missHitPoints.get(throwIndex);
  }

  /**
   * Starts from the middle point of the type's list. It takes the first point whose wind range
   * holds windSpeed, whose minXOffset the aim distance reaches, and that the object does not
   * ignore. The distance-to-offset ratio picks the hit animation, and a turned head swaps in the
   * face point. It then animates the flight and schedules overlays, animations, score and head
   * turns per branch.
   */
  private StrikeHitPoint strikeThrow(float aimX, int throwIndex) {
    ArrayList<StrikeHitPoint> hitPoints = levelInfo.strikeHitPoints.get(throwIndex);
    // Example: a list of 5 points starts at index 2.
    StrikeHitPoint objUsed = hitPoints.get((int) (hitPoints.size() / 2f));
    PointF hit = new PointF();

    hit.set(objUsed.position);
    // Use the first hit point that matches the current x offset & wind speed
    float xIDiff = 0;
    for(StrikeHitPoint p : hitPoints) {
      float xDistance = Math.abs(p.position.x - aimX);

      boolean ignored = false;

      if(p.objectSpecifics.get(currentObjectKey) != null && p.objectSpecifics.get(currentObjectKey).ignored)
        ignored = true;

      if((windSpeed >= p.minWind) && (windSpeed <= p.maxWind) && (xDistance >= p.minXOffset) && !ignored) {
        // Example: distance 26 with minXOffset 20 gives 1.3, which still selects the lighter
        // animation below.
        if(p.minXOffset == 0)
          xIDiff = 0;
        else
          xIDiff = (xDistance / p.minXOffset);

        objUsed = p;
        hit.set(p.position);
        break;
      }
    }

    if(objUsed != null && thrownObject.getCustomHitPointModifier() != null) {
      try {
        objUsed = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, objUsed);
      }
      catch(Exception e) {
        Trace.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
      }
      hit.set(objUsed.position);
    }

    // If head turned then choose a face hit point
    if(targetsHeadTurned) {

      objUsed = levelInfo.faceHitPoint;
      if(objUsed != null && thrownObject.getCustomHitPointModifier() != null) {
        try {
          objUsed = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, objUsed);
        }
        catch(Exception e) {
          Trace.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
        }
      }
      hit.set(objUsed.position);
    }

    hit.x += objUsed.extraXOffset;
    hit.y += objUsed.extraYOffset;

    Overlay overlay = getOverlay(throwIndex, objUsed);

    if(objUsed.noOverlay)
      overlay = null;

    if(overlay != null) {
      if(timeTillNextIdle < 3.0)
        timeTillNextIdle += 3.0;
    }

    String hitAnim = null;

    if(thrownObject != null && thrownObject.hasGore()) {
      hitAnim = objUsed.hitAnimation;
    }
    else if(thrownObject != null && thrownObject.isPaper()) {
      // Gore objects use hitAnimation. Paper uses paperHitAnimation up to a ratio of 1.3 and
      // medHitAnimation above it. Other objects use medHitAnimation up to 1.3 and hitAnimation
      // above.
      if(xIDiff <= 1.3)
        hitAnim = objUsed.paperHitAnimation;
      else
        hitAnim = objUsed.medHitAnimation;
    }
    else if(xIDiff <= 1.3)
      hitAnim = objUsed.medHitAnimation;
    else
      hitAnim = objUsed.hitAnimation;

    // Extend the animation with the side hit frames and mirror it for left hits
    if((objUsed.isLeft || objUsed.isRight) && thrownObject != null && thrownObject.getExtFramesPrefix() != null) {
      // Side hits with extension frames play the object's frames followed by those frames at 1/42
      // s each, mirrored for left hits.
      Array<? extends TextureRegion> fxAnim = currentObjectAtlases.findRegions(thrownObject.getExtFramesPrefix());
      TextureRegion[] frames = new TextureRegion[thrownObject.getAnimation().getFrames().length + fxAnim.size];
      for(int i = 0; i < thrownObject.getAnimation().getFrames().length; i++)
        frames[i] = thrownObject.getAnimation().getFrame(i);
      for(int i = 0; i < fxAnim.size; i++)
        frames[i + thrownObject.getAnimation().getFrames().length] = fxAnim.get(i);

      Animation a = new Animation(1f/42f, frames);

      thrownObject.setTempAnimation(a);
      if(objUsed.isLeft)
        thrownObject.setScaleX(-1f);
    }

    // The first leg rises to the aim x one object height above the hit; the second falls onto the
    // hit centre. Each takes half the flight while the object shrinks to 0.4 × scale factor ×
    // multiplier.
    float x = aimX - thrownObject.getWidth() / 2;
    float y = hit.y - thrownObject.getHeight();

    MoveToAction mta = new MoveToAction();
    mta.setPosition(x, y);
    mta.setDuration(flightDuration / 2.f);
    mta.setInterpolation(Interpolation.pow2Out);

    x = hit.x - thrownObject.getWidth() / 2;
    y = hit.y - thrownObject.getHeight() / 2;

    MoveToAction mta2 = new MoveToAction();
    mta2.setPosition(x, y);
    mta2.setDuration(flightDuration / 2.f);
    mta2.setInterpolation(Interpolation.pow2In);

    SequenceAction sequenceAction = new SequenceAction();
    sequenceAction.addAction(mta);
    sequenceAction.addAction(mta2);

    ParallelAction pAction = new ParallelAction();
    pAction.addAction(sequenceAction);

    float scale = levelInfo.objectScaleFactor * 0.4f * thrownObject.getScaleMultiplier();
    ScaleToAction scaleTo = new ScaleToAction();
    scaleTo.setScale(scale);
    scaleTo.setDuration(flightDuration);
    pAction.addAction(scaleTo);

    thrownObject.addAction(pAction);

    // hitsSinceHeadTurn is incremented later, so 1 here means this is the second face hit of the
    // turn.
    boolean noHitAnim = (targetsHeadTurned && hitsSinceHeadTurn == 1 && thrownObject.isNo2ndFaceHitAnimation());
    noHitAnim |= objUsed.forceIgnoreHitAnimation;

    if(thrownObject == null || thrownObject.sticksOnHit()) {

      // Stick to face
      landOnGroundAfter(flightDuration, objUsed, null);
    }
    else {
      // Flip and move down
      callAfter(flightDuration, new Runnable() {
        @Override
        public void run() {
          if(thrownObject != null)
            thrownObject.setReverse(true);
        }
      });

      // Fall down
      PointF pointToFallTo = objUsed.bouncePosition;

      // The offsets are zeroed after use so reusing this shared point does not apply them again.
      x = pointToFallTo.x - thrownObject.getWidth()/2 + objUsed.extraXOffset;
      y = pointToFallTo.y - thrownObject.getHeight()/2 + thrownObject.getyOffset() + objUsed.extraYOffset;

      // Reset the offsets so we don't land the weapon wrong and have the offset apply again
      objUsed.extraXOffset = 0;
      objUsed.extraYOffset = 0;

      thrownObject.addAction(Actions.delay(flightDuration, Actions.moveTo(x, y, 0.4f, Interpolation.pow2In)));

      landOnGroundAfter(flightDuration + 0.4f, objUsed, null);
    }

    int pts = objUsed.points;

    // The zombie head never takes the shoulder branch.
    if(ShelfItems.ZOMBIE_HEAD.is(currentObjectKey.toLowerCase()) && throwIndex == 1) {
      Trace.i("TEST", "Attempting to prevent head from just landing");
      throwIndex = 0;
    }

    float duration = 1;
    float extraResetDelay = 0;

    // Shoulder hit
    if(throwIndex == 1 && !targetsHeadTurned) {

      // Shoulder hit: the overlay appears at impact, the shoulder animation plays, and unless
      // dizzy spirals loop the head turns 0.2 s after impact plus 1 s when there was an overlay.
      // Example: a 0.5 s flight turns at 1.7 s with an overlay and 0.7 s without.
      if(overlay != null) {
        PointF overlayPosition;
        if(overlay.position == null)
          overlayPosition = hit;
        else
          overlayPosition = overlay.position;

        final Overlay finalOverlay = new Overlay(overlay);
        finalOverlay.position = overlayPosition;
        finalOverlay.center = overlay.position == null;

        callAfter(flightDuration, new Runnable() {
          @Override
          public void run() {
            applyOverlay(finalOverlay);
          }
        });
      }
      else
        duration = 0;

      if(thrownObject != null && !thrownObject.isNoHitAnimation()) {
        addTurnAction(flightDuration, new Runnable() {
          @Override
          public void run() {
            target.clearQueue();
            target.queue("shoulderHit_");

          }
        });
        fadeAllFaceTurnOverlays();
      }

      callAfter(flightDuration - 0.1f + duration, new Runnable() {
        @Override
        public void run() {
          fadeAllFaceTurnOverlays();
        }
      });

      // Turn around
      if(!areDizzySpiralsBeingShown)
        addTurnAction(flightDuration + 0.2f + duration, new Runnable() {
          @Override
          public void run() {
            setTargetsHeadTurned(true);
          }
        });

      StatsTracking.trackThrowOutcome("shoulder");

      callAfter(flightDuration, new Runnable() {
        @Override
        public void run() {
          updateScore(score + pts);
          DailyChallengeManager.getInstance(Game.this).achievementUnlocked(DailyChallengeManager.INTERNAL.SHOULDER_HIT.getName());
        }
      });
    }
    // Back or face hit
    else {

      // Hit with head turned
      if(targetsHeadTurned) {
        // Face hit: pending turns are cancelled and replaced by this hit's timing.
        clearTurnActions();

        if(thrownObject != null && thrownObject.hasGore()) {
          if(objUsed.bloodName != null) {
            String type = objUsed.bloodName;

            callAfter(flightDuration + 0.08f, new Runnable() {
              @Override
              public void run() {
                playBloodAnimation(type);
              }
            });
          }
        }

        if(overlay != null) {
          final boolean center;
          PointF overlayPosition;
          if(overlay.position == null) {
            overlayPosition = hit;
            center = true;
          }
          else {
            overlayPosition = overlay.position;
            center = false;
          }

          final Overlay finalOverlay = new Overlay(overlay);
          finalOverlay.position = overlayPosition;
          finalOverlay.center = center;

          callAfter(flightDuration, new Runnable() {
            @Override
            public void run() {
              applyOverlay(finalOverlay);
            }
          });

          float turnCounter;

          // Pause-face-hit objects hold the face 4 s after the first face hit and 1 s after later
          // ones, which also get an annoyed sound. Example at 0.5 s flight: overlays fade at 4.1 s
          // and the head turns at 4.3 s, or at 1.1 s and 1.3 s.
          if(thrownObject != null && thrownObject.isPauseFaceHit() && hitsSinceHeadTurn == 0) {
            turnCounter = flightDuration - 0.2f + 4;
          }
          else {
            turnCounter = flightDuration - 0.2f + 1;
            if(thrownObject != null && thrownObject.isPauseFaceHit()) {
              callAfter(flightDuration + 0.1f, new Runnable() {
                @Override
                public void run() {
                  playRandomAnnoyedSound();
                }
              });
            }
          }

          addTurnAction(turnCounter - 0.2f, new Runnable() {
            @Override
            public void run() {
              fadeAllFaceTurnOverlays();
            }
          });
          addTurnAction(turnCounter, new Runnable() {
            @Override
            public void run() {
              setTargetsHeadTurned(false, false);
            }
          });
        }
        hitsSinceHeadTurn++;

        if(thrownObject != null && !thrownObject.isNoHitAnimation() && !noHitAnim) {
          final String faceHitAnim;
          boolean paperFaceHit = thrownObject.isPaperFaceHit();
          faceHitAnim = getFaceHitAnimation(paperFaceHit, windSpeed);

          float delay = flightDuration;

          // Other objects play the face plant, a bone crunch unless paper, and turn straight back.
          // Pause-face-hit objects loop the face plant six times instead.
          if(!thrownObject.isPauseFaceHit()){
            addTurnAction(delay, new Runnable() {
              @Override
              public void run() {
                playFacePlantAnim(faceHitAnim);

                if(!paperFaceHit)
                  playRandomSound(new String[]{"s_bone_crunch4.ogg", "s_bone_crunch2.ogg"}, 0.5f, 1);

                target.queue("turnaround_", 4);
                setTargetsHeadTurned(false, true);
              }
            });
          }
          else
          {
            addTurnAction(delay, new Runnable() {
              @Override
              public void run() {
                playFacePlantAnim(faceHitAnim, 6);
              }
            });
          }

          fadeAllFaceTurnOverlays();
        }

        callAfter(flightDuration, new Runnable() {
          @Override
          public void run() {
            updateScore((score + pts));
          }
        });
      }
      // Hit with head straight
      else {
        // Back hit: an overlay delays any head turn by 3 s and, when the roll turns the head,
        // lengthens the reset by 2.5 s.
        if(throwIndex == 0 && !targetsHeadTurned) {
          float delay = 0;
          if(overlay != null) {
            PointF overlayPosition;
            if(overlay.position == null)
              overlayPosition = hit;
            else
              overlayPosition = overlay.position;

            final Overlay finalOverlay = new Overlay(overlay);
            finalOverlay.position = overlayPosition;
            finalOverlay.center = overlay.position == null;

            delay = 3;

            callAfter(flightDuration, new Runnable() {
              @Override
              public void run() {
                applyOverlay(finalOverlay);
              }
            });
          }

          if(thrownObject != null && !thrownObject.isNoHitAnimation()) {
            if(hitAnim != null) {
              final String animToPlay = hitAnim;
              addTurnAction(flightDuration, new Runnable() {
                @Override
                public void run() {
                  playFacePlantAnim(animToPlay);
                }
              });
            }
            fadeAllFaceTurnOverlays();
          }
          else if(!objUsed.doRare) {
            addTurnAction(flightDuration, new Runnable() {
              @Override
              public void run() {
                target.clearQueue();
              }
            });
          }

          callAfter(flightDuration, new Runnable() {
            @Override
            public void run() {
              updateScore(score + pts);
            }
          });

          // True 20% of the time.
          if(turnAround.roll()) {
            addTurnAction(flightDuration + delay, new Runnable() {
              @Override
              public void run() {
                fadeAllFaceTurnOverlays();
              }
            });
            addTurnAction(flightDuration + 0.1f + delay, new Runnable() {
              @Override
              public void run() {
                setTargetsHeadTurned(true);
              }
            });

            if(overlay != null)
              extraResetDelay = 2.5f;
          }
        }
      }
    }

    // Example at 0.5 s flight: reset at 2.5 s, or 5 s after a back hit with an overlay and a turn.
    callAfter(flightDuration + 2 + extraResetDelay, new Runnable() {
      @Override
      public void run() {
        reset();
      }
    });

    if(thrownObject != null && thrownObject.getHitSounds() != null && !objUsed.forceIgnoreHitAnimation) {
      float pitchLow = (float) Math.random() * 0.1f + 0.89f;
      float pitchHigh =  (float) Math.random() * 0.2f + 0.9f;
      if((throwIndex == 0 || targetsHeadTurned) && thrownObject.getHeadHitSounds() != null)
        playRandomSound(thrownObject.getHeadHitSounds(), flightDuration, pitchLow, pitchHigh);
      else {
        if(objUsed.soundOverride != null)
          playSound(objUsed.soundOverride, flightDuration, pitchLow, pitchHigh);
        else if(thrownObject.getHitSounds() != null)
          playRandomSound(thrownObject.getHitSounds(), flightDuration, pitchLow, pitchHigh);
      }
    }

    float hitSoundDelay = flightDuration + 0.05f;
    // Play voice clip
    if(thrownObject != null && !thrownObject.isSilenceVoice() && hitsSinceHeadTurn < 2 && !currentObjectKey.equals("pie") && !objUsed.forceIgnoreHitAnimation ) {
      if(!targetsHeadTurned && !thrownObject.hasGore()) {
        boolean playSound = Math.random() * 10 <= 6;
        if(playSound) {
          if(thrownObject.isPaper()) {
            playPaperHitVoiceSound(hitSoundDelay);
          }
          else {
            playHitVoiceSound(hitSoundDelay);
          }
        }
      }
      else {
        if(thrownObject.isPaper()) {
          playPaperHitVoiceSound(hitSoundDelay);
        }
        else {
          playHeavyHitVoiceSound(hitSoundDelay);
        }
      }
    }

    // Halfway through the flight, 0.05 s early, the object slips behind the last layer.
    final float delay = flightDuration / 2.f - 0.05f;

    callAfter(delay, new Runnable() {
      @Override
      public void run() {
        if(thrownObject != null) {
          thrownObject.remove();
          stage.getRoot().addActorBefore(layers.get(layers.size()-1), thrownObject);
        }
      }
    });

    if(thrownObject != null)
      thrownObject.play();
    currentlyTrying = null;

    return objUsed;
  }

  private Overlay getOverlay(int throwIndex, StrikeHitPoint objUsed) {
    // Picks the shoulder overlay for a shoulder hit with the head straight, and the face overlay
    // whenever the head is turned. For a straight type-0 hit with a back overlay, it picks right
    // or left for side points when present, else back. Otherwise it returns null.
    return thrownObject.getOverlay("shoulder") != null && throwIndex == 1
            && !targetsHeadTurned
            ? thrownObject.getOverlay("shoulder") :
            (thrownObject.getOverlay("face") != null
                    && targetsHeadTurned
                    ? thrownObject.getOverlay("face") :
                    thrownObject.getOverlay("back") != null
                            && throwIndex == 0
                            && !targetsHeadTurned ?
                            (objUsed.isRight && thrownObject.getOverlay("right") != null
                                    ? thrownObject.getOverlay("right") :
                                    objUsed.isLeft && thrownObject.getOverlay("left") != null
                                            ? thrownObject.getOverlay("left") :
                                            thrownObject.getOverlay("back"))
                            : null);
  }

  /**
   * Unless an object is being tried, one random try-me button blinks for 16 s.
   */
  private void showTryMe() {
    if(tryMeButtons.size() > 0 && currentlyTrying == null) {
      Button currentButton = RandomUtil.getInstance().pickRandomButton(tryMeButtons);

      currentButton.setDisabled(false);
      currentButton.setVisible(true);
      currentButton.addAction(new AlphaLoopAction(0.5f, 0.25f, 0f, 0.25f));

      // Show up for 16 seconds
      callAfter(16, new Runnable() {
        @Override
        public void run() {
          hideTryMe();
        }
      });
    }
  }

  private void hideTryMe() {
    for(Button btn: tryMeButtons) {
      btn.setVisible(false);
      btn.setDisabled(true);
      btn.clearActions();
    }
  }

	/** Shows the broken counterpart of the object. */
	private void breakObject(String key)
	{
		// We need to find the associated object for the given key in
		// breakables.
		SafeActor actor = breakables.get(key);
		// Showing the actor at full alpha also marks it broken for missThrow. Frame, window and
		// picture unlock achievements. A window also shows the zombie arm, and a monitor squashes
		// an on-screen cockroach.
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

	/**
	 * Only acts while the screen roach is visible. The squash image fades over 2 s after 1 s, then
	 * the achievement unlocks.
	 */
	private void doMonitorBreak()
	{
		if(cockroachOnScreen != null)
		{
			cockroachOnScreen.setVisible(false);
			cockroachOnScreen = null;
			final Image squish = new Image(target.getFrame("bugSquish"), allowHighResImages);
			stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET), squish);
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

	/**
	 * An increase of 0 resets the score like a miss.
	 */
	private void increaseScoreBy(int inc)
	{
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
		// A drop from a positive score to 0 first sends that score to the leaderboards. While an
		// object is tried, a 0 leaves the score as it is. Example: score 7 with best 5 sets the
		// best to 7 and newHighScore to 7; the next reset to 0 saves preferences and clears it.
		if(newScore == 0 && score > 0)
		{
			updateGameServicesHighScore(score);
		}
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
		// When no date is stored or it is another day (yyMMdd), today's high is cleared to 0,
		// saved and backed up.
		if(prefs == null)
		{
			return -1;
		}
		String date = new SimpleDateFormat("yyMMdd").format(new Date());
		String dateKey = "DailyHighScoreDate_" + levelInfo.name;
		String hsKey = "DailyHighScore_" + levelInfo.name;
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
		// Only puts the value; it is flushed later, e.g. by setPreferences.
		String hsKey = "DailyHighScore_" + levelInfo.name;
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
			// listener, or at once when the dialog fails to show.
			achievementsLauncher.tryHideBanners();
			alert.show();
		}
		catch(Exception e)
		{
			Trace.e("Dialog Fault", "Dialog failed", e);
			achievementsLauncher.tryShowBanners();
		}
	}

	/**
	 * Clears score, best and today's high, then saves and backs up.
	 */
	private void resetHighscore()
	{
		score = 0;
		highScore = 0;
		setPreferences();
		highScoreTextField.setText("0");
		scoreTextField.setText("0");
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
		// Order: consume skipReset, defer by globalResetDelay, restore breakables, handle queued
		// objects or a trophy, return the object home, roll new wind, swap try-me objects, restart
		// idle clips and sound, notify the controller, allow throws.
		if(skipReset)
		{
			skipReset = false;
		}
		else
		{
			// delay if required
			if(globalResetDelay > 0)
			{
				// The deferred call clears the delay, so the second run proceeds.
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
			if(missesSinceLastBreak > 1)
			{
				for(String k : breakables.keySet())
				{
					breakables.get(k).getColor().a = 0f;
				}
			}
			arrow.getColor().a = 0;
			// A pending trophy unlock takes priority over a queued object and switches to the
			// cactus.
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
				// Re-adding puts the object last among the root's children, so it draws in front
				// of everything.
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
			// While trying, it swaps to the tried object; once the try ends, it swaps back to the
			// earlier one.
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
			readyForThrow = true;
		}
	}

	/** Ensures that the fan impeller is always correctly oriented. */
	private void checkFanFlip()
	{
		// Mirrors the idle clip only for the "fan" object when wind is not positive.
		if(thrownObject != null)
		{
			MovieClip idleAnl = thrownObject.getIdleFrameAnimation();
			if(idleAnl != null)
			{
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
		// The chance of damping falls from 1 at score 0 to 0 at score 30, while severity rises
		// from 0.5. Score 0 always halves the speed. Score 15 damps half the time by 1, which
		// changes nothing. From score 30 there is no damping. A severity above 1 leaves the speed
		// unscaled.
		double windChance = -1f / 30f * (score) + 1f;
		double windSeverity;
		if(Math.random() < windChance)
		{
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
			// Example: 0.25 becomes 0.65, -0.1 becomes -0.5 and 0 becomes 0.4. Every throw
			// therefore has at least 0.4 wind.
			randSpeed = (float) (randSpeed < 0 ? randSpeed - 0.4 : randSpeed + 0.4);
		}

		windSpeed = randSpeed;
		if(thrownObject != null)
		{
			windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());
		}else{
			windIndicator.updateForWindSpeed(0);
		}
		// Wind of 0 or less mirrors the fan onto the right edge; positive wind keeps it at x 0.
		if(windSpeed <= 0)
		{
			fan.setScaleX(-1);
			fan.setX((SCREEN_WIDTH - fan.getWidth()) + 2);

		}
		else
		{
			fan.setScaleX(1);
			fan.setX(0);
		}
		loadTryMeFanWind();
		checkFanFlip();
	}

	/**
	 * Moves the object, hides it after toggleDelay, and resets 0.8 s later even when there is no
	 * object.
	 */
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
		callAfter(0.8f, new Runnable() {
			@Override
			public void run()
			{
				reset();
			}
		});
	}

	/**
	 * Shows a blue-screen frame for 1.5 s and hides the broken monitor.
	 */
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
		bs.pause();
		callAfter(1.5f, new Runnable() {
			@Override
			public void run()
			{
				bs.remove();
			}
		});
	}

	/**
	 * Tosses the object to (210, 370) and hides it just after the flight time. golfBall also plays
	 * a teeth spit that is removed 1 s after it ends.
	 */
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

	/**
	 * Returns "" when the head is turned, the target is busy, the 20% no-taunt roll comes up, or
	 * the object has no taunts. Otherwise it returns a random taunt and fades face overlays 0.2 s
	 * later.
	 */
	public String getTauntToDo()
	{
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

	/**
	 * Only starts on an idle or wobbling target. The reset delay is 2.6 s unless a taunt sets its
	 * own below. Turn taunts queue a turnaround before and after. keyboardHit_ starts 0.5 s late,
	 * with a glitch frame at 1.4 s.
	 */
	public void playTaunt(final String taunt)
	{
		boolean turnsAround = false;
		float delay = 0;
		float glitchDelay = 0;
		String currTaunt = target.getCurrent();
		if(currTaunt != null && !currTaunt.equals("wobble_"))
		{
			return;
		}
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
		final boolean queueTurnaround = turnsAround;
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
					// Without target frames the taunt is layered from the object atlases in the
					// order TOP_, BOTTOM_, COCKROACH_, ARM_.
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
						// Frame 4 of brains_ is held for 1.5 s.
						animation.setFrameDuration(4, 1.5f);
					}
					target.queue("TOP_" + taunt, animation);
				}
				if(queueTurnaround)
				{
					target.queue("turnaround_", 4);
				}
				// Squish sounds play at 0.4, 1.3, 1.6 and 2.4 s.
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

    /**
     * The delayed action is followed by one that removes it from turnActions, so the list holds
     * only pending actions for clearTurnActions.
     */
    public void addTurnAction(float delay, Runnable r) {
        SequenceAction sequence = new SequenceAction();
        final DelayedRunnableAction action = new DelayedRunnableAction(delay, r);
        sequence.addAction(action);
        sequence.addAction(new Action() {
            @Override
            public boolean act(float delta) {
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
     * Cancels every pending turn action; callAfter actions are not affected.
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

    /**
     * Daily challenges hear of every unlock. A banner and stat event appear only the first time,
     * and the trophy check runs on every call.
     */
    public void unlockAchievement(String achievement, float delay)  {
    	DailyChallengeManager.getInstance(this).achievementUnlocked(achievement);
    	if (!achievements.achievementIsUnlocked(achievement)) {
            Message msg = new Message();
            msg.obj = new AchievementBannerMsgObj(achievement, AchievementBannerMsgObj.TYPE.ACHIEVEMENT);
            // delay is in seconds; sendMessageDelayed takes milliseconds.
            showAchievementBanner.sendMessageDelayed(msg, (long)(delay * 1000));
            
            StatsTracking.trackAchievementUnlock(achievement, achievements.getAchievementCount());
    	}
        achievements.unlockAchievement(achievement);

        scanTrophyForReset();
    }

    /**
     * Queues the trophy unlock for the next reset() when a trophy is available, the cactus is
     * still locked and the cactus is allowed.
     */
    private void scanTrophyForReset() {
        if (achievements.trophyAvailiable() && !_lockManager.hasUnlockedCactus && ShelfItems.CACTUS.isAllowed()) {
            _showTrophyUnlockOnReset = true;
        }
    }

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
     * Every sound helper ends here. The sound plays through callAfter, so it waits while rendering
     * is paused.
     */
    public void playSound(final String sound, float delay, final float volume, final float pitch) {
        callAfter(delay, new Runnable() {
            @Override
            public void run() {
                soundEffectsPlayer.play(sound, volume, pitch);
            }
        });

    }

    /**
     * Fetches poster data on the UI thread; errors are ignored.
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
     * Reads Posters.bundle/Posters.json into posterInfo. An unreadable file leaves contents null,
     * the JSON parse throws, and the exception is caught. On success the poster is flagged for
     * render() and the offer wall and video offers are updated.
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

            posterButton.setScale(0.5f,0.5f);

            Actor actorToAttachTo = layers.get(posterInfo.layer);

            final String msg = posterInfo.alertTitle + "\n" + posterInfo.alertMessage;

            final String confirmLbl = posterInfo.buttonTitle;

            // The button is scaled to half and placed at the touch rect's left and top, less a
            // quarter of the region size.
            posterButton.setPosition(posterInfo.touchRect.left - posterRegion.getRegionWidth() / 4f,
                      posterInfo.touchRect.top - posterRegion.getRegionHeight() / 4f);

            posterButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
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
     * Uses the offer wall only when the activity is an AndroidGameFree and returns a manager. This
     * game and the shelf are registered as listeners before visibility is broadcast.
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

                if (prefs == null) {
                    prefs = Gdx.app.getPreferences(PREFS_NAME);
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
     * A URL that fails to parse is logged and ignored.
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
     * When no activity can open the link, a dialog says so on the UI thread, with banners hidden
     * while it is open.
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

    /**
     * Applies the fresh-launch rules of runIntersticialCheck.
     */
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
     * Score labels hide by alpha; the other actors use visibility.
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
     * Delays count stage time, which only advances while render() runs stage.act. After dispose()
     * nothing is queued.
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
                manager = ((IAdManager)activity).createVideoOffers(posterInfo.showVideoOffers);
            }

            if (manager != null) {
                manager.addListener(this);
                if (shelf != null) {
                    manager.addListener(shelf);
                }

                manager.broadcastVisibility();

                if (prefs == null) {
                    prefs = Gdx.app.getPreferences(PREFS_NAME);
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

    private void registerDualImage(Actor actor) {
        if (!dualImages.contains(actor)) {
            dualImages.add(actor);
        }
    }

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
     * Reschedules itself every 10 to 15 s. The lights toggle 2, 4 or 6 times, each 0.1 or 0.2 s
     * after the last, starting with off and ending on. Example: 4 toggles give off, on, off, on,
     * e.g. at 0.1, 0.3, 0.4 and 0.6 s.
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
     * While an event runs, this waits for it to complete, cleans it up and sets a new 25 to 40 s
     * timer. Otherwise the timer counts down and, once loaded, starts a random event from the
     * list.
     */
    private void updateRandomEventTime(float delta) {
        if (randomEventClasses.length <= 0) {
            return;
        }

        if (currentRandomEvent != null) {
            if (currentRandomEvent.isComplete()) {
                currentRandomEvent.cleanup();
                currentRandomEvent = null;
                timeTillNextRandomEvent =  25f + (RandomUtil.getInstance().getRandomInt(0, 150) / 10f);
            }
        }
        else {
            timeTillNextRandomEvent -= delta;
            if (loaded && timeTillNextRandomEvent <= 0) {
                if (randomEventClasses.length > 1) {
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
     * Example: a 1 s timer with a 3 s wait becomes 4.5 s.
     */
    public void delayRandomEventIfNeccessary(float secondsWait) {
        if (timeTillNextRandomEvent <= secondsWait) {
            timeTillNextRandomEvent += secondsWait + 0.5f;
        }
    }

	/**
	 * Flies the object to the event's hit point in two half legs, scoring the points and notifying
	 * the event at impact. An optional 0.4 s bounce follows. It resets 1 s after the flight plus
	 * the event's extra delay.
	 */
	private HitPoint randomEventThrow(final HitPoint hitPoint, final float totalFlyTime, final float aimX) {
		final PointF pos = hitPoint.position;
		float scaleFactor = levelInfo.objectScaleFactor;
		float time = totalFlyTime / 2;
		// The rise eases out and the fall eases in, which gives the arc its apex. The apex x comes
		// from aimX, and its y sits one full object height above the hit point.
		MoveToAction action1 = moveTo((aimX - thrownObject.getWidth() / 2), (pos.y - thrownObject.getHeight
				()), time, Interpolation.pow2Out);
		MoveToAction action2 = moveTo((pos.x - thrownObject.getWidth() / 2), (pos.y - thrownObject.getHeight() / 2),
				time, Interpolation.pow2In);
		float scale = 0.4f * scaleFactor;
		ScaleToAction scaleAction = scaleTo(scale * thrownObject.getScaleMultiplier(), scale * thrownObject
				.getScaleMultiplier(), flightDuration);
		thrownObject.addAction(parallel(scaleAction, sequence(action1, action2)));

		callAfter(flightDuration - 0.05f, new Runnable() {
			@Override
			public void run () {
				thrownObject.remove();
				stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET), thrownObject);
			}
		});

		float landOnGroundDelay = totalFlyTime;
		// A bounce happens only when both bounce coordinates are non-zero.
		if (hitPoint.bouncePosition.x != 0 && hitPoint.bouncePosition.y != 0) {
			callAfter(totalFlyTime, new Runnable() {
				@Override
				public void run () {
					thrownObject.setReverse(true);
				}
			});
			final PointF bouncePosition = hitPoint.bouncePosition;
			MoveToAction bounceHit = moveTo((bouncePosition.x - thrownObject.getWidth() / 2) + thrownObject
					.getThrowXOffset(), (bouncePosition. y - thrownObject.getHeight() / 2), 0.4f, Interpolation.pow2In);
			thrownObject.addAction(delay(totalFlyTime, bounceHit));
			landOnGroundDelay = totalFlyTime + 0.4f;
		}

		callAfter(landOnGroundDelay, new Runnable() {
			@Override
			public void run () {
				landedOnGround(hitPoint, false);
				currentRandomEvent.thrownObjectLandedOnGround();
			}
		});

		final int points = hitPoint.points;
		callAfter(totalFlyTime, new Runnable() {
			@Override
			public void run () {
				increaseScoreBy(points);
				currentRandomEvent.thrownObject();
			}
		});

		callAfter(totalFlyTime + 1.0f + currentRandomEvent.additionalDelayForHitPoint(), new Runnable() {
			@Override
			public void run () {
				reset();
			}
		});

		return hitPoint;
	}

	private boolean customThrowObjectWithTotalFlyTime(float totFlyTime, float hitX, int throwIndex, boolean tooHard,
	                                                  float throwPower, float aimX) {
		HitPoint hitPoint = null;

		boolean handledByRandomEvent = false;
		if (currentRandomEvent != null) {
			Trace.v("TEST", "Custom event hit for x");
			hitPoint = currentRandomEvent.hitPointForHitX(hitX, throwIndex, tooHard, throwPower,
					aimX);
		}

		if (hitPoint != null) {
			handledByRandomEvent = true;
			Trace.v("TEST", "randomEventThrow");
			randomEventThrow(hitPoint, totFlyTime, aimX);
		}

		return handledByRandomEvent;
	}

	/**
	 * Each item has four public hooks found by reflection: two modifiers (Miss and Strike) and two
	 * hit handlers. Each passes straight to its controller field, which getControllerByKey fills
	 * when that item is first set up.
	 */
	public MissHitPoint pumpkinHitPointModifier(MissHitPoint missHitPoint) {
		return pumpkinController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint pumpkinHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return pumpkinController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void pumpkinHit(MissHitPoint missHitPoint) {
		pumpkinController.missThrow(missHitPoint, this);
	}

	public void pumpkinHit(StrikeHitPoint strikeHitPoint) {
		pumpkinController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint squidHitPointModifier(MissHitPoint missHitPoint) {
		return squidController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint squidHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return squidController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void squidHit(MissHitPoint missHitPoint) {
		squidController.missThrow(missHitPoint, this);
	}

	public void squidHit(StrikeHitPoint strikeHitPoint) {
		squidController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint teddyHitPointModifier(MissHitPoint missHitPoint) {
		return teddyController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint teddyHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return teddyController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void teddyHit(MissHitPoint missHitPoint) {
		teddyController.missThrow(missHitPoint, this);
	}

	public void teddyHit(StrikeHitPoint strikeHitPoint) {
		teddyController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint cauldronHitPointModifier(MissHitPoint missHitPoint) {
		return cauldronController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint cauldronHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return cauldronController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void cauldronHit(MissHitPoint missHitPoint) {
		cauldronController.missThrow(missHitPoint, this);
	}

	public void cauldronHit(StrikeHitPoint strikeHitPoint) {
		cauldronController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint hatchetHitPointModifier(MissHitPoint missHitPoint) {
		return hatchetController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint hatchetHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return hatchetController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void hatchetHit(MissHitPoint missHitPoint) {
		hatchetController.missThrow(missHitPoint, this);
	}

	public void hatchetHit(StrikeHitPoint strikeHitPoint) {
		hatchetController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint grenadeHitPointModifier(MissHitPoint missHitPoint) {
		return grenadeController.updateMissHitPoint(missHitPoint);
	}

	/**
	 * The grenade's strike modifier also receives the current wind.
	 */
	public StrikeHitPoint grenadeHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return grenadeController.updateStrikeHitPoint(strikeHitPoint, windSpeed);
	}

	public void grenadeHit(MissHitPoint missHitPoint) {
		grenadeController.missThrow(missHitPoint, this);
	}

	public void grenadeHit(final StrikeHitPoint strikeHitPoint) {
		grenadeController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint brickHitPointModifier(MissHitPoint missHitPoint) {
		return brickController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint brickHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return brickController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void brickHit(MissHitPoint missHitPoint) {
		brickController.missThrow(missHitPoint, this);
	}

	public void brickHit(StrikeHitPoint strikeHitPoint) {
		brickController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint beartrapHitPointModifier(MissHitPoint missHitPoint) {
		return beartrapController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint beartrapHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return beartrapController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void beartrapHit(MissHitPoint missHitPoint) {
		beartrapController.missThrow(missHitPoint, this);
	}

	public void beartrapHit(StrikeHitPoint strikeHitPoint) {
		beartrapController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint hammerHitPointModifier(MissHitPoint missHitPoint) {
		return hammerController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint hammerHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return hammerController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void hammerHit(MissHitPoint missHitPoint) {
		hammerController.missThrow(missHitPoint, this);
	}

	public void hammerHit(StrikeHitPoint strikeHitPoint) {
		hammerController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint cactusHitPointModifier(MissHitPoint missHitPoint) {
		return cactusController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint cactusHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return cactusController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void cactusHit(MissHitPoint missHitPoint) {
		cactusController.missThrow(missHitPoint, this);
	}

	public void cactusHit(StrikeHitPoint strikeHitPoint) {
		cactusController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint sawbladeHitPointModifier(MissHitPoint missHitPoint) {
		return sawbladeController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint sawbladeHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return sawbladeController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void sawbladeHit(MissHitPoint missHitPoint) {
		sawbladeController.missThrow(missHitPoint, this);
	}

	public void sawbladeHit(StrikeHitPoint strikeHitPoint) {
		sawbladeController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint jarHitPointModifier(MissHitPoint missHitPoint) {
		return jarController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint jarHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return jarController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void jarHit(MissHitPoint missHitPoint) {
		jarController.missThrow(missHitPoint, this);
	}

	public void jarHit(StrikeHitPoint strikeHitPoint) {
		jarController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint fishHitPointModifier(MissHitPoint missHitPoint) {
		return fishController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint fishHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return fishController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void fishHit(MissHitPoint missHitPoint) {
		fishController.missThrow(missHitPoint, this);
	}

	public void fishHit(StrikeHitPoint strikeHitPoint) {
		fishController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint canHitPointModifier(MissHitPoint missHitPoint) {
		return canController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint canHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return canController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void canHit(MissHitPoint missHitPoint) {
		canController.missThrow(missHitPoint, this);
	}

	public void canHit(StrikeHitPoint strikeHitPoint) {
		canController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint staplerHitPointModifier(MissHitPoint missHitPoint) {
		return staplerController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint staplerHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return staplerController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void staplerHit(MissHitPoint missHitPoint) {
		staplerController.missThrow(missHitPoint, this);
	}

	public void staplerHit(StrikeHitPoint strikeHitPoint) {
		staplerController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint recordHitPointModifier(MissHitPoint missHitPoint) {
		return recordController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint recordHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return recordController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void recordHit(MissHitPoint missHitPoint) {
		recordController.missThrow(missHitPoint, this);
	}

	public void recordHit(final StrikeHitPoint strikeHitPoint) {
		recordController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint javelinHitPointModifier(MissHitPoint missHitPoint) {
		return javelinController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint javelinHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return javelinController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void javelinHit(MissHitPoint missHitPoint) {
		javelinController.missThrow(missHitPoint, this);
	}

	public void javelinHit(StrikeHitPoint strikeHitPoint) {
		javelinController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint discusHitPointModifier(MissHitPoint missHitPoint) {
		return discusController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint discusHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return discusController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void discusHit(MissHitPoint missHitPoint) {
		discusController.missThrow(missHitPoint, this);
	}

	public void discusHit(StrikeHitPoint strikeHitPoint) {
		discusController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint shotputHitPointModifier(MissHitPoint missHitPoint) {
		return shotputController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint shotputHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return shotputController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void shotputHit(MissHitPoint missHitPoint) {
		shotputController.missThrow(missHitPoint, this);
	}

	public void shotputHit(StrikeHitPoint strikeHitPoint) {
		shotputController.strikeThrow(strikeHitPoint, this);
	}

	/**
	 * The zHead hooks use headController.
	 */
	public MissHitPoint zHeadHitPointModifier(MissHitPoint missHitPoint) {
		return headController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint zHeadHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return headController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void zHeadHit(MissHitPoint missHitPoint) {
		headController.missThrow(missHitPoint, this);
	}

	public void zHeadHit(StrikeHitPoint strikeHitPoint) {
		headController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint starHitPointModifier(MissHitPoint missHitPoint) {
		return throwingStarController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint starHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return throwingStarController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void starHit(MissHitPoint missHitPoint) {
		throwingStarController.missThrow(missHitPoint, this);
	}

	public void starHit(StrikeHitPoint strikeHitPoint) {
		throwingStarController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint monsterPlantHitPointModifier(MissHitPoint missHitPoint) {
		return monsterPlantController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint monsterPlantHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return monsterPlantController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void monsterPlantHit(MissHitPoint missHitPoint) {
		monsterPlantController.missThrow(missHitPoint, this);
	}

	public void monsterPlantHit(final StrikeHitPoint strikeHitPoint) {
		monsterPlantController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint molotovHitPointModifier(MissHitPoint missHitPoint) {
		return molotovController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint molotovHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return molotovController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void molotovHit(MissHitPoint missHitPoint) {
		molotovController.missThrow(missHitPoint, this);
	}

	public void molotovHit(final StrikeHitPoint strikeHitPoint) {
		molotovController.strikeThrow(strikeHitPoint,this);
	}

	public MissHitPoint chainsawHitPointModifier(MissHitPoint missHitPoint) {
		return chainsawController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint chainsawHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return chainsawController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void chainsawHit(MissHitPoint missHitPoint) {
		chainsawController.missThrow(missHitPoint, this);
	}

	public void chainsawHit(StrikeHitPoint strikeHitPoint) {
		chainsawController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint heartHitPointModifier(MissHitPoint missHitPoint) {
		return heartController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint heartHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return heartController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void heartHit(MissHitPoint missHitPoint) {
		heartController.missThrow(missHitPoint, this);
	}

	public void heartHit(StrikeHitPoint strikeHitPoint) {
		heartController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint cloverHitPointModifier(MissHitPoint missHitPoint) {
		return cloverController.updateMissHitPoint(missHitPoint);
	}

	/**
	 * The clover's strike modifier also receives this Game.
	 */
	public StrikeHitPoint cloverHitPointModifier(final StrikeHitPoint strikeHitPoint) {
		return cloverController.updateStrikeHitPoint(strikeHitPoint, this);
	}

	public void cloverHit(MissHitPoint missHitPoint) {
		cloverController.missThrow(missHitPoint, this);
	}

	public void cloverHit(StrikeHitPoint strikeHitPoint) {
		cloverController.strikeThrow(strikeHitPoint, this);
	}

	/**
	 * The spam hooks use cannedMeatController.
	 */
	public MissHitPoint spamHitPointModifier(MissHitPoint currentMissHitPoint){
		return cannedMeatController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint spamHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return cannedMeatController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void spamHit(MissHitPoint missHitPoint){
		cannedMeatController.missThrow(missHitPoint, this);
	}
	public void spamHit(StrikeHitPoint strikeHitPoint){
		cannedMeatController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint fireworksHitPointModifier(MissHitPoint currentMissHitPoint){
		return fireworksController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint fireworksHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return fireworksController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void fireworksHit(MissHitPoint missHitPoint){
		fireworksController.missThrow(missHitPoint, this);
	}
	public void fireworksHit(StrikeHitPoint strikeHitPoint){
		fireworksController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint goldenAxeHitPointModifier(MissHitPoint currentMissHitPoint){
		return goldenAxeController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint goldenAxeHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return goldenAxeController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void goldenAxeHit(MissHitPoint missHitPoint){
		goldenAxeController.missThrow(missHitPoint, this);
	}
	public void goldenAxeHit(StrikeHitPoint strikeHitPoint){
		goldenAxeController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint brokenSunglassesHitPointModifier(MissHitPoint currentMissHitPoint){
		return brokenSunglassesController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint brokenSunglassesHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return brokenSunglassesController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void brokenSunglassesHit(MissHitPoint missHitPoint){
		brokenSunglassesController.missThrow(missHitPoint, this);
	}
	public void brokenSunglassesHit(StrikeHitPoint strikeHitPoint){
		brokenSunglassesController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint mp3PlayerHitPointModifier(MissHitPoint currentMissHitPoint){
		return mp3PlayerController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint mp3PlayerHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return mp3PlayerController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void mp3PlayerHit(MissHitPoint missHitPoint){
		mp3PlayerController.missThrow(missHitPoint, this);
	}
	public void mp3PlayerHit(StrikeHitPoint strikeHitPoint){
		mp3PlayerController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint skullHitPointModifier(MissHitPoint currentMissHitPoint){
		return skullController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint skullHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return skullController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void skullHit(MissHitPoint missHitPoint){
		skullController.missThrow(missHitPoint, this);
	}
	public void skullHit(StrikeHitPoint strikeHitPoint){
		skullController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint maggotsHitPointModifier(MissHitPoint currentMissHitPoint){
		return maggotBucketController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint maggotsHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return maggotBucketController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void maggotsHit(MissHitPoint missHitPoint){
		maggotBucketController.missThrow(missHitPoint, this);
	}
	public void maggotsHit(StrikeHitPoint strikeHitPoint){
		maggotBucketController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint voodooHitPointModifier(MissHitPoint currentMissHitPoint){
		return voodooDollController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint voodooHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return voodooDollController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void voodooHit(MissHitPoint missHitPoint){
		voodooDollController.missThrow(missHitPoint, this);
	}
	public void voodooHit(StrikeHitPoint strikeHitPoint){
		voodooDollController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint explodingPresentHitPointModifier(MissHitPoint currentMissHitPoint){
		return explodingPresentController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint explodingPresentHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return explodingPresentController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void explodingPresentHit(MissHitPoint missHitPoint){
		explodingPresentController.missThrow(missHitPoint, this);
	}
	public void explodingPresentHit(StrikeHitPoint strikeHitPoint){
		explodingPresentController.strikeThrow(strikeHitPoint, this);
	}
	
	public MissHitPoint newYearsEveHatHitPointModifier(MissHitPoint currentMissHitPoint){
		return newYearsEveHatController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint newYearsEveHatHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return newYearsEveHatController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void newYearsEveHatHit(MissHitPoint missHitPoint){
		newYearsEveHatController.missThrow(missHitPoint, this);
	}
	public void newYearsEveHatHit(StrikeHitPoint strikeHitPoint){
		newYearsEveHatController.strikeThrow(strikeHitPoint, this);
	}
	
	// Returns the lazily created controller for the given shelf item key, or null for unknown items
	private LUABase getControllerByKey(String key) {
		// Each case builds its controller once and keeps it in its field, so switching back reuses
		// the same instance. The skull and maggot bucket controllers get this Game. Items without
		// a case give null, which setThrownObjectByKey logs.
		LUABase controller = null;
		ShelfItems item = ShelfItems.getItem(key);
		switch(item){
			case PUMPKIN:
				if(pumpkinController == null){
					pumpkinController = new PumpkinLUA();
				}
				controller = pumpkinController;
				break;
			case SQUID:
				if(squidController == null){
					squidController = new SquidLUA();
				}
				controller = squidController;
				break;
			case TEDDY:
				if(teddyController == null){
					teddyController = new TeddyLUA();
				}
				controller = teddyController;
				break;
			case CAULDRON:
				if(cauldronController == null){
					cauldronController = new CauldronLUA();
				}
				controller = cauldronController;
				break;
			case HATCHET:
				if(hatchetController == null){
					hatchetController = new HatchetLUA();
				}
				controller = hatchetController;
				break;
			case GRENADE:
				if(grenadeController == null){
					grenadeController = new GrenadeLUA();
				}
				controller = grenadeController;
				break;
			case BRICK:
				if(brickController == null){
					brickController = new BrickLUA();
				}
				controller = brickController;
				break;
			case BEAR_TRAP:
				if(beartrapController == null){
					beartrapController = new BeartrapLUA();
				}
				controller = beartrapController;
				break;
			case HAMMER:
				if(hammerController == null){
					hammerController = new HammerLUA();
				}
				controller = hammerController;
				break;
			case CACTUS:
				if(cactusController == null){
					cactusController = new CactusLUA();
				}
				controller = cactusController;
				break;
			case SAW_BLADE:
				if(sawbladeController == null){
					sawbladeController = new SawbladeLUA();
				}
				controller = sawbladeController;
				break;
			case JAR:
				if(jarController == null){
					jarController = new JarLUA();
				}
				controller = jarController;
				break;
			case FISH:
				if(fishController == null){
					fishController = new FishLUA();
				}
				controller = fishController;
				break;
			case CAN:
				if(canController == null){
					canController = new CanLUA();
				}
				controller = canController;
				break;
			case STAPLER:
				if(staplerController == null){
					staplerController = new StaplerLUA();
				}
				controller = staplerController;
				break;
			case RECORD:
				if(recordController == null){
					recordController = new RecordLUA();
				}
				controller = recordController;
				break;
			case JAVELIN:
				if(javelinController == null){
					javelinController = new JavelinLUA();
				}
				controller = javelinController;
				break;
			case SHOTPUT:
				if(shotputController == null){
					shotputController = new ShotputLUA();
				}
				controller = shotputController;
				break;
			case ZOMBIE_HEAD:
				if(headController == null){
					headController = new HeadLUA();
				}
				controller = headController;
				break;
			case THROWING_STAR:
				if(throwingStarController == null){
					throwingStarController = new ThrowingStarLUA();
				}
				controller = throwingStarController;
				break;
			case MONSTER_PLANT:
				if(monsterPlantController == null){
					monsterPlantController = new MonsterPlantLUA();
				}
				controller = monsterPlantController;
				break;
			case MOLOTOV_COCKTAIL:
				if(molotovController == null){
					molotovController = new MolotovLUA();
				}
				controller = molotovController;
				break;
			case DISCUS:
				if(discusController == null){
					discusController = new DiscusLUA();
				}
				controller = discusController;
				break;
			case CHAINSAW:
				if(chainsawController == null){
					chainsawController = new ChainsawLUA();
				}
				controller = chainsawController;
				break;
			case HEART:
				if(heartController == null){
					heartController = new HeartLUA();
				}
				controller = heartController;
				break;
			case CLOVER:
				if(cloverController == null){
					cloverController = new CloverLUA();
				}
				controller = cloverController;
				break;
			case CANNED_MEAT:
				if(cannedMeatController == null){
					cannedMeatController = new CannedMeatLUA();
				}
				controller = cannedMeatController;
				break;
			case FIREWORKS:
				if(fireworksController == null){
					fireworksController = new FireworksLUA();
				}
				controller = fireworksController;
				break;
			case GOLDEN_AXE:
				if(goldenAxeController == null){
					goldenAxeController = new GoldenAxeLUA();
				}
				controller = goldenAxeController;
				break;
			case BROKEN_SUNGLASSES:
				if(brokenSunglassesController == null){
					brokenSunglassesController = new BrokenSunglassesLUA();
				}
				controller = brokenSunglassesController;
				break;
			case MP3_PLAYER:
				if(mp3PlayerController == null){
					mp3PlayerController = new MP3PlayerLUA();
				}
				controller = mp3PlayerController;
				break;
			case SKULL:
				if(skullController == null){
					skullController = new SkullLUA(this);
				}
				controller = skullController;
				break;
			case MAGGOT_BUCKET:
				if(maggotBucketController == null){
					maggotBucketController = new CandyMaggotBucketLUA(this);
				}
				controller = maggotBucketController;
				break;
			case VOODOO_DOLL:
				if(voodooDollController == null){
					voodooDollController = new VoodooDollLUA();
				}
				controller = voodooDollController;
				break;
			case EXPLODING_PRESENT:
				if(explodingPresentController == null){
					explodingPresentController = new ExplodingPresentLUA();
				}
				controller = explodingPresentController;
				break;
			case NEW_YEARS_HAT:
				if(newYearsEveHatController == null){
					newYearsEveHatController = new NewYearsEveHatLUA();
				}
				controller = newYearsEveHatController;
				break;
			default:
				break;
			
		}
		return controller;
	}
	
	private class SoundLoaderTaskBackground extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			//if loading the ambient music fails, wait briefly and try once more
			Trace.i("OfficeJerk", "nload sounds background");
			
			boolean didItWork = true;
			try{
				ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/generic/l_office_ambient1.ogg"));
				didItWork = true;
			}
			catch(Exception e){
				try{
					Trace.e("AudioFile", "Error loading ambient");
					Thread.sleep(100);
					ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/generic/l_office_ambient1.ogg"));
					didItWork = true;
				}
				catch(Exception e2){
					didItWork = false;
				}
			}
			
			if (didItWork == false){
				return didItWork;
			}
			
			// Once loaded, the ambient track loops at 0.6 volume and the random ambient sounds
			// start 6.5 s later.
			try{
				ambientSoundChannel.setVolume(0.6f);
				ambientSoundChannel.setLooping(true);
				ambientSoundChannel.play();
				callAfter(6.5f, new Runnable(){
					public void run(){
						playNextAmbientSound();
					}
				});
				Trace.i("OfficeJerk", "nloaded sounds background");
			}
			catch(Exception e){
				didItWork = false;
			}
			return didItWork;
		}
	}
	
	/**
	 * Pauses the animation for pauseTime when the given frame finishes.
	 */
	private void playFacePlantAnimPausing(String animName, final int pauseFrame, final float pauseTime)
	{
		target.clearQueue();
		target.queue(animName, 0, null, new Target.AnimationFrameFinishedListener() {
			public void animationFrameFinished(Animation anim, int frame) {
				if (frame == pauseFrame) target.setPauseTime(pauseTime);
			}
		});
	}

	public void playFacePlantAnim(String animName, final int cnt)
	{
		playFacePlantAnimLooping(animName, cnt);
	}

	public void debugToast(final String s)
	{
	}

	/**
	 * Shows its message as a short toast when run; a null message shows nothing.
	 */
	private class DebugToastMessage implements Runnable 
	{
		private String msg;
		
		public DebugToastMessage(String msg) 
		{
			this.msg = msg;
		}

		public void run() 
		{
			if( null != msg )
			{
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void resize(int width, int height) 
	{
		
	}

	/**
	 * The "nads" flag defaults to false, and with no prefs there is no entitlement.
	 */
	public boolean hasNoAdsEntitlement() {
		if(prefs != null){
			boolean entitlement = prefs.getBoolean("nads", false);
			Trace.i("NO ADS", "get entitlement: "+entitlement);
			return entitlement;
		}
		else{
			Trace.i("NO ADS", "get entitlement (prefs null: false ");
			return false;
		}
	}

	/**
	 * Saves and backs up the flag, and tells an AndroidGameFree activity about the purchase.
	 */
	public void setNoAdsEntitlement(boolean b) {
		if(prefs != null){
			Trace.i("NO ADS", "prefs not null setting entitlement to: "+b);
			prefs.putBoolean("nads", b);
			prefs.flush(); 
			requestBackup();
			if(activity != null && activity instanceof AndroidGameFree){
				((AndroidGameFree) activity).purchasedNoAds();
			}
		}
		else{
			Trace.i("NO ADS", "prefs were null");
		}
	}
	
	// Picks the face hit animation prefix from the face type and the wind direction
	private String getFaceHitAnimation(final boolean isPaperFace, final float windSpeed)
	{
	    String animName = "";
	    // Zero counts as positive wind, although newWindSpeed never produces 0.
	    final boolean isPositiveWindSpeed = windSpeed >= 0;

	    if(isPaperFace)
	    {
	        if(isPositiveWindSpeed)
	        {
	            animName = "leftfacehit_";
	        }
	        else
	        {
	            animName = "rightfacehit_";
	        }
	    }
	    else
	    {
	        if(isPositiveWindSpeed)
	        {
	            animName = "leftHeavyFaceHit_";
	        }
	        else
	        {
	            animName = "rightHeavyFaceHit_";
	        }
	    }
	    
	    return animName;
	}

	/**
	 * Wraps around both ends. Example: size 5, index 4 forward gives 0; index 0 backward gives 4.
	 */
	private int getNextItemIndex(final boolean goTowardsZero, final int maxIdx, final int curIdx)
	{
	    int idx = curIdx;
	    if(goTowardsZero)
	    {
	        --idx;
	    }
	    else
	    {
	        ++idx;
	    }
	    
	    if(idx >= maxIdx)
	    {
	        idx = 0;
	    }
	    else if(idx < 0)
	    {
	        idx = maxIdx - 1;
	    }
	    return idx;
	}
}
