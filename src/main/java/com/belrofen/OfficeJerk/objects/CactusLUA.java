/*
 * Makes a thrown cactus sometimes turn a face or back-of-head strike into a rare sequence with
 * timed pain, squish and scream sounds. A single weighted probability serves both cases, with no
 * modifier, and neither rare unlocks an achievement. strikeThrow reads the doRare flag set in
 * updateStrikeHitPoint and picks the sequence by isFace.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;

public class CactusLUA extends LUABase {

    private final Probability<Boolean> doRare;

    public CactusLUA() {
    	// Weights 3 and 8 for true and false, which is 3 in 11 if the weights are relative.
    	doRare = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{3.0, 8.0});
    }

    @Override
    public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
        return new MissHitPoint(hitPoint);
    }

    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
        StrikeHitPoint hp = new StrikeHitPoint(hitPoint);

        if (hitPoint.isBackHead && doRare.roll()) {
            hp.doRare = true;
        } else if (hitPoint.isFace && doRare.roll()) {
            hp.doRare = true;
        }

        //Remove blood and hit animations if doing rare
        if (hp.doRare) {
            hp.bloodName = null;
            hp.hitAnimation = null;
            hp.medHitAnimation = null;
            hp.paperHitAnimation = null;
            hp.forceIgnoreHitAnimation = true;
        }
        return hp;
    }

    /**
     * A missed cactus has no effect.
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
		final float CLAMP_DURATION = 4.0f;
		prepForRare(CLAMP_DURATION, true, g);
		final Animation ani = buildObjectAnimation(g, 1 / 7f, "TOP_cactusfrontrare_", "BOTTOM_cactusfrontrare_", "ARM_cactusfrontrare_", "Cactus_cactusfrontrare_");
		// Overrides one frame, at 14 - 1, with a duration of 1f instead of the 1/7 passed to
		// buildObjectAnimation.
		ani.setFrameDuration(14 - 1, 1f);


		callAfter(g, 0.4f, new Runnable() {
			@Override
			public void run() {
				playHitSound(g, 0f);
				hideThrownObject(0f, g);
				g.target.clearQueue();
				g.target.queue("brick_rareFaceHit", ani); //Apply animation
				g.setTargetsHeadTurned(false, true);

				g.playRandomSound( new String[]{"s_pull_out1.ogg","s_pull_out2.ogg","s_pull_out3.ogg"}, 1.3f, 1f);
				g.playRandomSound( new String[]{"s_squish4.ogg","s_squish5.ogg","s_squish6.ogg"}, 3.1f, 1f);
				g.playRandomSound( new String[]{"s_scream6.ogg","s_scream7.ogg"}, 2.0f, 1.0f);
				g.playRandomSound( new String[]{"s_squish1.ogg","s_squish2.ogg","s_squish3.ogg"}, 4.1f, 1f);

			}
		});
	}
	
	private void doBackRare(final Game g) {
		final float CLAMP_DURATION = 4.0f;
		prepForRare(CLAMP_DURATION, true, g);
		
		// 0.13333334 is 2/15 as a float, a shorter frame duration than the front rare's 1/7 (about
		// 0.143).
		final Animation ani = buildObjectAnimation(g, 0.13333334f, "TOP_cactusbackrare_", "BOTTOM_cactusbackrare_", "ARM_cactusbackrare_", "CACTUS_cactusbackrare_");
		
		// Both rares wait 0.4 before hiding the cactus, replacing the target's queue and turning
		// its head.
		callAfter(g, 0.4f, new Runnable() {
			@Override
			public void run() {
				playHitSound(g, 0f);
				hideThrownObject(0f, g);
				g.target.clearQueue();
				g.target.queue("hammerRearRare", ani); //Apply animation
				g.setTargetsHeadTurned(false, true);
				
				g.playRandomSound(new String[]{"s_pain1.ogg", "s_pain2.ogg"}, 1.5f, 1f);
				g.playRandomSound(new String[]{"s_squish4.ogg","s_squish5.ogg","s_squish6.ogg"}, 1.8f, 1f);
				g.playRandomSound(new String[]{"s_squish1.ogg","s_squish2.ogg","s_squish3.ogg"}, 2.9f, 1f);
				g.playRandomSound(new String[]{"s_scream2.ogg","s_scream3.ogg"}, 2.4f, 1f);
			}
		});
	}
}
