/*
 * Keeps one unlocked flag per throwable shelf item and a running count of unlocks, and moves those
 * flags between memory and libGDX preferences. readLocks fills the flags from preferences,
 * treating an item as unlocked if any of several keys holds true. saveLocks writes them back under
 * plain keys, plus a version-suffixed tried-shelf flag. During play canThrowItem answers from the
 * flags, while setItemLock unlocks an item, raises the count, reports a changed count to stats
 * tracking and asks the achievement tracker to recheck. readLocks should run before any
 * setItemLock call, because it overwrites flags but only ever adds to the count.
 */
package com.belrofen.OfficeJerk.util;

import com.badlogic.gdx.Preferences;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

public class ObjectLockManager {

    /**
     * Number of items seen unlocked so far. It only grows: by one for each flag readLocks reads as
     * true, and by one for each first-time unlock in setItemLock. unlockAll leaves it unchanged.
     * This is the total handed to stats tracking.
     */
    private int _unlockCount = 0;

    /**
     * May be null; setItemLock checks for null before asking it to recheck achievement blockers.
     */
    AchievementTracker _achievements;
    /**
     * Stores only the tracker. Every flag starts false and the count starts at zero until
     * readLocks or setItemLock changes them.
     */
    public ObjectLockManager(AchievementTracker achiev) {
        this._achievements = achiev;
    }

    /**
     * One flag per item, read by canThrowItem. The flags are public, so code that writes them
     * directly changes what can be thrown without touching the unlock count, stats tracking or
     * achievements. setItemLock is the path that keeps those in step.
     */
    public boolean hasUnlockedBrick;
    public boolean hasUnlockedCactus;
    public boolean hasUnlockedCan;
    public boolean hasUnlockedCauldron;
    public boolean hasUnlockedFish;
    public boolean hasUnlockedHatchet;
    public boolean hasUnlockedJar;
    public boolean hasUnlockedRecord;
    public boolean hasUnlockedSawblade;
    public boolean hasUnlockedSquid;
    public boolean hasUnlockedStapler;
    public boolean hasUnlockedTeddy;
    public boolean hasUnlockedJavelin;
    public boolean hasUnlockedShotput;
    public boolean hasUnlockedDiscus;
    public boolean hasUnlockedMonsterPlant;
    public boolean hasUnlockedMolotovCocktail;
    public boolean hasUnlockedThrowingStar;
    public boolean hasUnlockedHeart;
    public boolean hasUnlockedChainsaw;
    public boolean hasUnlockedClover;
    public boolean hasUnlockedCannedMeat;
    public boolean hasUnlockedFireworks;
    public boolean hasUnlockedGoldenAxe;
    public boolean hasUnlockedBrokenSunglasses;
    public boolean hasUnlockedMp3Player;
    public boolean hasUnlockedSkull;
    public boolean hasUnlockedMaggotBucket;
    public boolean hasUnlockedVoodooDoll;
    public boolean hasUnlockedExplodingPresent;
    public boolean hasUnlockedNewYearsHat;

    /**
     * Only the prefix of the stored key. saveLocks and readLocks each append a version string to
     * it, so the tried-shelf value is found on read only when readLocks gets the same string that
     * saveLocks was given.
     */
    public static final String TRY_SHELF = "New_Item-VoodooDoll";
    public boolean hasTriedShelf;

