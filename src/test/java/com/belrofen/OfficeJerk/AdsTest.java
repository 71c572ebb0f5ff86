/*
 * Robolectric tests that launch the game through PlayTestBase and check the ads: the top banner
 * and when it hides, interstitials on the third launch and again after 90 seconds, video maggots
 * turning into eyeballs, offer wall currency swept into eyeballs, and no-ads taking effect only
 * after a purchase. Shown ads are counted from log lines under the ad tags, and the offer wall
 * balance and interstitial timer are set by reflection, so no real time passes and no real
 * purchase is made.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.purchaseManagers.GooglePurchaseManager;
import com.belrofen.OfficeJerk.shelf.CoinConversion;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Banners, interstitials, video offers, the offer wall and no-ads, with the bundled posters. */
public class AdsTest extends PlayTestBase {

    /** Before each launch: the player's third launch, 90 maggots, 20 offer wall currency waiting. */
    @Rule
    public final TestRule player = (base, description) -> new Statement() {
        // Wraps each test, so the preferences are written before the test's setup launches the
        // game: launchCount 2 makes that launch the third, and NUGGET_BALANCE starts at 90.
        @Override
        public void evaluate() throws Throwable {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit().putInt("launchCount", 2).commit();
            app.getSharedPreferences("JerkCoinsState", Context.MODE_PRIVATE).edit().putInt("NUGGET_BALANCE", 90).commit();
            // 20 offer wall currency, which the tests expect to find as 20 eyeballs once the wall
            // connects.
            tapjoyBalance(20);
            base.evaluate();
        }
    };

    private static void tapjoyBalance(int amount) throws Exception {
        // Sets the Tapjoy class's static balance field; the target is null because the field is
        // static.
        Field balance = Tapjoy.class.getDeclaredField("balance");
        balance.setAccessible(true);
        balance.setInt(null, amount);
    }

