/*
 * Catalogs every shelf item as an enum constant carrying a display mode, a string resource id for
 * its shown name, a price, a lookup name, a skin name, an index and optional AddSettings. The
 * constructor derives an allowed flag from the display mode. The query methods combine the mode
 * with the AddSettings to decide whether an item is hidden, gets a full page or gets a full last
 * page. getItem and is match items by lookup name without regard to case.
 */
package com.belrofen.OfficeJerk.shelf;

import com.belrofen.OfficeJerk.R;

public enum ShelfItems {
	/**
	 * Columns in order are display mode, name string resource, price, lookup name, skin name,
	 * index and AddSettings; in every constant the index equals its declaration position, from 0
	 * for PUMPKIN to 35 for NEW_YEARS_HAT.
	 */
	PUMPKIN (DISPLAY_MODE.REGULAR,		R.string.item_pumpkin,			0,		"pumpkin","pumpkin",                                           0,		null),
	SQUID(DISPLAY_MODE.REGULAR,			R.string.item_squid,			15,		"squid","zombieSquid",                                         1,		null),
	TEDDY (DISPLAY_MODE.REGULAR,		R.string.item_teddy,			15,		"teddy","teddy_upSkin",                                        2,		null),
	CAULDRON (DISPLAY_MODE.REGULAR,		R.string.item_cauldron,			15,		"cauldron","cauldron_upSkin",                                  3,		null),
	HATCHET (DISPLAY_MODE.REGULAR,		R.string.item_hatchet,			15,		"hatchet","hatchet_upSkin",                                    4,		null),
	GRENADE (DISPLAY_MODE.REGULAR,		R.string.item_grenade,			0,		"grenade","grenade_upSkin",                                    5,		null),
	BRICK (DISPLAY_MODE.REGULAR,		R.string.item_brick,			15,		"brick","brick_upSkin",                                        6,		null),
	BEAR_TRAP (DISPLAY_MODE.REGULAR,	R.string.item_bear_trap,		0,		"beartrap","beartrap_upSkin",                                  7,		null),
	HAMMER (DISPLAY_MODE.REGULAR,		R.string.item_hammer,			0,		"hammer","hammer_upSkin",                                      8,		null),
	CACTUS (DISPLAY_MODE.REGULAR,		R.string.item_cactus,			0,		"cactus","cactus_upSkin",                                      9,		null),
	SAW_BLADE (DISPLAY_MODE.REGULAR,	R.string.item_saw_blade,		15,		"sawblade","sawBlade",                                         10,	null),
	JAR (DISPLAY_MODE.REGULAR,			R.string.item_jar,				15,		"jar","jar_upSkin",                                            11,	null),
	FISH (DISPLAY_MODE.REGULAR,			R.string.item_fish,				15,		"fish","fish_upSkin",                                          12,	null),
	CAN (DISPLAY_MODE.REGULAR,			R.string.item_can,				15,		"can","noAdsCan_upSkin",                                       13,	null),
	STAPLER (DISPLAY_MODE.REGULAR,		R.string.item_stapler,			15,		"stapler","stapler_upSkin",                                    14,	null),
	RECORD (DISPLAY_MODE.REGULAR,		R.string.item_record,			15,		"record","record_upSkin",                                      15,	null),
	JAVELIN(DISPLAY_MODE.DISABLED,		R.string.item_javelin,			25,		"javelin","Javelin",                                           16,	null),
	DISCUS(DISPLAY_MODE.DISABLED,		R.string.item_discus,			25,		"discus","discus",                                             17,	null),
	SHOTPUT(DISPLAY_MODE.DISABLED,		R.string.item_Shotput,			25,		"shotput","shotput",                                           18,	null),
	ZOMBIE_HEAD(DISPLAY_MODE.INVISIBLE,R.string.item_zombie_head,		0,		"zHead","zHead",                                               19,	null),
	MONSTER_PLANT(DISPLAY_MODE.REGULAR,R.string.item_monster_plant,		50,		"plant","plant",                                               20,	null),
	MOLOTOV_COCKTAIL(DISPLAY_MODE.REGULAR,R.string.item_molotov_cocktail,50,		"molotov","molotov",                                           21,	null),
	THROWING_STAR(DISPLAY_MODE.REGULAR,R.string.item_throwing_star,	50,		"star","throwingStar",                                         22,	null),
	CHAINSAW(DISPLAY_MODE.REGULAR,		R.string.item_chainsaw,			50,		"chainsaw","Chainsaw",                                         23,	null),
	HEART(DISPLAY_MODE.REGULAR,			R.string.item_heart,			50,		"heart","cadaverHeart_upSkin",                                 24,	null),
	CLOVER(DISPLAY_MODE.REGULAR,		R.string.item_clover,			50,		"clover","Clover",                                             25,	null),
	CANNED_MEAT(DISPLAY_MODE.REGULAR,	R.string.item_canned_meat,		50,		"cannedmeat","spam_upSkin",                                    26,	null),
	FIREWORKS(DISPLAY_MODE.REGULAR,		R.string.item_fireworks,		50,		"fireworks","Firework",                                        27,	null),
	MP3_PLAYER(DISPLAY_MODE.REGULAR,	R.string.item_mp3,				50,		"mp3player","mp3player",                                       28,	null),
	SKULL(DISPLAY_MODE.REGULAR,			R.string.item_skull,			50,		"skull","skull",                                               29,	null),
	MAGGOT_BUCKET(DISPLAY_MODE.REGULAR,	R.string.item_maggot_bucket,	50,		"maggots","MaggotBowl",                                        30,	null),
	/**
	 * VOODOO_DOLL is the only constant with AddSettings and the only one with a FULL_ mode, so it
	 * is the only item for which isFullPage can return true, and only when its settings report
	 * assets.
	 */
	VOODOO_DOLL(DISPLAY_MODE.FULL_ALL,	R.string.item_voodoo_doll,		50,		"voodoodoll","voodooDoll",                                     31,	new AddSettings("voodoo_buy",null, null, "voodoo_throw", null, null, 1f)),
	GOLDEN_AXE(DISPLAY_MODE.DISABLED,	R.string.item_golden_axe,		99,		"goldenaxe","goldenAxe",                                       32,	null),
	BROKEN_SUNGLASSES(DISPLAY_MODE.DISABLED,R.string.item_broken_sunglasses,    50,"brokensunglasses","brokenSunglasses",               33,	null),
	EXPLODING_PRESENT(DISPLAY_MODE.DISABLED,R.string.item_expoding_present,     50,"explodingpresent", "explodingPresent",              34,	null),
	NEW_YEARS_HAT(DISPLAY_MODE.DISABLED, R.string.item_new_years_hat,           50, "newyearshat", "newYearsHat",                       35,	null);