    /* UNLOCK */
    private static final String UNLOCK_BRICK = "unlockBrick";
    /**
     * Each of these strings, like the brick key above, is a preference key. Renaming one would
     * leave flags already saved under the old key unread, so those items would load as locked.
     */
    private static final String UNLOCK_CACTUS = "unlockCactus";
    private static final String UNLOCK_CAN = "unlockCan";
    private static final String UNLOCK_CAULDRON = "unlockCauldron";
    private static final String UNLOCK_FISH = "unlockFish";
    private static final String UNLOCK_HATCHET = "unlockHatchet";
    private static final String UNLOCK_JAR = "unlockJar";
    private static final String UNLOCK_RECORD = "unlockRecord";
    private static final String UNLOCK_SAWBLADE = "unlockSawblade";
    private static final String UNLOCK_SQUID = "unlockSquid";
    private static final String UNLOCK_STAPLER = "unlockStapler";
    private static final String UNLOCK_TEDDY = "unlockTeddy";
    private static final String UNLOCK_JAVELIN = "unlockJavelin";
    private static final String UNLOCK_DISCUS = "unlockDiscus";
    private static final String UNLOCK_SHOTPUT = "unlockShotput";
    private static final String UNLOCK_THROWING_STAR = "unlockThrowingStar";
    private static final String UNLOCK_MONSTER_PLANT = "unlockMonsterPlant";
    private static final String UNLOCK_MOLOTOV_COCKTAIL = "unlockMolotovCocktail";
    private static final String UNLOCK_HEART = "unlockHeart";
    private static final String UNLOCK_CHAINSAW = "unlockChainsaw";
    private static final String UNLOCK_CLOVER = "unlockClover";
    private static final String UNLOCK_CANNED_MEAT = "unlockCannedMeat";
    private static final String UNLOCK_FIREWORKS = "unlockFireworks";
    private static final String UNLOCK_GOLDEN_AXE = "unlockGoldenAxe";
    private static final String UNLOCK_BROKEN_SUNGLASSES = "unlockBrokenSunglasses";
    private static final String UNLOCK_MP3_PLAYER = "unlockMp3Player";
    private static final String UNLOCK_SKULL = "unlockSkull";
    private static final String UNLOCK_MAGGOT_BUCKET = "unlockMaggotBucket";
    private static final String UNLOCK_VOODOO_DOLL = "unlockVoodooDoll";
    private static final String UNLOCK_EXPLODING_PRESENT = "unlockExplodingPresent";
    private static final String UNLOCK_NEW_YEARS_HAT = "unlockNewYearsHat";

    /**
     * Only puts values into the given preferences object; with libGDX they reach storage once the
     * caller flushes it. Each key is distinct, so the order of the puts does not matter.
     */
    public void saveLocks(Preferences tempPrefs, String suffix){
        // Item keys carry no suffix, so a later readLocks finds them through the first of its
        // three lookups whatever prevVersion it receives.
        tempPrefs.putBoolean(UNLOCK_BRICK, hasUnlockedBrick);
        tempPrefs.putBoolean(UNLOCK_CACTUS, hasUnlockedCactus);
        tempPrefs.putBoolean(UNLOCK_CAN, hasUnlockedCan);
        tempPrefs.putBoolean(UNLOCK_CAULDRON, hasUnlockedCauldron);
        tempPrefs.putBoolean(UNLOCK_FISH, hasUnlockedFish);
        tempPrefs.putBoolean(UNLOCK_HATCHET, hasUnlockedHatchet);
        tempPrefs.putBoolean(UNLOCK_JAR, hasUnlockedJar);
        tempPrefs.putBoolean(UNLOCK_RECORD, hasUnlockedRecord);
        tempPrefs.putBoolean(UNLOCK_SAWBLADE, hasUnlockedSawblade);
        tempPrefs.putBoolean(UNLOCK_SQUID, hasUnlockedSquid);
        tempPrefs.putBoolean(UNLOCK_STAPLER, hasUnlockedStapler);
        tempPrefs.putBoolean(UNLOCK_TEDDY, hasUnlockedTeddy);
        tempPrefs.putBoolean(UNLOCK_JAVELIN, hasUnlockedJavelin);
        tempPrefs.putBoolean(UNLOCK_SHOTPUT, hasUnlockedShotput);
        tempPrefs.putBoolean(UNLOCK_DISCUS, hasUnlockedDiscus);
        tempPrefs.putBoolean(UNLOCK_THROWING_STAR, hasUnlockedThrowingStar);
        tempPrefs.putBoolean(UNLOCK_MONSTER_PLANT, hasUnlockedMonsterPlant);
        tempPrefs.putBoolean(UNLOCK_MOLOTOV_COCKTAIL, hasUnlockedMolotovCocktail);
        tempPrefs.putBoolean(UNLOCK_CHAINSAW, hasUnlockedChainsaw);
        tempPrefs.putBoolean(UNLOCK_HEART, hasUnlockedHeart);
        tempPrefs.putBoolean(UNLOCK_CLOVER, hasUnlockedClover);
        tempPrefs.putBoolean(UNLOCK_CANNED_MEAT, hasUnlockedCannedMeat);
        tempPrefs.putBoolean(UNLOCK_FIREWORKS, hasUnlockedFireworks);
        tempPrefs.putBoolean(UNLOCK_GOLDEN_AXE, hasUnlockedGoldenAxe);
        tempPrefs.putBoolean(UNLOCK_BROKEN_SUNGLASSES, hasUnlockedBrokenSunglasses);
        tempPrefs.putBoolean(UNLOCK_MP3_PLAYER, hasUnlockedMp3Player);
        tempPrefs.putBoolean(UNLOCK_SKULL, hasUnlockedSkull);
        tempPrefs.putBoolean(UNLOCK_MAGGOT_BUCKET, hasUnlockedMaggotBucket);
        tempPrefs.putBoolean(UNLOCK_VOODOO_DOLL, hasUnlockedVoodooDoll);
        tempPrefs.putBoolean(UNLOCK_EXPLODING_PRESENT, hasUnlockedExplodingPresent);
        tempPrefs.putBoolean(UNLOCK_NEW_YEARS_HAT, hasUnlockedNewYearsHat);
        // The one suffixed key: with suffix "_s" the flag is stored as "New_Item-VoodooDoll_s".
        tempPrefs.putBoolean(TRY_SHELF + suffix, hasTriedShelf);
    }

