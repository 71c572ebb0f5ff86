/*
 * Drives the running game through each throwable object and some of their rare outcomes, then
 * checks the score, the target's animation, checklist unlocks and the log. The helpers run their
 * game calls on the render thread through onRender. select unlocks and loads an item, certain
 * forces a controller's roll, throwAt builds a swipe, and ready tells when a named object is back
 * at home. Each step waits on screen.runUntil, so the next throw starts only once the object is
 * ready again. gameErrors reads the log from a recorded index on, so only entries made during a
 * test's own steps count.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects on the shelf, each thrown through its own controller (objects/*LUA.java) as Game
 * reaches it by the names in Objects.plist. Throws go through throwObjectWithStartPoint, the call
 * a swipe from the desk ends in, with a fixed swipe time so that strong and weak throws are
 * certain; the wind is set to 0 and the head straight or turned through the game's own fields.
 */
public class ObjectsTest extends PlayTestBase {

    /** Makes the current controller's rare roll come up, through its own modifier. */
    private void certain(String probability) {
        // The roll is forced on whichever controller is current when this runs, so callers select
        // the item and wait for it to be ready first.
        onRender(() -> { force(get(game, "currentController"), probability, true); return true; });
    }

    private boolean ready(String key) {
        // Unlike readyToThrow, this also needs the named object on the desk and leaves out the
        // switch-delay and shelf checks. That lets a test wait for one particular object to come
        // back after a throw.
        return game.thrownObject != null && game.thrownObject.isAtHome() && key.equals(game.getCurrentObjectKey())
                && onRender(() -> (Boolean) get(game, "readyForThrow"));
    }

    private void select(ShelfItems item) {
        onRender(() -> {
            // An item that is not yet unlocked is unlocked before it is set on the desk.
            if (!game.isItemChallengeUnlocked(item, false)) game.unlockItem(item, true);
            game.setThrownObjectByItem(item, false);
            return true;
        });
        // Loading can take a while, so this waits up to 8 seconds for the named object to be at
        // home and ready.
        assertTrue(item.getName() + " loads", screen.runUntil(() -> ready(item.getName()), 8000));
    }

    /** A swipe from the desk that reaches x at the head's height; strong (back) or weak (shoulder). */
    private void throwAt(float x, boolean strong, boolean headTurned) {
        onRender(() -> {
            // The wind is set to 0 through reflection before every throw, so where a throw lands
            // depends only on the swipe.
            Field wind = Game.class.getDeclaredField("windSpeed");
            wind.setAccessible(true);
            wind.setFloat(game, 0);
            // Pending turns are cleared before the head is set, so headTurned decides which way
            // the head faces for this throw.
            game.clearTurnActions();
            game.setTargetsHeadTurned(headTurned, true);
            game.delayRandomEventIfNeccessary(30);
            // The swipe runs from (160, 440) up by 140, and dx scales the sideways offset so that
            // the line, carried on to windTakeoverY, reaches x. With windTakeoverY 300 and x 300,
            // dx = 140 * 140 / 140 = 140, so the swipe ends at (300, 300).
            float dx = (x - 160) * 140 / (440 - game.getLevelInfo().windTakeoverY);
            float swipe = (float) Math.hypot(dx, 140);
            // The swipe time is its length over a fixed speed, 1700 for strong and 900 for weak; a
            // straight swipe of 140 takes about 0.082 s strong and 0.156 s weak.
            game.throwObjectWithStartPoint(new PointF(160, 440), new PointF(160 + dx, 300), swipe / (strong ? 1700 : 900));
            return true;
        });
    }

    private int score() {
        // score has no getter, so it is read by reflection on the render thread.
        return onRender(() -> (Integer) get(game, "score"));
    }

    private boolean unlocked(String checklistItem) {
        // Reads the tracker singleton, which launch clears before each test, so unlocks from other
        // tests do not carry over.
        return AchievementTracker.getInstance().achievementIsUnlocked(checklistItem);
    }

    private boolean targetPlays(String animation) {
        return animation.equals(game.target.getCurrent());
    }

