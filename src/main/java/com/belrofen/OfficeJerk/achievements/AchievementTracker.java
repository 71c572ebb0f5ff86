/*
 * Keeps one shared table of achievements, keyed by display name, where each entry holds an
 * achieved flag, a blocked flag and the shelf item it is tied to. Achieved flags are also stored
 * in game preferences under a prefixed key. The first getInstance(Game) builds the tracker, which
 * replaces the default names in the public static fields with resource strings and then registers
 * the item-free achievements plus those whose shelf item is allowed. After that, either
 * getInstance returns the same object. Unlocking, clearing and counting all work on this one
 * table, and the count decides whether the trophy is available.
 */
package com.belrofen.OfficeJerk.achievements;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import java.util.Collection;
import java.util.LinkedHashMap;

public class AchievementTracker
{
	/**
	 * Assigned only by getInstance(Game) and never cleared, so a Game passed to a later
	 * getInstance call is ignored.
	 */
	private static AchievementTracker instance;
	
	/**
	 * Supplies both preference storage and the activity used for string lookup. It is assigned
	 * before any getString call in the constructor, because getString reads game.activity.
	 */
	private Game game;
	
	/**
	 * The preference key is this prefix plus the achievement's current display name, for example
	 * "achievementStatus:" + "Bricked". Because the suffix comes from a resource string, the
	 * stored key follows whatever text that resource holds.
	 */
	private static final String ACHIEVEMENT_STATUS_DEFAULTS_KEY = "achievementStatus:";
	
	/**
	 * Insertion order is the order in which configureAchievements registers entries, so iterating
	 * getAchievementStatuses yields that order. Keys are the display names, so two achievements
	 * sharing a name would occupy a single entry.
	 */
	private LinkedHashMap<String, AchievementObject> achievementToStatus = new LinkedHashMap<String, AchievementObject>();

	//Bear trap
	public static String achievementTrapped = "Trapped";
	/**
	 * These literals are only defaults: the constructor overwrites every one of these static
	 * fields with its resource string. Values read before the first getInstance(Game) therefore
	 * differ from the keys used in the map.
	 */
	public static String achievementScalpsOffToYou = "Scalps off to You!";

	//Brick
	public static String achievementBricked = "Bricked";
	public static String achievementFacebricked = "Facebricked";
	
	//Can
	public static String achievementBugForLunch = "Bug for Lunch";
	
	//Cauldron
	public static String achievementAcidHairRemoval = "Acid Hair Removal";
	public static String achievementThirstyNoMore = "Thirsty No More";
	
	//Fish
	public static String achievementColdKiss = "Cold Kiss";
	public static String achievementFishingHat = "Fishing Hat";

	//Grenade
	public static String achievementMindBlown = "Mind Blown";
	public static String achievementHotPotato = "Hot Potato";

	//Hammer
	public static String achievementHammered = "Hammered";
	public static String achievementBackhammered = "Backhammered";

	//Hatchet
	public static String achievementAxed = "Axed";
	public static String achievementBackaxed = "Backaxed";
	
	//Javelin
	public static String achievementOliveMe = "\"Olive Me\"";
	public static String achievementToughWaxJob = "Tough Wax Job";

	//Pumpkin
	public static String achievementTwistNGrunt = "Twist'n Grunt";
	public static String achievementHotHeaded = "Hot-headed";
	
	//Record
	public static String achievementGreatestHits = "Greatest Hits";
	public static String achievementBeHeaded = "Be Headed";

	//Saw blade
	public static String achievementMagicHand = "Magic hand";
	public static String achievementDisarmed = "Disarmed";

	//Stapler
	public static String achievementFacework = "Facework";
	public static String achievementBackstapled = "Backstapled";

	//Teddy
	public static String achievementTeddyAttack = "Teddy Attack!";
	public static String achievementLoveHurts = "Love Hurts";

	//Squid
	public static String achievementSlimyHug = "Slimy Hug";
	public static String achievementUndeadSeafoodHat = "Undead Seafood Hat";

	//Record + Teddy
	public static String achievementReHeaded = "Re Headed";
	//Brick + Can
	public static String achievementEyeSeeYou = "Eye See You";
	