    /**
     * Loads every flag from preferences and adds one to _unlockCount for each counted item found
     * unlocked. libGDX returns false for absent keys, so an empty preferences store leaves all
     * flags false and the count as it was. Example: stored true for brick and fish only raises the
     * count by 2.
     */
    public void readLocks(Preferences tempPrefs, String prevVersion){
        // Looked up only under TRY_SHELF plus prevVersion, never under the bare prefix, so it
        // reads false unless saveLocks earlier used that same string as its suffix.
        hasTriedShelf = tempPrefs.getBoolean(TRY_SHELF + prevVersion);

        // Each item goes through isReadObjectUnlocked and then counts if set. The assignment
        // replaces whatever the flag held before, including a true set earlier by setItemLock,
        // while the count keeps that earlier increment.
        hasUnlockedBrick = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_BRICK);
        if(hasUnlockedBrick){
            this._unlockCount++;
        }
        // Each of the 30 counted reads adds at most one, so a single readLocks call raises the
        // count by anywhere from 0 to 30.
        hasUnlockedCan = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_CAN);
        if(hasUnlockedCan){
            this._unlockCount++;
        }
        hasUnlockedCauldron = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_CAULDRON);
        if(hasUnlockedCauldron){
            this._unlockCount++;
        }
        hasUnlockedFish = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_FISH);
        if(hasUnlockedFish){
            this._unlockCount++;
        }
        hasUnlockedHatchet = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_HATCHET);
        if(hasUnlockedHatchet){
            this._unlockCount++;
        }
        hasUnlockedJar = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_JAR);
        if(hasUnlockedJar){
            this._unlockCount++;
        }
        hasUnlockedRecord = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_RECORD);
        if(hasUnlockedRecord){
            this._unlockCount++;
        }
        hasUnlockedSawblade = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_SAWBLADE);
        if(hasUnlockedSawblade){
            this._unlockCount++;
        }
        hasUnlockedSquid = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_SQUID);
        if(hasUnlockedSquid){
            this._unlockCount++;
        }
        hasUnlockedStapler = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_STAPLER);
        if(hasUnlockedStapler){
            this._unlockCount++;
        }
        hasUnlockedTeddy = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_TEDDY);
        if(hasUnlockedTeddy){
            this._unlockCount++;
        }
        hasUnlockedJavelin = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_JAVELIN);
        if(hasUnlockedJavelin){
            this._unlockCount++;
        }
        hasUnlockedDiscus = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_DISCUS);
        if(hasUnlockedDiscus){
            this._unlockCount++;
        }
        hasUnlockedShotput = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_SHOTPUT);
        if(hasUnlockedShotput){
            this._unlockCount++;
        }
        hasUnlockedThrowingStar = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_THROWING_STAR);
        if(hasUnlockedThrowingStar){
            this._unlockCount++;
        }
        hasUnlockedMonsterPlant = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_MONSTER_PLANT);
        if(hasUnlockedMonsterPlant){
            this._unlockCount++;
        }
        hasUnlockedMolotovCocktail = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_MOLOTOV_COCKTAIL);
        if(hasUnlockedMolotovCocktail){
            this._unlockCount++;
        }
        hasUnlockedChainsaw = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_CHAINSAW);
        if(hasUnlockedChainsaw){
            this._unlockCount++;
        }
        hasUnlockedHeart = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_HEART);
        if(hasUnlockedHeart){
            this._unlockCount++;
        }
        hasUnlockedClover = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_CLOVER);
        if(hasUnlockedClover){
            this._unlockCount++;
        }
        hasUnlockedCannedMeat = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_CANNED_MEAT);
        if(hasUnlockedCannedMeat){
            this._unlockCount++;
        }
        hasUnlockedFireworks = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_FIREWORKS);
        if(hasUnlockedFireworks){
            this._unlockCount++;
        }
        hasUnlockedGoldenAxe = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_GOLDEN_AXE);
        if(hasUnlockedGoldenAxe){
            this._unlockCount++;
        }
        hasUnlockedBrokenSunglasses = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_BROKEN_SUNGLASSES);
        if(hasUnlockedBrokenSunglasses){
            this._unlockCount++;
        }
        hasUnlockedMp3Player = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_MP3_PLAYER);
        if(hasUnlockedMp3Player){
            this._unlockCount++;
        }
        hasUnlockedSkull = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_SKULL);
        if(hasUnlockedSkull){
            this._unlockCount++;
        }
        hasUnlockedMaggotBucket = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_MAGGOT_BUCKET);
        if(hasUnlockedMaggotBucket){
            this._unlockCount++;
        }
        hasUnlockedVoodooDoll = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_VOODOO_DOLL);
        if(hasUnlockedVoodooDoll){
            this._unlockCount++;
        }
        hasUnlockedExplodingPresent = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_EXPLODING_PRESENT);
        if(hasUnlockedExplodingPresent){
            this._unlockCount++;
        }
        hasUnlockedNewYearsHat = isReadObjectUnlocked(tempPrefs, prevVersion, UNLOCK_NEW_YEARS_HAT);
        if(hasUnlockedNewYearsHat){
            this._unlockCount++;
        }

        // Cactus is read from its plain key alone and does not add to _unlockCount.
        this.hasUnlockedCactus = tempPrefs.getBoolean(UNLOCK_CACTUS);
    }

    /**
     * Sets flags directly rather than through setItemLock, so _unlockCount, stats tracking and the
     * achievement tracker are not updated, and nothing is stored until saveLocks runs.
     */
    public void unlockAll() {
        this.hasUnlockedBrick = true;
        this.hasUnlockedCan = true;
        this.hasUnlockedCauldron = true;
        this.hasUnlockedFish = true;
        this.hasUnlockedHatchet = true;
        this.hasUnlockedJar = true;
        this.hasUnlockedRecord = true;
        this.hasUnlockedSawblade = true;
        this.hasUnlockedSquid = true;
        this.hasUnlockedStapler = true;
        this.hasUnlockedTeddy = true;
        this.hasUnlockedJavelin = true;
        this.hasUnlockedDiscus = true;
        this.hasUnlockedShotput = true;
        this.hasUnlockedThrowingStar = true;
        this.hasUnlockedMonsterPlant = true;
        this.hasUnlockedMolotovCocktail = true;
        this.hasUnlockedHeart = true;
        this.hasUnlockedChainsaw = true;
        this.hasUnlockedClover = true;
        this.hasUnlockedCannedMeat = true;
        this.hasUnlockedFireworks = true;
        this.hasUnlockedGoldenAxe = true;
        this.hasUnlockedBrokenSunglasses = true;
        this.hasUnlockedMp3Player = true;
        this.hasUnlockedSkull = true;
        this.hasUnlockedMaggotBucket = true;
        this.hasUnlockedVoodooDoll = true;
        this.hasUnlockedExplodingPresent = true;
        this.hasUnlockedNewYearsHat = true;
    }

    /**
     * Returns true if any of three keys holds true: objVal alone, objVal plus prevVersion, or
     * objVal plus the fixed suffix "_1.3.13". Example: for UNLOCK_JAR with prevVersion "_p", a
     * true under "unlockJar_p" unlocks the jar even when "unlockJar" is absent. The checks
     * short-circuit, so later keys are read only while the earlier ones are false. A false under
     * one key never cancels a true under another.
     */
    private boolean isReadObjectUnlocked(Preferences tempPrefs, String prevVersion, String objVal){
        return tempPrefs.getBoolean(objVal)
                || tempPrefs.getBoolean(objVal + prevVersion)
                || tempPrefs.getBoolean(objVal + "_1.3.13");
    }

    /**
     * Pure lookup from item to flag: a locked item gives false, and the call changes no flag,
     * count or tracker.
     */
    public boolean canThrowItem(ShelfItems item, boolean checkShelf) {
        // Needs one case per flag. An item whose case is missing here falls to the default and is
        // always throwable, whatever its flag says.
        switch(item) {
            /* Shelf Items */
            case BRICK: return hasUnlockedBrick;
            case CACTUS: return hasUnlockedCactus;
            case CAN: return hasUnlockedCan;
            case CAULDRON: return hasUnlockedCauldron;
            case FISH: return hasUnlockedFish;
            case HATCHET: return hasUnlockedHatchet;
            case JAR: return hasUnlockedJar;
            case RECORD: return hasUnlockedRecord;
            case SAW_BLADE: return hasUnlockedSawblade;
            case SQUID: return hasUnlockedSquid;
            case STAPLER: return hasUnlockedStapler;
            case TEDDY: return hasUnlockedTeddy;
            case DISCUS: return hasUnlockedDiscus;
            case JAVELIN: return hasUnlockedJavelin;
            case SHOTPUT: return hasUnlockedShotput;
            case THROWING_STAR: return hasUnlockedThrowingStar;
            case MONSTER_PLANT: return hasUnlockedMonsterPlant;
            case MOLOTOV_COCKTAIL: return hasUnlockedMolotovCocktail;
            case CHAINSAW: return hasUnlockedChainsaw;
            case HEART: return hasUnlockedHeart;
            case CLOVER: return hasUnlockedClover;
            case CANNED_MEAT: return hasUnlockedCannedMeat;
            case FIREWORKS: return hasUnlockedFireworks;
            case GOLDEN_AXE: return hasUnlockedGoldenAxe;
            case BROKEN_SUNGLASSES: return hasUnlockedBrokenSunglasses;
            case MP3_PLAYER: return hasUnlockedMp3Player;
            case SKULL: return hasUnlockedSkull;
            case MAGGOT_BUCKET: return hasUnlockedMaggotBucket;
            case VOODOO_DOLL: return hasUnlockedVoodooDoll;
            case EXPLODING_PRESENT: return hasUnlockedExplodingPresent;
            case NEW_YEARS_HAT: return hasUnlockedNewYearsHat;
            // Any ShelfItems value without a case counts as throwable, so an item with no lock
            // entry is never blocked.
            default: return true;
        }
    }

    /**
     * Unlocks one item if unlock is true and the item is still locked. Passing false never
     * relocks, and a repeat unlock changes neither flag nor count. Example: with a count of 5,
     * unlocking a locked brick makes it 6 and stats receive 6. Unlocking the brick again keeps the
     * count at 6 and skips stats, but achievements are still rechecked.
     */
    public void setItemLock(ShelfItems item, boolean unlock, Game g) {
        // Snapshot taken so the code after the switch can tell whether this call unlocked
        // anything.
        int prevCount = _unlockCount;
        switch(item) {
            /* SHELF OBJECTS */
            case BRICK: {
                // Both tests matter: the flag test keeps a second unlock from counting twice, and
                // the unlock test makes a false argument leave the item as it is.
                if (!hasUnlockedBrick && unlock) {
                    hasUnlockedBrick = true;
                    _unlockCount++;
                }
                break;
            }
            case CACTUS: {
                if (!hasUnlockedCactus && unlock) {
                    hasUnlockedCactus = true;
                    _unlockCount++;
                }
                break;
            }
            case CAN: {
                if (!hasUnlockedCan && unlock) {
                    hasUnlockedCan = true;
                    _unlockCount++;
                }
                break;
            }
            case CAULDRON: {
                if (!hasUnlockedCauldron && unlock) {
                    hasUnlockedCauldron = true;
                    _unlockCount++;
                }
                break;
            }
            case FISH: {
                if (!hasUnlockedFish && unlock) {
                    hasUnlockedFish = true;
                    _unlockCount++;
                }
                break;
            }
            case HATCHET: {
                if (!hasUnlockedHatchet && unlock) {
                    hasUnlockedHatchet = true;
                    _unlockCount++;
                }
                break;
            }
            case JAR: {
                if (!hasUnlockedJar && unlock) {
                    hasUnlockedJar = true;
                    _unlockCount++;
                }
                break;
            }
            case RECORD: {
                if (!hasUnlockedRecord && unlock) {
                    hasUnlockedRecord = true;
                    _unlockCount++;
                }
                break;
            }
            case SAW_BLADE: {
                if (!hasUnlockedSawblade && unlock) {
                    hasUnlockedSawblade = true;
                    _unlockCount++;
                }
                break;
            }
            case SQUID: {
                if (!hasUnlockedSquid && unlock) {
                    hasUnlockedSquid = true;
                    _unlockCount++;
                }
                break;
            }
            case STAPLER: {
                if (!hasUnlockedStapler && unlock) {
                    hasUnlockedStapler = true;
                    _unlockCount++;
                }
                break;
            }
            case TEDDY: {
                if (!hasUnlockedTeddy && unlock) {
                    hasUnlockedTeddy = true;
                    _unlockCount++;
                }
                break;
            }
            case DISCUS: {
                if (!hasUnlockedDiscus && unlock) {
                    hasUnlockedDiscus = true;
                    _unlockCount++;
                }
                break;
            }
            case JAVELIN: {
                if (!hasUnlockedJavelin && unlock) {
                    hasUnlockedJavelin = true;
                    _unlockCount++;
                }
                break;
            }
            case SHOTPUT: {
                if (!hasUnlockedShotput && unlock) {
                    hasUnlockedShotput = true;
                    _unlockCount++;
                }
                break;
            }
            case THROWING_STAR: {
                if (!hasUnlockedThrowingStar && unlock) {
                    hasUnlockedThrowingStar = true;
                    _unlockCount++;
                }
                break;
            }
            case MONSTER_PLANT: {
                if (!hasUnlockedMonsterPlant && unlock) {
                    hasUnlockedMonsterPlant = true;
                    _unlockCount++;
                }
                break;
            }
            case MOLOTOV_COCKTAIL: {
                if (!hasUnlockedMolotovCocktail && unlock) {
                    hasUnlockedMolotovCocktail = true;
                    _unlockCount++;
                }
                break;
            }
            case CHAINSAW: {
                if (!hasUnlockedChainsaw && unlock) {
                    hasUnlockedChainsaw = true;
                    _unlockCount++;
                }
                break;
            }
            case HEART: {
                if (!hasUnlockedHeart && unlock) {
                    hasUnlockedHeart = true;
                    _unlockCount++;
                }
                break;
            }
            case CLOVER: {
                if (!hasUnlockedClover && unlock) {
                    hasUnlockedClover = true;
                    _unlockCount++;
                }
                break;
            }
            case CANNED_MEAT: {
                if (!hasUnlockedCannedMeat && unlock) {
                    hasUnlockedCannedMeat = true;
                    _unlockCount++;
                }
                break;
            }
            case FIREWORKS: {
                if (!hasUnlockedFireworks && unlock) {
                    hasUnlockedFireworks = true;
                    _unlockCount++;
                }
                break;
            }
            case GOLDEN_AXE: {
                if (!hasUnlockedGoldenAxe && unlock) {
                    hasUnlockedGoldenAxe = true;
                    _unlockCount++;
                }
                break;
            }
            case BROKEN_SUNGLASSES: {
                if (!hasUnlockedBrokenSunglasses && unlock) {
                    hasUnlockedBrokenSunglasses = true;
                    _unlockCount++;
                }
                break;
            }
            case MP3_PLAYER: {
                if (!hasUnlockedMp3Player && unlock) {
                    hasUnlockedMp3Player = true;
                    _unlockCount++;
                }
                break;
            }
            case SKULL: {
                if (!hasUnlockedSkull && unlock) {
                    hasUnlockedSkull = true;
                    _unlockCount++;
                }
                break;
            }
            case MAGGOT_BUCKET: {
                if (!hasUnlockedMaggotBucket && unlock) {
                    hasUnlockedMaggotBucket = true;
                    _unlockCount++;
                }
                break;
            }
            case VOODOO_DOLL: {
                if (!hasUnlockedVoodooDoll && unlock) {
                    hasUnlockedVoodooDoll = true;
                    _unlockCount++;
                }
                break;
            }
            case EXPLODING_PRESENT: {
                if (!hasUnlockedExplodingPresent && unlock) {
                    hasUnlockedExplodingPresent = true;
                    _unlockCount++;
                }
                break;
            }
            case NEW_YEARS_HAT: {
                if (!hasUnlockedNewYearsHat && unlock) {
                    hasUnlockedNewYearsHat = true;
                    _unlockCount++;
                }
                break;
            }
            // Items with no case here change no flag and no count, so stats are skipped, though
            // the achievement recheck below still runs.
            default: Trace.e("UNLOCK", "Tried to unlock item but item unlock not found"); break;
        }

        int currentCount = _unlockCount;
        // Stats get the new total only when the count moved, and they are not told which item was
        // unlocked.
        if(prevCount != currentCount) {
            StatsTracking.trackUnlockItemCount(currentCount);
        }

        // The recheck runs on every call, even when nothing changed, as long as a tracker was
        // passed to the constructor.
        if(this._achievements != null) {
            this._achievements.recheckAchievementBlockers();
        }
    }

}
