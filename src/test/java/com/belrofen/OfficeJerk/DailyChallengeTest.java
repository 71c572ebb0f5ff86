/*
 * Checks the daily challenge through the running game. A challenge is made, saved as JSON under
 * savedChallenge and flagged by the piggy bank's glow; reaching its count pays an eyeball and
 * opens the grind, which pays another. A stale challenge is dropped, a new day brings a new one,
 * and with no network none is made. saved() reads the stored JSON back, and get and put reach
 * private fields.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.challenges.DailyChallenge;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class DailyChallengeTest extends ShelfPlayBase {

    JSONObject saved() throws Exception {
        return new JSONObject(game.prefs.getString("savedChallenge"));
    }

    boolean glowing() {
        // The glow counts as shown while its actor has a parent.
        return ((Actor) get(get(game, "_piggyBankButton"), "_glow")).hasParent();
    }

    /** Taps the piggy bank and gives the dialog it opens. */
    AlertDialog tapPiggyBank(int titleId) {
        tap(game.stage.getRoot().findActor("jerkCoins_button"));
        return awaitDialog(titleId);
    }

    void ok(AlertDialog d) {
        click(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void challengeIsMadeSavedAndShownByGlowingPiggyBank() throws Exception {
        JSONObject c = saved();
        // A new challenge starts at 0 and is dated within a minute of now.
        assertEquals(0, c.getInt("currentCount"));
        assertTrue(Math.abs(System.currentTimeMillis() - c.getLong("date")) < 60000);
        assertTrue(glowing());
        AlertDialog d = tapPiggyBank(R.string.daily_challenge_title);
        // The message is the description followed by a count line, here "(0/N)" where N is the
        // required count.
        assertEquals(c.getString("achievementDescription") + "\n(0/" + c.getInt("requiredCount") + ")", shadowOf(d).getMessage());
        ok(d);
        // Reading the challenge turns the glow off.
        assertFalse(glowing());
    }

    @Test
    public void checklistItemsAndHitsCountAndCompletingGivesAnEyeball() throws Exception {
        // The balance checks below start after the gift.
        awaitGift();
        JSONObject c = saved();
        for (int i = 0; i < c.getInt("requiredCount"); i++) {
            // One unlock for each required count completes the challenge.
            onRender(() -> { game.unlockAchievement(c.getString("achievementName"), 0); return true; });
        }
        AlertDialog d = awaitDialog(R.string.challenge_complete);
        assertEquals(activity.getString(R.string.earned_a_coin), shadowOf(d).getMessage());
        ok(d);
        // Completion pays one eyeball, so the balance and the piggy bank read 2, and the glow
        // returns for the grind.
        assertEquals(2, balance(), 0);
        assertEquals("2", piggyBank());
        assertTrue(glowing());

        String grind = c.getString("grindAchievementName");
        int hits = c.getInt("grindRequiredCount");
        d = tapPiggyBank(R.string.daily_grind_title);
        assertEquals(c.getString("grindAchievementDescription") + "\n(0/" + hits + ")", shadowOf(d).getMessage());
        ok(d);
        for (int i = 0; i < hits; i++) {
            // what the game does on each hit of the kind the grind names
            onRender(() -> { DailyChallengeManager.getInstance(game).achievementUnlocked(grind); return true; });
        }
        ok(awaitDialog(R.string.grind_complete));
        // The grind pays one more eyeball and its count is saved; with nothing left to do, the
        // glow goes out.
        assertEquals(3, balance(), 0);
        assertEquals(hits, saved().getInt("grindCurrentCount"));
        assertFalse(glowing());
    }

    @Test
    public void staleChallengeIsDroppedWhenNoChallengeItemIsUnlocked() throws Exception {
        DailyChallengeManager dcm = DailyChallengeManager.getInstance(game);
        JSONObject yesterday = saved();
        // Moves the date a day back so the challenge is stale.
        yesterday.put("date", yesterday.getLong("date") - 24 * 3600 * 1000L);
        onRender(() -> {
            @SuppressWarnings("unchecked") List<Object> data = (List<Object>) get(dcm, "loadedChallengeData");
            // Removes the data of every challenge whose item is unlocked, leaving none that could
            // replace the stale one.
            data.removeIf(d -> game.isItemChallengeUnlocked((String) get(d, "itemName")));
            put(dcm, "_todaysChallenge", new DailyChallenge(yesterday));
            // Unlocking yesterday's item with the stale challenge in place leaves no challenge for
            // today.
            dcm.achievementUnlocked(yesterday.getString("achievementName"));
            return true;
        });
        assertNull(dcm.getTodaysChallenge());
    }

    @Test
    public void newDayGivesNewChallenge() throws Exception {
        JSONObject yesterday = saved();
        long day = 24 * 3600 * 1000L;
        // A challenge finished a day ago, which a restart must replace.
        yesterday.put("date", yesterday.getLong("date") - day).put("currentCount", yesterday.getInt("requiredCount"));
        game.prefs.putString("savedChallenge", yesterday.toString());
        game.prefs.flush();
        // Stopping and launching again makes the game read the changed save at start.
        screen.stop();
        launch();
        JSONObject today = saved();
        assertTrue(today.getLong("date") - yesterday.getLong("date") >= day);
        assertEquals(0, today.getInt("currentCount"));
        assertTrue(glowing());
    }

    @Test
    public void withoutNetworkPiggyBankAsksToConnect() throws Exception {
        // Removing both the active network and the save gives a first start with no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        game.prefs.remove("savedChallenge"); // a first start, offline
        game.prefs.flush();
        screen.stop();
        launch();
        assertFalse(glowing());
        AlertDialog d = tapPiggyBank(R.string.daily_challenge_title);
        assertEquals(activity.getString(R.string.daily_challenge_please_connect), shadowOf(d).getMessage());
        // Nothing is saved while no challenge can be made.
        assertFalse(game.prefs.contains("savedChallenge"));
    }
}
