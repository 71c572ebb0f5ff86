/*
 * Decides whether a cauldron strike becomes a special face or back-of-head sequence, then plays
 * it. updateStrikeHitPoint rolls against weighted probabilities on a copy of the hit point and, on
 * a rare, strips the usual hit effects. strikeThrow uses the doRare flag to pick a sequence. Each
 * sequence hides the thrown object on its own timer, queues a layered animation and then a
 * turnaround on the target. The back rare also schedules a scalp overlay whose timing depends on
 * the animation's total length.
 */
package com.belrofen.OfficeJerk.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class CauldronLUA extends LUABase {

	/**
	 * Weights 2 and 8 for true and false on both sides, with modifiers tied to the two cauldron
	 * achievements.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2.0,
			8.0 });

	Probability<Boolean> shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2.0,
			8.0 });

	public CauldronLUA() {
		RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementThirstyNoMore);
		shouldDoFaceRare.setModifier(modifier);

		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
		backModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementAcidHairRemoval);
		shouldDoBackRare.setModifier(backModifier);
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		// Back is checked before face, so a face roll happens only if the back branch did not
		// succeed.
		if (hitPoint.isBackHead && shouldDoBackRare.roll()) {
			newHitPoint.doRare = true;
		} else if (hitPoint.isFace && shouldDoFaceRare.roll()) {
			newHitPoint.doRare = true;
		}

		if (newHitPoint.doRare) {
			newHitPoint.bloodName = null;
			newHitPoint.hitAnimation = null;
			newHitPoint.medHitAnimation = null;
			newHitPoint.forceIgnoreHitAnimation = true;
			newHitPoint.paperHitAnimation = null;
		}

		return newHitPoint;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
		return new MissHitPoint(hitPoint);
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game game) {
		// Any rare strike that is not a face hit takes the back path.
		if (hitPoint.doRare) {
			if (hitPoint.isFace) {
				doFaceRare(game);
			} else {
				doBackRare(game);
			}
		}
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game game) {
	}

	private void doFaceRare(final Game g) {
		prepForRare(6.0f, true, g);
		final Animation ani = buildObjectAnimation(g, 0.08f, "BOTTOM_cauldronfrontrare_", "TOPL_cauldronfrontrare_",
				"TOPR_cauldronfrontrare_", "frontBrew_", "FrontCauldron_");

		// Runs on its own timer, apart from the 0.35 callback below, so the object disappears just
		// after the animation is swapped in.
		g.hideThrownObjectAfter(.45f);

		callAfter(g, 0.35f, new Runnable() {
			@Override
			public void run() {
				g.playRandomSound(new String[] { "s_cauldron_catch1.ogg", "s_cauldron_catch2.ogg" }, 0.15f, 1.0f);
				g.target.clearQueue();
				g.target.queue("hammer_rareFaceHit", ani);
				// Queued behind the rare animation, so the target plays the turnaround once the
				// rare finishes.
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);

				g.unlockAchievement(AchievementTracker.achievementThirstyNoMore, 4.0f);
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(3.0f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "ARM_cauldronBackHit_", "BOTTOM_cauldronBackHit_",
				"TOP_cauldronBackHit_", "CAULDRON_cauldronBackHit_");

		g.hideThrownObjectAfter(.45f);
		// The last frame is held for one second, and this must happen before the total duration is
		// read below, because that total includes the hold.
		ani.setFrameDuration(ani.getFrameCount() - 1, 1.0f);

		callAfter(g, 0.45f, new Runnable() {
			@Override
			public void run() {
				g.playRandomSound(new String[] { "s_cauldron_head_hit1.ogg", "s_cauldron_head_hit2.ogg" }, 0.01f, 1.0f);
				g.target.clearQueue();
				g.target.queue("hammerRearRare", ani);
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);

				g.unlockAchievement(AchievementTracker.achievementAcidHairRemoval, 1.0f);
				// Only the back rare advances this game-services progress.
				g.increaseGameServicesProgress(GameServicesAchievement.BUBBLE_BUBBLE);
			}
		});

		// Starts when the held last frame begins: the animation starts at 0.45, so for a
		// 3.0-second total the overlay appears at 3.0 - 1.0 + 0.45 = 2.45.
		callAfter(g, ani.getTotalDuration() - 1.0f + 0.45f, new Runnable() {
			@Override
			public void run() {
				TextureRegion reg = g.GetCorrectCurrentObjectSubTexture("SCALP_cauldronBackHit_", 23);

				// Wraps the single scalp frame in a one-frame clip so it can be faded as its own
				// actor.
				MovieClip clip = new MovieClip(new Animation(10.0f, new TextureRegion[] { reg }));
				// Drops the clip to fully transparent almost at once, then fades it in over 0.8
				// seconds.
				clip.addAction(Actions.sequence(Actions.alpha(0.0f, 0.01f), Actions.alpha(1.0f, 0.8f)));

				// Inserted right after the target layer, so the scalp draws on top of the target.
				g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.TARGET), clip);

				removeActorAfterWithFade(1.05f, clip, 0.2f, g);
			}
		});
	}

}