	//Throwing Star
	public static String achievementStarryEyed = "Starry Eyed";
	public static String achievementNinjaProof = "Ninja-Proof";
	
	//Monster Plant
	public static String achievementJumpingForJoy = "Jumping for Joy";
	public static String achievementChowDown = "Chow Down";
	
	//Molotov Cocktail
	public static String achievementHotZombie = "Hot Zombie";
	public static String achievementFlamingLips = "Flaming Lips";
	
	//Chainsaw
	public static String achievementVerySawry = "Very Saw-ry";
	
	//Heart
	public static String achievementItsHeartWork = "It's Heart Work";
	public static String achievementAHeartyHug = "A Hearty Hug";
	
	//Clover
	public static String achievementUnluckyClover = "Unlucky Clover";
	
	//Fireworks
	public static String achievementGrandFinale = "Grand Finale";
	public static String achievementBlewYearsEve = "Blew Years Eve";

	//CannedMeat
	public static String achievementCannedHamFront = "Not So Fresh";
	public static String achievementCannedHamRear = "Lunch Meating";

	//MP3 Player
	public static String achievementMP3 = "Rock on!";
	
	//Skull
	public static String achievementSkullFront = "Finger Chomp";
	public static String achievementSkullRear = "Brain Transplant";
	
	//Maggots
	public static String achievementMaggotsFront = "Slimy Snack";
	public static String achievementMaggotsRear = "Ear Infection";
	
	//Voodoo Doll
	public static String achievementVoodooFront = "Armed and Dangerous";
	public static String achievementVoodooRear = "Voo-doom!";
	
	//Not tied to a shelf item
	public static String achievementBrokenWindow = "Break and Enter.";
	public static String achievementPosterSmash = "Employee O The Month";
	public static String achievementBadKitty = "Bad Kitty!";
	public static String achievementGoFinger = "Go Finger!";
	public static String achievementItchyBrain = "Swelling Itching Brain";
	public static String achievementAnvil = "Anviled.";
	public static String achievementChatter = "Zomblah Blah.";
	public static String achievementCockroach = "Bugged.";

	public static String achievementBrains = "BRAINS!!!";
	public static String achievementBugSplat = "Bug Splat!";
	
	/**
	 * Throws UnsupportedOperationException until getInstance(Game) has built the instance, since
	 * building it needs a Game for resource strings and preferences.
	 */
	public static AchievementTracker getInstance()
	{
		if(instance != null)
		{
			return instance;
		}
		throw new UnsupportedOperationException("AchievementTracker needs to be instantiated by Game with preferences set before being instantiated without Game parameter");
	}
	
	/**
	 * The Game argument is used only on the first call; later calls return the existing instance
	 * unchanged.
	 */
	public static AchievementTracker getInstance(Game game)
	{
		if(instance != null)
		{
			return instance;
		}
		instance = new AchievementTracker(game);
		// Runs after the constructor has localized every name, so the map keys and preference keys
		// use the resource strings rather than the literal defaults.
		instance.configureAchievements(game);
		return instance;
	}
	
