/*
 * Checks that a launch puts the office scene on the stage, and that level layers built from plain
 * maps load. Both tests run their checks through PlayTestBase's onRender, and each lambda returns
 * true when its assertions pass.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class StartTest extends PlayTestBase {

    /**
     * An actor counts only when it exists, is attached to a stage and is visible. A null actor
     * gives false instead of throwing.
     */
    private static boolean onStage(Actor a) {
        return a != null && a.getStage() != null && a.isVisible();
    }

    /**
     * Depth-first search where a visible child matches by class or by name. Children of an
     * invisible group are still searched, because the recursion does not test the group's own
     * visibility.
     */
    private static boolean holds(Group g, Class<?> type, String name) {
        for (Actor a : g.getChildren()) {
            if (a.isVisible() && (type.isInstance(a) || name.equals(a.getName()))) return true;
            if (a instanceof Group && holds((Group) a, type, name)) return true;
        }
        return false;
    }

    @Test
    public void launchShowsTheOffice() {
        assertFalse(activity.isFinishing());
        onRender(() -> {
            assertTrue(onStage(game.target));
            assertTrue(onStage(game.thrownObject));
            assertTrue(game.thrownObject.isAtHome());
            assertTrue(onStage(game.scoreSprite));
            assertTrue(onStage(game.windIndicator));
            Group root = game.stage.getRoot();
            assertTrue(holds(root, PiggyBankButton.class, "jerkCoins_button"));
            // Void.class is never the class of an actor, so this finds the organizer by its name
            // alone.
            assertTrue(holds(root, Void.class, "organizer"));
            assertSame(game.getShelf().getStage(), game.stage);
            return true;
        });
    }

    /**
     * Reads the arguments as alternating key and value. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
     */
    private static Map<String, Object> dict(Object... keysAndValues) {
        Map<String, Object> d = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) d.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return d;
    }

    @Test
    public void levelLayersOfBreakablesAloneAndReversedRepeatedAnimationsLoad() {
        onRender(() -> {
            // This layer has breakables and nothing else, and no assertion looks at it, so it
            // passes as long as loading does not throw.
            game.loadLayer(new Layer(dict("position", "{0,0}",
                    "breakables", dict("lamp", dict("sprite", "chair", "position", "{10,10}")))));
            game.loadLayer(new Layer(dict("position", "{0,0}", "isTarget", true, "playableAnimations", dict("wobbleThere",
                    dict("framePrefix", "wobble_", "position", "{0,0}", "reverse", true, "framesRepitition", 1)))));
            // With n frames of wobble_, reverse plus one repetition should come to 3n - 1; for
            // example, n = 4 gives 4 + 4 + 3 = 11.
            int frames = game.target.getFrames("wobble_", 0).length;
            // The animations are read by field name through PlayTestBase's get helper.
            @SuppressWarnings("unchecked") Map<String, AnimationData> animations = (Map<String, AnimationData>) get(game, "playableAnimations");
            // forward, once more, and back again without the turning frame
            assertEquals(3 * frames - 1, animations.get("wobbleThere").clip.getFrameCount());
            return true;
        });
    }
}
