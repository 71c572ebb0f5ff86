/*
 * Hammer reactions: a strike to the face or the back of the head may roll a rare sequence. The
 * rare clears the normal hit visuals in the copied hit point; when strikeThrow receives that
 * point, it queues a layered target animation, plays hit sounds and unlocks an achievement.
 * Ordinary strikes and misses add no behaviour here.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class HammerLUA extends LUABase {

	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> shouldDoBackRare;

	/**
	 * Both rares are weighted 5 against 8, and each has a modifier keyed to its own achievement.
	 */
	public HammerLUA() {
		shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true,
				false }, new double[] { 5, 8 });

		shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true,
				false }, new double[] { 5, 8 });

		RareProbabilityModifier<Boolean> faceRareModifier = new RareProbabilityModifier<Boolean>();
		faceRareModifier.setAdjustmentOfChecklistItem(0.5, true,
				AchievementTracker.achievementHammered);
		shouldDoFaceRare.setModifier(faceRareModifier);

		RareProbabilityModifier<Boolean> backRareModifier = new RareProbabilityModifier<Boolean>();
		backRareModifier.setAdjustmentOfChecklistItem(0.5, true,
				AchievementTracker.achievementBackhammered);
		shouldDoBackRare.setModifier(backRareModifier);
	}

	/**
	 * The position is left as given; only the rare flag and the cleared hit visuals change. The
	 * face roll happens only if the back branch did not fire.
	 */
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hit) {
		StrikeHitPoint result = new StrikeHitPoint(hit);

		if (hit.isBackHead && shouldDoBackRare.roll()) {
			result.doRare = true;
		} else if (hit.isFace && shouldDoFaceRare.roll()) {
			result.doRare = true;
		}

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
	 * A non-rare strike schedules nothing here.
	 */
	public void strikeThrow(StrikeHitPoint hit, Game g) {
		if (hit.doRare) {
			if (hit.isFace) {
				doFaceRare(g);
			} else {
				doBackRare(g);
			}
		}
	}

	public void missThrow(MissHitPoint miss, Game g) {
		// Nothing to do on a miss
	}

	/**
	 * Returns the same instance rather than a copy, so changes made to the result also change the
	 * input.
	 */
	public MissHitPoint updateMissHitPoint(MissHitPoint miss) {
		return miss;
	}

	private void doFaceRare(final Game g) {
		prepForRare(3.5f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_hammer_rareFaceHit_", 
				"BOTTOM_hammer_rareFaceHit_",
				"ARM_hammer_rareFaceHit_", "HAMMER_hammer_rareFaceHit_");

		// The hammer is hidden 0.4 s in, after the reaction begins at 0.25 s.
		g.hideThrownObjectAfter(0.4f);

		callAfter(g, 0.25f, new Runnable() {

			@Override
			public void run() {
				playHeadHitSound(g, 0);

				g.target.clearQueue();
				g.target.queue("hammer_rareFaceHit", ani);
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);

				g.playRandomSound(new String[] { "s_pull_out1.ogg",
						"s_pull_out2.ogg", "s_pull_out3.ogg", "s_pull_out4.ogg" }, 2.8f, 1f);
				g.unlockAchievement(AchievementTracker.achievementHammered, 2.0f);
				g.increaseGameServicesProgress(GameServicesAchievement.HAMMER_TIME);
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(3.0f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f,
				"BOTTOM_hammerRearRare_", "ARM_hammerRearRare_",
				"TOP_hammerRearRare_");

		// The back rare begins 0.35 s in. Unlike the face rare, it neither resets the head turn
		// nor adds Game Services progress.
		callAfter(g, 0.35f, new Runnable() {

			@Override
			public void run() {
				playHeadHitSound(g, 0);

				g.target.clearQueue();
				g.target.queue("hammerRearRare", ani);

				g.playSound("s_turnaround1.ogg", 1.3f, 1f);
				g.playSound("s_squish1.ogg", 3f, 1f);
				g.unlockAchievement(AchievementTracker.achievementBackhammered, 2.0f);
			}
		});
	}
}
