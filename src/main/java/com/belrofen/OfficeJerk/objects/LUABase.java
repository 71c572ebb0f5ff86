/*
 * Base behaviour for a thrown object, hooked into two phases of each throw. First the game asks
 * the subclass to adjust the hit point (updateMissHitPoint or updateStrikeHitPoint), and then to
 * act on the result (missThrow or strikeThrow). The lifecycle hooks setup, reset, throwReset and
 * dispose do nothing by default. The protected helpers do three jobs: they schedule delayed work
 * through Game.callAfter, build Animations from named atlas regions, and play randomised hit
 * sounds. Rare sequences begin with prepForRare, which stops the target's queued animations, fades
 * face-turn overlays and sets the game's globalResetDelay before the subclass queues its own
 * animation.
 */
package com.belrofen.OfficeJerk.objects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.actions.FadeOutAction;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;

/**
 * Subclasses hold only their own roll tables, and all shared state lives on the Game passed to
 * each call.
 */
public abstract class LUABase {
    /**
     * Returns the hit point to use for a miss; both subclasses here return an unchanged copy of
     * the one passed in.
     */
    public abstract MissHitPoint updateMissHitPoint(MissHitPoint hp);

    /**
     * Called before strikeThrow. The subclasses here decide doRare at this point and null out the
     * normal blood and hit animations, so the rare sequence replaces the usual hit visuals.
     */
    public abstract StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp);

    public abstract void missThrow(MissHitPoint hp, Game game);

    protected void overlayForMiss(MissHitPoint missHp, Overlay overlay) {
        // no op
    }

    public abstract void strikeThrow(StrikeHitPoint shp, Game game);

    public void setup(Game game) {
        // no op
    }

    public void reset(Game game) {
        // no op
    }

    public void throwReset(Game game) {
        // no op
    }

    public void dispose(Game game) {
        // no op
    }
