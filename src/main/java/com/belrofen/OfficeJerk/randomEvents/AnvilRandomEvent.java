/*
 * Runs a timed anvil event on the game stage: a group holding knot, rope and bottom pieces slides
 * down from y = -320, hangs, then rises back and marks the event complete. setup lowers it over 6
 * seconds and sets _anvilLowered, which arms both a 10-second timed raise and hitPointForHitX. A
 * strong throw near the anvil returns a hit and clears that flag, and thrownObject then drops the
 * anvil; the drop plays the knot and rope clips, shakes the stage and force-raises the anvil 1.2
 * seconds later. setupClover skips the slow lowering, drops at once and calls thrownObject itself
 * after the drop time, and its raise also tears down the group.
 */
package com.belrofen.OfficeJerk.randomEvents;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;

public class AnvilRandomEvent extends RandomEvent{
	/**
	 * Game supplies the texture atlas, the stage, delayed callbacks and sound playback for every
	 * step here.
	 */
	private Game g = null;

	/**
	 * Durations in seconds: lowering takes 6.0, raising takes 0.8, and the drop onto the target
	 * takes 0.05.
	 */
	public static final float AnvillowerTime	= 6.0f;
	public static final float AnvilRaiseTime	= 0.8f;
	public static final float AnvilDropTime	= 0.05f;

	/**
	 * Y where the lowered anvil hangs; both setups start the group at y = -320, and a raise moves
	 * it back there.
	 */
	public static final float HangAboveY		= -95;
	/**
	 * These same static PointF objects are assigned to every HitPoint this class returns, so
	 * changing one moves every anvil hit.
	 */
	public static PointF AnvilHitPosition = new PointF(135, 130);
	public static PointF AnvilBouncePosition = new PointF(129, 384);
	
	private Group _anvilSprite = null;
	private MovieClip _anvilKnot = null;
	private MovieClip _anvilRope = null;
	private Image _anvilBottom = null;
	
	private boolean _finished = false;
	/**
	 * True only after the lowering finishes and before a hit, drop or raise clears it; it gates
	 * both hit detection and the timed raise.
	 */
	private boolean _anvilLowered = false;
	private boolean _isClover = false;
	
	public AnvilRandomEvent(Game g)
	{
		this.g = g;
		
		// The group is built once per instance; each setup adds freshly made pieces to it, and
		// cleanup empties it so it can be reused.
		_anvilSprite = new Group();
		_anvilSprite.setName("anvilGroup");
	}

