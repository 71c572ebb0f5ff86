/*
 * Gives the teddy throw its effects. updateStrikeHitPoint first rolls whether the throw is a dud
 * and, if it is not, whether a back-head or face hit becomes a rare. strikeThrow then plays either
 * a delayed explosion or one of two rare sequences. isDud is written in updateStrikeHitPoint and
 * read in strikeThrow, so for one throw the two must be called in that order. Misses always
 * schedule an explosion half a second later. Every explosion shakes the stage root and scatters
 * teddy pieces, and the face rare also adds a flying head clip, kept in headFlying so dispose and
 * throwReset can take it off the stage.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class TeddyLUA extends LUABase {
	
	/**
	 * Fixed point for the face rare: updateStrikeHitPoint copies it into the result position and
	 * doFaceRare explodes there.
	 */
	private final PointF FACE_RARE_HIT_POS = new PointF(165f, 200f);
	
	/**
	 * Weighted 1 to 5 between true and false; when it rolls true, strikeThrow adds nothing for
	 * that strike.
	 */
	private final Probability<Boolean> doDud = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{1d,5d});
	
	/**
	 * Set for each strike by updateStrikeHitPoint and cleared by dispose and throwReset.
	 */
	private boolean isDud = false;
	
	private MovieClip headFlying = null;
	
	/**
	 * Both rares are weighted 3 to 8. Each is rolled only for a non-dud hit on its own region.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{3,8});
	Probability<Boolean> shouldDoBackRare = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{3,8});
	
	public TeddyLUA(){
		//adjust rare probability based on achievements
		RareProbabilityModifier<Boolean> modifier;
		
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementLoveHurts);
		shouldDoFaceRare.setModifier(modifier);
		
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementTeddyAttack);
		shouldDoBackRare.setModifier(modifier);
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint res = new StrikeHitPoint(hitPoint);
		
		// Rolled afresh on every strike before any rare roll, so a dud never uses up a rare roll.
		isDud = doDud.roll();
		if (!isDud){
			// The back head is tested first, so when both flags are set the face rare is never
			// rolled.
			if (hitPoint.isBackHead && shouldDoBackRare.roll()){
				res.doRare = true;
			} else if (hitPoint.isFace && shouldDoFaceRare.roll()){
				res.doRare = true;
				// set copies the coordinates, so res.position does not share the constant's PointF
				// object.
				res.position.set(FACE_RARE_HIT_POS);
			}
			// A rare clears the blood and every hit animation and forces the hit animation off, so
			// only the rare sequence queued in strikeThrow shows.
			if (res.doRare){
				res.bloodName = null;
				res.hitAnimation = null;
				res.medHitAnimation = null;
				res.forceIgnoreHitAnimation = true;
				res.paperHitAnimation = null;
			}
		}
		
		return res;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
		return new MissHitPoint(hitPoint);
	}
	
	@Override
	public void missThrow(final MissHitPoint hitPoint, final Game game) {
		callAfter(game, 0.5f, new Runnable(){
			@Override
			public void run() {
				hideThrownObject(0, game);
				// Clearing first drops whatever the target had queued, so brains_ plays next.
				game.target.clearQueue();
				game.target.queue("brains_");
				if (game.targetsHeadTurned){
					game.setTargetsHeadTurned(false, true);
				}
				doShake(game);
				doExplosion(game, hitPoint.position);
			}
		});
	}
	
	@Override
	public void strikeThrow(final StrikeHitPoint hitPoint, final Game game) {
		// Duds read the field set earlier and skip both branches, so no explosion follows.
		if (!isDud){
			if (hitPoint.doRare){
				if (hitPoint.isFace){
					doFaceRare(game);
				} else {
					doBackRare(game);
				}
			} else {
				callAfter(game, 0.5f, new Runnable(){
					@Override
					public void run() {
						hideThrownObject(0, game);
						doShake(game);
						doExplosion(game, hitPoint.position);
					}
				});
			}
		}
	}
	
	private void doShake(final Game game){
		// Worked offsets with r = 1: the root moves to (20,20), (-10,-10), (5,5) and back to
		// (0,0), each over 0.03 s. That makes a 0.12 s shake that halves and reverses at each
		// step; r = -1 mirrors it.
		float radius = 20f;
		float dur = 0.03f;
		
		//get new random direction for initial shake (1 or -1)
		float r = RandomUtil.getInstance().pickRandom(new int[]{1,-1});
		
		//construct the sequence of actions
		MoveToAction m1, m2, m3, m4;
		m1 = Actions.moveTo(1*radius*r, radius*r, dur);
		m2 = Actions.moveTo(-0.5f*radius*r, -0.5f*radius*r, dur);
		m3 = Actions.moveTo(0.25f*radius*r, 0.25f*radius*r, dur);
		m4 = Actions.moveTo(0, 0, dur);
		// The shake moves the root group, so the whole scene moves, and it ends at (0,0).
		game.stage.getRoot().addAction(Actions.sequence(m1, m2, m3, m4));
	}
	
	private void doExplosion(final Game game, final PointF position){
		//explosion
		game.playRandomSound(new String[]{"s_explosion1.ogg", "s_explosion2.ogg", "s_explosion3.ogg"}, 0, 1f);
		// The scream is delayed 0.3 s after the blast sound.
		game.playRandomSound(new String[]{"s_scream5.ogg", "s_scream7.ogg", "s_scream8.ogg"}, 0.3f, 1f);
		
		Animation ani = buildObjectAnimation(game, 0.1f, "boom_");
		// Frames 0 to 2 are shortened to 0.05 s while later frames keep 0.1 s.
		for (int i = 0; i <= 2; i++){
			ani.setFrameDuration(i, 0.05f);
		}
		MovieClip boom = new MovieClip(ani, false);
		//center
		boom.setX(position.x - boom.getWidth() / 2f);
		boom.setY(position.y - boom.getHeight() / 2f);
		// Inserting it before the target layer draws the blast behind the target.
		game.stage.getRoot().addActorBefore(game.getLayer(GameLayers.TARGET), boom);
		boom.play();
		boom.addAction(Actions.scaleTo(1.8f, 1.8f, 0.3f));
		// Removal with a 0.1 s fade is scheduled 0.01 s before the clip's own duration runs out.
		removeActorAfterWithFade(boom.getDuration() -0.01f, boom, 0.1f, game);
		
		final float animationFrameRate = 1/7f;
		//delay for the following scatter pieces
		callAfter(game, 0.24f, new Runnable(){
			@Override
			public void run() {
				//scatter pieces
				final String[] names = new String[]{"ted_B_L_Arm_", "ted_B_L_Leg_", "ted_B_R_Arm_", "ted_B_R_Leg_", "ted_B_tHead_"};
				for (int i = 0; i < names.length; i++){
					final String name = names[i];
					final Animation ani = buildObjectAnimation(game, animationFrameRate, name);
					MovieClip clip = new MovieClip(ani, false);
					//center
					clip.setX(position.x - clip.getWidth() / 2f);
					clip.setY(position.y - clip.getHeight() / 2f);
					
					// Unlike the boom, the pieces are added at the end of the stage's children, so
					// they draw above the target.
					game.stage.addActor(clip);
					// Each piece is removed 0.1 s before its animation ends.
					removeActorAfter(clip.getDuration() - 0.1f, clip, game);
				}
			}
		});
	}
	
	private void doFaceRare(final Game game){
		prepForRare(5, true, game);
		final Animation coreAnimation = buildObjectAnimation(game, 0.1f, "TOP_teddyfrontrare_", "BOTTOM_teddyfrontrare_", "ARM_teddyfrontrare_");
		//extra stuff
		final Animation headAni = game.target.getAnimation("TeddyFrontRare_H_");
		// All head frames run 0.1 s except the last, which is held for 10 s, so the head rests on
		// its final pose until it is removed.
		headAni.setAllFramesDuration(0.1f);
		headAni.setFrameDuration(headAni.getFrameCount() - 1, 10f);
		
		callAfter(game, 0.2f, new Runnable(){
			@Override
			public void run() {
				game.target.clearQueue();
				game.target.queue("hammerRearRare", coreAnimation, 2);
				game.playRandomSound(new String[]{"s_teddy_hug1.ogg", "s_teddy_hug2.ogg", "s_teddy_hug3.ogg"}, 1f, 1f);
				// The hug sounds start 1 s and the hide 0.35 s after this 0.2 s callback.
				hideThrownObject(0.35f, game);
				
				//launch head into the air and have it shake
				callAfter(game, 0.5f, new Runnable(){

					@Override
					public void run() {
						// This runs 0.7 s after doFaceRare starts and is kept in the field so
						// dispose and throwReset can remove it.
						headFlying = new MovieClip(headAni);
						game.stage.getRoot().addActor(headFlying);
						headFlying.play();
						
						// Squish delays count from the head launch, so with the launch at 0.7 s
						// they land 4.3, 4.5 and 5.0 s into the rare.
						float[] times = new float[]{3.6f, 3.8f, 4.3f};
						for (int i = 0; i < times.length; i++){
							final float time = times[i];
							game.playRandomSound(new String[]{"s_squish1.ogg", "s_squish2.ogg", "s_squish3.ogg"}, time, 1f);
						}
						
						//do blow up later
						callAfter(game, 2.9f, new Runnable(){
							@Override
							public void run() {
								// This runs 2.9 s after the launch, 3.6 s into the rare, and blows
								// up at the fixed face point, not at the head clip.
								doShake(game);
								doExplosion(game, FACE_RARE_HIT_POS);
							}
						});
					}
				});
				
				// Both the achievement and the game-services progress are triggered from the 0.2 s
				// callback, not after the explosion.
				game.unlockAchievement(AchievementTracker.achievementLoveHurts, 2);
				game.increaseGameServicesProgress(GameServicesAchievement.GRIN_BEAR_IT);
			}
		});
	}
	
	private void doBackRare(final Game game){
		prepForRare(3.0f, true, game);
		final Animation ani = buildObjectAnimation(game, 0.1f, "TOP_teddy_b_body_", "BOTTOM_teddy_b_body_", "ARM_teddy_b_body_");
		callAfter(game, 0.4f, new Runnable(){
			@Override
			public void run() {
				// Hiding, queuing the rare and turning the head forward all happen 0.4 s in. The
				// explosion follows 1.3 s later, 1.7 s in, at a fixed point rather than the hit
				// position.
				hideThrownObject(0, game);
				game.target.clearQueue();
				game.target.queue("hammerRearRare", ani);
				game.setTargetsHeadTurned(false, true);
				
				callAfter(game, 1.3f, new Runnable(){
					@Override
					public void run() {
						doShake(game);
						doExplosion(game, new PointF(125f, 200f));
					}
				});
				
				game.unlockAchievement(AchievementTracker.achievementTeddyAttack, 2);
			}
		});
	}
	
	@Override
	public void dispose(final Game game) {
		super.dispose(game);
		
		// Clears the state for each throw. headFlying is nulled after its removal is scheduled, so
		// a second call does nothing.
		isDud = false;
		if (headFlying != null){
			removeActorAfter(0, headFlying, game);
			headFlying = null;
		}
	}
	
	@Override
	public void throwReset(Game game) {
		super.throwReset(game);
		
		isDud = false;
		if (headFlying != null){
			removeActorAfter(0, headFlying, game);
			headFlying = null;
			// Only a reset that finds a launched head calls setThrownObjectByItem with ZOMBIE_HEAD
			// and TEDDY; dispose never makes this call.
			game.setThrownObjectByItem(ShelfItems.ZOMBIE_HEAD, ShelfItems.TEDDY, false);
		}
	}
	
}
