package device;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher: starts AndroidGameFree as Android would, shows it for a few seconds and prints
 * what the stage holds, the score and the coin balance. Run on request only (the pom leaves it
 * out of normal runs): mvn -q test -Dtest=device.Launch -Dsurefire.failIfNoSpecifiedTests=false
 * (add -Drobolectric.logging=stdout to see the Android log). It fails if the game does not load
 * within 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Screen screen = Screen.show(AndroidGameFree.class);
        AndroidGameFree activity = (AndroidGameFree) screen.activity;
        try {
            boolean loaded = screen.runUntil(() -> activity.getGame() != null && activity.getGame().isLoaded(), 10000);
            screen.run(3000);
            // Read on the render thread, between frames, as the game itself would.
            StringBuilder out = new StringBuilder();
            AtomicBoolean done = new AtomicBoolean();
            activity.postRunnable(() -> {
                describe(activity, loaded, screen.frames(), out);
                done.set(true);
            });
            if (screen.runUntil(done::get, 2000)) {
                System.out.print(out);
            } else {
                System.out.println("== the render thread did not answer");
            }
            assertTrue("the game did not load", loaded);
        } finally {
            screen.stop();
        }
    }

    private static void describe(AndroidGameFree activity, boolean loaded, long frames, StringBuilder out) {
        Game game = activity.getGame();
        out.append("== Office Jerk after ").append(frames).append(" frames; loaded: ").append(loaded).append('\n');
        if (game != null && game.stage != null) {
            out.append("Visible actors: name  (x, y) in parent  width x height  [stage x, y; alpha if < 1]\n");
            print(game.stage.getRoot(), 0, out);
        }
        if (game != null) {
            out.append("Score: ").append(score(game)).append("   high score: ").append(game.getHighscore()).append('\n');
        }
        JerkCoinsCurrencyManager coins = JerkCoinsCurrencyManager.getInstance();
        out.append("Coin balance: ").append(coins == null ? "(no currency manager)" : String.valueOf(coins.getBalance())).append('\n');
        out.append("Activity finishing: ").append(activity.isFinishing()).append('\n');
    }

    /** The visible actors under group, by name (or class), position and size. */
    private static void print(Group group, int depth, StringBuilder out) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            String name = actor.getName() != null ? actor.getName() : actor.getClass().getSimpleName();
            Vector2 onStage = actor.localToStageCoordinates(new Vector2(0, 0));
            float alpha = actor.getColor().a;
            out.append(String.format("%s%s  (%.0f, %.0f)  %.0f x %.0f  [%.0f, %.0f%s]%n", "  ".repeat(depth + 1), name,
                    actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), onStage.x, onStage.y,
                    alpha < 1 ? "; alpha " + alpha : ""));
            if (actor instanceof Group) print((Group) actor, depth + 1, out);
        }
    }

    /** Game keeps the score in a private field with no getter; the launcher reads it. */
    private static String score(Game game) {
        try {
            Field f = Game.class.getDeclaredField("score");
            f.setAccessible(true);
            return String.valueOf(f.getInt(game));
        } catch (ReflectiveOperationException e) {
            return game.scoreTextField != null ? String.valueOf(game.scoreTextField.getText()) : "?";
        }
    }
}
