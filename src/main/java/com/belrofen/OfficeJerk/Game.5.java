package com.belrofen.OfficeJerk;
import android.graphics.PointF;
import android.os.Handler;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.objects.LUABase;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener
{
	private static float flightDuration = 0.5F;
	
	public MainStage stage;
    public TouchHandler touchHandler;
	
	private LevelInfo levelInfo;
	
	public ThrownObject thrownObject;
	public MovieClip thrownObjectIdleAnimation;
	private String currentObjectKey;
	public MultiAtlasManager currentObjectAtlases;
	
	private MovieClip fan;
	public Button scoreSprite;
    public Group scoreGroup;
	
	public SoundEffectsPlayer soundEffectsPlayer;
	
	private MovieClip loadingClip;
	
	private float windSpeed;
	public WindSpeedIndicator windIndicator;
	public Target target;
	public Image arrow;
	public Music currentFlightSound;
	private String brokeThisThrow;
	
	private Map<String, SafeActor> breakables;
	
	private String objectBeforeTryMe;
	String currentlyTrying;
	private int throwsTillNextTryMe;
	
	/**
	 * Seconds until the next random idle animation. Throws push it back when it is under 4.
	 */
	private double timeTillNextIdle;
	
	public ArrayList<MovieClip> fadeOnFaceTurn;
    
    private static boolean allowHighResImages = false;
	
    public boolean targetsHeadTurned;
    
    public Image throwMeImage;
	
    public boolean isWaitingToThrowPaperBack;
    
    private LUABase currentController;
    private ArrayList<String> possibleItems;
    
    Map<String, Map<String, Object>> otherObjects;
    
    String tempCurrentObjectKey;
    
    /**
     * Set 1 second after an object finishes setup, and cleared at the start of every switch.
     */
    private boolean readyForThrow;
    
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
		// Switching is refused while the current object is in flight, away from its home spot, or
		// the switch delay has not passed.
		if (thrownObject == null || thrownObject.isFlying() || !thrownObject.isAtHome() || !hasMetSwitchDelay())
		{
			return;
		}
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
			// Moving through the shelf is relative to the current item's place in the filtered
			// list. If that item is no longer available, the hammer is picked instead, when it is
			// available.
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
		// When no next key is found, the current key is passed, and setThrownObjectByKey returns
		// at once because the key is unchanged.
		setThrownObjectByKey(nextKey == null ? currentObjectKey : nextKey, true);
		currentlyTrying = null;
		objectBeforeTryMe = null;
	}
    
	public void setThrownObjectByItem(ShelfItems item, ShelfItems newObj, boolean checkInterstitial)
	{
        newObjectOnReset = newObj.getName();
		setThrownObjectByItem(item, checkInterstitial);
	}
	
	public void setThrownObjectByItem(ShelfItems item, boolean checkInterstitial)
	{
		setThrownObjectByKey(item.getName(), checkInterstitial);
	}
	
	private Handler scoreboardTextVisibilityHandler;
	private Handler forceHeadTurnFromRed;
    private String newObjectOnReset;
	
	public void setThrownObjectByKey(final String thisObject, final boolean checkInterstitial)
	{
		// Selecting the object that is already active does nothing. The reload path below relies
		// on currentObjectKey being null before it calls back in.
		if (currentObjectKey != null && currentObjectKey.equals(thisObject))
		{
            return;
		}
        if (currentController != null)
        {
            currentController.reset(this);
            currentController.dispose(this);
            currentController = null;
        }
        if (isWaitingToThrowPaperBack)
        {
            // A pending paper throw-back is ended before the object changes.
            forceHeadTurnFromRed.sendEmptyMessage(0);
        }
        readyForThrow = false;
		Map<String, Object> object = otherObjects.get(thisObject);
		Array frames = null;
		if (thrownObject != null && thrownObject.getIdleFrameAnimation() != null)
		{
            thrownObject.getIdleFrameAnimation().remove();
		}
		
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
            // The previous key is kept in tempCurrentObjectKey while currentObjectKey is null
            // during loading. It is cleared once the new object is set up.
            tempCurrentObjectKey = currentObjectKey;
            currentObjectKey = null;
        }
        
        if (thrownObjectIdleAnimation != null)
        {
            thrownObjectIdleAnimation.remove();
            thrownObjectIdleAnimation = null;
        }
        
        clearIdleObjectStream();
		
		Trace.e("Set Thrown Object", thisObject + " has no data.");
		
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
            // The old atlases are disposed 4 seconds later rather than now. This gives anything
            // still drawing their regions time to be removed first.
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
			// This flag blocks switchObject until addToCurrentObjectManager clears it and calls
			// back into this method.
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
		if (reverseName != null)
		{
            // Reverse frames are appended after the forward frames, so they form a single frame
            // sequence.
            frames.addAll(currentObjectAtlases.findRegions(reverseName));
		}
		
		// make the game object
		ThrownObject powerObject = ThrownObject.buildFromDictionary(this, thisObject, object, frames);
		thrownObject = powerObject;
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
		if (idleFrameName != null && !idleFrameName.equals(""))
		{
            thrownObject.getColor().a = 0.0f;
            // With no idle FPS configured, each frame lasts 1/30 s (0.0667 / 2).
            float frameDuration = thrownObject.getIdleFPS() > 0 ? 1.0f / thrownObject.getIdleFPS() : 0.06666667f / 2.0f;
            Animation anim = new Animation(frameDuration, currentObjectAtlases.findRegions(idleFrameName));
            ArrayList<Double> durations = thrownObject.getIdleFramesDurations();
            // Per-frame durations are applied only when their count equals the animation's frame
            // count. Otherwise every frame keeps the uniform duration.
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
		if (throwMeImage != null)
		{
            throwMeImage.remove();
			stage.addActor(throwMeImage);
		}
		
		// The wind indicator shows the wind as scaled by this object's display multiplier, not the
		// raw wind speed.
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
			if (frameDurations != null && !frameDurations.isEmpty() && frameDurations.size() > 0)
			{
				// If the configured durations do not match the region count, they are ignored and
				// a fixed 0.1333 s per frame is used.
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
			
			
			// The idle animation is inserted before the thrown object so that it is drawn behind
			// it. It is centred on idleAnimationCenter.
			stage.getRoot().addActorBefore(thrownObject, thrownObjectIdleAnimation);
			PointF centerPt = Util.pointFromString((String) object.get("idleAnimationCenter"));
			thrownObjectIdleAnimation.setX(centerPt.x - thrownObjectIdleAnimation.getWidth() / 2);
            thrownObjectIdleAnimation.setY(centerPt.y - thrownObjectIdleAnimation.getHeight() / 2);
			
			thrownObjectIdleAnimation.setLoop(true);
			thrownObjectIdleAnimation.play();
        }
		loadIdleObjectStream((String) object.get("idleAnimationSound"));

        // Throws are ignored for 1 second after an object is set up. See the readyForThrow check
        // in throwObjectWithStartPoint.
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
		
        if (checkInterstitial)
        {
            runIntersticialCheck(false);
        }
	}
	
	private void loadNewFrames(final String thisObjectKey, final boolean checkInterstitial)
	{
        // Atlas loading is posted to the render thread. Each texture file adds one atlas and then
        // retries setThrownObjectByKey. Once the object is set up, later retries for the same key
        // return early.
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
	
    private final Probability<String> alternateAnims;
    /**
     * True while new atlases are being fetched. It blocks switchObject until the object is
     * rebuilt.
     */
    private boolean loadingNewFrames;
    
    private void playRandomIdleAlternateAnim()
    {
		// The next idle is scheduled 8 to about 23 seconds away. The timer resets even when no
		// animation plays this time.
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
        
        // The pet idle is skipped while the picture breakable is still visible (alpha not 0).
        if (chosenAlternateAnim.equals("idlePet_") && breakables.get("picture").getColor().a != 0.0f)
        {
        	return;
        }
        
        // Animations with a matching method are run directly, the rest are queued on the target
        try
        {
            // This looks for a public no-argument method on Game with the rolled name, such as
            // doScreenCrawl. Any exception, including one thrown inside that method, makes the
            // name be queued on the target instead, after its queue is cleared.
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
    
    public void landOnGroundAfter(float delay, final HitPoint hitPoint, String stringOnPhone)
    {
    	// A taunt counts only when the phone string is non-null and non-empty. A delay of 0 or
    	// less lands immediately.
    	boolean hasTaunt = stringOnPhone != null && stringOnPhone.length() > 0;
    	if (delay <= 0)
    	{
            landedOnGround(hitPoint, hasTaunt);
    	}
    	else
    	{
            final boolean isTaunting = hasTaunt;
        	callAfter(delay, new Runnable() {
				@Override
				public void run() {
	            	landedOnGround(hitPoint, isTaunting);
				}
        	});
    	}
    }
	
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
    
    public void throwObjectWithStartPoint(PointF pt1, PointF pt2, float deltaT)
    {
        Trace.v("TEST", pt1.x + "," + pt1.y + ":" + pt2.x + "," + pt2.y);
        // Swipes made during the 1-second settle time after a switch are dropped.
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
        
    	float xAnim1 = calculateXAnim1(pt1, pt2);
        updateArrowAngle(xAnim1);
        
        // Calculate speed/power of throw
        float power = calculateThrowPower(pt1, pt2, deltaT);
        
        float throwPower;
        new HashMap<String, Object>();
        
        // Calculate the object's hit-point
        final float windOffset = (float) (Math.abs(2 * windSpeed) * (2 * windSpeed)) * 12 * 0.125f * thrownObject.getWindEffectScale();
        float hitXAnim1 = windSpeed * 25 * thrownObject.getWindEffectScale() + windOffset + xAnim1;
        
        // Calculate throw power
        float powerBaseline = 500 * thrownObject.getThrowPowerScale();
        float powerBoundary = 1500 * thrownObject.getThrowPowerScale();
        // At scale 1, a speed of 500 gives power 0 and a speed of 2000 gives power 1.0. Values
        // above 1 mark an overpowered throw.
        throwPower = (power - powerBaseline) / powerBoundary;
        
        // A throw pushes a near-due idle animation back by 4 seconds.
        if (timeTillNextIdle < 4.0)
        {
            timeTillNextIdle += 4.0;
        }
        
        if (throwPower < 0.0)
        {
            throwPower = 0.0f;
        }
        
        int throwType = 0;
        // The result is type 0 for power 0.5 or more, and type 1 for weaker throws.
        if ((double) throwPower >= 0.5 || !((double)throwPower < 0.5f))
        {
            throwType = 0;
        }
        else
        {
            throwType = 1;
        }
        brokeThisThrow = null;
        boolean thrownOnTime = customThrowObjectWithTotalFlyTime(flightDuration,
        														 hitXAnim1,
                                                                 throwType,
                                                                 throwPower > 1.0f,
                                                                 throwPower,
                                                                 xAnim1);
        
        MissHitPoint missPoint = null;
        StrikeHitPoint strikePoint = null;
        
        String hitTarget = null;
        // When customThrowObjectWithTotalFlyTime handled the throw, strike and miss evaluation is
        // skipped, and the outcome is tracked as null.
        if (thrownOnTime)
        {
            // A CUSTOM THROW WAS DONE, DONT CHECK ANY HIT/MISS STUFF
        }
        else if (isWithinHitRange(hitXAnim1))
        {
            StrikeHitPoint hitPoint = strikeThrow(xAnim1, throwType);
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

            missPoint = missThrow(xAnim1, hitXAnim1, (throwPower > 1.0f && !thrownObject.isPaper()), throwType, throwPower);
            if (missPoint != null)
            {
                Trace.v("OfficeJerk", "You missed: " + missPoint.areaName + ", position: " + missPoint.position);
            }
            else
            {
                Trace.v("OfficeJerk", "You missed, hitpoint null");
                // When the zombie head finds no miss area, a fixed weak miss is retried so that
                // the head still gets a valid landing point.
                if (ShelfItems.ZOMBIE_HEAD.is(currentObjectKey.toLowerCase()))
                {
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
            
            // The try-me countdown only advances while no item is being tried. When it reaches 0
            // it restarts at 30, and the offer appears 1.25 s later.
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

	private boolean isWithinHitRange(float hitXAnim1)
    {
    	// The outer band (boundaries 0 to 3) counts as a hit only when the wind is above 1. The
    	// inner band (1 to 2) always counts. Both comparisons are strict.
    	return (hitXAnim1 > levelInfo.verticalBoundaries[0] && hitXAnim1 < levelInfo.verticalBoundaries[3] && windSpeed > 1f) || (hitXAnim1 > levelInfo.verticalBoundaries[1] && hitXAnim1 < levelInfo.verticalBoundaries[2]);
	}
	
	private void updateScoreboardTextForThrow()
	{
		scoreSprite.setTouchable(Touchable.disabled);
	}
	
	private void updateArrowAngle(float xAnim1)
	{
        float localVar1 = xAnim1 - 160;
        // Angle from vertical toward the aim point, rotated by -90°. For example, xAnim1 = 160
        // gives 0 offset and a rotation of -90°.
        float localVar2 = (float) ((float)Math.atan(localVar1 / levelInfo.windTakeoverY) - Math.PI / 2.0);
        arrow.setColor(Color.WHITE);
        arrow.setRotation((float) Math.toDegrees(localVar2));
	}
	
	/**
	 * Horizontal position of the swipe line at the wind takeover height, offset by 160
	 */
	private float calculateXAnim1(PointF pt1, PointF pt2)
	{
        // The swipe line is extrapolated to y = windTakeoverY, and its x is returned relative to
        // pt1.x plus 160. For example, pt1 = (100, 400), pt2 = (120, 300) and windTakeoverY = 200
        // give 40 + 160 = 200.
        float localVar1 = pt2.x - pt1.x;
        float localVar2 = pt1.y - levelInfo.windTakeoverY;
        float localVar3 = pt2.y - pt1.y;
        
        float localVar4 = (float) (-(localVar1 * localVar2 / localVar3));
		
        return localVar4 + 160.0f;
	}
	
	private float calculateThrowPower(PointF pt1, PointF pt2, float deltaT)
	{
        float distance = Util.distanceBetweenPoints(pt1, pt2);
        // Power is the swipe speed in pixels per second of deltaT.
        float power = distance / deltaT;
        // Only a quarter of the stage's power correction is applied. For example, a correction of
        // 1.4 multiplies power by 1.1.
        power = power + (power * stage.getPowerCorrection() - power) * 0.25f;
        
        return power;
	}
}
