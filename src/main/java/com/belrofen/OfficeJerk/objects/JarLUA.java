/*
 * Defines the jar: a strike on the back of the head or the face may roll a rare, and a rare strike
 * then runs a face or back sequence. Misses and ordinary strikes add nothing of their own. Each
 * rare first calls prepForRare for its whole length, then builds every animation up front. After a
 * short delay it hides the jar, replaces the target's queue, and layers glass and eye clips in
 * front of the target layer, removing each clip when it finishes.
 */
package com.belrofen.OfficeJerk.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;

import java.util.ArrayList;

public class JarLUA extends LUABase {

	/**
	 * One table serves both the back-head roll and the face roll.
	 */
	private final Probability<Boolean> doRare;

	public JarLUA() {
		// Rare is weighted 5 against 8
		doRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 5, 8 });
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint point) {
		StrikeHitPoint hitPoint = new StrikeHitPoint(point);

		// Roll for a rare on back-head or face hits
		if (point.isBackHead && doRare.roll())
			hitPoint.doRare = true;
		else if (point.isFace && doRare.roll())
			hitPoint.doRare = true;

		// If we're doing a rare, we shouldn't do other hitpoint stuff
		if (hitPoint.doRare) {
			// A rare clears the blood name and all three hit animations so only the rare sequence
			// shows.
			hitPoint.bloodName = null;
			hitPoint.hitAnimation = null;
			hitPoint.medHitAnimation = null;
			hitPoint.forceIgnoreHitAnimation = true;
			hitPoint.paperHitAnimation = null;
		}

		// If the back-head roll fails, the else branch still tests isFace, so a point flagged as
		// both gets a second roll.
		return hitPoint;
	}
	
	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint point) {
		return new MissHitPoint(point);
	}

	/**
	 * Misses add no jar effects.
	 */
	@Override
	public void missThrow(MissHitPoint point, Game game) {
	}

	@Override
	public void strikeThrow(StrikeHitPoint point, Game game) {
		// Strikes without a rare add nothing here.
		if (point.doRare) {
			// A rare point that is not a face hit came from the back-head roll; a point flagged as
			// both face and back head takes the face rare even if the back roll set doRare.
			if (point.isFace)
				doFaceRare(game);
			else
				doBackRare(game);
		}
	}
	
	private void doFaceRare(final Game game) {
		// The 3 s block covers the face sequence; the back rare below uses 5 s to match its 5 s
		// eye clips.
		prepForRare(3.0f, true, game);
		final Animation ani = buildObjectAnimation(game, 1 / 12f, "TOP_jarFrontHit_", "BOTTOM_jarFrontHit_", "ARM_jarFrontHit_", "EYE_jarFrontHit_");
		
		// Glass
		Animation glassAni = buildObjectAnimation(game, 1 / 15f, "glassShatter_", "jarSmash1_", "jarSmash2_", "jarSmash4_", "jarSmash5_", "jarSmash6_", "jarSmash7_", "jarSmash8_", "jarSmash9_");
		// The glass runs faster than the other animations, at 1/15 s per frame against 1/12 s.
		final MovieClip glass = new MovieClip(glassAni);
		// Eyes
		Animation eyeAni = buildObjectAnimation(game, 1 / 12f, "EYE_AJ_jarFaceHit_", "EYE_BGI_jarFaceHit_", "EYE_C_jarFaceHit_", "EYE_D_jarFaceHit_", "EYE_E_jarFaceHit_", "EYE_F_jarFaceHit_", "EYE_H_jarFaceHit_");
		final MovieClip rare = new MovieClip(eyeAni);
		
		callAfter(game, 0.5f, new Runnable() {
			@Override
			public void run() {
				// Delayed hide by 0.5f
				hideThrownObject(0, game);
				game.target.clearQueue();
				game.target.queue("brick_rareFaceHit", ani);
				// After the face-hit animation the target goes into the turnaround queue.
				game.target.queue("turnaround_", 4);	
				game.setTargetsHeadTurned(false, true);
				game.playRandomSound(new String[] { "s_jar_face_smash1.ogg", "s_jar_face_smash1.ogg" }, 0f, 1f);
				Group root = game.stage.getRoot();
				// Adding before the TARGET layer puts the clip earlier in the root's child list,
				// so scene2d draws it behind that layer.
				root.addActorBefore(game.getLayer(GameLayers.TARGET), glass);
				glass.play();
				removeActorAfter(glass.getDuration(), glass, game);
				
				root.addActorBefore(game.getLayer(GameLayers.TARGET), rare);
				rare.play();
				removeActorAfter(rare.getDuration(), rare, game);
			}

		});
	}

	private void doBackRare(final Game game) {
		prepForRare(5f, true, game);
		final Animation ani = buildObjectAnimation(game, 1 / 12f, "TOP_jarRearHit_", "BOTTOM_jarRearHit_", "ARM_jarRearHit_", "OLIVE_jarRearHit_");
		
		// Glass
		Animation glassAni = buildObjectAnimation(game, 1 / 15f, "glassShatter_", "jarSmash1_", "jarSmash2_", "jarSmash4_", "jarSmash5_", "jarSmash6_", "jarSmash7_", "jarSmash8_", "jarSmash9_");
		final MovieClip glass = new MovieClip(glassAni);
		// Eye beforeafter
		Animation eyeBeforeAni = buildObjectAnimation(game, 1 / 12f, "EYE_G_jarRearHit_");
		// Passes 5 s minus the current total to the second-to-last frame; with ten frames at 1/12
		// s that is 5 - 0.833, about 4.167 s.
		eyeBeforeAni.setFrameDuration(eyeBeforeAni.getFrameCount() - 2, 5f - eyeBeforeAni.getTotalDuration());
		final MovieClip rareBefore = new MovieClip(eyeBeforeAni);
		// Eye after, each stretched to last 5 seconds in total
		final ArrayList<MovieClip> rareAfter = new ArrayList<MovieClip>();
		// The nine after-eye clips stretch their last frame the same way, and all start together
		// with the before clip.
		for (String node : new String[] { "EYE_A_jarRearHit_", "EYE_B_jarRearHit_", "EYE_C_jarRearHit_", "EYE_D_jarRearHit_", "EYE_F_jarRearHit_", "EYE_H_jarRearHit_", "EYE_I_jarRearHit_", "EYE_J_jarRearHit_", "EYE_L_jarRearHit_" }) {
			Animation eyeAfterAni = buildObjectAnimation(game, 1 / 12f, node);
			eyeAfterAni.setFrameDuration(eyeAfterAni.getFrameCount() - 1, 5f - eyeAfterAni.getTotalDuration());
			rareAfter.add(new MovieClip(eyeAfterAni));
		}
		
		callAfter(game, 0.45f, new Runnable() {
			@Override
			public void run() {
				// Delayed hide by 0.45f
				hideThrownObject(0, game);
				game.target.clearQueue();
				// Unlike the face rare, no turnaround is queued after this animation.
				game.target.queue("hammerRearRare", ani);
				game.playSound("s_jar_rear_hit.ogg", 0f, 1f);
				Group root = game.stage.getRoot();
				root.addActorBefore(game.getLayer(GameLayers.TARGET), glass);
				glass.play();
				// Each back-rare clip is removed 0.01 s before its own duration ends.
				removeActorAfter(glass.getDuration()-0.01f, glass, game);
				
				root.addActorBefore(game.getLayer(GameLayers.TARGET), rareBefore);
				rareBefore.play();
				removeActorAfter(rareBefore.getDuration()-0.01f, rareBefore, game);
				for (MovieClip m : rareAfter) {
					root.addActorBefore(game.getLayer(GameLayers.TARGET), m);
					m.play();
					removeActorAfter(m.getDuration()-0.01f, m, game);
				}
			}

		});
	}

}