    /** The game's own error reports: sounds not loaded, failing controllers, missing frames. */
    private static List<String> gameErrors(int from) {
        List<String> errors = new ArrayList<String>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only entries from index from on are checked, so the launch and earlier steps do not
        // count.
        for (ShadowLog.LogItem l : logs.subList(from, logs.size())) {
            // An entry counts if it is logged at error level under one of the game's two tags; an
            // entry starting with "Invalid animation name" counts whatever its tag or level.
            boolean error = l.type == Log.ERROR && ("OfficeJerk".equals(l.tag) || "Animation Overlay".equals(l.tag));
            if (error || String.valueOf(l.msg).startsWith("Invalid animation name")) errors.add(l.tag + ": " + l.msg);
        }
        return errors;
    }

    @Test
    public void everyShelfObjectIsSelectedWithTheArrowsAndThrownWithoutAnError() {
        onRender(() -> {
            for (ShelfItems item : ShelfItems.values()) {
                if (!game.isItemChallengeUnlocked(item, false)) game.unlockItem(item, true);
            }
            return true;
        });
        // The right arrow goes through the offered items in shelf order, from the hammer round.
        List<String> shelf = new ArrayList<String>();
        for (ShelfItems item : ShelfItems.values()) {
            // The expected order comes from the enum: allowed items that are not hidden from the
            // shelf, in declaration order.
            if (item.isAllowed() && !item.isHiddenFromShelf()) shelf.add(item.getName());
        }
        int hammer = shelf.indexOf("hammer");
        // Rotates the list to start just after the hammer and end with it; for a shelf [a, hammer,
        // b, c] this gives [b, c, a, hammer].
        List<String> offered = new ArrayList<String>(shelf.subList(hammer + 1, shelf.size()));
        offered.addAll(shelf.subList(0, hammer + 1));
        assertTrue(screen.runUntil(() -> ready("hammer"), 5000));
        int from = ShadowLog.getLogs().size();
        List<String> thrown = new ArrayList<String>();
        String key;
        do {
            String before = game.getCurrentObjectKey();
            // Each tap at (243, 448) must bring a different, non-null object key within 3 seconds.
            screen.touch(243, 448);
            assertTrue(screen.runUntil(() -> !before.equals(game.getCurrentObjectKey()) && game.getCurrentObjectKey() != null, 3000));
            key = game.getCurrentObjectKey();
            final String k = key;
            assertTrue(key + " loads", screen.runUntil(() -> ready(k), 5000));
            // A weak throw at x 160 at the upright head must hit the shoulder and score.
            throwAt(160, false, false);
            assertTrue(key + " strikes the shoulder", screen.runUntil(() -> targetPlays("shoulderHit_"), 2000));
            assertTrue(screen.runUntil(() -> ready(k), 8000));
            assertTrue(key + " scores", score() > 0);
            // A strong throw at x 300 must miss, and the score is expected back at 0 after the
            // earlier hit.
            throwAt(300, true, false);
            assertTrue(screen.runUntil(() -> ready(k), 8000));
            assertEquals(key + " misses", 0, score());
            thrown.add(key);
        } while (!key.equals("hammer"));
        assertEquals(offered, thrown);
        assertEquals(new ArrayList<String>(), gameErrors(from));
    }

    @Test
    public void aFaceRarePlaysAndUnlocksItsChecklistItem() throws Exception {
        select(ShelfItems.STAPLER);
        // The face rare is forced, and its checklist item must still be locked before the throw.
        certain("shouldDoFaceRare");
        assertFalse(unlocked("Facework"));

        // A strong throw at the turned head, aimed at the middle.
        throwAt(160, true, true);

        assertTrue(screen.runUntil(() -> targetPlays("brick_rareFaceHit"), 3000));
        assertTrue(screen.runUntil(() -> unlocked("Facework"), 3000));
        assertTrue(screen.runUntil(() -> ready("stapler"), 8000));
    }

    @Test
    public void theRecordsBackRareHandsOverTheZombieHeadWhichGivesTheRecordBack() throws Exception {
        select(ShelfItems.RECORD);
        // The back rare is forced, and the throw below is made with the head upright.
        certain("shouldDoBackRare");

        throwAt(160, true, false);
        assertTrue(screen.runUntil(() -> unlocked("Be Headed"), 3000));
        assertTrue("the head comes to the desk", screen.runUntil(() -> ready("zHead"), 10000));
        // While the zombie head is on the desk, the target plays headless.
        assertEquals("headless", game.target.getCurrent());

        // Throwing the head, even at x 300, is expected to play its bounce, unlock the second item
        // and give the record back.
        throwAt(300, true, false);
        assertTrue(screen.runUntil(() -> targetPlays("zHead_Bounces"), 2000));
        assertTrue(screen.runUntil(() -> unlocked("Re Headed"), 3000));
        assertTrue("the record comes back", screen.runUntil(() -> ready("record"), 10000));
    }