//=====================================================================================================
// Utility methods
//=====================================================================================================

    protected ArrayList<Integer> getRange(int start, int end) {
        // Inclusive at both ends and counts down when start is greater than end: getRange(3, 1)
        // gives [3, 2, 1], getRange(1, 3) gives [1, 2, 3], and getRange(2, 2) gives [2].
        ArrayList<Integer> range = new ArrayList<Integer>();

        if (start > end)
            for (int i = start; i >= end; i--) {
                range.add(i);
            }
        else
            for (int i = start; i <= end; i++) {
                range.add(i);
            }

        return range;
    }

    /**
     * Full preparation for a rare sequence, which also takes over the thrown object. Its pending
     * actions are cleared at once, and a hide is scheduled with zero delay.
     */
    protected void prepForRare(final float globalResetDelay, final Game game) {
        game.target.clearQueue();
        game.fadeAllFaceTurnOverlays();
        // Clearing here stops any running action from still acting on the thrown object once the
        // rare sequence starts.
        game.thrownObject.clearActions();
        game.globalResetDelay = globalResetDelay;

        hideThrownObject(0.0f, game);
    }

    /**
     * With ignoreThrown true, the thrown object and its actions are left alone so the caller can
     * hide it on its own schedule. Only this branch starts the next ambient sound, which the
     * two-argument overload does not do.
     */
    protected void prepForRare(final float globalResetDelay, boolean ignoreThrown, final Game game) {
        if (ignoreThrown) {
            game.target.clearQueue();
            game.fadeAllFaceTurnOverlays();
            game.playNextAmbientSound();
            game.globalResetDelay = globalResetDelay;
        } else {
            prepForRare(globalResetDelay, game);
        }
    }

    /**
     * Even a zero delay goes through callAfter, so the hide runs as a scheduled callback and not
     * in the middle of the caller.
     */
    protected void hideThrownObject(float delay, final Game game) {
        callAfter(game, delay, new Runnable() {
            @Override
            public void run() {
                // Actions are cleared again at run time because new ones may have been added
                // between scheduling and running.
                game.thrownObject.clearActions();
                game.hideThrownObjectAfter(0.0f);
            }
        });
    }

    /**
     * Every delayed step in the subclasses passes through here into Game.callAfter.
     */
    protected void callAfter(final Game game, float delay, Runnable run) {
        game.callAfter(delay, run);
    }

    protected void removeActorAfter(float delay, final SafeActor actor, final Game game) {
        callAfter(game, delay, new Runnable() {
            @Override
            public void run() {
                actor.remove();
            }
        });
    }

    /**
     * The actor is removed delay + fadeDurration seconds from now. For delay 1.0 and fade 0.5, the
     * fade starts at 1.0 s and removal at 1.5 s, because the removal is scheduled from inside the
     * first callback.
     */
    protected void removeActorAfterWithFade(float delay, final SafeActor actor, final float fadeDurration, final Game game) {
        callAfter(game, delay, new Runnable() {
            @Override
            public void run() {
                actor.addAction(new FadeOutAction(fadeDurration));
                removeActorAfter(fadeDurration, actor, game);
            }
        });
    }

    /**
     * Looks up regions in the current object's atlases; buildObjectAnimation relies on this for
     * every name.
     */
    protected Array<TextureAtlas.AtlasRegion> getCurrentRegions(String regionName, final Game game) {
        return game.currentObjectAtlases.findRegions(regionName);
    }

    /**
     * Looks up regions in the environment atlas and not the object atlases.
     */
    protected Array<TextureAtlas.AtlasRegion> getEnvRegions(String regionName, final Game game) {
        return game.environmentTextureAtlas.findRegions(regionName);
    }

    protected Animation getTargetAnimation(String aniName, final Game game) {
        return game.target.getAnimation(aniName);
    }

    /**
     * Fetches one region array per name, in the order given, and passes them to the Animation
     * constructor. One to nine names are supported. No names returns null, and more than nine logs
     * a message and also returns null.
     */
    protected Animation buildObjectAnimation(final Game game, float duration, String... regionNames) {
        switch (regionNames.length) {
            case 0:
                return null;
            case 1: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                return new Animation(duration, r0);
            }
            case 2: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                return new Animation(duration, r0, r1);
            }
            case 3: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                return new Animation(duration, r0, r1, r2);
            }
            case 4: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                Array<TextureAtlas.AtlasRegion> r3 = getCurrentRegions(regionNames[3], game);
                return new Animation(duration, r0, r1, r2, r3);
            }
            case 5: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                Array<TextureAtlas.AtlasRegion> r3 = getCurrentRegions(regionNames[3], game);
                Array<TextureAtlas.AtlasRegion> r4 = getCurrentRegions(regionNames[4], game);
                return new Animation(duration, r0, r1, r2, r3, r4);
            }
            case 6: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                Array<TextureAtlas.AtlasRegion> r3 = getCurrentRegions(regionNames[3], game);
                Array<TextureAtlas.AtlasRegion> r4 = getCurrentRegions(regionNames[4], game);
                Array<TextureAtlas.AtlasRegion> r5 = getCurrentRegions(regionNames[5], game);
                return new Animation(duration, r0, r1, r2, r3, r4, r5);
            }
            case 7: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                Array<TextureAtlas.AtlasRegion> r3 = getCurrentRegions(regionNames[3], game);
                Array<TextureAtlas.AtlasRegion> r4 = getCurrentRegions(regionNames[4], game);
                Array<TextureAtlas.AtlasRegion> r5 = getCurrentRegions(regionNames[5], game);
                Array<TextureAtlas.AtlasRegion> r6 = getCurrentRegions(regionNames[6], game);
                return new Animation(duration, r0, r1, r2, r3, r4, r5, r6);
            }
            case 8: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                Array<TextureAtlas.AtlasRegion> r3 = getCurrentRegions(regionNames[3], game);
                Array<TextureAtlas.AtlasRegion> r4 = getCurrentRegions(regionNames[4], game);
                Array<TextureAtlas.AtlasRegion> r5 = getCurrentRegions(regionNames[5], game);
                Array<TextureAtlas.AtlasRegion> r6 = getCurrentRegions(regionNames[6], game);
                Array<TextureAtlas.AtlasRegion> r7 = getCurrentRegions(regionNames[7], game);
                return new Animation(duration, r0, r1, r2, r3, r4, r5, r6, r7);
            }
            case 9: {
                Array<TextureAtlas.AtlasRegion> r0 = getCurrentRegions(regionNames[0], game);
                Array<TextureAtlas.AtlasRegion> r1 = getCurrentRegions(regionNames[1], game);
                Array<TextureAtlas.AtlasRegion> r2 = getCurrentRegions(regionNames[2], game);
                Array<TextureAtlas.AtlasRegion> r3 = getCurrentRegions(regionNames[3], game);
                Array<TextureAtlas.AtlasRegion> r4 = getCurrentRegions(regionNames[4], game);
                Array<TextureAtlas.AtlasRegion> r5 = getCurrentRegions(regionNames[5], game);
                Array<TextureAtlas.AtlasRegion> r6 = getCurrentRegions(regionNames[6], game);
                Array<TextureAtlas.AtlasRegion> r7 = getCurrentRegions(regionNames[7], game);
                Array<TextureAtlas.AtlasRegion> r8 = getCurrentRegions(regionNames[8], game);
                return new Animation(duration, r0, r1, r2, r3, r4, r5, r6, r7, r8);
            }
            // Reached only with ten or more region names.
            default:
                Trace.v("Office Zombie", "Build animation misconfiguration");
                return null;
        }
    }

    /**
     * Picks a random name from the thrown object's head-hit sounds and plays nothing if the pick
     * is null. Math.random() is in [0, 1), so the two extra arguments fall in [0.89, 0.99) and
     * [0.9, 1.1).
     */
    protected void playHeadHitSound(final Game game, float delay) {
        String sound = RandomUtil.getInstance().pickRandomString(game.thrownObject.getHeadHitSounds());
        if (sound != null) game.playSound(sound, delay, 0.89f + (float) Math.random() * 0.1f, 0.9f + (float) Math.random() * 0.2f);
    }

    /**
     * Same as playHeadHitSound but draws from the thrown object's general hit sounds.
     */
    protected void playHitSound(final Game game, float delay) {
        String sound = RandomUtil.getInstance().pickRandomString(game.thrownObject.getHitSounds());
        if (sound != null) game.playSound(sound, delay, 0.89f + (float) Math.random() * 0.1f, 0.9f + (float) Math.random() * 0.2f);
    }
}
