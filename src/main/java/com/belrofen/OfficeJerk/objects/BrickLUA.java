/*
 * Lets a thrown brick turn a face or back-of-head strike into a rare sequence.
 * updateStrikeHitPoint copies the hit point and rolls one of two weighted probabilities; when
 * doRare is set, it strips blood and hit animations. strikeThrow then picks the face or back
 * sequence by isFace. Each sequence clamps via prepForRare, builds a layered animation and, 0.5
 * later, replaces the target's queue with it and unlocks the achievement that its probability's
 * modifier is keyed to.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class BrickLUA extends LUABase {
    /**
     * Weights 2 and 8 for true and false, which is 2 in 10 if the weights are relative. Each
     * probability carries a modifier built with multiplier 0.5 and the achievement its rare
     * unlocks.
     */
    Probability<Boolean> shouldDoFaceRare;
    Probability<Boolean> shouldDoBackRare;

    private static final double FACE_RARE_CHANCE = 2;
    private static final double NOT_FACE_RARE_CHANCE = 8;
    private static final double OTHER_RARE_CHANCE = 2;
    private static final double NOT_OTHER_RARE_CHANCE = 8;
    private static final double RARE_CHECKLIST_MULTIPLIER = 0.5;

    public BrickLUA() {
    	shouldDoFaceRare = new Probability<Boolean>(new Boolean[]{true, false},
				new double[]{BrickLUA.FACE_RARE_CHANCE, BrickLUA.NOT_FACE_RARE_CHANCE});

    	shouldDoBackRare = new Probability<Boolean>(new Boolean[]{true, false},
    			new double[]{BrickLUA.OTHER_RARE_CHANCE, BrickLUA.NOT_OTHER_RARE_CHANCE});

    	RareProbabilityModifier<Boolean> faceRareModifier = new RareProbabilityModifier<Boolean>();
    	faceRareModifier.setAdjustmentOfChecklistItem(RARE_CHECKLIST_MULTIPLIER, true, AchievementTracker.achievementFacebricked);
    	shouldDoFaceRare.setModifier(faceRareModifier);

    	RareProbabilityModifier<Boolean> backRareModifier = new RareProbabilityModifier<Boolean>();
    	backRareModifier.setAdjustmentOfChecklistItem(RARE_CHECKLIST_MULTIPLIER, true, AchievementTracker.achievementBricked);
    	shouldDoBackRare.setModifier(backRareModifier);
    }

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
        StrikeHitPoint hp = new StrikeHitPoint(hitPoint);

        if (hitPoint.isBackHead && shouldDoBackRare.roll()) {
        	hp.doRare = true;
        } else if (hitPoint.isFace && shouldDoFaceRare.roll()) {
        	hp.doRare = true;
        }

        // Unlike the bear trap, noOverlay is left as copied.
        if (hp.doRare) {
            hp.bloodName = null; //No blood during the rare
            hp.hitAnimation = null;
            hp.medHitAnimation = null;
            hp.forceIgnoreHitAnimation = true;
            hp.paperHitAnimation = null;
        }
        return hp;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
		return new MissHitPoint(hitPoint);
	}

	/**
	 * A missed brick has no extra effect.
	 */
	@Override
	public void missThrow(MissHitPoint hitPoint, Game g) {
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game g) {
		if (hitPoint.doRare) {
			if (hitPoint.isFace) {
				doFaceRare(g);
			} else {
				doBackRare(g);
			}
		}
	}

	private void doFaceRare(final Game g) {
		final float CLAMP_DURATION = 2.0f;
		prepForRare(CLAMP_DURATION, true, g);

		// Only three layers here, with no separate object layer as the back rare has.
		final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_brickFaceRare_", "BOTTOM_brickFaceRare_", "ARM_brickFaceRare_");

		callAfter(g, (float) 0.5, new Runnable() {
			@Override
			public void run() {
				playHeadHitSound(g, 0f);
				g.target.clearQueue();
				g.target.queue("brick_rareFaceHit", ani);
				// Queued after the rare animation, so it plays next in the target's queue.
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);
				g.playRandomSound(new String[]{"s_squish1.ogg", "s_squish2.ogg", "s_squish3.ogg"}, 0.2f, 1.0f);
				g.playRandomSound(new String[]{"s_squish4.ogg", "s_squish5.ogg", "s_squish6.ogg"}, 1.5f, 1.0f);
				g.unlockAchievement(AchievementTracker.achievementFacebricked, 2.0f);
			}
		});
	}

	private void doBackRare(final Game g) {
		final float CLAMP_DURATION = 2.0f;
		prepForRare(CLAMP_DURATION, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_brickRearHitRare_", "BOTTOM_brickRearHitRare_", "ARM_brickRearHitRare_", "SCALP_brickRearHitRare_");

		callAfter(g, (float) 0.5, new Runnable() {
			@Override
			public void run() {
				playHeadHitSound(g, 0f);
				g.target.clearQueue();
				// The back rare queues under hammerRearRare and, unlike the face rare, queues no
				// turnaround and leaves head turning alone.
				g.target.queue("hammerRearRare", ani);
				// Both squish sounds draw from the same three files, at 0.5 and 1.8.
				g.playRandomSound( new String[]{"s_squish4.ogg","s_squish5.ogg","s_squish6.ogg"}, 0.5f, 1f);
				g.playRandomSound( new String[]{"s_squish4.ogg","s_squish5.ogg","s_squish6.ogg"}, 1.8f, 1f);
				g.unlockAchievement(AchievementTracker.achievementBricked, 2f);
			}
		});
	}
}