    @Test
    public void theCloversBackRareDropsTheAnvil() throws Exception {
        select(ShelfItems.CLOVER);
        certain("shouldDoBackRare");

        // The log index is taken before the throw, so only this throw's landing messages are
        // counted.
        int from = ShadowLog.getLogs().size();
        throwAt(160, true, false);
        assertTrue(screen.runUntil(() -> targetPlays("cloverRearRare"), 3000));
        assertTrue(screen.runUntil(() -> targetPlays("fpsAnvilHit"), 10000));
        // Runs another half second after the hit, so a second landing would show up in the count.
        screen.run(500);
        int landings = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogs().subList(from, ShadowLog.getLogs().size())) {
            if ("anvil on zombie: A".equals(l.msg)) landings++;
        }
        assertEquals("the anvil lands once", 1, landings);
        // The anvil's group stays on the stage after it lands.
        assertTrue(onRender(() -> game.stage.getRoot().findActor("anvilGroup") != null));
        assertTrue(screen.runUntil(() -> unlocked("Unlucky Clover"), 8000));
    }

    @Test
    public void aKeyWithNoObjectDataLeavesTheObjectOnTheDesk() {
        assertTrue(screen.runUntil(() -> ready("hammer"), 5000));
        // "paperweight" has no object data; asking for it must leave the hammer on the desk, ready
        // to throw.
        onRender(() -> { game.setThrownObjectByKey("paperweight", true); return true; });
        screen.run(1000);
        assertTrue(ready("hammer"));
    }

    @Test
    public void theHammersRaresPlayOnlyLoadedSounds() throws Exception {
        assertTrue(screen.runUntil(() -> ready("hammer"), 5000));
        int from = ShadowLog.getLogs().size();
        // The face rare needs the head turned and the back rare needs it upright, so each throw
        // sets the head to match.
        certain("shouldDoFaceRare");
        throwAt(160, true, true);
        assertTrue(screen.runUntil(() -> targetPlays("hammer_rareFaceHit"), 3000));
        assertTrue(screen.runUntil(() -> ready("hammer"), 10000));
        certain("shouldDoBackRare");
        throwAt(160, true, false);
        assertTrue(screen.runUntil(() -> targetPlays("hammerRearRare"), 3000));
        assertTrue(screen.runUntil(() -> ready("hammer"), 10000));
        // the face rare picks one of these at random
        onRender(() -> {
            // Plays all four pull-out sounds directly, so a sound that is not loaded shows as a
            // logged error whichever one the rare picked.
            for (int i = 1; i <= 4; i++) game.soundEffectsPlayer.play("s_pull_out" + i + ".ogg");
            return true;
        });
        assertEquals(new ArrayList<String>(), gameErrors(from));
    }

    @Test
    public void theFireworksFaceRareBurstStaysOnTheStage() throws Exception {
        select(ShelfItems.FIREWORKS);
        certain("shouldDoFaceRare");
        float[] shown = new float[1];
        // An action on the root runs every frame and adds up the time during which a MovieClip
        // whose first frame is the firework explosion region is among the root's children.
        onRender(() -> { game.stage.getRoot().addAction(new Action() {
            public boolean act(float delta) {
                for (Actor a : game.stage.getRoot().getChildren()) {
                    if (a instanceof MovieClip && "EXPLOSION__Firework_".equals(
                            ((TextureAtlas.AtlasRegion) ((MovieClip) a).getAnimation().getFrame(0)).name)) {
                        shown[0] += delta;
                        break;
                    }
                }
                // Returning false keeps the action on the root for every later frame.
                return false;
            }
        }); return true; });
        throwAt(160, true, true);
        assertTrue(screen.runUntil(() -> targetPlays("fireworks_FaceRare"), 3000));
        // The burst must stay on the stage for more than 0.4 seconds in all, not just a frame.
        assertTrue(screen.runUntil(() -> shown[0] > 0.4f, 6000));
    }
}
