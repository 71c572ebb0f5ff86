/*
 * Decides, per strike, whether a maggot-bucket hit becomes a special face or back-of-head
 * sequence, and then plays that sequence. updateStrikeHitPoint rolls the chance on a copy of the
 * hit point and marks it rare, clearing its usual blood and hit animations. strikeThrow later
 * reads that flag and dispatches to doFaceRare or doBackRare. Each sequence waits briefly,
 * replaces the target's animation queue with a layered object animation, shows a chair image over
 * the target layer and removes it when the sequence ends.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class CandyMaggotBucketLUA extends LUABase {

	/**
	 * Weights 4 and 16 for true and false; the constructor attaches a modifier keyed to the front
	 * maggot achievement.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4.0,
			16.0 });

	Probability<Boolean> shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2.0,
			16.0 });

	private final String SOUND_BACK_RARE1 = "s_maggot_back_rare1.ogg";
	private final String SOUND_BACK_RARE2 = "s_maggot_back_rare2.ogg";
	private final String SOUND_FACE_RARE1 = "s_maggot_face_rare1.ogg";
	private final String SOUND_FACE_RARE2 = "s_maggot_face_rare2.ogg";
	private final String SOUND_FACE_RARE3 = "s_maggot_face_rare3.ogg";
	private final String SOUND_FACE_RARE4 = "s_maggot_face_rare4.ogg";
	private final String SOUND_FACE_SCREAM = "s_scream4.ogg";
	private final String SOUND_FACE_HIT = "s_maggot_hit1.ogg";
	private final String SOUND_EWW = "s_eww1.ogg";
	/**
	 * Built once in the constructor and reused by both sequences, which add it to the stage root
	 * and remove it again.
	 */
	private Image _chair;

	public CandyMaggotBucketLUA(Game g) {
		RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementMaggotsFront);
		shouldDoFaceRare.setModifier(modifier);

		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
		backModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementMaggotsRear);
		shouldDoBackRare.setModifier(backModifier);

		_chair = new Image(g.GetCorrectEnvSubTexture("chair"), Game.getAllowHighResImages());
		_chair.setY(-1);
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		// Changes go on a copy, so the caller's hit point is left as it was.
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		if (hitPoint.isFace && shouldDoFaceRare.roll()) {
			newHitPoint.doRare = true;
			// Only the face rare moves the hit position; a back rare keeps the incoming position.
			newHitPoint.position = new PointF(164, 167);
		} else if (hitPoint.isBackHead && shouldDoBackRare.roll()) {
			newHitPoint.doRare = true;
		}

		// A rare plays its own full animation, so the normal blood and hit animations are cleared
		// and forced off here.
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
		// Depends on doRare having been set by updateStrikeHitPoint; a rare flagged as neither
		// face nor back plays nothing.
		if (hitPoint.doRare) {
			if (hitPoint.isFace) {
				doFaceRare(game);
			} else if (hitPoint.isBackHead) {
				doBackRare(game);
			}
		}
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game game) {
	}

	private void doFaceRare(final Game g) {
		prepForRare(9.0f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "BOTTOM_Maggots_F_Rare_", "EXTRA_Maggots_F_Rare_",
				"TOP_Maggots_F_Rare_");

		// The 0.4 wait plus the 8.6 chair removal scheduled inside comes to 9.0, the same length
		// passed to prepForRare.
		callAfter(g, 0.4f, new Runnable() {
			@Override
			public void run() {
				// The chair goes on stage before the queue swap, so it is already there when the
				// rare animation starts.
				showChair(g);

				g.target.clearQueue();
				g.target.queue("maggots_rareFaceHit", ani);
				g.setTargetsHeadTurned(false, true);

				hideThrownObject(0.0f, g);

				g.playSound(SOUND_FACE_HIT, 0.0f, 0.8f);
				g.playSound(SOUND_FACE_RARE1, 0.3f, 1.0f);
				g.playSound(SOUND_FACE_RARE2, 2.1f, 1.0f);

				g.playSound(SOUND_FACE_SCREAM, 5.5f, 1.0f);

				g.playSound(SOUND_FACE_RARE3, 6.3f, 1.0f);
				g.playSound(SOUND_FACE_RARE4, 7.3f, 1.0f);

				g.unlockAchievement(AchievementTracker.achievementMaggotsFront, 7.5f);

				// This delay counts from when the callback runs, not from the throw.
				hideChair(g, 8.6f);
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(7.5f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "BOTTOM_maggot_B_Rare_", "EXTRA_maggot_B_Rare_",
				"TOP_maggot_B_Rare_");

		// As with the face rare, 0.5 here plus the 7.0 chair removal gives 7.5, matching
		// prepForRare.
		callAfter(g, 0.5f, new Runnable() {
			@Override
			public void run() {
				showChair(g);
				hideThrownObject(0.0f, g);

				g.target.clearQueue();
				g.target.queue("maggots_RearRare", ani);
				g.setTargetsHeadTurned(false, true);
				g.playSound(SOUND_BACK_RARE1, 0.1f, 1.0f);
				g.playSound(SOUND_EWW, 2.7f, 0.7f, 0.85f);
				g.playSound(SOUND_BACK_RARE2, 5.5f, 0.5f);

				g.unlockAchievement(AchievementTracker.achievementMaggotsRear, 5.5f);

				hideChair(g, 7.0f);
			}
		});
	}

	private void showChair(final Game g) {
		// addActorAfter puts the chair immediately after the target layer in the root's children,
		// so it draws on top of that layer.
		g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.TARGET), _chair);
	}

	private void hideChair(final Game g, float fDelay) {
		callAfter(g, fDelay, new Runnable() {
			@Override
			public void run() {
				// Runs on a timer, so it removes the shared chair even if another sequence has
				// shown it again in the meantime.
				g.stage.getRoot().removeActor(_chair);
			}
		});
	}
}
