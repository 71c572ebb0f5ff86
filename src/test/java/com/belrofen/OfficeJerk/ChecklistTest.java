/*
 * Plays the game under Robolectric with the PlayTestBase helpers to check the checklist. An item
 * unlocked by a throw is saved, announced by a single banner and counted for the daily challenge;
 * the checklist dialog marks items as done, open or blocked; thirty items earn the trophy, which
 * can then be thrown; the end of a streak sends the high score to game services; and the anvil
 * random event falls on a strong throw and comes again. Each test starts with the hammer ready to
 * throw. Most throws go through throwTo, which stills the wind first so that only the swipe
 * decides the flight.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.SystemClock;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.achievements.AchievementObject;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.stubs.PlayGamesServices;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Checklist items, their banner, the checklist screen, the trophy, game services and the anvil. */
public class ChecklistTest extends PlayTestBase {

    @Before
    public void hammerInHand() {
        // Each test waits here until the hammer controller exists and a throw is possible, so
        // every test begins from the same state.
        assertTrue(screen.runUntil(() -> game.hammerController != null && readyToThrow(), 20000));
    }

    /** Once the object can be thrown, stills the wind and swipes from the object up to x, y. */
    private void throwTo(float x, float y, int steps) throws Exception {
        // Waiting first lets tests call this back to back, even right after an earlier throw.
        assertTrue(screen.runUntil(this::readyToThrow, 20000));
        // With zero wind, only the swipe's end point and step count shape the flight.
        onRender(() -> { put(game, "windSpeed", 0f); return true; });
        // The swipe starts at 160, 470, where the object rests; the anvil test uses a single step
        // for its strong throw.
        screen.swipe(160, 470, x, y, steps);
    }

    private static AlertDialog dialog(String title) {
        // Only the newest dialog Robolectric recorded is checked, so the caller must already have
        // opened it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals(title, Shadows.shadowOf(d).getTitle().toString());
        return d;
    }

    /** The checklist through the shelf's checklist button. */
    private AlertDialog openChecklist() {
        openShelf();
        tap("achieve");
        return dialog("Checklist");
    }

    private boolean bannerShows(String name) {
        AchievementBannerManager banner = game.bannerManger;
        String texts = "";
        // The label texts are joined with a bar so that two neighbouring labels cannot combine
        // into a false match.
        for (Actor a : banner.getChildren()) if (a instanceof Label) texts += ((Label) a).getText() + "|";
        // The heading and the item's name must both be present while the banner runs, so a banner
        // for another item does not count.
        return banner.isBannerRunning() && texts.contains("Checklist Item Completed!") && texts.contains(name);
    }

    @Test
    public void itemUnlockedByPlayIsSavedShownOnceAndCountsForTheDailyChallenge() throws Exception {
        String name = AchievementTracker.achievementBackhammered;
        // Saves a challenge for today that needs this item once, with face hits as its grind, then
        // reruns setup so the manager reads this save.
        onRender(() -> {
            // today's challenge, as saved: the hammer's back rare once
            game.prefs.putString("savedChallenge", new JSONObject().put("achievementName", name)
                    .put("requiredCount", 1).put("date", System.currentTimeMillis())
                    .put("grindAchievementName", DailyChallengeManager.INTERNAL.FACE_HIT.getName()).toString());
            game.prefs.flush();
            DailyChallengeManager.getInstance(game).setup();
            return true;
        });
        // Forcing the flag makes the next throw end in the back rare, which unlocks the item.
        onRender(() -> { force(game.hammerController, "shouldDoBackRare", true); return true; });
        throwTo(160, 250, 3);
        // The unlock is saved as a boolean preference under "achievementStatus:" followed by the
        // item name.
        assertTrue(screen.runUntil(() -> game.getBooleanPreference("achievementStatus:" + name), 5000));
        long unlocked = SystemClock.uptimeMillis();
        assertTrue(screen.runUntil(() -> bannerShows(name), 15000));
        // The banner shows at least 2000 of uptime after the save, so it is delayed rather than
        // shown at once.
        assertTrue(SystemClock.uptimeMillis() - unlocked >= 2000);
        assertTrue(DailyChallengeManager.getInstance(game).getTodaysChallenge().isComplete());
        click(dialog("Daily Challenge Complete!"), AlertDialog.BUTTON_POSITIVE);

        // the same rare again: saved already, so no second banner is queued
        assertTrue(screen.runUntil(() -> !game.bannerManger.isBannerRunning(), 10000));
        onRender(() -> { force(game.hammerController, "shouldDoBackRare", true); return true; });
        throwTo(160, 250, 3);
        // Waiting for the target's rare animation proves the rare happened again; the extra 300
        // gives any queued banner time to appear.
        assertTrue(screen.runUntil(() -> "hammerRearRare".equals(game.target.getCurrent()), 5000));
        screen.run(300);
        // The banner handler has no message 0 pending and no banner names the item: an item
        // already saved is not announced twice.
        assertFalse(game.showAchievementBanner.hasMessages(0));
        assertFalse(bannerShows(name));
    }

