/*
 * Hatchet reactions: strike and miss points are copied and jittered sideways, and strikes to the
 * face or the back of the head may roll a rare sequence. strikeThrow then either plays that
 * sequence or, for an ordinary strike, hides the hatchet and pauses the target. Rare sequences
 * queue a layered target animation with tuned frame timings, schedule hit, scream and squish
 * sounds, and unlock an achievement.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class HatchetLUA extends LUABase {
	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> shouldDoBackRare;

	public HatchetLUA() {
		shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true,
				false }, new double[] { 2, 8 });

		shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true,
				false }, new double[] { 2, 8 });

		RareProbabilityModifier<Boolean> faceRareModifier = new RareProbabilityModifier<Boolean>();
		faceRareModifier.setAdjustmentOfChecklistItem(0.5, true,
				AchievementTracker.achievementAxed);
		shouldDoFaceRare.setModifier(faceRareModifier);

		RareProbabilityModifier<Boolean> backRareModifier = new RareProbabilityModifier<Boolean>();
		backRareModifier.setAdjustmentOfChecklistItem(0.5, true,
				AchievementTracker.achievementBackaxed);
		shouldDoBackRare.setModifier(backRareModifier);
	}

	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hit) {
		StrikeHitPoint result = new StrikeHitPoint(hit);
		
		// Every hit is jittered first, and a back rare then shifts it 7 further right. For
		// example, x 100 jittered to 95 lands at 102, so the final offsets are +12, +7 or +2.
		result.position = adjustHitPoint(result.position);

		if (hit.isBackHead && shouldDoBackRare.roll()) {
			result.doRare = true;
			result.position = new PointF(result.position.x + 7, result.position.y);
		} else if (hit.isFace && shouldDoFaceRare.roll()) {
			result.doRare = true;
		}

		// Besides clearing the hit visuals, a rare hit also turns off the overlay.
		if (result.doRare) {
			result.bloodName = null;
			result.hitAnimation = null;
			result.medHitAnimation = null;
			result.forceIgnoreHitAnimation = true;
			result.paperHitAnimation = null;
			result.noOverlay = true;
		}

		return result;
	}

	/**
	 * Misses get the same random horizontal jitter as strikes.
	 */
	public MissHitPoint updateMissHitPoint(MissHitPoint miss) {
		MissHitPoint result = new MissHitPoint(miss);
		
		result.position = adjustHitPoint(result.position);

		// A miss into a window or a frame gets no overlay.
		if ("window".equals(miss.breakName) || "frame".equals(miss.breakName)) {
			// Calling equals on the literal tolerates a null breakName, which leaves noOverlay as
			// copied.
			result.noOverlay = true;
		}

		return result;
	}

	public void missThrow(MissHitPoint miss, Game g) {
		g.hideThrownObjectAfter(0.5f);
	}

	/**
	 * A plain strike hides the hatchet half a second in and pauses the target for 0.8 s.
	 */
	@Override
	public void strikeThrow(final StrikeHitPoint hit, final Game g) {
		if (hit.doRare) {
			if (hit.isFace) {
				doFaceRare(g);
			} else {
				doBackRare(g);
			}
		} else {
			callAfter(g, 0.5f, new Runnable() {

				@Override
				public void run() {
					g.hideThrownObjectAfter(0);
					g.target.setPauseTime(0.8f);
				}

			});
		}
	}
	
	/**
	 * Returns a new point with x shifted by 5, 0 or -5, picked at random; y is kept and the input
	 * point is not modified.
	 */
	private PointF adjustHitPoint(PointF point) {
		float dx = RandomUtil.getInstance().pickRandom(
				new float[] { 5, 0, -5 });
		
		return new PointF(point.x + dx, point.y);
	}

	private void doFaceRare(final Game g) {
		prepForRare(3.5f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, 
				"TOP_hatchetfrontrare_",
				"BOTTOM_hatchetfrontrare_", 
				"ARM_hatchetfrontrare_",
				"hatchetFrontRare_Hatchet_");
		
		// Frame 14 is held for 0.6 s; the reaction starts 0.5 s after the call.
		ani.setFrameDuration(14, 0.6f);

		callAfter(g, 0.5f, new Runnable() {

			@Override
			public void run() {
				playHitSound(g, 0);

				hideThrownObject(0, g);
				
				g.target.clearQueue();
				g.target.queue("hammer_rareFaceHit", ani);

				g.setTargetsHeadTurned(false, true);
				
				g.playRandomSound(new String[] { "s_squish7.ogg",
						"s_squish8.ogg" }, 3.2f, 1f);
				
				g.playRandomSound(new String[] { "s_scream3.ogg",
						"s_scream4.ogg", "s_scream5.ogg" }, 0.8f, 1f);
				
				g.unlockAchievement(AchievementTracker.achievementAxed, 2.0f);
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(3.2f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, 
				"TOP_hatchetbackrare_",
				"BOTTOM_hatchetbackrare_", 
				"ARM_hatchetbackrare_",
				"hatchetBackRare_Hatchet_");
		
		// Frames 0 to 3 play at 1/15 s instead of the 0.1 s base, and frame 19 is held for 0.6 s.
		float dt = 1/15f;
		for (int i = 0; i <= 3; i++) {
			ani.setFrameDuration(i, dt);
		}
		
		ani.setFrameDuration(19, 0.6f);

		callAfter(g, 0.45f, new Runnable() {

			@Override
			public void run() {
				playHitSound(g, 0);

				hideThrownObject(0, g);
				g.target.clearQueue();
				g.target.queue("hammerRearRare", ani);

				g.playRandomSound(new String[] { "s_scream3.ogg",
						"s_scream4.ogg", "s_scream5.ogg" }, 1.9f, 1f);
				
				// One squish is picked at random for each of the two delays, so two squishes play
				// during the rear hit.
				Float[] delays = new Float[] { 0.9f, 3.5f };
				
				for (float delay : delays) {
					g.playRandomSound(new String[] { "s_squish1.ogg",
							"s_squish2.ogg", "s_squish3.ogg" }, delay, 1f);
				}
				
				g.unlockAchievement(AchievementTracker.achievementBackaxed, 2.0f);
				
				g.increaseGameServicesProgress(GameServicesAchievement.SPLITTING_HAIRS);
			}
		});
	}

}
