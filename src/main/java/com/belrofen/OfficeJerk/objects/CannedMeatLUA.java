/*
 * Decides whether a canned-meat strike becomes a special face or back-of-head sequence, then plays
 * it. updateStrikeHitPoint rolls against two weighted probabilities on a copy of the hit point
 * and, on a rare, clears the usual blood and hit animations. strikeThrow reads the doRare flag set
 * there and starts the matching sequence. Each sequence builds a four-layer object animation,
 * adjusts one frame's timing and, after a short wait, replaces the target's queue with it while
 * sounds and an achievement unlock are scheduled.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class CannedMeatLUA extends LUABase {
	/**
	 * Weights 4 and 16 for true and false, with a modifier tied to the front canned-ham
	 * achievement.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4.0,
			16.0 });

	Probability<Boolean> shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2.0,
			16.0 });

	private final String SOUND_BACK_HIT = "s_spam_back_hit.ogg";
	private final String SOUND_DESK_DROP = "s_spam_desk_drop.ogg";
	private final String SOUND_FACE_GRUMBLE = "s_pain1.ogg";
	/**
	 * Pool for playRandomSound; the face rare draws from it twice and the back rare once.
	 */
	private final String SOUND_HIT[] = { "s_spam_hit1.ogg", "s_spam_hit2.ogg", "s_spam_hit3.ogg" };
	private final String SOUND_OPEN = "s_spam_open.ogg";
	private final String SOUND_SLIDE = "s_spam_slide.ogg";
	private final String SOUND_SMELL = "s_spam_smell.ogg";
	private final String SOUND_TOSS = "s_toss_fast1.ogg";

	public CannedMeatLUA() {
		RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementCannedHamFront);
		shouldDoFaceRare.setModifier(modifier);

		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
		backModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementCannedHamRear);
		shouldDoBackRare.setModifier(backModifier);
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		// Changes go on a copy, so the incoming hit point is untouched.
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		// The back head is checked first; a face roll happens only when the back branch did not
		// succeed.
		if (hitPoint.isBackHead && shouldDoBackRare.roll()) {
			newHitPoint.doRare = true;
		} else if (hitPoint.isFace && shouldDoFaceRare.roll()) {
			newHitPoint.doRare = true;
		}

		// The rare sequence supplies its own visuals, so the regular hit effects are removed.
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
		// Any rare strike that is not a face hit runs the back sequence.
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
		prepForRare(5.05f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "ARM_spam_f_rare_", "BOTTOM_spam_f_rare_",
				"TOP_spam_f_rare_", "SPAM_spam_F_Rare_");
		// The first frame gets zero duration, so playback moves past it at once.
		ani.setFrameDuration(0, 0.0f);

		callAfter(g, 0.4f, new Runnable() {

			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("spam_FaceRare", ani);
				g.setTargetsHeadTurned(false, true);

				// The thrown object is hidden shortly after the animation is queued, so the can in
				// the animation takes its place.
				hideThrownObject(0.1f, g);

				g.playRandomSound(SOUND_HIT, 0.1f, 1.0f);
				g.playRandomSound(SOUND_HIT, 0.6f, 1.0f);
				g.playSound(SOUND_OPEN, 2.2f, 1.5f);
				g.playSound(SOUND_SMELL, 3.1f, 1.3f);
				g.playSound(SOUND_TOSS, 5.0f, 0.8f);

				g.unlockAchievement(AchievementTracker.achievementCannedHamFront, 4.0f);
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(6.05f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "ARM_spam_b_rare_", "BOTTOM_spam_b_rare_",
				"SPAM_spam_B_Rare_", "TOP_spam_b_rare_");

		// Holds frame 47 for one second; the rest keep the 0.1 duration given to
		// buildObjectAnimation.
		ani.setFrameDuration(47, 1.0f);

		callAfter(g, 0.45f, new Runnable() {

			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("spam_RearRare", ani);
				g.setTargetsHeadTurned(false, true);

				hideThrownObject(0.05f, g);

				g.playRandomSound(SOUND_HIT, 0.05f, 1.0f);
				g.playSound(SOUND_BACK_HIT, 2.15f, 1.0f);
				g.playSound(SOUND_SLIDE, 4.15f, 1.0f);
				g.playSound(SOUND_FACE_GRUMBLE, 4.65f, 1.0f);
				g.playSound(SOUND_DESK_DROP, 6.75f, 1.0f);

				// Queued inside the callback, so the unlock waits until the rare has actually
				// started.
				g.unlockAchievement(AchievementTracker.achievementCannedHamRear, 5.5f);
			}
		});
	}

}
