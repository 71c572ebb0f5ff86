/*
 * Gives the squid throwable its own strike and miss behaviour on top of LUABase.
 * updateStrikeHitPoint decides for each strike whether a back-of-head or face hit becomes a rare
 * event, and strikeThrow later reads that doRare flag to start the matching sequence. Each rare
 * sequence builds a layered frame animation, waits briefly through callAfter, then replaces the
 * target's animation queue, schedules sounds at fixed delays and unlocks an achievement. On misses
 * the landing point is shifted, and the object is hidden after a real bounce or a corner landing.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

import java.util.ArrayList;

public class SquidLUA extends LUABase
{
    /**
     * Sound pools handed whole to playSqueak, which passes the array on to Game.playRandomSound to
     * choose from.
     */
    private final String[] SQUEAK_SOUNDS = 
    	{ 
    	"s_squid_squeak1.ogg",
        "s_squid_squeak2.ogg",
        "s_squid_squeak3.ogg",
        "s_squid_squeak4.ogg",
        "s_squid_squeak5.ogg"
    	};
    
    private final String[] PULL_SOUNDS = 
    	{
    	"s_squid_pull_long1.ogg",
    	"s_squid_pull_long2.ogg"
    	};
    
    private final String[] POP_SOUNDS =
    	{
    	"s_squid_pop1.ogg",
    	"s_squid_pop2.ogg"
    	};
    
    /**
     * One roll per hit zone, taken only for strikes on that zone; weights and modifiers are set in
     * the constructor.
     */
    Probability<Boolean> shouldDoFaceRare;
    Probability<Boolean> shouldDoBackRare;
    
    public SquidLUA()
    {
    	// Weight 2.0 goes to true and 8.0 to false, and both zones use the same pair.
    	shouldDoFaceRare = new Probability<Boolean>
    							(	new Boolean[] {true, false}, 
    								new double[] { 2.0, 8.0 }
    							);
    	
    	shouldDoBackRare = new Probability<Boolean>
									(	new Boolean[] {true, false}, 
										new double[] { 2.0, 8.0 }
									);
    			
        // Each zone's roll gets its own RareProbabilityModifier, keyed to the achievement that
        // zone's rare sequence unlocks, with an adjustment of 0.5 on the true outcome.
        RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>();
        faceModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementSlimyHug);
        
        shouldDoFaceRare.setModifier(faceModifier);
        
        RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
        backModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementUndeadSeafoodHat);
        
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
            // The back roll is taken only for back-of-head hits. If it fails, a hit that is also a
            // face hit still gets the face roll. Neither branch clears doRare, so a true value
            // already on the copy survives two failed rolls.
            hp.doRare = true;
        }
        else if (hitPoint.isFace && shouldDoFaceRare.roll())
        {
            hp.doRare = true;
        }
        
        if(hp.doRare == true)
        {
        	// A rare strike drops the blood mark and all three stock hit animations and forces the
        	// hit animation to be ignored, so the stock hit visuals are not shown for it.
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
        // Any rare strike that is not a face hit goes to the back sequence, whichever zone set the
        // flag.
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
    	// Adds 20 to x and subtracts 20 from y, so (100, 200) becomes (120, 180). A fresh PointF
    	// is assigned instead of editing the existing one.
    	MissHitPoint hp = new MissHitPoint(hitPoint);
    	hp.position = new PointF(hp.position.x + 20, hp.position.y - 20);
    	
        return hp;
    }
    
    @Override
    public void missThrow(MissHitPoint hitPoint, final Game g)
    {
    	//If the throw bounces off or lands in a corner area, hide the thrown object
    	if(hitPoint == null)
    	{
    		return;
    	}
    	
    	// A bounce counts only when bouncePosition is non-null and not exactly (0, 0), so a (0, 0)
    	// position is treated as no bounce.
    	boolean hasValidBounce = (hitPoint.bouncePosition != null)
    			&& ((hitPoint.bouncePosition.x != 0) 
    			|| (hitPoint.bouncePosition.y != 0));
    	
    	// A landing whose area name contains any of the four corner names, in any letter case,
    	// also hides the object even without a bounce.
    	hasValidBounce = hasValidBounce 
    			|| (hitPoint.areaName.toLowerCase().contains("bottomright"))
    			|| (hitPoint.areaName.toLowerCase().contains("topleft"))
    			|| (hitPoint.areaName.toLowerCase().contains("topright"))
    			|| (hitPoint.areaName.toLowerCase().contains("bottomleft"));
    	
    	if(hasValidBounce)
    	{
    		// Hidden after 0.5 s. A miss with neither a bounce nor a corner landing leaves the
    		// object as it is.
    		hideThrownObject(0.5f, g);
    	}
    }
    
    private void doFaceRare(final Game g)
    {
    	prepForRare(4.4f, true, g);
    	
        // The animation is built before the wait, and the callback below reads it when it runs.
        Animation ani = getFaceAnimation(g);
        
        // After 0.3 s the thrown object is hidden 0.2 s later, and the queue is cleared so the
        // rare face animation plays next, followed by the turnaround_ entry.
        callAfter(g, 0.3f, new Runnable()
        {
            public void run() 
            {
            	hideThrownObject(0.2f, g);
            	
                g.target.clearQueue();
                g.target.queue("brick_rareFaceHit", ani);
                g.target.queue("turnaround_", 4);
                
                g.setTargetsHeadTurned(false, true);
                
                // Delays relative to one another: pull at 1.35 s, screams at 1.4 s, pops at 2.3,
                // 3.1 and 3.9 s, squeaks at 2.6, 2.9 and 3.6 s, angry and annoyed cries together
                // at 3.2 s, then the single hit and squeak files at 3.4 and 3.7 s.
                playSqueak(g, PULL_SOUNDS, 1.35f);
                
                g.playRandomSound(new String[] {"s_scream1.ogg","s_scream2.ogg"}, 1.4f, 1.0f);
                
                g.playRandomSound(new String[] {"s_angry2.ogg","s_angry3.ogg" }, 3.2f, 1.0f);
                g.playRandomSound(new String[] {"s_annoyed2.ogg","s_annoyed3.ogg"}, 3.2f, 1.0f);

                playSqueak(g, POP_SOUNDS, 2.3f);
                playSqueak(g, POP_SOUNDS, 3.1f);

                playSqueak(g, SQUEAK_SOUNDS, 2.6f);
                playSqueak(g, SQUEAK_SOUNDS, 2.9f);
                playSqueak(g, SQUEAK_SOUNDS, 3.6f);
                playSqueak(g, POP_SOUNDS, 3.9f);
                
                playSqueak(g, new String[] { "s_squid_hit1.ogg" }, 3.4f);
                playSqueak(g, new String[] { "s_squid_squeak5.ogg" }, 3.7f);
                
            	// At 4.0 s the unlock comes after the last scheduled sound, the 3.9 s pop.
            	g.unlockAchievement(AchievementTracker.achievementSlimyHug, 4.0f);
            }
        });
    }
    
    private void doBackRare(final Game g)
    {
    	prepForRare(2.6f, true, g);
    	
        // The back sequence waits only 0.4 s, hides the object 0.1 s later and queues the rare
        // animation with no entry after it.
        final Animation ani = getBackAnimation(g);
        
        callAfter(g, 0.4f, new Runnable()
        {
            public void run() 
            {
            	hideThrownObject(0.1f, g);
            	
                g.target.clearQueue();
                g.target.queue("hammerRearRare", ani);

                g.setTargetsHeadTurned(false, true);
                
                g.playRandomSound(new String[] {"s_scream1.ogg","s_scream2.ogg"}, 0.3f, 1.0f);
                
                // Four squeaks from 0.6 to 2.2 s follow the 0.3 s scream, and the 2.4 s
                // achievement unlock comes after the last of them.
                final float[] times = new float[] { 0.6f, 1.2f, 1.6f, 2.2f };
                
                for(float time:times)
                {
                    playSqueak(g, SQUEAK_SOUNDS, time);
                }
                
            	g.unlockAchievement(AchievementTracker.achievementUndeadSeafoodHat, 2.4f);
            }
        });
    }
    
    /**
     * Every squeak, pull and pop goes through here with 1.0 and 0.7 as the last two arguments,
     * while screams and cries call the three-argument playRandomSound directly.
     */
    private void playSqueak(final Game g, String[] sounds, float delay)
    {
        g.playRandomSound(sounds, delay, 1.0f, 0.7f);
    }
    
    private Animation getFaceAnimation(final Game g)
    {
        // Frame numbers are chained from getRange segments, some given with the start above the
        // end, such as (21,20) and (25,24), so sprite numbers recur before the last segment runs
        // on to 44.
        ArrayList<Integer> frames = new ArrayList<Integer>();
        frames.addAll( getRange(1,16) );
        frames.addAll( getRange(17,21) );
        frames.addAll( getRange(21,20) );
        frames.addAll( getRange(17,25) );
        frames.addAll( getRange(25,24) );
        frames.addAll( getRange(18,17) );
        frames.addAll( getRange(17,44) );
        
        // Every layer array and the durations share the frame list's size, so index i refers to
        // the same frame in each layer.
        TextureRegion[] top = new TextureRegion[frames.size()];
        TextureRegion[] bottom = new TextureRegion[frames.size()];
        TextureRegion[] arm = new TextureRegion[frames.size()];
        TextureRegion[] squid = new TextureRegion[frames.size()];
        float[] durations = new float[frames.size()];
        
        for(int i=0; i<frames.size(); ++i)
        {
            top[i] = g.GetCorrectCurrentObjectSubTexture("TOP_squidfaceHit_", frames.get(i));
            bottom[i] = g.GetCorrectCurrentObjectSubTexture("BOTTOM_squidfaceHit_", frames.get(i));
            arm[i] = g.GetCorrectCurrentObjectSubTexture("ARM_squidfaceHit_", frames.get(i));
            squid[i] = g.GetCorrectCurrentObjectSubTexture("SQUID_squidfaceHit_", frames.get(i));

            // Each frame lasts 0.1 s, so the whole animation lasts 0.1 s times the number of
            // listed frames.
            durations[i] = 0.1f;
        }
        
        return new Animation(new TextureRegion[][] { top, bottom, arm, squid }, durations);
    }
    
    private Animation getBackAnimation(final Game g)
    {
        // Same scheme as the face animation: segments such as (12,11) and (14,11) give the start
        // above the end and cover numbers used earlier, so sprites repeat.
        ArrayList<Integer> frames = new ArrayList<Integer>();
        frames.addAll( getRange(1,13) );
        frames.addAll( getRange(12,11) );
        frames.addAll( getRange(12,15) );
        frames.addAll( getRange(14,11) );
        frames.addAll( getRange(12,30) );
        
        TextureRegion[] top = new TextureRegion[frames.size()];
        TextureRegion[] bottom = new TextureRegion[frames.size()];
        TextureRegion[] arm = new TextureRegion[frames.size()];
        TextureRegion[] Ltop = new TextureRegion[frames.size()];
        TextureRegion[] Rtop = new TextureRegion[frames.size()];
        float[] durations = new float[frames.size()];
        
        for(int i=0; i<frames.size(); ++i)
        {
            top[i] = g.GetCorrectCurrentObjectSubTexture("TOP_squidBackHit_", frames.get(i));
            bottom[i] = g.GetCorrectCurrentObjectSubTexture("BOTTOM_squidBackHit_", frames.get(i));
            arm[i] = g.GetCorrectCurrentObjectSubTexture("ARM_squidBackHit_", frames.get(i));
            
            Ltop[i] = g.GetCorrectCurrentObjectSubTexture("L_TOP_squidBackHit_", frames.get(i));
            Rtop[i] = g.GetCorrectCurrentObjectSubTexture("R_TOP_squidBackHit_", frames.get(i));
            
            durations[i] = 0.1f;
        }
        
        // Layers reach Animation as top, bottom, arm, right top, left top, which differs from the
        // order they were filled in.
        return new Animation(new TextureRegion[][] { top, bottom, arm, Rtop, Ltop }, durations);
    }
}