	/**
	 * Private so that instances come only through getInstance(Game). The game field must be set
	 * first because every getString call goes through game.activity.
	 */
	private AchievementTracker(Game game)
	{
		this.game = game;
		
		achievementTrapped = this.getString(R.string.achievementTrapped);
		achievementScalpsOffToYou = this.getString(R.string.achievementScalpsOffToYou);
		
		achievementBricked = this.getString(R.string.achievementBricked);
		achievementFacebricked = this.getString(R.string.achievementFacebricked);
		
		achievementAcidHairRemoval = this.getString(R.string.achievementAcidHairRemoval);
		achievementThirstyNoMore = this.getString(R.string.achievementThirstyNoMore);
		
		achievementColdKiss = this.getString(R.string.achievementColdKiss);
		achievementFishingHat = this.getString(R.string.achievementFishingHat);

		achievementMindBlown = this.getString(R.string.achievementMindBlown);
		achievementHotPotato = this.getString(R.string.achievementHotPotato);

		achievementHammered = this.getString(R.string.achievementHammered);
		achievementBackhammered = this.getString(R.string.achievementBackhammered);
		
		achievementAxed = this.getString(R.string.achievementAxed);
		achievementBackaxed = this.getString(R.string.achievementBackaxed);

		achievementOliveMe = this.getString(R.string.achievementOliveMe);
		achievementToughWaxJob = this.getString(R.string.achievementToughWaxJob);

		achievementBugForLunch = this.getString(R.string.achievementBugForLunch);
		
		achievementTwistNGrunt = this.getString(R.string.achievementTwistNGrunt);
		achievementHotHeaded = this.getString(R.string.achievementHotHeaded);
		
		achievementGreatestHits = this.getString(R.string.achievementGreatestHits);
		achievementBeHeaded = this.getString(R.string.achievementBeHeaded);

		achievementMagicHand = this.getString(R.string.achievementMagicHand);
		achievementDisarmed = this.getString(R.string.achievementDisarmed);

		achievementFacework = this.getString(R.string.achievementFacework);
		achievementBackstapled = this.getString(R.string.achievementBackstapled);

		achievementTeddyAttack = this.getString(R.string.achievementTeddyAttack);
		achievementLoveHurts = this.getString(R.string.achievementLoveHurts);

		achievementSlimyHug = this.getString(R.string.achievementSlimyHug);
		achievementUndeadSeafoodHat = this.getString(R.string.achievementUndeadSeafoodHat);

		achievementReHeaded = this.getString(R.string.achievementReHeaded);
		achievementEyeSeeYou = this.getString(R.string.achievementEyeSeeYou);
		
		achievementStarryEyed = this.getString(R.string.achievementStarryEyed);
		achievementNinjaProof = this.getString(R.string.achievementNinjaProof);
		
		achievementJumpingForJoy = this.getString(R.string.achievementJumpingForJoy);
		achievementChowDown = this.getString(R.string.achievementChowDown);
		
		achievementHotZombie = this.getString(R.string.achievementHotZombie);
		achievementFlamingLips = this.getString(R.string.achievementFlamingLips);
		
		achievementVerySawry = this.getString(R.string.achievementVerySawry);
		
		achievementItsHeartWork = this.getString(R.string.achievementItsHeartWork);
		achievementAHeartyHug = this.getString(R.string.achievementAHeartyHug);
		
		achievementUnluckyClover = this.getString(R.string.achievementUnluckyClover);
		
		achievementGrandFinale = this.getString(R.string.achievementGrandFinale);
		achievementBlewYearsEve = this.getString(R.string.achievementBlewYearsEve);
		
		achievementCannedHamFront = this.getString(R.string.achievementCannedHamFront);
		achievementCannedHamRear = this.getString(R.string.achievementCannedHamRear);

		achievementMP3 = this.getString(R.string.achievementMP3);
		
		achievementSkullFront = this.getString(R.string.achievementSkullFront);
		achievementSkullRear = this.getString(R.string.achievementSkullRear);
		
		achievementMaggotsFront = this.getString(R.string.achievementMaggotsFront);
		achievementMaggotsRear = this.getString(R.string.achievementMaggotsRear);
		
		achievementVoodooFront = this.getString(R.string.achievementVoodooFront);
		achievementVoodooRear = this.getString(R.string.achievementVoodooRear);
		
		achievementBrokenWindow = this.getString(R.string.achievementBrokenWindow);
		achievementPosterSmash = this.getString(R.string.achievementPosterSmash);
		achievementBadKitty = this.getString(R.string.achievementBadKitty);
		achievementGoFinger = this.getString(R.string.achievementGoFinger);
		achievementItchyBrain = this.getString(R.string.achievementItchyBrain);
		achievementAnvil = this.getString(R.string.achievementAnvil);
		achievementChatter = this.getString(R.string.achievementChatter);
		achievementCockroach = this.getString(R.string.achievementCockroach);
		
		achievementBrains = this.getString(R.string.achievementBrains);
		achievementBugSplat = this.getString(R.string.achievementBugSplat);
	}
	
