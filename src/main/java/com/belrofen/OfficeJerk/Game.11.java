package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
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
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.Sounds;
import com.belrofen.OfficeJerk.util.Trace;
import java.lang.ref.WeakReference;

/**
 * Central libGDX application listener. It owns one lazily created controller per shelf item and
 * forwards throw results to them. It also acts as the listener for idle, offer wall, coin and
 * video offer callbacks.
 */
public class Game implements 	ApplicationListener, 
								Target.ReturnedToIdleListener,
								IOfferWallListener,
								IJerkCoinsCurrencyManagerListener,
								IVideoOfferListener {
	
	/**
	 * Can be null. The no-ads entitlement methods check for that and fall back to false instead of
	 * reading or writing.
	 */
	public Preferences prefs;
	public Music					ambientSoundChannel;
	public AchievementBannerManager bannerManger;
	public SoundEffectsPlayer soundEffectsPlayer;
	public Activity activity;
	
	/**
	 * These stay null until getControllerByKey first sees the matching item. After that, the same
	 * instance is reused for every later lookup.
	 */
	PumpkinLUA pumpkinController;
	SquidLUA squidController;
	TeddyLUA teddyController;
	CauldronLUA cauldronController;
	HatchetLUA hatchetController;
	GrenadeLUA grenadeController;
	BrickLUA brickController;
	BeartrapLUA beartrapController;
	HammerLUA hammerController;
	CactusLUA cactusController;
	SawbladeLUA sawbladeController;
	JarLUA jarController;
	FishLUA fishController;
	CanLUA canController;
	StaplerLUA staplerController;
	RecordLUA recordController;
	JavelinLUA javelinController;
	DiscusLUA discusController;
	ShotputLUA shotputController;
	HeadLUA headController;
	ThrowingStarLUA throwingStarController;
	MonsterPlantLUA monsterPlantController;
	MolotovLUA molotovController;
	ChainsawLUA chainsawController;
	HeartLUA heartController;
	CloverLUA cloverController;
	CannedMeatLUA cannedMeatController;
	FireworksLUA fireworksController;
	GoldenAxeLUA goldenAxeController;
	BrokenSunglassesLUA brokenSunglassesController;
	MP3PlayerLUA mp3PlayerController;
	SkullLUA skullController;
	CandyMaggotBucketLUA maggotBucketController;
	VoodooDollLUA voodooDollController;
	ExplodingPresentLUA explodingPresentController;
	NewYearsEveHatLUA newYearsEveHatController;

	/**
	 * The canned meat wrappers assume cannedMeatController was already created by
	 * getControllerByKey. Before the first lookup of that item, the field is still null. Each
	 * item's overload pair is chosen by the static type of the argument.
	 */
	public MissHitPoint spamHitPointModifier(MissHitPoint currentMissHitPoint){
		return cannedMeatController.updateMissHitPoint(currentMissHitPoint);
	}
	public StrikeHitPoint spamHitPointModifier(StrikeHitPoint currentStrikeHitPoint){
		return cannedMeatController.updateStrikeHitPoint(currentStrikeHitPoint);
	}
	
	public void spamHit(MissHitPoint missHitPoint){
		// The controller receives this Game, so it can call back into it while handling the throw.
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
	private LUABase getControllerByKey(String coconutKey) {
		LUABase coconutController = null;
		ShelfItems item = ShelfItems.getItem(coconutKey);
		switch(item){
			case PUMPKIN:
				if(pumpkinController == null){
					pumpkinController = new PumpkinLUA();
				}
				coconutController = pumpkinController;
				break;
			case SQUID:
				if(squidController == null){
					squidController = new SquidLUA();
				}
				coconutController = squidController;
				break;
			case TEDDY:
				if(teddyController == null){
					teddyController = new TeddyLUA();
				}
				coconutController = teddyController;
				break;
			case CAULDRON:
				if(cauldronController == null){
					cauldronController = new CauldronLUA();
				}
				coconutController = cauldronController;
				break;
			case HATCHET:
				if(hatchetController == null){
					hatchetController = new HatchetLUA();
				}
				coconutController = hatchetController;
				break;
			case GRENADE:
				if(grenadeController == null){
					grenadeController = new GrenadeLUA();
				}
				coconutController = grenadeController;
				break;
			case BRICK:
				if(brickController == null){
					brickController = new BrickLUA();
				}
				coconutController = brickController;
				break;
			case BEAR_TRAP:
				if(beartrapController == null){
					beartrapController = new BeartrapLUA();
				}
				coconutController = beartrapController;
				break;
			case HAMMER:
				if(hammerController == null){
					hammerController = new HammerLUA();
				}
				coconutController = hammerController;
				break;
			case CACTUS:
				if(cactusController == null){
					cactusController = new CactusLUA();
				}
				coconutController = cactusController;
				break;
			case SAW_BLADE:
				if(sawbladeController == null){
					sawbladeController = new SawbladeLUA();
				}
				coconutController = sawbladeController;
				break;
			case JAR:
				if(jarController == null){
					jarController = new JarLUA();
				}
				coconutController = jarController;
				break;
			case FISH:
				if(fishController == null){
					fishController = new FishLUA();
				}
				coconutController = fishController;
				break;
			case CAN:
				if(canController == null){
					canController = new CanLUA();
				}
				coconutController = canController;
				break;
			case STAPLER:
				if(staplerController == null){
					staplerController = new StaplerLUA();
				}
				coconutController = staplerController;
				break;
			case RECORD:
				if(recordController == null){
					recordController = new RecordLUA();
				}
				coconutController = recordController;
				break;
			case JAVELIN:
				if(javelinController == null){
					javelinController = new JavelinLUA();
				}
				coconutController = javelinController;
				break;
			case SHOTPUT:
				if(shotputController == null){
					shotputController = new ShotputLUA();
				}
				coconutController = shotputController;
				break;
			case ZOMBIE_HEAD:
				if(headController == null){
					headController = new HeadLUA();
				}
				coconutController = headController;
				break;
			case THROWING_STAR:
				if(throwingStarController == null){
					throwingStarController = new ThrowingStarLUA();
				}
				coconutController = throwingStarController;
				break;
			case MONSTER_PLANT:
				if(monsterPlantController == null){
					monsterPlantController = new MonsterPlantLUA();
				}
				coconutController = monsterPlantController;
				break;
			case MOLOTOV_COCKTAIL:
				if(molotovController == null){
					molotovController = new MolotovLUA();
				}
				coconutController = molotovController;
				break;
			case DISCUS:
				if(discusController == null){
					discusController = new DiscusLUA();
				}
				coconutController = discusController;
				break;
			case CHAINSAW:
				if(chainsawController == null){
					chainsawController = new ChainsawLUA();
				}
				coconutController = chainsawController;
				break;
			case HEART:
				if(heartController == null){
					heartController = new HeartLUA();
				}
				coconutController = heartController;
				break;
			case CLOVER:
				if(cloverController == null){
					cloverController = new CloverLUA();
				}
				coconutController = cloverController;
				break;
			case CANNED_MEAT:
				if(cannedMeatController == null){
					cannedMeatController = new CannedMeatLUA();
				}
				coconutController = cannedMeatController;
				break;
			case FIREWORKS:
				if(fireworksController == null){
					fireworksController = new FireworksLUA();
				}
				coconutController = fireworksController;
				break;
			case GOLDEN_AXE:
				if(goldenAxeController == null){
					goldenAxeController = new GoldenAxeLUA();
				}
				coconutController = goldenAxeController;
				break;
			case BROKEN_SUNGLASSES:
				if(brokenSunglassesController == null){
					brokenSunglassesController = new BrokenSunglassesLUA();
				}
				coconutController = brokenSunglassesController;
				break;
			case MP3_PLAYER:
				if(mp3PlayerController == null){
					mp3PlayerController = new MP3PlayerLUA();
				}
				coconutController = mp3PlayerController;
				break;
			case SKULL:
				if(skullController == null){
					// Skull and maggot bucket are the only controllers built with a reference to
					// this Game. The others are created without one.
					skullController = new SkullLUA(this);
				}
				coconutController = skullController;
				break;
			case MAGGOT_BUCKET:
				if(maggotBucketController == null){
					maggotBucketController = new CandyMaggotBucketLUA(this);
				}
				coconutController = maggotBucketController;
				break;
			case VOODOO_DOLL:
				if(voodooDollController == null){
					voodooDollController = new VoodooDollLUA();
				}
				coconutController = voodooDollController;
				break;
			case EXPLODING_PRESENT:
				if(explodingPresentController == null){
					explodingPresentController = new ExplodingPresentLUA();
				}
				coconutController = explodingPresentController;
				break;
			case NEW_YEARS_HAT:
				if(newYearsEveHatController == null){
					newYearsEveHatController = new NewYearsEveHatLUA();
				}
				coconutController = newYearsEveHatController;
				break;
			// Items with no case here leave the result null, so callers must handle a null
			// controller.
			default:
				break;
			
		}
		return coconutController;
	}
	
	/**
	 * doInBackground runs on a worker thread. Failures are reported through the Boolean result and
	 * are never rethrown.
	 */
	private class SoundLoaderTaskBackground extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			//if loading the ambient music fails, wait briefly and try once more
			Trace.i("OfficeJerk", "nload sounds background");
			
			boolean didItWork = true;
			// didItWork stays true on either successful attempt. It only becomes false when both
			// loads throw.
			try{
				ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/generic/l_office_ambient1.ogg"));
				didItWork = true;
			}
			catch(Exception e){
				try{
					Trace.e("AudioFile", "Error loading ambient");
					// The 100 ms pause gives the audio backend a moment before the single retry.
					// If the retry also fails, the task returns false.
					Thread.sleep(100);
					ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/generic/l_office_ambient1.ogg"));
					didItWork = true;
				}
				catch(Exception e2){
					didItWork = false;
				}
			}
			
			// With no music object loaded, the playback setup below is skipped entirely.
			if (didItWork == false){
				return didItWork;
			}
			
			try{
				// Volume 0.6 with looping is set before play(). That way, the first pass already
				// plays at the reduced level and repeats.
				ambientSoundChannel.setVolume(0.6f);
				ambientSoundChannel.setLooping(true);
				ambientSoundChannel.play();
				// The next ambient sound is queued only after the loop has actually started. Any
				// exception in setup turns the result into false.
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
	 * Loads the Sounds.SWITCH set into the "generic" group. An exception becomes a false result,
	 * not a crash of the task.
	 */
	private class SoundLoaderTaskSwitch extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Trace.i("OfficeJerk", "nload sounds Switch");
			try{
				soundEffectsPlayer.preloadGeneric(Sounds.SWITCH, "generic");
				Trace.i("OfficeJerk", "nLoaded Switch Sounds");
				return true;
			}
			catch(Exception e){
				return false;
			}
		}
	}
	
	/**
	 * Same pattern as the switch loader, but for the Sounds.GENERIC set.
	 */
	private class SoundLoaderTaskGeneric extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Trace.i("OfficeJerk", "nload sounds Generic");
			try{
				soundEffectsPlayer.preloadGeneric(Sounds.GENERIC, "generic");
				Trace.i("OfficeJerk", "nLoaded Primary Sounds");
				return true;
			}
			catch(Exception e){
				return false;
			}
		}
	}
	
	public BannerHandler showAchievementBanner;
	/**
	 * The handler is static and holds the Game only weakly. Because of that, queued messages do
	 * not keep the Game alive after it is released.
	 */
	public static class BannerHandler extends Handler{

		WeakReference<Game> _game;
		public BannerHandler(Game game) {
			_game = new WeakReference<Game>(game);
		}

		@Override
		public void handleMessage(Message msg) {
			Game game = _game.get();
			// The Game may already be collected, or the banner manager not yet assigned. In either
			// case, the message is dropped.
			if(game != null && game.bannerManger != null && msg != null){
				game.bannerManger.showAchievementBanner(msg);
			}
		}
	}
	
	private void playFacePlantAnimPausing(String animName, int pauseFrame, float pauseTime)
	{
	}

	public void playFacePlantAnim(String animName, final int cnt)
	{
	}

	public void debugToast(final String s)
	{
	}

	/**
	 * Wraps a message so it can be posted as a Runnable. A null message shows nothing.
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

	public boolean hasNoAdsEntitlement() {
		if(prefs != null){
			// A missing key reads as false, so ads stay enabled until the entitlement has been
			// stored.
			boolean entitlement = prefs.getBoolean("nads", false);
			Trace.i("NO ADS", "get entitlement: "+entitlement);
			return entitlement;
		}
		else{
			Trace.i("NO ADS", "get entitlement (prefs null: false ");
			return false;
		}
	}

	public void setNoAdsEntitlement(boolean b) {
		if(prefs != null){
			Trace.i("NO ADS", "prefs not null setting entitlement to: "+b);
			prefs.putBoolean("nads", b);
			// The value is flushed to storage before requestBackup runs, so the backup request
			// comes after the new value is written.
			prefs.flush(); 
			requestBackup();
			// Only AndroidGameFree activities are told about the purchase. Any other activity type
			// just keeps the stored flag.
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
	    // A wind speed of exactly 0 counts as positive. For example, windSpeed 0 on a paper face
	    // gives "leftfacehit_", and windSpeed -0.1 gives "rightfacehit_".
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
	 * Steps one slot forward or back through maxIdx items and wraps at both ends. For example,
	 * with maxIdx 5, index 4 moving forward becomes 0, and index 0 moving back becomes 4. maxIdx
	 * is expected to be at least 1.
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
	    
	    // Any index at or past the end restarts at 0. For example, curIdx 7 with maxIdx 5 moving
	    // forward gives 8, which becomes 0.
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