    @Test
    public void checklistButtonShowsDoneOpenAndBlockedItemsAndLeadsToBuying() throws Exception {
        // Unlocking the anvil item gives the list exactly one done item.
        onRender(() -> { game.achievements.unlockAchievement(AchievementTracker.achievementAnvil); return true; });
        AlertDialog checklist = openChecklist();
        // Each entry is a marker followed by the item name, one marker each for done, open and
        // blocked, so the test finds items by marker and name together.
        List<CharSequence> items = Arrays.asList(Shadows.shadowOf(checklist).getItems());
        assertTrue(items.contains("\u2714 " + AchievementTracker.achievementAnvil));
        assertTrue(items.contains("\u2610 " + AchievementTracker.achievementHammered));
        // The bricked item is blocked because its object is not owned yet; the thirty-items test
        // buys the brick among others to unblock items.
        int bricked = items.indexOf("\uD83D\uDD12 " + AchievementTracker.achievementBricked);
        assertTrue(bricked >= 0);

        // a blocked item offers its object; no eyeballs yet, and cancelling comes back here
        Shadows.shadowOf(checklist).clickOnItem(bricked);
        screen.run(500);
        click(dialog("Not Enough Eyeballs"), AlertDialog.BUTTON_NEGATIVE);
        screen.run(300);
        // Cancelling the offer brings the checklist back instead of returning to the game.
        AlertDialog again = dialog("Checklist");
        click(again, AlertDialog.BUTTON_NEGATIVE);
        screen.run(300);
        // Closing the checklist leaves the shelf open and the activity running.
        assertFalse(again.isShowing());
        assertTrue(game.getShelf().isOpen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutTheTrophyTheChecklistAndTheCactusSayHowManyItemsAreDone() throws Exception {
        onRender(() -> { game.achievements.unlockAchievement(AchievementTracker.achievementAnvil); return true; });
        // The neutral button is the trophy button; without the trophy it explains how to earn it
        // and counts the one item done.
        click(openChecklist(), AlertDialog.BUTTON_NEUTRAL);
        screen.run(500);
        AlertDialog earn = dialog("Earn the Trophy");
        assertTrue(Shadows.shadowOf(earn).getMessage().toString().contains("completed 1 so far"));
        click(earn, AlertDialog.BUTTON_POSITIVE);

        // the cactus on the shelf, one page on
        Actor cactus = (Actor) ((Object[]) get(game.getShelf(), "gameObjects"))[(Integer) get(ShelfItems.CACTUS, "_index")];
        // Takes the cactus actor from the shelf's gameObjects at the cactus item's _index, then
        // pages right at most five times until the actor's stage x is below 320, so that a tap can
        // reach it; onRender gives back the x it reads.
        for (int i = 0; i < 5 && onRender(() -> cactus.localToStageCoordinates(new Vector2()).x) >= 320; i++) {
            tap("toggleShelfArrowRight");
            screen.run(500);
        }
        tap(cactus);
        screen.run(300);
        assertTrue(Shadows.shadowOf(dialog("Earn the Trophy")).getMessage().toString().contains("completed 1 so far"));
        // The cactus shows the same message as the checklist, and tapping it does not grant the
        // trophy.
        assertFalse(game.achievements.trophyAvailiable());
    }

    @Test
    public void thirtyItemsEarnTheTrophyWhichTheChecklistThrows() throws Exception {
        String last = AchievementTracker.achievementBackhammered;
        // Buys six objects so more items are unblocked and reconfigures the list. It then unlocks
        // 29 items that are neither blocked nor the last item, leaving the player one short of
        // thirty.
        onRender(() -> {
            // a player who bought six objects and has done 29 items
            for (ShelfItems item : new ShelfItems[] { ShelfItems.BRICK, ShelfItems.CAN, ShelfItems.CAULDRON,
                    ShelfItems.FISH, ShelfItems.HATCHET, ShelfItems.RECORD }) game.unlockItem(item, true);
            game.achievements.configureAchievements(game);
            int done = 0;
            for (AchievementObject item : game.achievements.getAchievementStatuses().values()) {
                if (done < 29 && !item.getBlocked() && !item.getName().equals(last)) {
                    game.achievements.unlockAchievement(item.getName());
                    done++;
                }
            }
            return true;
        });
        assertFalse(game.achievements.trophyAvailiable());
        onRender(() -> { force(game.hammerController, "shouldDoBackRare", true); return true; });
        throwTo(160, 250, 3);
        // The back rare unlocks the thirtieth item, and with it the trophy.
        assertTrue(screen.runUntil(() -> game.achievements.trophyAvailiable(), 5000));
        assertTrue(screen.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Trophy Unlocked!".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 20000));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Choosing the negative button in the trophy dialog puts the cactus in hand.
        assertTrue(screen.runUntil(() -> "cactus".equals(game.getCurrentObjectKey()), 5000));

        // Switches back to the hammer to check that the checklist's trophy button also selects the
        // cactus.
        onRender(() -> { game.setThrownObjectByItem(ShelfItems.HAMMER, false); return true; });
        assertTrue(screen.runUntil(() -> "hammer".equals(game.getCurrentObjectKey()) && readyToThrow(), 10000));
        click(openChecklist(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(screen.runUntil(() -> "cactus".equals(game.getCurrentObjectKey()), 5000));
        int score = (Integer) get(game, "score");
        throwTo(160, 250, 3);
        // Waiting for the cactus to leave home and then be ready again covers a full throw before
        // the score is compared.
        assertTrue(screen.runUntil(() -> !game.thrownObject.isAtHome(), 3000));
        assertTrue(screen.runUntil(this::readyToThrow, 20000));
        assertTrue((Integer) get(game, "score") > score);
    }

    @Test
    public void streakEndSendsTheHighScoreAndTheLeaderboardShowsIt() throws Exception {
        // The game services are the PlayGamesServices class, whose recorded progress and high
        // score the test reads back.
        PlayGamesServices services = (PlayGamesServices) game.getGameServices();
        // With the head turned and the face rare forced, the throw unlocks HAMMER_TIME and scores.
        onRender(() -> { game.setTargetsHeadTurned(true, true); return true; });
        onRender(() -> { force(game.hammerController, "shouldDoFaceRare", true); return true; });
        throwTo(160, 250, 3);
        assertTrue(screen.runUntil(() -> services.getProgress(GameServicesAchievement.HAMMER_TIME) == 1, 5000));
        int streak = (Integer) get(game, "score");
        assertTrue(streak > 0);
        // Nothing is sent while the streak lasts, so the high score is still 0.
        assertEquals(0, services.getHighScore());

        throwTo(40, 300, 3); // a miss ends the streak
        // Ending the streak sends the score it reached.
        assertTrue(screen.runUntil(() -> services.getHighScore() == streak, 5000));

        assertTrue(screen.runUntil(this::readyToThrow, 20000));
        // Tapping the score opens High Scores, whose positive button leads to the leaderboard,
        // which shows the score that was sent.
        tap(game.scoreSprite);
        click(dialog("High Scores"), AlertDialog.BUTTON_POSITIVE);
        screen.run(300);
        assertEquals("High score: " + streak, Shadows.shadowOf(dialog("Leaderboard")).getMessage().toString());
    }

    @Test
    public void anvilComesDownAStrongThrowDropsItAndItComesAgain() throws Exception {
        float first = (Float) get(game, "timeTillNextRandomEvent");
        assertTrue(first > 0 && first <= 40 && !game.isRunningRandomEvent()); // counting down from 25..40 s since the start
        // Zeroing the countdown starts the random event.
        onRender(() -> { put(game, "timeTillNextRandomEvent", 0f); return true; });
        // The anvil is the sprite of the first entry in randomEventClasses.
        Actor anvil = (Actor) get(((Object[]) get(game, "randomEventClasses"))[0], "_anvilSprite");
        assertTrue(screen.runUntil(() -> anvil.getStage() != null && anvil.getY() == -95, 10000)); // hanging over him

        // The effects player's sound pool; its shadow is read below to see which sounds were
        // played.
        SoundPool pool = (SoundPool) get(get(game, "soundEffectsPlayer"), "soundPool");
        int score = (Integer) get(game, "score");
        throwTo(160, 0, 1);
        assertTrue(screen.runUntil(() -> game.getBooleanPreference("achievementStatus:" + AchievementTracker.achievementAnvil), 5000));
        // A hit on the anvil is worth 3 points.
        assertEquals(score + 3, get(game, "score"));
        assertTrue(screen.runUntil(() -> !game.isRunningRandomEvent(), 10000));
        // After the event, the anvil rests at -320, off the stage, and a new countdown has been
        // set.
        assertTrue(anvil.getY() == -320 && anvil.getStage() == null);
        float next = (Float) get(game, "timeTillNextRandomEvent");
        assertTrue(next > 24 && next <= 40);
        // the drop and his angry voice: the generic pool's only sounds at these volumes
        List<?> played = (List<?>) get(Shadows.shadowOf(pool), "playedSounds");
        for (float volume : new float[] { 1.5f, 1.1f }) {
            // Reads the played list inside onRender and retries until a playback with that left
            // volume appears or 5000 passes.
            assertTrue(screen.runUntil(() -> onRender(() -> played.stream().anyMatch(p -> ((ShadowSoundPool.Playback) p).leftVolume == volume)), 5000));
        }

        onRender(() -> { put(game, "timeTillNextRandomEvent", 0f); return true; });
        // Zeroing the countdown a second time brings the anvil down again, so the event repeats.
        assertTrue(screen.runUntil(() -> anvil.getStage() != null && anvil.getY() > -320, 3000));
    }
}
