/*
 * Checks the game's Android side under Robolectric: the settings dialog and its saved switches,
 * the like button's page intent, the exit prompt, pause and resume with score saving and launch
 * counting, a backup request for each save, analytics events seen in the log, and notification
 * channels. Taps use coordinates on the game view. Results are read from the game's shared
 * preferences, from shadows of Android services and from the dialog Robolectric recorded last.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.notifications.NotificationDisplay;
import com.belrofen.OfficeJerk.purchaseManagers.GooglePurchaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

/** The host's jobs: settings, like page, quitting, pause and resume, backup, analytics, notifications. */
public class HostTest extends PlayTestBase {

    private SharedPreferences prefs() {
        // The preferences file the game saves into, read directly to see what was written.
        return activity.getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
    }

    /** Taps the open shelf's settings button (top right) and gives the settings screen. */
    private AlertDialog openSettings() {
        // The shelf must already be open for this touch to hit the settings button.
        screen.touch(295, 454);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Settings", shadowOf(d).getTitle());
        return d;
    }

    private static String events() {
        StringBuilder s = new StringBuilder();
        // Joins every message logged under the FirebaseAnalytics tag, one per line, so a test can
        // search for an event's text.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FirebaseAnalytics")) s.append(l.msg).append('\n');
        return s.toString();
    }

