/*
 * Gives the fireworks throwable its behaviour: it picks rare outcomes, plays coloured explosion
 * clips and screen flashes, and manages a stick prop that stays on screen while the object is
 * active. The hit-point updaters run first and may mark a strike as rare, moving it to a fixed
 * point and clearing its normal hit effects. strikeThrow then branches on that flag into a face or
 * back sequence, or a plain explosion, and missThrow always plays the plain explosion. Both rare
 * sequences build a target animation, schedule sounds, and chain timed explosions through
 * playEnvironmentExplosion, whose random colour also tints the screen flash.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;
import com.belrofen.OfficeJerk.util.Trace;

public class FireworksLUA extends LUABase
{
    // Constants
    private final String SOUND_PAIN                         = "s_pain_big1.ogg";
    private final String SOUND_IMPACT                       = "s_generic_impact1.ogg";
    /**
     * One of these is picked at random for every desk explosion in the back rare sequence.
     */
    private final String[] SOUND_EXPLODE                    = new String[] {"s_fireworks_explode1.ogg", "s_fireworks_explode2.ogg", "s_fireworks_explode3.ogg", "s_fireworks_explode4.ogg", "s_fireworks_explode5.ogg"};

    private final String SOUND_EXPLODE_HANDS                = "s_fireworks_explode_hands.ogg";
    private final String SOUND_HUH                          = "s_fireworks_huh.ogg";
    /**
     * Centres of the desk explosions in the back rare; each is used three times with a random
     * jitter of up to 20 pixels per axis.
     */
    private final PointF[] BACK_RARE_EXPLOSION_POSITIONS    =
    {
            new PointF (110f, 110f),
            new PointF (230f, 135f),
            new PointF (175f, 120f),
            new PointF (80f, 100f),
            new PointF (280f, 115f)
    };

    /**
     * Palette for getRandomColor; one entry tints both clips of an explosion and the screen flash
     * that goes with it.
     */
    private final Color[] COLOR_OPTIONS =
    {
        Color.RED,
        new Color(1f, 1f, 0f, 1f),//yellow
        Color.GREEN,
        Color.BLUE,
        new Color(0f, 1f, 1f, 1f),//Cyan
        new Color(1f, 0.647f, 0f, 1f)//Orange
    };


    /**
     * Outcome weights are 4 for true and 16 for false; the back rare below uses 2 and 16.
     */
    Probability<Boolean> shouldDoFaceRare     = new Probability<Boolean>(new Boolean[]{true, false}, new double[] {4d, 16d});
    Probability<Boolean> shouldDoBackRare     = new Probability<Boolean>(new Boolean[]{true, false}, new double[] {2d, 16d});
    // Variables
    Image   stickImage      = null;
    SoundStreamObject loopReference   = null; //Not in use right now though...

    public FireworksLUA()
    {
        // Each roll gets a modifier tied to the achievement that its rare sequence unlocks,
        // adjusted by 0.5.
        RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>();
        faceModifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementBlewYearsEve);
        shouldDoFaceRare.setModifier(faceModifier);

        RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
        backModifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementGrandFinale);
        shouldDoBackRare.setModifier(backModifier);
    }

    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint preDiceRollHitPoint)
    {
        StrikeHitPoint newStrikeHitPoint = new StrikeHitPoint(preDiceRollHitPoint);

        // The back roll runs only for back-of-head hits, and the face roll runs only if the back
        // case did not apply, so a strike takes at most one rare.
        if (preDiceRollHitPoint.isBackHead && shouldDoBackRare.roll())
        {
            newStrikeHitPoint.doRare        = true;
            // Position and bounce point are set to the same fixed spot, where the rare animation
            // plays.
            newStrikeHitPoint.position      = new PointF(124f, 234f);
            newStrikeHitPoint.bouncePosition= new PointF(124f, 234f);
        }
        else if (preDiceRollHitPoint.isFace && shouldDoFaceRare.roll())
        {
            newStrikeHitPoint.doRare        = true;
            newStrikeHitPoint.position      = new PointF(154f, 157f);
            newStrikeHitPoint.bouncePosition= new PointF(154f, 157f);
        }

        // A rare hit drops the normal blood and hit animations and forces the hit animation to be
        // skipped, so the rare sequence is not drawn over.
        if (newStrikeHitPoint.doRare)
        {
            newStrikeHitPoint.bloodName                     = null;
            newStrikeHitPoint.hitAnimation                  = null;
            newStrikeHitPoint.medHitAnimation               = null;
            newStrikeHitPoint.forceIgnoreHitAnimation       = true;
            newStrikeHitPoint.paperHitAnimation             = null;
        }

        return newStrikeHitPoint;
    }

    @Override
    public MissHitPoint updateMissHitPoint(MissHitPoint preDiceRollHitPoint)
    {
        MissHitPoint newHitPoint = new MissHitPoint(preDiceRollHitPoint);
        // A new PointF, so the bounce point is a copy of the landing point and does not share the
        // same object.
        newHitPoint.bouncePosition = new PointF(newHitPoint.position.x, newHitPoint.position.y);
        return newHitPoint;
    }

    @Override
    public void missThrow(MissHitPoint hitPoint, final Game g)
    {
        setIdleSoundLoop(g, false, false);
        if (hitPoint == null)
        {
            return;
        }

        hideThrownObject(0.5f, g);
        // The explosion starts after 0.5 seconds, drawn behind the thrown object, with timeScale
        // 1.5 and scale 1.
        playEnvironmentExplosion(g, hitPoint.position, 1.5f, 1f, null, 0.5f);
    }

    @Override
    public void strikeThrow(StrikeHitPoint hitPoint, final Game g)
    {
        setIdleSoundLoop(g, false, false);
        if (hitPoint.doRare)
        {
            // Any rare strike that is not on the face plays the back sequence.
            if (hitPoint.isFace)
            {
                doFaceRare(g);
            }
            else
            {
                doBackRare(g);
            }
        }
        else
        {
            hideThrownObject(0.5f, g);
            playEnvironmentExplosion(g, hitPoint.position, 1.5f, 1f, null, 0.5f);
        }
    }

    private void doFaceRare(final Game g)
    {
        // The first argument, 6.05 in the back rare, is larger there because that sequence runs
        // longer.
        prepForRare(5.05f, true, g);

        Animation ani = buildObjectAnimation(g, 0.1f, "ARM_FireworkFrontRare_",       "BOTTOM_FireworkFrontRare_",      "TOP_FireworkFrontRare_");
        // Speeds up the first seven frames (0 to 6) to 1/14 second each; the rest keep the 0.1
        // second base.
        for (int i = 0; i <=6; i++)
        {
            ani.setFrameDuration(i, 1.0f/14f);
        }
        g.target.clearQueue();
        g.target.queue("fireworks_FaceRare", ani);
        g.setTargetsHeadTurned(false, true);
        hideThrownObject(0.5f, g);

        g.unlockAchievement(AchievementTracker.achievementBlewYearsEve, 5f);

        g.playSound(SOUND_IMPACT, 0.5f, 1.0f);
        g.playSound(SOUND_HUH, 1.5f, 1.0f);

        // The hand explosion and the flash both use the 2.7 second delay and share the returned
        // colour, so the flash matches the burst.
        Color expClr = playEnvironmentExplosion(g, new PointF(180f, 251f), 2.0f, 2.0f, null, 2.7f);
        g.playSound(SOUND_EXPLODE_HANDS, 2.7f, 1.0f);

        playScreenFlash(g, expClr, 2.7f);

    }

    private void doBackRare(final Game g)
    {
        prepForRare(6.05f, true, g);

        final Animation ani = buildObjectAnimation(g, 0.1f, "ARM_FireWorkBackRare_",       "BOTTOM_FireWorkBackRare_",      "TOP_FireWorkBackRare_");
        // The first four frames run at 1/20 second, and frame 30 is held for 2.5 seconds as a
        // pause before the finale.
        for (int i = 0; i <= 3; i++)
        {
            ani.setFrameDuration(i, 1f/20f);
        }

        //Long wait
        ani.setFrameDuration(30, 2.5f);


        // Everything for the back rare starts 0.4 seconds in; the delays given inside are passed
        // on relative to that point.
        callAfter(g, 0.4f, new Runnable() { public void run() {
            g.target.clearQueue();
            g.target.queue("spam_RearRare", ani);
            g.setTargetsHeadTurned(false, true);
            hideThrownObject(0.1f, g);
            g.playSound(SOUND_IMPACT, 0.1f, 1.0f);

            // Drawn behind the DESK layer rather than behind the thrown object.
            Color expClr = playEnvironmentExplosion(g, new PointF(140f, 238f), 4.0f, 2.0f, GameLayers.DESK, 2.3f);
            playScreenFlash(g, expClr, 2.3f);

            g.playSound(SOUND_EXPLODE_HANDS, 2.3f, 1.0f);

            g.playSound(SOUND_PAIN, 2.5f, 1.0f);

            g.unlockAchievement(AchievementTracker.achievementGrandFinale, 5.6f);

            //fun explosions on the desk
            float time = 2.5f;
            for (int i = 1; i <= 3; i++)
            {
                for (PointF explosionPoint : BACK_RARE_EXPLOSION_POSITIONS)
                {
                    PointF jitteredPoint = new PointF(explosionPoint.x + RandomUtil.getInstance().getRandomInt(-20, 20), explosionPoint.y + RandomUtil.getInstance().getRandomInt(-20, 20));
                    Trace.e("Fireworks", "Time: "+time);
                    playEnvironmentExplosion(g, jitteredPoint, 3f, 1.5f, GameLayers.FOREGROUND, time);
                    g.playRandomSound(SOUND_EXPLODE, time, 1.0f);
                    time += 0.2f+(0.01f * RandomUtil.getInstance().getRandomInt(-15,15));
                }
            }

        }});
    }

    /**
     * Builds an explosion clip and an environment clip at once but adds them to the stage only
     * after delay, returning the random colour right away so callers can reuse it before the clips
     * appear.
     */
    private Color playEnvironmentExplosion(final Game g, final PointF pos, float timeScale, float scale, GameLayers behindLayer, final float delay)
    {
        //Behind the thrown object (IF it exists...)
        if (timeScale == 0.0f)
        {
            timeScale = 1.0f;
        }
        if (scale == 0.0f)
        {
            scale = 1.0f;
        }

        Actor actor;
        // Clips go in front of behindLayer's layer when one is given; otherwise in front of the
        // thrown object.
        if (behindLayer != null)
        {
            actor = g.getLayer(behindLayer);
        }
        else
        {
            actor = g.thrownObject;
        }

        // With timeScale 1.5 the explosion frames last 1/22.5, about 0.044 seconds, while
        // environment frames last 1.5/30 = 0.05 seconds, so a larger timeScale shortens one and
        // lengthens the other.
        float explosionDuration     = 1f/(15f*timeScale);
        float environmentDuration   = 1f/(30f/timeScale);

        final Color rdmClr = getRandomColor();

        Animation animation             = buildObjectAnimation(g, explosionDuration, "EXPLOSION__Firework_");
        Animation environmentAnimation  = buildObjectAnimation(g, environmentDuration, "ENVIRONMENT_Firework_");

        final MovieClip explosionClip           = new MovieClip(animation);
        final MovieClip environmentClip         = new MovieClip(environmentAnimation);

        final Actor behindChild = actor;
        final float targetScale = scale;
        callAfter(g, delay, new Runnable() { public void run()
        {

            playClipExplosion(g, explosionClip, behindChild, rdmClr, targetScale, pos);
            // The environment clip uses the same colour and centre at three quarters of the scale.
            playClipExplosion(g, environmentClip, behindChild, rdmClr, targetScale*0.75f, pos);
        }});

        return rdmClr;
    }

    private void playClipExplosion(Game g, MovieClip clip, Actor actorBefore, Color clr, float scale, PointF targetPosition)
    {
        // Centres the clip on targetPosition: a 100 pixel wide clip at x 180 gets x 130.
        clip.setX(targetPosition.x - (clip.getWidth()*0.5f));
        clip.setY(targetPosition.y - (clip.getHeight()*0.5f));
        clip.setColor(clr);
        clip.setScaleX(scale);
        clip.setScaleY(scale);

        // Adding before the given actor in the root's child order puts the clip just behind it.
        g.stage.getRoot().addActorBefore(actorBefore, clip);
        clip.play();
        // Removal is set 0.1 seconds before the clip's duration ends.
        removeActorAfter(clip.getDuration()-0.1f, clip, g);
    }

    private void playScreenFlash(final Game g, Color expClr, float delay)
    {
        // The texture is created now, but the overlay joins the stage only after delay.
        final Texture texture = new Texture("objects/1x1_white.png");
        final Image overlay = new Image(texture, false);
        overlay.setColor(expClr);
        overlay.setWidth(320f);
        overlay.setHeight(480f);
        overlay.setOriginX(overlay.getWidth()*0.5f);
        overlay.setOriginY(overlay.getHeight()*0.5f);

        callAfter(g, delay, new Runnable() { public void run() {
            g.stage.addActor(overlay);

            // After 0.2 seconds the overlay fades over 0.3 seconds and is removed.
            removeActorAfterWithFade(0.2f, overlay, 0.3f, g);
            // freed once the faded overlay has left the stage
            callAfter(g, 1f, new Runnable() { public void run() { texture.dispose(); } });

        }});
    }

    private Color getRandomColor()
    {
        // The bounds passed are 0 and the last index of COLOR_OPTIONS.
        int index = RandomUtil.getInstance().getRandomInt(0, COLOR_OPTIONS.length-1);
        return COLOR_OPTIONS[index];
    }

    @Override
    public void setup(Game g)
    {
        //Setup the stick
        setStickVisibility(g, true);

        //Idle sound loop
        setIdleSoundLoop(g, true, true);
    }

    @Override
    public void dispose(Game g)
    {
        setStickVisibility(g, false);
        setIdleSoundLoop(g, false, false);
    }

    @Override
    public void reset(Game g)
    {
        setIdleSoundLoop(g, false, false);
    }

    @Override
    public void throwReset(Game g)
    {
        setIdleSoundLoop(g, true, false);
    }


    /**
     * Acts only when the requested visibility differs from the current state, so repeated calls
     * with the same value do nothing.
     */
    private void setStickVisibility(Game g, boolean visibility)
    {
        if (stickImage != null && visibility == false)
        {
            g.stage.getRoot().removeActor(stickImage);
            stickImage = null;
        }
        else if (stickImage == null && visibility == true)
        {
            TextureRegion texture = g.GetCorrectCurrentObjectSubTexture("STICK_Firework_", 1);
            stickImage = new Image(texture, Game.getAllowHighResImages());
            // Centres the stick horizontally on x 128 using the region's width.
            stickImage.setX(128f - (texture.getRegionWidth()*0.5f));
            stickImage.setY(303f);

            // Inserted before the arrow actor, so the stick is drawn behind it.
            g.stage.getRoot().addActorBefore(g.arrow, stickImage);
        }
    }

    private void setIdleSoundLoop(final Game g, boolean playing, boolean hasBeenSetup)
    {
        Trace.i("Fireworks", "play: " + playing + ", isSetup: " + hasBeenSetup);
    }
}