	/**
	 * DISABLED clears the allowed flag, INVISIBLE keeps the item allowed but hidden from the
	 * shelf, REGULAR does neither, and the FULL_ modes are read only by isFullPage and
	 * isFullLastPage.
	 */
	private enum DISPLAY_MODE
	{
		DISABLED,
		INVISIBLE,
		REGULAR,
		FULL_ALL, // Everybody gets the full page
		FULL_FREE_ONLY,
		FULL_PAID_ONLY,
		FULL_PAID_LAST_PAGE_FREE_FIRST_PAGE,
		FULL_ALL_LAST_PAGE
	}
	
	/**
	 * False for the DISABLED constants JAVELIN, DISCUS, SHOTPUT, GOLDEN_AXE, BROKEN_SUNGLASSES,
	 * EXPLODING_PRESENT and NEW_YEARS_HAT, and true for all others, including the INVISIBLE
	 * ZOMBIE_HEAD.
	 */
	private boolean _isAllowed;
	private int _properNameId;
	private int _price;
	private String _name;
	private String _skinName;
	private int _index;
	private DISPLAY_MODE _displayMode;
	private AddSettings _addSettings;

	ShelfItems(DISPLAY_MODE dispMode, int properNameId, int price, String name, String skinName, int arrIndex, AddSettings addSettings)
	{
		// Only DISABLED counts as not allowed, so an INVISIBLE item still passes isAllowed and has
		// to be filtered out with isHiddenFromShelf.
		_isAllowed = dispMode != DISPLAY_MODE.DISABLED; 

		_properNameId = properNameId;
		_price = price;
		_name = name;
		_skinName = skinName;
		_index = arrIndex;
		_addSettings = addSettings;
		_displayMode = dispMode;
	}
	
