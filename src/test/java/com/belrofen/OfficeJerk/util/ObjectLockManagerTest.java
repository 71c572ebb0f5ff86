/*
 * Tests which shelf items ObjectLockManager lets the player throw, and checks that unlocks and the
 * tried-shelf flag survive a save and reload through libGDX Preferences backed by Android shared
 * preferences.
 */
package com.belrofen.OfficeJerk.util;

import static org.junit.Assert.*;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectLockManagerTest {
    /**
     * This is the "OfficeJerk" preferences file of the Robolectric application, so keys written
     * here are the ones readLocks sees.
     */
    private final Preferences prefs = new AndroidPreferences(
            RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", 0));

    @Test
    public void onlyAnUnlockOpensALockedItemAndFreeItemsNeedNone() {
        ObjectLockManager locks = new ObjectLockManager(null);
        locks.setItemLock(ShelfItems.BRICK, false, null);
        assertFalse(locks.canThrowItem(ShelfItems.BRICK, false));
        locks.setItemLock(ShelfItems.BRICK, true, null);
        assertTrue(locks.canThrowItem(ShelfItems.BRICK, false));
        // SQUID stays locked without an unlock, while HAMMER and PUMPKIN can be thrown with no
        // unlock at all.
        assertFalse(locks.canThrowItem(ShelfItems.SQUID, false));
        assertTrue(locks.canThrowItem(ShelfItems.HAMMER, false));
        assertTrue(locks.canThrowItem(ShelfItems.PUMPKIN, false));
    }

    @Test
    public void unlocksAndTheTriedShelfAreKeptForTheNextStart() {
        ObjectLockManager locks = new ObjectLockManager(null);
        locks.setItemLock(ShelfItems.BRICK, true, null);
        locks.hasTriedShelf = true;
        locks.saveLocks(prefs, Game.VERSION);
        // saveLocks wrote under Game.VERSION, but readLocks is expected to honour this key too, as
        // the SQUID assertion below shows.
        prefs.putBoolean("unlockSquid_1.3.13", true); // saved by an older version
        prefs.flush();

        ObjectLockManager next = new ObjectLockManager(null);
        next.readLocks(prefs, Game.VERSION);
        assertTrue(next.canThrowItem(ShelfItems.BRICK, false));
        assertTrue(next.canThrowItem(ShelfItems.SQUID, false));
        // TEDDY was never unlocked under any version, so it stays locked.
        assertFalse(next.canThrowItem(ShelfItems.TEDDY, false));
        assertTrue(next.hasTriedShelf);
    }
}
