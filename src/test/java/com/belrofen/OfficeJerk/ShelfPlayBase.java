package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import org.robolectric.shadows.ShadowAlertDialog;


/** What the shelf and daily challenge tests do and read on the running game. */
abstract class ShelfPlayBase extends PlayTestBase {

    AlertDialog awaitDialog(int titleId) {
        String title = activity.getString(titleId);
        assertTrue(title, screen.runUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        }, 3000));
        return ShadowAlertDialog.getLatestAlertDialog();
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
        return ((Label) get(get(game, "_piggyBankButton"), "_label")).getText().toString();
    }
}
