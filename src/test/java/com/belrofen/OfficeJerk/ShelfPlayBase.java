package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** What the shelf and daily challenge tests do and read on the running game. */
abstract class ShelfPlayBase extends PlayTestBase {

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Taps the middle of an actor, where the player sees it. */
    void tap(Actor a) {
        Vector2 p = onRender(() -> a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        screen.touch(p.x, p.y);
        screen.run(100);
    }

    AlertDialog awaitDialog(int titleId) {
        String title = activity.getString(titleId);
        assertTrue(title, screen.runUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        }, 3000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        screen.run(100);
    }

    static float balance() {
        return JerkCoinsCurrencyManager.getInstance().getBalance();
    }

    /** Waits for the eyeball the game gives with the first daily challenge. */
    void awaitGift() {
        assertTrue(screen.runUntil(() -> balance() == 1, 10000));
    }

    /** The eyeball count the piggy bank shows. */
    String piggyBank() {
        return ((Label) field(field(game, "_piggyBankButton"), "_label")).getText().toString();
    }
}
