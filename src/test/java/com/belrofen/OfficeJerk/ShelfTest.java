/*
 * Works the shelf through taps and swipes on the running game and checks paging, the first-visit
 * hint, picking an item, buying one with eyeballs, and eyeball packs. Shelf state without getters
 * is read by reflection: page() finds the lit pager marker and onDesk() the name of the thrown
 * object. The tests that buy wait first for the 1-eyeball gift through awaitGift, since their
 * expected balances start from it.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShelfTest extends ShelfPlayBase {

    /** Opens the shelf on the page of the first regular items. */
    Shelf openItemPage() {
        Shelf shelf = openShelf();
        tap(shelf.assetGroup.findActor("toggleShelfArrowRight"));
        screen.run(400);
        return shelf;
    }

    /** The lit marker of the shelf's pager. */
    static int page(Shelf shelf) {
        // Returns the index of the first marker whose alternate state is set, or -1 if none is.
        Object[] markers = (Object[]) get(get(shelf, "_pager"), "_markers");
        for (int i = 0; i < markers.length; i++) if ((Boolean) get(markers[i], "alternateStateSet")) return i;
        return -1;
    }

    String onDesk() {
        return game.thrownObject == null ? null : game.thrownObject.getName();
    }

    @Test
    public void organizerOpensShelfWithDrawerSoundAndPagesMove() {
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        SoundEffectsPlayer player = game.soundEffectsPlayer;
        // Wraps the real player so sounds still play while each requested name is recorded.
        game.soundEffectsPlayer = new SoundEffectsPlayer(activity) {
            @Override
            public SoundStreamObject play(String name, float volume, float pitch, boolean loop) {
                heard.add(name);
                return player.play(name, volume, pitch, loop);
            }
        };
        Shelf shelf = openShelf();
        assertTrue(heard.contains("s_drawer_open2.ogg"));
        assertEquals(0, page(shelf));
        tap(shelf.assetGroup.findActor("toggleShelfArrowRight"));
        assertEquals(1, page(shelf));
        screen.run(500);
        // A leftward swipe of 200 moves one page on.
        screen.swipe(260, 200, 60, 200, 10);
        screen.run(1000);
        assertEquals(2, page(shelf));
        // Page 2 sits at x -640, two pages of 320 to the left.
        assertEquals(-640, ((Group) get(shelf, "shelfPageGroup")).getX(), 0.5f);
        tap(shelf.assetGroup.findActor("toggleShelfArrowLeft"));
        assertEquals(1, page(shelf));
    }

    @Test
    public void firstVisitHintGoesOnceShelfWasTried() throws Exception {
        assertNotNull(game.tryMeShelfButton.getStage());
        openShelf();
        assertNull(game.tryMeShelfButton.getStage());
        // After a relaunch the hint button is never created, so having tried the shelf is kept
        // across launches.
        screen.stop();
        launch();
        assertNull(game.tryMeShelfButton);
    }

    @Test
    public void pickingUnlockedItemClosesShelfAndPutsItOnDesk() throws Exception {
        Shelf shelf = openItemPage();
        tap(shelf.assetGroup.findActor("pumpkin"));
        assertTrue(screen.runUntil(() -> "pumpkin".equals(onDesk()) && !shelf.isOpen(), 8000));
        assertNull(shelf.assetGroup.getStage());
    }

    @Test
    public void lockedItemUnlocksForGoodForItsPrice() throws Exception {
        awaitGift();
        // The gift of 1 plus 14 makes 15, exactly the brick's price, so buying it leaves 0.
        JerkCoinsCurrencyManager.getInstance().addToBalance(14, false);
        Shelf shelf = openItemPage();
        tap(shelf.assetGroup.findActor("brick"));
        AlertDialog d = awaitDialog(R.string.purchaseItemTitle);
        assertEquals(activity.getString(R.string.purchaseItemBody, 15), shadowOf(d).getMessage());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.runUntil(() -> "brick".equals(onDesk()) && !shelf.isOpen(), 8000));
        assertEquals(0, balance(), 0);
        assertEquals("0", piggyBank());
        assertEquals(activity.getString(R.string.itemSuccessfullyPurchased), ShadowToast.getTextOfLatestToast());
        // The unlock is saved in the game's preferences, so it stays after a relaunch.
        assertTrue(game.prefs.getBoolean("unlockBrick"));
    }

    @Test
    public void notEnoughEyeballsOffersToEarnOrBuy() {
        Shelf shelf = openItemPage();
        tap(shelf.assetGroup.findActor("brick"));
        AlertDialog d = awaitDialog(R.string.notEnoughCoinsTitle);
        // The positive button offers to earn eyeballs; the neutral one opens the screen of packs
        // to buy.
        assertEquals(activity.getString(R.string.earnFreeJerkCoins), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(d, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(screen.runUntil(() -> shelf.conversionGroup != null && shelf.conversionGroup.getStage() != null, 2000));
        assertFalse(game.isItemChallengeUnlocked(ShelfItems.BRICK, false));
    }

    @Test
    public void eyeballPackIsAddedOnlyOncePaid() throws Exception {
        awaitGift();
        Shelf shelf = openShelf();
        tap(shelf.assetGroup.findActor("buyCoins"));
        click(awaitDialog(R.string.getCoinsTitle), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(screen.runUntil(() -> shelf.conversionGroup != null && shelf.conversionGroup.getStage() != null, 2000));
        screen.swipe(160, 300, 160, 200, 10); // the packs follow the finger; letting go buys nothing
        assertTrue(shelf.conversionScrollGroup.getY() < -50);
        assertNotNull(shelf.conversionGroup.getStage());
        // Tapping a pack starts a purchase but adds nothing before it is paid.
        tap(shelf.conversionScrollGroup.getChild(1)); // 40 eyeballs
        screen.run(500);
        assertNull(shelf.conversionGroup.getStage());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // no billing error
        // Still only the gift, because no payment has been reported yet.
        assertEquals(1, balance(), 0);
        assertTrue(shelf.isOpen());

        // What Play would report once the pack is paid for.
        Purchase paid = new Purchase("{\"productId\":\"com.belrofen.officezombie.currency.40\","
                + "\"purchaseToken\":\"token40\",\"purchaseState\":0}", "");
        // The paid purchase goes straight to the shelf's purchase listener, which must add the 40
        // to make 1 + 40 = 41.
        List<Purchase> purchases = new ArrayList<Purchase>(Collections.singletonList(paid));
        ((PurchasesUpdatedListener) get(shelf, "purchaseManager")).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        assertTrue(screen.runUntil(() -> balance() == 41, 2000));
        assertEquals(activity.getString(R.string.xCoinsSuccess, 40), ShadowToast.getTextOfLatestToast());
        assertEquals("41", piggyBank());
    }
}
