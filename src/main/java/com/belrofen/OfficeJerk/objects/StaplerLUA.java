/*
 * Gives the stapler throwable a rare face event and a rare back-of-head event on strikes, with no
 * special miss behaviour. updateStrikeHitPoint rolls per zone, sets doRare and clears the stock
 * hit visuals, and strikeThrow uses the flag to start the face or back sequence. Each sequence
 * builds its animation with buildObjectAnimation, waits through callAfter, replaces the target's
 * animation queue, schedules sounds and unlocks that zone's achievement.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class StaplerLUA extends LUABase
{
    /**
     * Per-zone rolls weighted 2.0 for true and 8.0 for false, each given a modifier tied to that
     * zone's achievement in the constructor.
     */
    Probability<Boolean> shouldDoFaceRare;
    Probability<Boolean> shouldDoBackRare;
    
    public StaplerLUA()
    {
    	shouldDoFaceRare = new Probability<Boolean>
    							(	new Boolean[] {true, false}, 
    								new double[] { 2.0, 8.0 }
    							);
    	
    	shouldDoBackRare = new Probability<Boolean>
									(	new Boolean[] {true, false}, 
										new double[] { 2.0, 8.0 }
									);
    			
        RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>();
        faceModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementFacework);
        
        shouldDoFaceRare.setModifier(faceModifier);
        
        RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
        backModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementBackstapled);
        
        shouldDoBackRare.setModifier(backModifier);
    }
    
    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
    {
        // Fields below are assigned on a new StrikeHitPoint, so the argument's own fields are not
        // reassigned.
        StrikeHitPoint hp = new StrikeHitPoint(hitPoint);

        // Override Rare Chance
        if (hitPoint.isBackHead && shouldDoBackRare.roll())
        {
            // A back-of-head hit whose back roll fails still gets the face roll if it is also a
            // face hit. doRare is only ever set here, never cleared.
            hp.doRare = true;
        }
        else if (hitPoint.isFace && shouldDoFaceRare.roll())
        {
            hp.doRare = true;
        }
        
        if(hp.doRare == true)
        {
        	// Rare strikes drop the blood mark and all three stock hit animations and force the
        	// hit animation to be ignored.
        	hp.bloodName = null;
        	hp.hitAnimation = null;
        	hp.medHitAnimation = null;
        	hp.forceIgnoreHitAnimation = true;
        	hp.paperHitAnimation = null;
        }
        
        return hp;
    }

    @Override
    public void strikeThrow(StrikeHitPoint hitPoint, Game g)
    {     	 	
		// Any rare strike that is not a face hit is sent to the back sequence.
		if(hitPoint.doRare)
        {
            //Show Rare
            if(hitPoint.isFace)
            {
                doFaceRare(g);
            }
            else //is Back
            {
                doBackRare(g);
            }
        }
    }

    @Override
    public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
    {
    	// The miss landing point stays as passed, and missThrow does nothing, so a missed stapler
    	// is never hidden by this class.
    	return new MissHitPoint(hitPoint);
    }
    
    @Override
    public void missThrow(MissHitPoint hitPoint, Game g)
    {
    }
    
    private void doFaceRare(final Game g)
    {
    	prepForRare(2.5f, true, g);
    	
        // Four layers at 0.1 s per frame; the frame at position 28 is then held for 0.4 s instead.
        final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_staplerfrontrare_", "BOTTOM_staplerfrontrare_", "ARM_staplerfrontrare_", "staplerFrontRare_Stapler_");
        
        ani.setFrameDuration(28, 0.4f);
        
        callAfter(g, 0.45f, new Runnable()
        {
            public void run() 
            {
            	// When the 0.45 s wait ends, the head-hit sound plays and the object is hidden
            	// with no delay.
            	playHeadHitSound(g, 0);
            	hideThrownObject(0f, g);
            	
                g.target.clearQueue();
                g.target.queue("brick_rareFaceHit", ani);
                
                g.setTargetsHeadTurned(false, true);
                
                // Squish at 1.3 s and scream at 2.5 s; the achievement unlock at 1.5 s falls
                // between them.
                g.playRandomSound(new String[] {"s_squish1.ogg","s_squish2.ogg", "s_squish3.ogg"}, 1.3f, 1.0f);
                
                g.playRandomSound(new String[] {"s_scream3.ogg","s_scream4.ogg"}, 2.5f, 1.0f);
                
            	g.unlockAchievement(AchievementTracker.achievementFacework, 1.5f);
            }
        });
    }
    
    private void doBackRare(final Game g)
    {
    	prepForRare(2.5f, true, g);
    	
        // The back animation has only three layers.
        final Animation ani = buildObjectAnimation(g, 0.1f,  "TOP_staplerRearRare_", "BOTTOM_staplerRearRare_", "ARM_staplerRearRare_");
        
        callAfter(g, 0.5f, new Runnable()
        {
            public void run() 
            {
                // Unlike the face sequence, this callback neither hides the thrown object nor
                // calls setTargetsHeadTurned.
                g.target.clearQueue();
                g.target.queue("hammerRearRare", ani);

                // Squishes at 0.4, 0.6 and 2.05 s and a pain cry at 1 s, so the 1.5 s unlock lands
                // before the last squish.
                float[] spacing = new float[] { 0.4f, 0.6f, 2.05f };
                
                for(float time:spacing)
                {
                	g.playRandomSound(new String[] {"s_squish1.ogg","s_squish2.ogg", "s_squish3.ogg"}, time, 1.0f);
                }
                
                g.playRandomSound(new String[] {"s_pain1.ogg","s_pain3.ogg","s_pain4.ogg"}, 1f, 1.0f);
            	g.unlockAchievement(AchievementTracker.achievementBackstapled, 1.5f);
            }
        });
    }
}