	/**
	 * Each registration goes through addOrUpdateAchievement, so calling this again refreshes
	 * blocked and achieved flags on existing entries. It never removes an entry whose item has
	 * stopped being allowed, and it keeps the shelf item that was stored when the entry was first
	 * added. An item that is not allowed gets no entry, so its achievements report not unlocked
	 * and never count toward the trophy. For each allowed item, blocked is the negation of
	 * game.isItemAchievementUnblockable for that item.
	 */
	public void configureAchievements(Game game)
	{
		addOrUpdateAchievement(achievementBrokenWindow, false, null);
		addOrUpdateAchievement(achievementPosterSmash, false, null);
		addOrUpdateAchievement(achievementBadKitty, false, null);
		addOrUpdateAchievement(achievementGoFinger, false, null);
		addOrUpdateAchievement(achievementItchyBrain, false, null);
		addOrUpdateAchievement(achievementAnvil, false, null);
		addOrUpdateAchievement(achievementChatter, false, null);
		addOrUpdateAchievement(achievementCockroach, false, null);
		
		addOrUpdateAchievement(achievementBrains, false, null);
		addOrUpdateAchievement(achievementBugSplat, false, null);
		
		// Record and Teddy flags are computed once here because both the combined Re Headed
		// achievement and the per-item blocks further down read them.
		boolean isRecordAllowed = ShelfItems.RECORD.isAllowed();
		boolean isTeddyAllowed = ShelfItems.TEDDY.isAllowed();
		
		boolean isRecordBlocked = !game.isItemAchievementUnblockable(ShelfItems.RECORD);
		boolean isTeddyBlocked = !game.isItemAchievementUnblockable(ShelfItems.TEDDY);
		
		if(isRecordAllowed||isTeddyAllowed)
		{
			// Re Headed is unblocked if either allowed item is unblockable. Otherwise it is
			// blocked, naming Teddy when Teddy is allowed and Record only when Teddy is not.
			// Example: Record not allowed, Teddy allowed but blocked → second branch, blocked by
			// TEDDY. If neither item is allowed, no entry is made.
			if((isRecordAllowed&&!isRecordBlocked)||(isTeddyAllowed&&!isTeddyBlocked))
			{
				// Even when unblocked, TEDDY is recorded as the shelf item.
				addOrUpdateAchievement(achievementReHeaded, false, ShelfItems.TEDDY);
			}
			else if(isTeddyAllowed&&isTeddyBlocked)
			{
				addOrUpdateAchievement(achievementReHeaded, true, ShelfItems.TEDDY);
			}
			else if(isRecordAllowed&&isRecordBlocked)
			{
				addOrUpdateAchievement(achievementReHeaded, true, ShelfItems.RECORD);
			}
		}
		
		boolean isCanAllowed = ShelfItems.CAN.isAllowed();
		boolean isBrickAllowed = ShelfItems.BRICK.isAllowed();
		
		boolean isCanBlocked = !game.isItemAchievementUnblockable(ShelfItems.CAN);
		boolean isBrickBlocked = !game.isItemAchievementUnblockable(ShelfItems.BRICK);
		
		if(isCanAllowed||isBrickAllowed)
		{
			// Same rule as Re Headed, with Brick preferred over Can. Example: Can allowed and
			// unblockable, Brick not allowed → first branch, registered unblocked with BRICK as
			// its shelf item.
			if((isCanAllowed&&!isCanBlocked)||(isBrickAllowed&&!isBrickBlocked))
			{
				addOrUpdateAchievement(achievementEyeSeeYou, false, ShelfItems.BRICK);
			}
			else if(isBrickAllowed&&isBrickBlocked)
			{
				addOrUpdateAchievement(achievementEyeSeeYou, true, ShelfItems.BRICK);
			}
			else if(isCanAllowed&&isCanBlocked)
			{
				addOrUpdateAchievement(achievementEyeSeeYou, true, ShelfItems.CAN);
			}
		}
		
		// Per-item pattern: one unblockable check is made for the item, and the same blocked flag
		// is applied to every achievement tied to that item.
		if (ShelfItems.BEAR_TRAP.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.BEAR_TRAP);
			addOrUpdateAchievement(achievementTrapped, isBlocked, ShelfItems.BEAR_TRAP);
			addOrUpdateAchievement(achievementScalpsOffToYou, isBlocked, ShelfItems.BEAR_TRAP);
		}
		
