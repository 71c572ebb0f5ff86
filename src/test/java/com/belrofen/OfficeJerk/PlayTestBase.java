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

import java.lang.reflect.Field;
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
