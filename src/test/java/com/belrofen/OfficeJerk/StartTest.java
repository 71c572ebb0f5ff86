package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;

import org.junit.Test;

public class StartTest extends PlayTestBase {

    private static boolean onStage(Actor a) {
        return a != null && a.getStage() != null && a.isVisible();
    }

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
            assertTrue(holds(root, Void.class, "organizer"));
            assertSame(game.getShelf().getStage(), game.stage);
            return true;
        });
    }
}