		if (ShelfItems.BRICK.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.BRICK);
			addOrUpdateAchievement(achievementBricked, isBlocked, ShelfItems.BRICK);
			addOrUpdateAchievement(achievementFacebricked, isBlocked, ShelfItems.BRICK);
		}
		
		if (ShelfItems.CAN.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.CAN);
			addOrUpdateAchievement(achievementBugForLunch, isBlocked, ShelfItems.CAN);
		}
		
		if (ShelfItems.CACTUS.isAllowed())
		{
		}
		if (ShelfItems.CAULDRON.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.CAULDRON);
			addOrUpdateAchievement(achievementAcidHairRemoval, isBlocked, ShelfItems.CAULDRON);
			addOrUpdateAchievement(achievementThirstyNoMore, isBlocked, ShelfItems.CAULDRON);
		}
		if (ShelfItems.FISH.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.FISH);
			addOrUpdateAchievement(achievementColdKiss, isBlocked, ShelfItems.FISH);
			addOrUpdateAchievement(achievementFishingHat, isBlocked, ShelfItems.FISH);
		}
		if (ShelfItems.GRENADE.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.GRENADE);
			addOrUpdateAchievement(achievementMindBlown, isBlocked, ShelfItems.GRENADE);
			addOrUpdateAchievement(achievementHotPotato, isBlocked, ShelfItems.GRENADE);
		}
		if (ShelfItems.HAMMER.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.HAMMER);
			addOrUpdateAchievement(achievementHammered, isBlocked, ShelfItems.HAMMER);
			addOrUpdateAchievement(achievementBackhammered, isBlocked, ShelfItems.HAMMER);
		}
		if (ShelfItems.HATCHET.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.HATCHET);
			addOrUpdateAchievement(achievementAxed, isBlocked, ShelfItems.HATCHET);
			addOrUpdateAchievement(achievementBackaxed, isBlocked, ShelfItems.HATCHET);
		}
		if (ShelfItems.JAR.isAllowed())
		{
		}
		if (ShelfItems.PUMPKIN.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.PUMPKIN);
			addOrUpdateAchievement(achievementTwistNGrunt, isBlocked, ShelfItems.PUMPKIN);
			addOrUpdateAchievement(achievementHotHeaded, isBlocked, ShelfItems.PUMPKIN);
		}
		// Reuses the Record flags computed above instead of querying the game again.
		if (isRecordAllowed)
		{
			addOrUpdateAchievement(achievementGreatestHits, isRecordBlocked, ShelfItems.RECORD);
			addOrUpdateAchievement(achievementBeHeaded, isRecordBlocked, ShelfItems.RECORD);
		}
		if (ShelfItems.SAW_BLADE.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.SAW_BLADE);
			addOrUpdateAchievement(achievementMagicHand, isBlocked, ShelfItems.SAW_BLADE);
			addOrUpdateAchievement(achievementDisarmed, isBlocked, ShelfItems.SAW_BLADE);
		}
		if (ShelfItems.SQUID.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.SQUID);
			addOrUpdateAchievement(achievementSlimyHug, isBlocked, ShelfItems.SQUID);
			addOrUpdateAchievement(achievementUndeadSeafoodHat, isBlocked, ShelfItems.SQUID);
		}
		if (ShelfItems.STAPLER.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.STAPLER);
			addOrUpdateAchievement(achievementFacework, isBlocked, ShelfItems.STAPLER);
			addOrUpdateAchievement(achievementBackstapled, isBlocked, ShelfItems.STAPLER);
		}
		// Reuses the Teddy flags computed above instead of querying the game again.
		if (isTeddyAllowed)
		{
			addOrUpdateAchievement(achievementTeddyAttack, isTeddyBlocked, ShelfItems.TEDDY);
			addOrUpdateAchievement(achievementLoveHurts, isTeddyBlocked, ShelfItems.TEDDY);
		}
		if (ShelfItems.DISCUS.isAllowed())
		{
		}
		if (ShelfItems.JAVELIN.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.JAVELIN);
			addOrUpdateAchievement(achievementOliveMe, isBlocked, ShelfItems.JAVELIN);
			addOrUpdateAchievement(achievementToughWaxJob, isBlocked, ShelfItems.JAVELIN);
		}
		if (ShelfItems.SHOTPUT.isAllowed())
		{
			//No achievements use these
		}
		if (ShelfItems.ZOMBIE_HEAD.isAllowed())
		{
			//No achievements use these
		}
		if (ShelfItems.THROWING_STAR.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.THROWING_STAR);
			addOrUpdateAchievement(achievementStarryEyed, isBlocked, ShelfItems.THROWING_STAR);
			addOrUpdateAchievement(achievementNinjaProof, isBlocked, ShelfItems.THROWING_STAR);
		}
		if (ShelfItems.MONSTER_PLANT.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.MONSTER_PLANT);
			addOrUpdateAchievement(achievementJumpingForJoy, isBlocked, ShelfItems.MONSTER_PLANT);
			addOrUpdateAchievement(achievementChowDown, isBlocked, ShelfItems.MONSTER_PLANT);
		}
		if (ShelfItems.MOLOTOV_COCKTAIL.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.MOLOTOV_COCKTAIL);
			addOrUpdateAchievement(achievementHotZombie, isBlocked, ShelfItems.MOLOTOV_COCKTAIL);
			addOrUpdateAchievement(achievementFlamingLips, isBlocked, ShelfItems.MOLOTOV_COCKTAIL);
		}
		if (ShelfItems.CHAINSAW.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.CHAINSAW);
			addOrUpdateAchievement(achievementVerySawry, isBlocked, ShelfItems.CHAINSAW);
		}
		if (ShelfItems.HEART.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.HEART);
			addOrUpdateAchievement(achievementAHeartyHug, isBlocked, ShelfItems.HEART);
			addOrUpdateAchievement(achievementItsHeartWork, isBlocked, ShelfItems.HEART);
		}
		if (ShelfItems.CLOVER.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.CLOVER);
			addOrUpdateAchievement(achievementUnluckyClover, isBlocked, ShelfItems.CLOVER);
		}
		if (ShelfItems.CANNED_MEAT.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.CANNED_MEAT);
			addOrUpdateAchievement(achievementCannedHamFront, isBlocked, ShelfItems.CANNED_MEAT);
			addOrUpdateAchievement(achievementCannedHamRear, isBlocked, ShelfItems.CANNED_MEAT);
		}
		if (ShelfItems.FIREWORKS.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.FIREWORKS);
			addOrUpdateAchievement(achievementGrandFinale, isBlocked, ShelfItems.FIREWORKS);
			addOrUpdateAchievement(achievementBlewYearsEve, isBlocked, ShelfItems.FIREWORKS);
		}
		if (ShelfItems.GOLDEN_AXE.isAllowed())
		{
			//No achievements use these
		}
		if (ShelfItems.BROKEN_SUNGLASSES.isAllowed())
		{
			//No achievements use these
		}
		if (ShelfItems.MP3_PLAYER.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.MP3_PLAYER);
			addOrUpdateAchievement(achievementMP3, isBlocked, ShelfItems.MP3_PLAYER);
		}
		if (ShelfItems.SKULL.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.SKULL);
			addOrUpdateAchievement(achievementSkullFront, isBlocked, ShelfItems.SKULL);
			addOrUpdateAchievement(achievementSkullRear, isBlocked, ShelfItems.SKULL);
		}
		if (ShelfItems.MAGGOT_BUCKET.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.MAGGOT_BUCKET);
			addOrUpdateAchievement(achievementMaggotsFront, isBlocked, ShelfItems.MAGGOT_BUCKET);
			addOrUpdateAchievement(achievementMaggotsRear, isBlocked, ShelfItems.MAGGOT_BUCKET);
		}
		if (ShelfItems.VOODOO_DOLL.isAllowed())
		{
			boolean isBlocked = !game.isItemAchievementUnblockable(ShelfItems.VOODOO_DOLL);
			addOrUpdateAchievement(achievementVoodooFront, isBlocked, ShelfItems.VOODOO_DOLL);
			addOrUpdateAchievement(achievementVoodooRear, isBlocked, ShelfItems.VOODOO_DOLL);
		}
		if (ShelfItems.EXPLODING_PRESENT.isAllowed())
		{
			//No achievements use these
		}
		if (ShelfItems.NEW_YEARS_HAT.isAllowed())
		{
			//No achievements use these
		}
	}

	public void recheckAchievementBlockers()
	{
		
	}
	/**
	 * Returns the tracker's own map, so changes made by the caller alter the tracker's state
	 * directly.
	 */
	public LinkedHashMap<String, AchievementObject> getAchievementStatuses()
	{
		return achievementToStatus;
	}
	
	/**
	 * The achieved flag is always reread from preferences, so the stored value overrides whatever
	 * is in memory, such as flags set by unlockAll. An existing entry gets new blocked and
	 * achieved values, but its shelf item stays as first registered; blockingShelf is used only
	 * when a new entry is created.
	 */
	public void addOrUpdateAchievement(String achievement, boolean blocked, ShelfItems blockingShelf)
	{
		Boolean achieved = game.getBooleanPreference(ACHIEVEMENT_STATUS_DEFAULTS_KEY + achievement);
		if(achievementToStatus.containsKey(achievement))
		{
			//Update
			AchievementObject status = achievementToStatus.get(achievement);
			status.setBlocked(blocked);
			status.setAchieved(achieved);
		}
		else
		{
			//Add
			AchievementObject status = new AchievementObject(achievement, achieved, blocked, blockingShelf);
			achievementToStatus.put(achievement, status);
		}
	}
	
	/**
	 * Resets both the in-memory flag and the stored preference for every registered entry, leaving
	 * blocked flags as they are. Preferences for names that are not in the map are left untouched.
	 */
	public void clearAchievements()
	{
		for(Object achievement : achievementToStatus.keySet())
		{
			AchievementObject status = achievementToStatus.get(achievement);
			status.setAchieved(false);
			// The key is built from the map key, which is the display name.
			game.setPreference(ACHIEVEMENT_STATUS_DEFAULTS_KEY + achievement, Boolean.FALSE);
		}
	}
	
	/**
	 * For a registered entry, also clears blocked, so an achievement unlocked here always counts
	 * toward getAchievementCount. The preference is written even for an unregistered name, so a
	 * later addOrUpdateAchievement for that name will read it as achieved.
	 */
	public void unlockAchievement(String achievement)
	{
		if(achievementToStatus.containsKey(achievement))
		{
			AchievementObject status = achievementToStatus.get(achievement);
			status.setAchieved(true);
			status.setBlocked(false);
		}
		game.setPreference(ACHIEVEMENT_STATUS_DEFAULTS_KEY + achievement, Boolean.TRUE);
	}
	
	/**
	 * Returns false for names that were never registered. The blocked flag is not consulted here.
	 */
	public boolean achievementIsUnlocked(String achievement)
	{
		AchievementObject status = achievementToStatus.get(achievement);
		if(status != null)
		{
			return status.getAchieved();
		}
		return false;
	}
	
	/**
	 * Changes memory only: no preference is written, so a later addOrUpdateAchievement call
	 * restores the stored value. Blocked flags are untouched, so blocked entries still do not
	 * count.
	 */
	public void unlockAll()
	{
		for(Object achievement : achievementToStatus.keySet())
		{
			achievementToStatus.get(achievement).setAchieved(true);
		}
	}
	
	/**
	 * Resolves a resource id through the game's activity.
	 */
	private String getString(int id)
	{
		return game.activity.getString(id);
	}
	
	/**
	 * Example: 32 achieved entries, 3 of them blocked → count 29 → false; one more unblocked
	 * unlock reaches 30 → true.
	 */
	public boolean trophyAvailiable()
	{
		int count = getAchievementCount();
		return count >= 30;
	}
	
	/**
	 * Counts only entries that are both achieved and unblocked, walking every registered value
	 * once.
	 */
	public int getAchievementCount()
	{
		int count = 0;
		Collection<AchievementObject> achievements = achievementToStatus.values();
		for(AchievementObject achievement : achievements)
		{
			if(achievement.getAchieved() && !achievement.getBlocked())
			{
				count += 1;
			}
		}
		return count;
	}
}
