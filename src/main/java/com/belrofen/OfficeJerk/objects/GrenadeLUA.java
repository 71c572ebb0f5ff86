/*
 * Decides how a thrown grenade plays out, then runs it on the game stage. For each strike,
 * updateStrikeHitPoint first rolls whether the grenade is a dud. If it is live, it also rolls
 * whether a rare face or back-of-head sequence plays, keeping the dud in isDud and the rare flag
 * in a copied hit point. strikeThrow must follow with that hit point, since it reads both. A live
 * ordinary strike, or any miss, explodes half a second later with a stage shake; rare sequences
 * queue layered target animations and unlock an achievement, and dispose and throwReset clear
 * isDud so it does not carry into the next throw.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class GrenadeLUA extends LUABase {

	/**
	 * Rolled once per strike in updateStrikeHitPoint, weighted 1 for a dud against 5 for a live
	 * grenade; strikeThrow reads the stored result.
	 */
	private final Probability<Boolean> doDud = new Probability<Boolean>(
			new Boolean[] { true, false }, new double[] { 1, 5 });

	private boolean isDud = false;

	/**
	 * Fixed stage points for the face rare, used whatever point the grenade actually struck.
	 */
	final PointF FACE_RARE_EXPLOSION_POSITION = new PointF(165, 200);
	final PointF FACE_RARE_HIT_POSITION = new PointF(130, 170);

	final PointF BACK_RARE_HIT_POSITION = new PointF(130, 170);

	/**
	 * Each is weighted true against false and carries a modifier keyed to the achievement its rare
	 * sequence unlocks.
	 */
	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> shouldDoBackRare;

	public GrenadeLUA() {
		shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true,
				false }, new double[] { 2, 4 });

		shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true,
				false }, new double[] { 2, 8 });

		RareProbabilityModifier<Boolean> faceRareModifier = new RareProbabilityModifier<Boolean>();
		faceRareModifier.setAdjustmentOfChecklistItem(0.5, true,
				AchievementTracker.achievementHotPotato);
		shouldDoFaceRare.setModifier(faceRareModifier);

		RareProbabilityModifier<Boolean> backRareModifier = new RareProbabilityModifier<Boolean>();
		backRareModifier.setAdjustmentOfChecklistItem(0.5, true,
				AchievementTracker.achievementMindBlown);
		shouldDoBackRare.setModifier(backRareModifier);
	}

	/**
	 * A dud returns the copy unchanged. Because of short-circuiting, the back roll is consumed
	 * only on back-of-head hits, and the face roll only when the back branch did not fire. The
	 * face rare also needs windx below zero, so a call with windx 0 can never produce it.
	 */
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hit, float windx) {
		StrikeHitPoint result = new StrikeHitPoint(hit);

		isDud = doDud.roll();

		if (isDud)
			return result;

		if (hit.isBackHead && shouldDoBackRare.roll()) {
			result.doRare = true;
			result.position.set(BACK_RARE_HIT_POSITION);
		} else if (hit.isFace && windx < 0 && shouldDoFaceRare.roll()) {
			result.doRare = true;
			result.position.set(FACE_RARE_HIT_POSITION);
		}

		// A rare hit nulls the blood and every hit animation and forces the hit animation to be
		// ignored, leaving the rare sequence to supply the reaction.
		if (result.doRare) {
			result.bloodName = null;
			result.hitAnimation = null;
			result.medHitAnimation = null;
			result.forceIgnoreHitAnimation = true;
			result.paperHitAnimation = null;
		}

		return result;
	}

	/**
	 * Passes windx 0, which fails the windx < 0 test, so only the back rare can happen through
	 * this overload.
	 */
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hit) {
		return updateStrikeHitPoint(hit, 0);
	}

	public MissHitPoint updateMissHitPoint(MissHitPoint miss) {
		return new MissHitPoint(miss);
	}

	/**
	 * Half a second after a miss, the grenade is hidden and the target plays brains_ with any head
	 * turn undone. The stage then shakes while the explosion plays centred on the miss point.
	 */
	@Override
	public void missThrow(final MissHitPoint miss, final Game g) {
		callAfter(g, 0.5f, new Runnable() {

			@Override
			public void run() {
				hideThrownObject(0, g);
				g.target.clearQueue();
				g.target.queue("brains_");

				if (g.targetsHeadTurned) {
					g.setTargetsHeadTurned(false, true);
				}

				doShake(g);

				doExplosion(g, miss.position);
			}
		});
	}

	/**
	 * Reads isDud and doRare set by updateStrikeHitPoint, so that method must run for the same
	 * strike first; a dud schedules nothing at all.
	 */
	@Override
	public void strikeThrow(final StrikeHitPoint hit, final Game g) {
		if (isDud) {
			// A dud does nothing
		} else if (hit.doRare) {
			if (hit.isFace) {
				doFaceRare(g);
			} else {
				doBackRare(g);
			}
		} else {
			callAfter(g, 0.5f, new Runnable() {

				@Override
				public void run() {
					hideThrownObject(0, g);

					doShake(g);

					doExplosion(g, hit.position);
				}
			});
		}
	}

	@Override
	public void dispose(Game game) {
		super.dispose(game);

		// Cleared so a dud roll cannot carry into the next throw.
		isDud = false;
	}
	
	@Override
	public void throwReset(Game g) {
		super.throwReset(g);
		
		isDud = false;
	}

	/**
	 * The target's reaction is queued 0.2 s after the call. The shake and explosion follow 2.3 s
	 * after that, 2.5 s in total, at the fixed face explosion point rather than the hit point.
	 */
	private void doFaceRare(final Game g) {
		prepForRare(3.2f, true, g);

		final Animation ani = buildObjectAnimation(g, 1 / 12f,
				"TOPR_grenadefrontrare_", "TOPL_grenadefrontrare_",
				"BOTTOM_grenadefrontrare_");

		callAfter(g, 0.2f, new Runnable() {

			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("brick_rareFaceHit", ani);
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);

				hideThrownObject(0.2f, g);

				g.playSound("s_grenade_front1.ogg", 0.2f, 1);
				g.unlockAchievement(AchievementTracker.achievementHotPotato, 0.8f);

				callAfter(g, 2.3f, new Runnable() {

					@Override
					public void run() {
						doShake(g);

						doExplosion(g, FACE_RARE_EXPLOSION_POSITION);

					}
				});
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(2.0f, true, g);

		// The target's itchybrain_ animation is slowed to 1/15 s per frame and queued at once; it
		// plays until the rear hit replaces the queue 0.55 s later.
		final Animation slowAni = g.target.getAnimation("itchybrain_");
		slowAni.setAllFramesDuration(1 / 15f);

		g.target.clearQueue();
		g.target.queue("itchybrain_", slowAni);

		final Animation ani = buildObjectAnimation(g, 1f / 9,
				"BOTTOM_grenadeBackHit_", "ARM_grenadeBackHit_",
				"TOP_grenadeBackHit_");

		// Frame 1 is held for 0.3 s; the smoke overlays below get the same base rate and hold,
		// giving them matching timing.
		ani.setFrameDuration(1, 0.3f);

		callAfter(g, 0.55f, new Runnable() {

			@Override
			public void run() {
				hideThrownObject(0, g);
				g.target.clearQueue();
				g.target.queue("hammerRearRare", ani);

				g.setTargetsHeadTurned(false, true);

				String[] npcSmokeNames = { 
						"R_SMOKE_grenadeBackHit_",
						"L_SMOKE_grenadeBackHit_" 
						};
				for (String npcSmokeName : npcSmokeNames) {
					Animation npcSmoke = buildObjectAnimation(g,
							1f / 9, npcSmokeName);
					npcSmoke.setFrameDuration(1, 0.3f);

					MovieClip npcSmokeClip = new MovieClip(npcSmoke, false);
					npcSmokeClip.play();
					
					g.stage.addActor(npcSmokeClip);

					// Each smoke clip is removed 0.01 s before its duration ends.
					removeActorAfter(npcSmokeClip.getDuration() - 0.01f,
							npcSmokeClip, g);
				}

				g.playSound("s_grenade_back1.ogg", 0.8f, 1f);
				g.unlockAchievement(AchievementTracker.achievementMindBlown, 0.8f);

				// The back rare ends with a shake only; no explosion is drawn.
				callAfter(g, 1.3f, new Runnable() {

					@Override
					public void run() {
						doShake(g);

					}
				});
			}
		});
	}

	/**
	 * Moves the stage root through (20d,20d), (-10d,-10d), (5d,5d) and back to the origin at 0.03
	 * s per step, 0.12 s in all; for d = -1 the path is (-20,-20), (10,10), (-5,-5), (0,0).
	 */
	private void doShake(final Game g) {
		int direction = RandomUtil.getInstance().pickRandom(new int[] { 1, -1 });
		MoveToAction toLeft = Actions.moveTo(20 * direction, 20 * direction,
				0.03f);
		MoveToAction toRight = Actions.moveTo(-10 * direction, -10 * direction,
				0.03f);
		MoveToAction toLeftAgain = Actions.moveTo(5 * direction, 5 * direction,
				0.03f);
		MoveToAction toCenter = Actions.moveTo(0, 0, 0.03f);

		g.stage.getRoot().addAction(
				Actions.sequence(toLeft, toRight, toLeftAgain, toCenter));
	}

	private void doExplosion(final Game g, PointF position) {
		g.playRandomSound(new String[] { "s_grenade_explode1.ogg",
				"s_grenade_explode3.ogg" }, 0, 1f);

		g.playRandomSound(new String[] { "s_scream5.ogg", "s_scream7.ogg",
				"s_scream8.ogg" }, 0.3f, 1f);

		Animation ani = buildObjectAnimation(g, 1f / 10, "boom_");

		// Frames 0 to 2 run at 1/20 s, twice as fast as the 1/10 s base, so the blast opens
		// quickly.
		for (int i = 0; i <= 2; i++) {
			ani.setFrameDuration(i, 1 / 20f);
		}

		MovieClip boom = new MovieClip(ani, false);

		// Subtracting half the clip size centres it on the point; for example, a 200-wide clip at
		// x 165 starts at 65.
		boom.setX(position.x - boom.getWidth() / 2f);
		boom.setY(position.y - boom.getHeight() / 2f);

		// This will show behind the target always
		g.stage.getRoot().addActorBefore(g.getLayer(GameLayers.TARGET), boom);

		boom.play();

		// Grows to 1.8 times its size over 0.3 s, and is faded out over 0.1 s starting just before
		// its last frame ends.
		boom.addAction(Actions.scaleTo(1.8f, 1.8f, 0.3f));

		removeActorAfterWithFade(boom.getDuration() - 0.01f, boom, 0.1f, g);
	}
}
