/*
 * Gives the fish throwable its behaviour: rare face and back-of-head strikes that play a
 * bite-and-toss sequence, and a fixed offset for every other hit. updateStrikeHitPoint decides
 * whether a strike is rare and pins it to the nose or ear point; strikeThrow acts only on those
 * rare strikes and leaves normal hits and misses to the shared game flow. Each rare sequence waits
 * about half a second, swaps the target's animation queue, schedules sounds, overlays a flying
 * fish clip and unlocks its achievement.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class FishLUA extends LUABase
{
    /**
     * Rare hits assign these PointF objects directly, so the hit point shares them with this
     * object rather than holding copies.
     */
    PointF EAR_POSITION = new PointF(184f, 204f);
    PointF NOSE_POSITION= new PointF(179f, 202f);

    /**
     * Both rolls weight true 2 and false 8, and each gets a modifier tied to the achievement its
     * rare unlocks.
     */
    Probability<Boolean> shouldDoFaceRare     = new Probability<Boolean>(new Boolean[]{true, false}, new double[] {2d, 8d});
    Probability<Boolean> shouldDoBackRare     = new Probability<Boolean>(new Boolean[]{true, false}, new double[] {2d, 8d});

    public FishLUA()
    {
        RareProbabilityModifier<Boolean> rareModifier = new RareProbabilityModifier<Boolean>();
        rareModifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementColdKiss);
        shouldDoFaceRare.setModifier(rareModifier);

         rareModifier = new RareProbabilityModifier<Boolean>();
        rareModifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementFishingHat);
        shouldDoBackRare.setModifier(rareModifier);
    }

    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint preDiceRollHitPoint)
    {
        StrikeHitPoint newPoint = new StrikeHitPoint(preDiceRollHitPoint);

        // Back is tested first, and the face roll runs only when the back case did not apply, so a
        // strike gets at most one rare.
        if (preDiceRollHitPoint.isBackHead && shouldDoBackRare.roll())
        {
            newPoint.doRare = true;
            newPoint.position = EAR_POSITION;
            newPoint.bouncePosition = EAR_POSITION;
        }
        else if (preDiceRollHitPoint.isFace && shouldDoFaceRare.roll())
        {
            newPoint.doRare = true;
            newPoint.position = NOSE_POSITION;
            newPoint.bouncePosition = NOSE_POSITION;
        }

        if (newPoint.doRare)
        {
            newPoint.bloodName = null;
            newPoint.hitAnimation = null;
            newPoint.forceIgnoreHitAnimation = true;
            newPoint.medHitAnimation = null;
            newPoint.paperHitAnimation = null;
            // Unlike the other cleared fields, bouncePositions is also set to null for a rare hit
            // here.
            newPoint.bouncePositions = null;
        }
        else
        {
            // Normal strikes are offset by 20 and 15, the same shift updateMissHitPoint applies to
            // misses.
            newPoint.extraXOffset = 20;
            newPoint.extraYOffset = 15;
        }

        return newPoint;
    }

    @Override
    public MissHitPoint updateMissHitPoint(MissHitPoint preDiceRollHitPoint)
    {
        MissHitPoint updatedHitPoint = new MissHitPoint(preDiceRollHitPoint);
        // Shifts the miss point by 20 and 15: (100, 200) becomes (120, 215); the bounce point gets
        // the same shift only if present.
        updatedHitPoint.position = new PointF(updatedHitPoint.position.x + 20f, updatedHitPoint.position.y + 15f);

        if (updatedHitPoint.bouncePosition != null)
        {
            updatedHitPoint.bouncePosition = new PointF(updatedHitPoint.bouncePosition.x + 20f, updatedHitPoint.bouncePosition.y + 15f);
        }
        return updatedHitPoint;
    }

    @Override
    public void missThrow(MissHitPoint hitPoint, final Game g)
    {

    }

    @Override
    public void strikeThrow(StrikeHitPoint hitPoint, final Game g)
    {
        if (hitPoint.doRare)
        {
            if (hitPoint.isFace)
            {
                doFaceRare(g);
            }
            else
            {
                doBackRare(g);
            }
        }
    }

    private void doFaceRare(final Game g)
    {
        // The rest of the sequence runs 0.5 seconds later, when the thrown object is hidden and
        // the target animation starts.
        prepForRare(3.5f, true, g);

        final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_fishfrontrare_",       "BOTTOM_fishfrontrare_",      "ARM_fishfrontrare_");
        callAfter(g, 0.5f, new Runnable() { public void run() {

            hideThrownObject(0.0f, g);

            //Bite noise
            g.playRandomSound(new String[]{"s_fish_bite1.ogg", "s_fish_bite2.ogg", "s_fish_bite3.ogg"}, 0.2f, 1.0f);

            g.target.clearQueue();
            g.target.queue("brick_rareFaceHit", ani);
            g.setTargetsHeadTurned(false, true);

            //pain
            for (float delay : new Float[] {1.6f, 2.4f})
            {
                g.playRandomSound(new String[]{"s_pain_big1.ogg", "s_pain_big2.ogg", "s_pain_big3.ogg"}, delay, 1.0f);
            }

            //Fish toss
            for (float delay : new Float[] {1.4f, 1.8f, 2.2f})
            {
                g.playRandomSound(new String[]{"s_toss_fast1.ogg", "s_toss_fast2.ogg", "s_toss_fast3.ogg"}, delay, 0.6f);
            }

            // Both rares also add progress to the same GONE_FISHING game-services achievement.
            addFishFlyingAnimation(g, "fishFrontRare_Fish_");
            g.unlockAchievement(AchievementTracker.achievementColdKiss, 2f);
            g.increaseGameServicesProgress(GameServicesAchievement.GONE_FISHING);
        }});
    }

    private void doBackRare(final Game g)
    {
        prepForRare(2.0f, true, g);

        final Animation ani = buildObjectAnimation(g, 0.1f, "TOP_fishbackrare_",       "BOTTOM_fishbackrare_",      "ARM_fishbackrare_");
        // Starts 0.45 seconds in; unlike the face sequence it does not call setTargetsHeadTurned.
        callAfter(g, 0.45f, new Runnable() { public void run() {

            g.hideThrownObjectAfter(0.0f);

            g.target.clearQueue();
            g.target.queue("hammerRearRare", ani);

            //Bite noise
            g.playRandomSound(new String[]{"s_fish_bite1.ogg", "s_fish_bite2.ogg", "s_fish_bite3.ogg"}, 0.05f, 1.0f);

            //Hard stick noise
            g.playRandomSound(new String[]{"s_squish1.ogg", "s_squish2.ogg", "s_squish3.ogg"}, 1.9f, 1.0f);

            // The first pain sound comes right after the 0.05 second bite, the second at 2.0 just
            // after the squish at 1.9.
            for (float delay : new Float[] {0.1f, 2.0f})
            {
                g.playRandomSound(new String[]{"s_pain_big1.ogg", "s_pain_big2.ogg", "s_pain_big3.ogg"}, delay, 1.0f);
            }

            addFishFlyingAnimation(g, "fishBackRare_Fish_");
            g.unlockAchievement(AchievementTracker.achievementFishingHat, 2f);
            g.increaseGameServicesProgress(GameServicesAchievement.GONE_FISHING);

        }});

    }

    /**
     * Plays the fish clip once, on top of the stage, and removes it when its full duration has
     * passed.
     */
    private void addFishFlyingAnimation(final Game g, String fishName)
    {
        Animation animation         = buildObjectAnimation(g, 0.1f, fishName);
        final MovieClip animationClip = new MovieClip(animation);
        animationClip.setLoop(false);
        animationClip.play();
        g.stage.addActor(animationClip);

        removeActorAfter(animationClip.getDuration(), animationClip, g);
    }
}