    private MaxAdView banner() {
        // The banner is looked for among the siblings of the game view, in the layout the activity
        // wraps that view in.
        ViewGroup layout = (ViewGroup) screen.graphics.getView().getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof MaxAdView) return (MaxAdView) layout.getChildAt(i);
        }
        return null;
    }

    private long interstitials() {
        // Counts onAdDisplayed lines under the interstitial tag, so the number is how many
        // interstitials were displayed so far in this test, relaunches included.
        return ShadowLog.getLogsForTag("AppLovin_Interstitial").stream().filter(l -> l.msg.equals("onAdDisplayed")).count();
    }

    private long offerWalls() {
        return ShadowLog.getLogsForTag("TapJoy_Offerwall").stream().filter(l -> l.msg.equals("onContentShow")).count();
    }

    private float eyeballs() {
        return JerkCoinsCurrencyManager.getInstance().getBalance();
    }

    /** The next object, by the arrow at the top; waits for it. */
    private void switchObject() {
        String before = game.getCurrentObjectKey();
        screen.touch(243, 448);
        // before is read first so the wait ends only on a new object key; the switch gets up to 15
        // s, then 300 ms more to settle.
        assertTrue(screen.runUntil(() -> game.getCurrentObjectKey() != null && !game.getCurrentObjectKey().equals(before), 15000));
        screen.run(300);
    }

    /** As if the player had waited a minute and a half since the last interstitial. */
    private void wait91Seconds() {
        onRender(() -> {
            Field last = Game.class.getDeclaredField("lastThrowForIntersticials");
            last.setAccessible(true);
            // Moves the last interstitial time 91000 ms into the past on the render thread, one
            // second past the 90 s gap, instead of waiting; true is returned only because onRender
            // needs a value.
            last.setLong(game, last.getLong(game) - 91000);
            return true;
        });
    }

    @Test
    public void bannerOnTopHidesWhileADialogIsUp() {
        MaxAdView banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Only the vertical part of the gravity is compared, with the horizontal bits masked out.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(0, banner.getTop());

        assertTrue(screen.runUntil(() -> shows("posterButton"), 10000));
        tap("posterButton");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the poster dialog is up the banner is GONE; 100 ms after Close it is VISIBLE
        // again, giving the dismiss listener's re-show time to run.
        assertEquals(View.GONE, banner.getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        screen.run(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialOnThirdLaunchThenOnSwitchesAfter90s() throws Exception {
        // The first interstitial comes with the launch; a switch right away adds none, and one
        // after the 91 s shift adds the second.
        assertTrue(screen.runUntil(() -> interstitials() == 1, 5000));
        switchObject();
        assertEquals(1, interstitials());
        wait91Seconds();
        switchObject();
        assertEquals(2, interstitials());
    }

    @Test
    public void videoOfferPaysMaggotsAndEachHundredIsAnEyeball() {
        assertEquals(20, eyeballs(), 0);
        tap("nuggetButton");
        assertTrue(game.isVideoOpenOrAnimating());
        screen.run(700);
        tap("play_button");
        // Worked numbers: the balance ends at 5 maggots and eyeballs go from 20 to 21, so the
        // reward took 90 maggots to 105, and 100 of them became one eyeball.
        assertTrue(screen.runUntil(() -> JerkCoinsCurrencyManager.getInstance().getNuggetBalance() == 5, 3000));
        assertEquals(21, eyeballs(), 0);
        screen.run(100);
        assertEquals("5 / 100 maggots", onRender(() -> ((Label) game.stage.getRoot().findActor("videoAmount")).getText().toString()));
        assertEquals("21", onRender(() -> {
            Label l = (Label) game.stage.getRoot().findActor("jerkCoins_button").getParent().getChildren().peek();
            return l.getText().toString();
        }));
    }

    @Test
    public void offerWallOpensFromTabAndShelfAndItsCurrencyBecomesEyeballs() throws Exception {
        assertEquals("swept on connect", 20, eyeballs(), 0);
        tap("offers_button");
        // From the tab a dialog asks first and its positive button opens the wall; from the shelf
        // the neutral button does it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(100);
        assertEquals(1, offerWalls());

        openShelf();
        tap("offers");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        screen.run(100);
        assertEquals(2, offerWalls());

        tapjoyBalance(30);
        // The balance is raised to 30, then a pause and resume sweeps it in: 20 + 30 = 50
        // eyeballs.
        screen.controller.pause().resume();
        screen.run(100);
        assertEquals("swept on resume", 50, eyeballs(), 0);
    }

    @Test
    public void noAdsStaysUnpaidUntilPaidThenAdsStop() throws Exception {
        assertTrue(screen.runUntil(() -> interstitials() == 1, 5000));
        openShelf();
        Actor noAds = (Actor) get(game.getShelf(), "noAdsButton");
        Vector2 p = onRender(() -> noAds.localToStageCoordinates(new Vector2(noAds.getWidth() / 2, noAds.getHeight() / 2)));
        screen.touch(p.x, p.y);
        screen.run(300);
        // Tapping no-ads only starts a coin conversion, logged by the purchase manager; no error
        // dialog shows, nothing is granted and the button stays.
        assertTrue(ShadowLog.getLogsForTag("GooglePurchaseManager").stream().anyMatch(l -> l.msg.equals("coin conversion recieved")));
        assertNull("no billing error", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(game.hasNoAdsEntitlement());
        assertNotNull(noAds.getParent());

        // paid, in test code alone
        Purchase paid = new Purchase("{\"productId\":\"" + CoinConversion.NO_ADS.getGoogleSDSku() + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "");
        GooglePurchaseManager billing = (GooglePurchaseManager) get(game.getShelf(), "purchaseManager");
        // The purchase for the no-ads SKU reaches the billing listener with an OK result, the same
        // path a completed purchase takes.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), new ArrayList<>(Collections.singletonList(paid)));
        screen.run(300);
        // After it the nads preference is set, the button is detached and the banner is GONE.
        assertTrue(game.prefs.getBoolean("nads"));
        assertNull(noAds.getParent());
        assertEquals(View.GONE, banner().getVisibility());

        close();
        launch();
        screen.run(1000);
        // After the relaunch the count stays at 1, the interstitial from before the purchase, and
        // both the banner and the shelf button stay gone.
        assertEquals("none on the next launch either", 1, interstitials());
        assertEquals(View.GONE, banner().getVisibility());
        assertNull(((Actor) get(game.getShelf(), "noAdsButton")).getParent());
    }
}
