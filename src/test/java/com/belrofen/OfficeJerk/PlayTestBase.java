package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.ProbabilityModifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import device.Screen;

/**
 * Starts AndroidGameFree through the device stand-in, as a player's launch does, and waits for the
 * level. Each test gets a new process as far as the game's singletons go.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTestBase {
    protected Screen screen;
    protected AndroidGameFree activity;
    protected Game game;

    static {
        // The content server is on this machine (PosterTest serves it); a port with no server
        // behind it gives the bundled posters. Set before any launch: ContentApi reads it once.
        if (System.getProperty("officejerk.content.url") == null) {
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("officejerk.content.url", "http://127.0.0.1:" + s.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void launch() throws Exception {
        for (Class<?> c : new Class<?>[] { JerkCoinsCurrencyManager.class, AchievementTracker.class, DailyChallengeManager.class }) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        screen = Screen.show(AndroidGameFree.class);
        activity = (AndroidGameFree) screen.activity;
        game = activity.getGame();
        assertTrue("the level loads", screen.runUntil(game::isLoaded, 15000));
        assertTrue("the object waits on the desk", screen.runUntil(this::readyToThrow, 10000));
    }

    @After
    public void close() {
        screen.stop();
    }

    /** Runs c on the render thread between frames, as the game's own code runs. */
    protected <T> T onRender(Callable<T> c) {
        AtomicReference<Object> result = new AtomicReference<Object>();
        activity.postRunnable(() -> {
            try {
                result.set(c.call());
            } catch (Throwable e) {
                result.set(e);
            }
        });
        assertTrue(screen.runUntil(() -> result.get() != null, 5000));
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    /** A field of o or of its superclasses, for state the game keeps without a getter. */
    private static Field field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new IllegalArgumentException(name);
    }

    protected static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void put(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the named Probability of owner roll outcome, through its own modifier. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected static void force(Object owner, String name, Object outcome) {
        ((Probability) get(owner, name)).setModifier(new ProbabilityModifier() {
            @Override
            public double[] adjustWeightsForOutcomes(double[] weights, Object[] outcomes) {
                double[] w = new double[weights.length];
                for (int i = 0; i < w.length; i++) w[i] = outcomes[i].equals(outcome) ? 1e300 : 0;
                return w;
            }
        });
    }

    /** True once the object on the desk can be thrown. */
    protected boolean readyToThrow() {
        return game.thrownObject != null && game.thrownObject.isAtHome() && game.hasMetSwitchDelay()
                && (Boolean) get(game, "readyForThrow") && !game.getShelf().isOpen();
    }

    protected boolean shows(String name) {
        return onRender(() -> game.stage.getRoot().findActor(name) != null && game.stage.getRoot().findActor(name).isVisible());
    }

    /** Taps the middle of an actor, given or found by name on the stage, where the player sees it. */
    protected void tap(Object actorOrName) {
        Vector2 p = onRender(() -> {
            Actor a = actorOrName instanceof Actor ? (Actor) actorOrName : game.stage.getRoot().findActor((String) actorOrName);
            return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        });
        screen.touch(p.x, p.y);
        screen.run(300);
    }

    protected Shelf openShelf() {
        tap("organizer");
        assertTrue(screen.runUntil(() -> game.getShelf().isOpen(), 3000));
        return game.getShelf();
    }

    protected void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        screen.run(100);
    }
}