	public int getProperNameId() {
		return _properNameId;
	}

	public int getPrice() {
		return _price;
	}
	
	public String getName() {
		return _name;
	}

	protected String getSkinName() {
		return _skinName;
	}

	protected int getIndex() {
		return _index;
	}
	
	public boolean isAllowed() {
		return _isAllowed;
	}
	
	/**
	 * Only INVISIBLE returns true; DISABLED items are not reported as hidden here, so callers
	 * check isAllowed separately.
	 */
	public boolean isHiddenFromShelf() {
		return (_displayMode == DISPLAY_MODE.INVISIBLE);
	}
	
	/**
	 * Items without AddSettings, or whose settings report no assets, never get a full page
	 * whatever their mode. Otherwise every FULL_ mode except FULL_PAID_ONLY yields true, while
	 * DISABLED, INVISIBLE and REGULAR fall through to false; VOODOO_DOLL with assets takes
	 * FULL_ALL and returns true.
	 */
	public boolean isFullPage() {
		if (_addSettings == null || _addSettings.hasAssets() == false) {
			return false;
		}

		switch (_displayMode) {
			case FULL_ALL:
				return true;
			case FULL_FREE_ONLY:
				return true;
			case FULL_PAID_ONLY:
				return false;
			case FULL_PAID_LAST_PAGE_FREE_FIRST_PAGE:
				return true;
			case FULL_ALL_LAST_PAGE:
				return true;
			
		}
		
		return false;
	}
	
	/**
	 * Applies the same assets check as isFullPage, then returns true only for FULL_ALL_LAST_PAGE,
	 * which no constant declares; such an item would also pass isFullPage.
	 */
	public boolean isFullLastPage() {
		if (_addSettings == null || _addSettings.hasAssets() == false) {
			return false;
		}

		switch (_displayMode) {
			case FULL_ALL_LAST_PAGE:
				return true;
		}
		
		return false;
	}

	public AddSettings getAddSettings() {
		return _addSettings;
	}

	/**
	 * Both animation queries return false when the item has no AddSettings, which holds for every
	 * constant except VOODOO_DOLL.
	 */
	public boolean hasPaidAnimation() {
		return (_addSettings != null &&  _addSettings.hasPaidAnimation());
	}
	
	public boolean hasUnpaidAnimation() {
		return (_addSettings != null &&  _addSettings.hasUnpaidAnimation());
	}
	
	/**
	 * Searches in declaration order comparing lowercased lookup names, so "Teddy" finds TEDDY
	 * while the skin name "teddy_upSkin" finds nothing. It returns null when nothing matches, and
	 * a null name throws NullPointerException from toLowerCase.
	 */
	public static ShelfItems getItem(String name) {
		for (ShelfItems item : ShelfItems.values()) {
			if (item.getName().toLowerCase().equals(name.toLowerCase())) {
				return item;
			}		
		}
		
		return null;
	}

	/**
	 * Same case-insensitive comparison as getItem, applied to this item alone; a null argument
	 * throws NullPointerException.
	 */
	public boolean is(String name) {
		return (this.getName().toLowerCase().equals(name.toLowerCase()));
	}

}
