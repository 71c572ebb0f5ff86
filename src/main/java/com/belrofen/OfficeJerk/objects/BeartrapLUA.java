/*
 * Decides when a thrown bear trap turns a strike into one of two rare sequences, and plays them.
 * updateStrikeHitPoint copies the incoming hit point and may set doRare after a weighted roll.
 * strikeThrow later reads that flag and runs the face or back rare, or, for an ordinary hit,
 * closes or hides the trap after a delay. A miss always closes the trap.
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

public class BeartrapLUA extends LUABase {
	/**
	 * Draws true or false with weights 2 and 8, which is 2 in 10 if the weights are relative.
	 */
	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> shouldDoBackRare;
	
	/* Probability and timing constants */
	
	private static final double FACE_RARE_CHANCE = 2;
	private static final double NOT_FACE_RARE_CHANCE = 8;
	private static final double OTHER_RARE_CHANCE = 2;
	private static final double NOT_OTHER_RARE_CHANCE = 8;
	private static final double RARE_CHECKLIST_MULTIPLIER = 0.5;
	private static final double SAFE_MISS_SCREAM_DELAY = 0.51f;
	private static final double AFTER_STRIKE_DELAY = 0.5f;
	
    public BeartrapLUA() {
    	shouldDoFaceRare = new Probability<Boolean>(new Boolean[]{true, false},
    				new double[]{FACE_RARE_CHANCE, NOT_FACE_RARE_CHANCE});
    	
    	shouldDoBackRare = new Probability<Boolean>(new Boolean[]{true, false},
				new double[]{OTHER_RARE_CHANCE, NOT_OTHER_RARE_CHANCE});
    	
    	RareProbabilityModifier<Boolean> faceRareModifier = new RareProbabilityModifier<Boolean>();
		// Each modifier is given multiplier 0.5, the value true, and the achievement that its
		// matching rare unlocks.
		faceRareModifier.setAdjustmentOfChecklistItem(RARE_CHECKLIST_MULTIPLIER, true, AchievementTracker.achievementTrapped);
		shouldDoFaceRare.setModifier(faceRareModifier);
		
		RareProbabilityModifier<Boolean> backRareModifier = new RareProbabilityModifier<Boolean>();
		backRareModifier.setAdjustmentOfChecklistItem(RARE_CHECKLIST_MULTIPLIER, true, AchievementTracker.achievementScalpsOffToYou);
		shouldDoBackRare.setModifier(backRareModifier);
    }

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
        StrikeHitPoint hp = new StrikeHitPoint(hitPoint);

        // Back head is checked first, and the face roll runs only when this condition is false.
        // Short-circuiting skips each roll unless its hit flag is set.
        if (hitPoint.isBackHead && shouldDoBackRare.roll()) {
        	hp.doRare = true;
        } else if (hitPoint.isFace && shouldDoFaceRare.roll()) {
        	hp.doRare = true;
        }
        
        // A rare hit drops blood and overlay, and the block below clears every hit animation and
        // sets forceIgnoreHitAnimation, so the animation queued by the rare in strikeThrow is the
        // one used.
        if (hp.doRare) {
        	hp.bloodName = null;
        	hp.noOverlay = true;
        }
        
        if (hp.doRare) {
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

	@Override
	public void missThrow(MissHitPoint hitPoint, Game g) {
		// A miss still springs the trap, 0.51 after the throw, via closeBearTrap.
		closeBearTrap(g, (float)SAFE_MISS_SCREAM_DELAY);
	}

	@Override
	public void strikeThrow(final StrikeHitPoint hitPoint, final Game g) {
		if (hitPoint.doRare) {
			if (hitPoint.doRare) {
				// Which rare plays depends on isFace, not on which roll set doRare, so any rare
				// hit that is not a face hit gets the back rare.
				if (hitPoint.isFace) {
					doFaceRare(g);
				} else {
					doBackRare(g);
				}
			}
		} else {
			//close the trap on a shoulder hit, otherwise hide it
			callAfter(g, (float) AFTER_STRIKE_DELAY, new Runnable() {
				@Override
				public void run() {
					// isHitPointShoulder yields false when hitAnimation is null, so such hits take
					// the hide branch.
					if (isHitPointShoulder(hitPoint)) {
						closeBearTrap(g, 0);
					} else {
						//hide trap
						hideThrownObject(0f, g);
						g.playSound("s_trap_shut.ogg", 0f, 1f);
					}
				}
			});
		}
	}
	
	private void closeBearTrap(final Game g, float delay) {
		// The animation is built now and captured by the runnable, which puts it on the thrown
		// object and plays the shut sound after the delay. A delay of 0 still goes through
		// callAfter.
		final Animation ani = buildObjectAnimation(g, 0.1f, "BearTrapClosed");
		callAfter(g, delay, new Runnable() {
			@Override
			public void run() {
				g.thrownObject.setTempAnimation(ani, true);
				g.playSound("s_trap_shut.ogg", 0f, 1f);
			}
		});
	}
	
	private boolean isHitPointShoulder(StrikeHitPoint hp) {
		try {
			// A null hitAnimation throws here, and the catch turns that into false.
			return hp.hitAnimation.toLowerCase().contains("shoulderhit");
		} catch (Exception e) { }
		return false;
	}
	
	private void doFaceRare(final Game g) {
		final float CLAMP_DURATION = 1.0f;
		
		prepForRare(CLAMP_DURATION, true, g);
		final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_bearTrapRareFaceHit_", "BOTTOM_bearTrapRareFaceHit_", "ARM_bearTrapRareFaceHit_", "BEARTRAP_bearTrapRareFaceHit_");
		
		// The target's queue is cleared before the rare animation and a four-count turnaround are
		// queued, so nothing queued earlier plays in between.
		callAfter(g, (float) 0.25, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("brick_rareFaceHit", ani);
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);
				hideThrownObject(0.2f, g);
				g.playSound("s_trap_shut.ogg", 0.4f, 1.0f);
				g.playRandomSound(new String[]{"s_scream1.ogg", "s_scream2.ogg"}, 0.4f, 1.0f);
				g.playSound("s_pull_out4.ogg",1.8f,1f);
				g.unlockAchievement(AchievementTracker.achievementTrapped, 1.5f);
				g.increaseGameServicesProgress(GameServicesAchievement.ITS_A_TRAP);
			}
		});
	}
	
	private void doBackRare(final Game g) {
		final float CLAMP_DURATION = 3.0f;
		prepForRare(CLAMP_DURATION, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_beartrap_rearRare_", "BOTTOM_beartrap_rearRare_", "ARM_beartrap_rearRare_", "BEARTRAP_beartrap_rearRare_");

		callAfter(g, 0.5f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("brick_rareFaceHit", ani);
				g.setTargetsHeadTurned(false, true);
				
				hideThrownObject(0f, g);
				g.playSound("s_trap_shut.ogg", 0f, 1f);
				
				// Three squish sounds, each picked at random from the same three files, at 1.7,
				// 2.9 and 4.4.
				for (float f : new float[]{1.7f, 2.9f, 4.4f}) {
					g.playRandomSound(new String[]{"s_squish6.ogg","s_squish7.ogg","s_squish8.ogg"}, f, 1f);
				}
				g.playRandomSound(new String[]{"s_scream3.ogg", "s_scream4.ogg"}, 2.3f, 1f);
				g.unlockAchievement(AchievementTracker.achievementScalpsOffToYou, 1.5f);
				g.increaseGameServicesProgress(GameServicesAchievement.ITS_A_TRAP);
			}
		});
	}

}
