/*
 * Tests the coin manager's balance rules with a fresh singleton in each test. start() clears the
 * static instance so that initIfNecessary builds a new manager, and the tests expect that manager
 * to restore what the previous one stored. Each callback appends to heard, so a test can check
 * both what was reported and in what order.
 */
package com.belrofen.OfficeJerk.model;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JerkCoinsCurrencyManagerTest {
    private final List<String> heard = new ArrayList<String>();
    private JerkCoinsCurrencyManager coins;

    /** The manager as a new start of the app makes it. */
    private JerkCoinsCurrencyManager start() throws Exception {
        Field instance = JerkCoinsCurrencyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        JerkCoinsCurrencyManager m = JerkCoinsCurrencyManager.initIfNecessary(RuntimeEnvironment.getApplication(),
                newBalance -> heard.add("changed " + newBalance));
        m.setBalanceListener(new IJerkCoinsCurrencyManagerListener() {
            public void onJerkCoinBalanceChanged(float newBalance) { heard.add("balance " + newBalance); }
            public void onBackupRequest() { heard.add("backup"); }
            public void onNuggetBalanceChanged(int newBalance) { heard.add("nuggets " + newBalance); }
        });
        return m;
    }

    @Before
    public void setUp() throws Exception {
        coins = start();
    }

    @Test
    public void priceIsTakenOnlyWhenTheBalanceCoversIt() {
        coins.addToBalance(15, false);
        // 16 is more than the 15 held, so the call returns false and the balance stays as it was.
        // The exact amount of 15 is then allowed.
        assertFalse(coins.subtractFromBalance(16));
        assertEquals(15, coins.getBalance(), 0);
        assertTrue(coins.subtractFromBalance(15));
        assertEquals(0, coins.getBalance(), 0);
    }

    @Test
    public void balanceIsReportedAndKeptForTheNextStart() throws Exception {
        coins.addToBalance(40, false);
        // The listener set later is told first, then the one passed to initIfNecessary, and the
        // backup request comes last.
        assertEquals("[balance 40.0, changed 40.0, backup]", heard.toString());
        assertEquals(40, start().getBalance(), 0);
    }

    @Test
    public void everyHundredNuggetsMakeAnEyeball() {
        // 250 nuggets make 2 whole hundreds, which go to the balance, and the remaining 50 stay as
        // nuggets.
        coins.addToNuggets(250, false);
        assertEquals(2, coins.getBalance(), 0);
        assertEquals(50, coins.getNuggetBalance());
    }
}