	@Override
	public void setup() 
	{
		_finished = false;
		_anvilLowered = false;
		
		// Create the bits
		TextureRegion trTopAnvil = g.target.findRegion("TOP_anvil_");
		Animation topAnvil = new Animation(1.0f / 30.0f, trTopAnvil);
		_anvilKnot = new MovieClip(topAnvil);
		
		TextureRegion trAnvilRope = g.target.findRegion("rope_");
		Animation anvilRope = new Animation(1.0f / 30.0f, trAnvilRope);
		_anvilRope = new MovieClip(anvilRope);
		
		TextureRegion trBottomAnvil = g.target.findRegion("BOTTOM_anvil_");
		_anvilBottom = new Image(trBottomAnvil, Game.getAllowHighResImages());
		
		// Setup the cosmetics
		_anvilSprite.addActor(_anvilKnot);
		_anvilSprite.addActor(_anvilRope);
		_anvilSprite.addActor(_anvilBottom);
		
		// The knot and rope clips stay paused until the anvil lands, where onAnvilLandedOnZombie
		// plays them.
		_anvilKnot.pause();
		_anvilRope.pause();
		
		_anvilSprite.setY(-320);
		// Drop
		MoveToAction moveAction = Actions.moveTo(_anvilSprite.getX(), HangAboveY, AnvillowerTime);
		// The callback runs only if the move finishes; raiseAnvil's clearActions cancels it.
		_anvilSprite.addAction(Actions.sequence(moveAction, Actions.run(new Runnable() { 
			public void run() {   
				onAnvilLowered();  
			}  
	    })));
		
		
		// Add it to the screen
		g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.TARGET), _anvilSprite);
		
		g.playSound("s_anvil_lower.ogg", 1.9f, 0.8f);
	}
	
	/**
	 * Clover variant: no slow lowering and no timed raise, because the drop starts immediately; it
	 * sets _isClover, which suppresses the achievement and makes the final raise tear the group
	 * down.
	 */
	public void setupClover()
	{
		_isClover = true;
		_finished = false;
		_anvilLowered = false;
		
		// Create the bits
		TextureRegion trTopAnvil = g.target.findRegion("TOP_anvil_");
		Animation topAnvil = new Animation(1.0f / 30.0f, trTopAnvil);
		_anvilKnot = new MovieClip(topAnvil);
		
		TextureRegion trAnvilRope = g.target.findRegion("rope_");
		Animation anvilRope = new Animation(1.0f / 30.0f, trAnvilRope);
		_anvilRope = new MovieClip(anvilRope);
		
		TextureRegion trBottomAnvil = g.target.findRegion("BOTTOM_anvil_");
		_anvilBottom = new Image(trBottomAnvil, Game.getAllowHighResImages());
		
		// Setup the cosmetics
		_anvilSprite.addActor(_anvilKnot);
		_anvilSprite.addActor(_anvilRope);
		_anvilSprite.addActor(_anvilBottom);
		
		_anvilKnot.pause();
		_anvilRope.pause();
		
		_anvilSprite.setY(-320);
		// Add it to the screen
		g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.TARGET), _anvilSprite);
		dropAnvil();
		// Because _isClover is set, thrownObject only queues the hit animation here; it does not
		// drop a second time.
		g.callAfter(AnvilDropTime, new Runnable() {
			public void run() {   
				thrownObject();
			}
	    });
	}
	
	@Override
	public void cleanup() 
	{
		// Children are cleared and the group is detached, but the group field itself is kept so
		// setup can refill it; only the clover path and finalize null it.
		if(_anvilSprite != null)
		{
			if (_anvilSprite.getChildren().size > 0)
			{
				_anvilSprite.clear();
			}
			_anvilSprite.remove();
		}
		_anvilBottom = null;
		_anvilKnot = null;
		_anvilRope = null;
	}

	@Override
	public boolean isComplete() 
	{
		return _finished;
	}

	private void onAnvilLowered()
	{
		_anvilLowered = true;
		// If a hit or drop has cleared _anvilLowered within these 10 seconds, this unforced raise
		// does nothing.
		g.callAfter(10.0f, new Runnable() { 
			public void run() {   
				raiseAnvil(false);  
			}
	    });
	}
	
	private void onAnvilRaised()
	{
		_finished = true;
		if (_isClover)
		{
			cleanup();
			// Nulling the group makes any later raiseAnvil call skip through its null check.
			_anvilSprite = null;
		}
	}
	
	private void raiseAnvil( boolean force )
	{
		Trace.v("TEST", "raiseAnvil: A");
		
		// force lets the drop path raise the anvil even though dropAnvil has already cleared
		// _anvilLowered.
		if((_anvilLowered || force) && _anvilSprite != null)
		{
			Trace.v("TEST", "raiseAnvil: B");
			
			_anvilLowered = false;
			
			// Cancels any lowering or drop still running, so its completion callback cannot fire
			// after the raise starts.
			_anvilSprite.clearActions();

			// Raise
			final MoveToAction moveAction = Actions.moveTo(_anvilSprite.getX(), -320, AnvilRaiseTime);
			_anvilSprite.addAction(Actions.sequence(
				moveAction, 
				Actions.run(new Runnable() 
				{ 
					public void run() 
					{   
						onAnvilRaised();  
					}  
				})
			));
			g.playSound("s_anvil_raise.ogg", 0.0f, 0.8f);
			
			Trace.v("TEST", "raiseAnvil: C");
		}
		
		Trace.v("TEST", "raiseAnvil: D");
	}
	
	private void dropAnvil()
	{
		// Clearing the flag disarms the pending timed raise and blocks further hits while the
		// anvil falls.
		_anvilLowered = false;
		
		MoveToAction moveAction = Actions.moveTo(_anvilSprite.getX(), 0, AnvilDropTime);
		_anvilSprite.addAction(Actions.sequence(moveAction, Actions.run(new Runnable() { 
			public void run() {   
				onAnvilLandedOnZombie();  
			}  
	    })));

		// Remove the face munge
		g.removeAllFaceTurnOverlays();
	}

	private void onAnvilLandedOnZombie()
	{
		Trace.v("TEST", "anvil on zombie: A");
		
		// Final copies keep these clips reachable to the delayed callbacks even if cleanup nulls
		// the fields first.
		final MovieClip finalKnot = _anvilKnot;
		final MovieClip finalRope = _anvilRope;
		
		finalKnot.play();
		finalRope.play();
		
		Trace.v("TEST", "anvil on zombie: B");
		
		// Timeline after landing: the clips play forward, play in reverse at 1.1 s, and a forced
		// raise starts at 1.2 s, finishing 0.8 s later.
		g.callAfter(1.1f, new Runnable() 
		{
			public void run() 
			{   
				Trace.v("TEST", "anvil on zombie: C");
				
				finalKnot.setReverse(true);
				finalRope.setReverse(true);
				finalKnot.play();
				finalRope.play();
				
				g.callAfter(0.1f, new Runnable()
				{
				
					@Override
					public void run() 
					{
						Trace.v("TEST", "anvil on zombie: D");
						
						raiseAnvil(true);
						
						Trace.v("TEST", "anvil on zombie: DD");
					}
					
				});
			}  
	    });
		
		Trace.v("TEST", "anvil on zombie: E");
		
		// The achievement is granted only by a thrown hit, not by the clover variant.
		if (!_isClover)
			g.unlockAchievement(AchievementTracker.achievementAnvil, 2.0f);
			
	    
	    g.playSound("s_anvil_drop.ogg", 0.0f, 1.5f);
		// Both entries name the same file, so the random pick always plays s_angry2.ogg.
		g.playRandomSound(new String[] {"s_angry2.ogg", "s_angry2.ogg"}, 2.3f, 1.1f);
		
		doScreenShake();
		
		Trace.v("TEST", "anvil on zombie: F");
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		this.cleanup();
		_anvilSprite = null;
	}

	@Override
	public HitPoint hitPointForHitX(float hitX, int throwIndex,
			boolean veryHardThrow, float throwPower, float aimX) 
	{
		// A throw counts only while the anvil hangs, the target's head is not turned, and the
		// current object is neither the zombie head nor the clover.
		if(!g.targetsHeadTurned && _anvilLowered 
				&& !g.getCurrentObjectKey().equals(ShelfItems.ZOMBIE_HEAD.getName()) && !g.getCurrentObjectKey().equals(ShelfItems.CLOVER.getName()))
		{
			// The hit zone is centred on x=145. The throw must land within 80 of it (x between 65
			// and 225) with throwPower above 1.2.
			float hitXOffset = Math.abs(145-hitX);
			
			if(hitXOffset < 80.0f && throwPower > 1.2 && _anvilLowered)
			{
				// Example: hitX 100 gives an offset of 45, and with throwPower 1.5 it hits;
				// clearing the flag stops a second throw from scoring and turns the timed raise
				// into a no-op.
				_anvilLowered = false;
				HitPoint hp = new HitPoint();
				hp.position = AnvilHitPosition;
				hp.bouncePosition = AnvilBouncePosition;
				hp.areaName = "anvil";
				hp.points = 3;
				
				return hp;
			}
		}
		return null;
	}

	@Override
	public void thrownObjectLandedOnGround() 
	{
		
	}
	

	@Override
	public void thrownObject() 
	{	
		// Frames are set to 1/9 s each, and the queue is cleared so the anvil hit animation
		// replaces whatever the target had queued.
		Animation anvilHit = g.target.getAnimation("anvilHit_");
		anvilHit.setAllFramesDuration(1.0f / 9.0f);
		g.target.clearQueue();
		g.target.queue("fpsAnvilHit", anvilHit);
		
		// The clover variant dropped the anvil already in setupClover.
		if (!_isClover)
			dropAnvil();
	}
	
	private void doScreenShake()
	{
		// Moves the whole root, not just the anvil, through a damped zig-zag.
		int[] signMultiplierLookup = { 1, -1 };
		
		// Randomly select whether to shake up or down
		int signMultiplier = RandomUtil.getInstance().pickRandom(signMultiplierLookup);
		
		float k = 20.0f;
		
		// With sign +1 the root goes to (20,20), then (-10,-10), then (5,5), then back to (0,0),
		// each step taking 0.03 s, for 0.12 s in total.
		MoveToAction m1 = Actions.moveTo(k*signMultiplier, k*signMultiplier, 0.03f);
		MoveToAction m2 = Actions.moveTo(-(k/2.0f)*signMultiplier, -(k/2.0f)*signMultiplier, 0.03f);
		MoveToAction m3 = Actions.moveTo((k/4.0f)*signMultiplier, (k/4.0f)*signMultiplier, 0.03f);
		MoveToAction m4 = Actions.moveTo(0, 0, 0.03f);
	
		g.stage.getRoot().addAction(Actions.sequence(m1, m2, m3, m4));	
	}

	@Override
	public float additionalDelayForHitPoint() {
		// A fixed 3.5 is returned whatever hit point was produced.
		return 3.5f;
	}
}