    @Test
    public void settingsKeepTheirSwitches() {
        openShelf();
        AlertDialog d = openSettings();
        ListView list = d.getListView();
        assertFalse(list.isItemChecked(0));
        // Turning item 0 on is kept only once the positive button is pressed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(d, AlertDialog.BUTTON_POSITIVE);
        screen.run(100);
        assertFalse(d.isShowing());
        assertTrue(prefs().getBoolean("settingNotifications", false));
        // Reading with a default of true shows that item 1 was stored as false.
        assertFalse(prefs().getBoolean("settingNotificationSound", true));

        list = openSettings().getListView();
        // Reopening the dialog shows the saved switches.
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));
    }

    @Test
    public void likeOpensThePage() {
        openShelf();
        // The like button opens the page through a view intent.
        screen.touch(25, 24);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.facebook.com/ExampleStudioPage", page.getDataString());
    }

    @Test
    public void backAsksBeforeQuitting() {
        screen.back();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.prompt_exit), shadowOf(d).getMessage());
        click(d, AlertDialog.BUTTON_NEGATIVE);
        // The frame id must grow after this point, which shows the game keeps rendering after a
        // cancelled quit.
        long frame = Gdx.graphics.getFrameId();
        screen.run(100);
        assertFalse(d.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(Gdx.graphics.getFrameId() > frame);

        screen.back();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        screen.run(100);
        assertTrue(activity.isFinishing());
        // Finishing alone does not save the score; it is written once the pause disposes the game.
        assertFalse(prefs().contains("Score_Normal"));
        screen.controller.pause(); // Android pauses the finishing activity: libGDX disposes the game
        assertTrue(screen.runUntil(() -> game.stage == null, 2000));
        assertFalse(game.isLoaded());
        assertTrue(prefs().contains("Score_Normal"));
    }

    @Test
    public void pauseStopsTheGameAndResumeBringsItBack() throws Exception {
        screen.controller.windowFocusChanged(true); // a running game has the window's focus
        assertTrue(screen.runUntil(() -> game.ambientSoundChannel != null && game.ambientSoundChannel.isPlaying(), 5000));
        assertFalse(prefs().contains("Score_Normal"));

        screen.controller.pause();
        long frame = Gdx.graphics.getFrameId();
        screen.run(200);
        // While paused, no frame is drawn, so the frame id holds still.
        assertEquals(frame, Gdx.graphics.getFrameId());
        assertFalse(game.ambientSoundChannel.isPlaying());
        assertTrue((Boolean) get(game.soundEffectsPlayer, "isMuted"));
        // Pausing saves the score.
        assertTrue(prefs().contains("Score_Normal"));

        screen.controller.resume();
        screen.run(200);
        assertTrue(Gdx.graphics.getFrameId() > frame);
        assertTrue(game.ambientSoundChannel.isPlaying());
        assertFalse((Boolean) get(game.soundEffectsPlayer, "isMuted"));
        // The launch is counted once; a short pause and resume adds nothing.
        assertEquals(1, prefs().getInt("launchCount", 0));

        // a pause of more than 90 s counts as a new launch
        screen.controller.pause();
        // Waits until the pause time is recorded, then moves it 91000 back, which is past the 90 s
        // limit.
        assertTrue(screen.runUntil(() -> (Long) get(game, "lastPause") != 0, 2000));
        put(game, "lastPause", (Long) get(game, "lastPause") - 91000);
        screen.controller.resume();
        screen.run(200);
        assertEquals(2, prefs().getInt("launchCount", 0));
    }

    @Test
    public void everySaveAsksForABackup() {
        ShadowBackupManager backup = shadowOf(new BackupManager(activity));
        openShelf();
        AlertDialog d = openSettings();
        int n = backup.getDataChangedCount();
        click(d, AlertDialog.BUTTON_POSITIVE);
        screen.run(100);
        assertEquals("one per setting kept", n + 2, backup.getDataChangedCount());

        // Adding eyeballs saves the balance, which is one more backup request.
        JerkCoinsCurrencyManager.getInstance().addToBalance(15, false);
        assertEquals(n + 3, backup.getDataChangedCount());

        // Pausing saves again and asks for one more backup.
        screen.controller.pause();
        screen.run(100);
        assertEquals(n + 4, backup.getDataChangedCount());
    }

    @Test
    public void analyticsEventsReachTheStandIn() throws Exception {
        // a slow throw to the left with no wind is weak and lands on the picture, which breaks
        assertTrue(screen.runUntil(() -> (Boolean) get(game, "readyForThrow"), 3000));
        onRender(() -> { put(game, "windSpeed", 0f); return true; });
        // A slow, 20-step swipe from the object toward the left.
        screen.swipe(160, 440, 128, 352, 20);
        assertTrue(screen.runUntil(() -> events().contains("achievement_unlock {name=" + AchievementTracker.achievementBadKitty + "}"), 5000));
        assertTrue(events().contains("throw {outcome=miss}"));

        // Play answers a paid eyeball pack (only a test may make one)
        Purchase paid = new Purchase("{\"productId\":\"com.belrofen.officezombie.currency15\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "");
        // The purchase, built from JSON with product id, state 0 and a token, goes to the shelf's
        // purchase manager through its update callback with an OK result.
        GooglePurchaseManager store = (GooglePurchaseManager) get(game.getShelf(), "purchaseManager");
        store.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<Purchase>(Collections.singletonList(paid)));
        screen.run(100);
        // The event names the pack FIFTEEN, its product id and the type coins.
        assertTrue(events().contains("purchase {name=FIFTEEN, sku=com.belrofen.officezombie.currency15, type=coins}"));

        // The thrown object must be home again before the shelf is opened.
        assertTrue(screen.runUntil(() -> game.thrownObject.isAtHome(), 8000));
        openShelf();
        screen.touch(160, 24); // the checklist button
        assertTrue(events().contains("screen {view=Checklist}"));
    }

    @Test
    public void notificationsHaveChannelsAndShowWhatTheyAreGiven() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // There is one notification channel for each MessageID.
        assertEquals(NotificationDisplay.MessageID.values().length, shadowOf(manager).getNotificationChannels().size());
        assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        NotificationDisplay.notify(activity, NotificationDisplay.MessageID.LOCAL, "Come back", "He is still at his desk");
        // The notification is posted under the id's _value, and its channel is named after the
        // enum constant.
        Notification n = shadowOf(manager).getNotification(NotificationDisplay.MessageID.LOCAL._value);
        assertEquals("LOCAL", n.getChannelId());
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("He is still at his desk", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
