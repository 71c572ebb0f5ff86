package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;

import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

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
        screen.run(300);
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
            } catch (Exception e) {
                result.set(e);
            }
        });
        assertTrue(screen.runUntil(() -> result.get() != null, 5000));
        if (result.get() instanceof Exception) throw new RuntimeException((Exception) result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }
}
