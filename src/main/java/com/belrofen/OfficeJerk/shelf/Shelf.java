/*
 * Builds and runs an item shelf that slides over the game scene, shows items on horizontal pages
 * and hosts a vertically scrolled overlay of coin packs. The constructor lays out every shown
 * item, the fixed buttons, the page arrows and the pager inside assetGroup. One shared
 * DragListener either pages shelfPageGroup or scrolls conversionScrollGroup, depending on
 * launchBuyCoinsVisible. Item clicks go through onShelfItemClick, which equips an unlocked item,
 * loans one on a free sale, or spends coins after a confirmation dialog; coin packs and no-ads go
 * to the purchase manager. The open, moving and scrolling flags gate input, and scrollUp and
 * scrollDown clear moving only from a delayed callback after each slide.
 */
package com.belrofen.OfficeJerk.shelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.SalesData;
import com.belrofen.OfficeJerk.purchaseManagers.GooglePurchaseManager;
import com.belrofen.OfficeJerk.purchaseManagers.IPurchaseManagerListener;
import com.belrofen.OfficeJerk.purchaseManagers.PurchaseManagerBase;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.FullScreenShelfButton;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.ShelfButton;
import com.belrofen.OfficeJerk.uicomponent.ShelfButtonInterface;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the purchase, offer-wall and video-offer listener interfaces. Its visible content
 * lives in assetGroup, which scrollUp attaches to the stage and scrollDown detaches, rather than
 * in this actor itself.
 */
public class Shelf extends SafeActor implements IPurchaseManagerListener, IOfferWallListener, IVideoOfferListener {

	/** Reference to the game object. */
	private Game game;
	/**
	 * Holds all pages side by side, each one SCREEN_WIDTH wide. Its X is the negative page offset,
	 * so page n is on screen when X is -n*320; drags and snapToPage only ever change this X.
	 */
	private Group shelfPageGroup;
	
	/**
	 * Buy-coins overlay, built once by createConversionGroup and attached to assetGroup only while
	 * launchBuyCoinsVisible is true.
	 */
	public Group conversionGroup;
	/**
	 * Child of conversionGroup that holds the six coin packs; the drag handler moves its Y,
	 * clamped to -140..0.
	 */
	public Group conversionScrollGroup;

	/**
	 * Latest availability from the ad callbacks; updateOffersVisibility shows the offers button
	 * when either flag is true.
	 */
	private boolean _hasOfferWall = false;
	private boolean _hasVideoOffers = false;
	private BitmapFont bmpFont = null;	
	/**
	 * True while the coin overlay is attached. It sends drags to vertical scrolling instead of
	 * paging, and it makes scrollDown close only the overlay.
	 */
	private boolean launchBuyCoinsVisible = false;
	/**
	 * Item whose coin purchase is in progress; the UI-thread runnable in buyItemWithJerkCoins
	 * unlocks this field rather than its own parameter.
	 */
	private ShelfItems currentlyBeingPurchased = null;
	
	public Group assetGroup;

	/**
	 * Indexed by ShelfItems.getIndex(). Only allowed items that are not hidden from the shelf get
	 * an entry; every other slot stays null.
	 */
	private ShelfButtonInterface gameObjects[];
	
	/** Indicates the shelf is in the process of scrolling on or off screen. */
	private boolean moving;

	/** Indicates the shelf is at the on screen position. */
	private boolean open;
	
	private static final int BUTTON_PADDING = 5;
	/**
	 * Longer than SCROLL_DURATION, so the delayed callback that clears moving runs 0.2 s after the
	 * 0.3 s slide has already ended.
	 */
	private static final float SCROLL_TIMEOUT = 0.5F;
	private static final float SCROLL_DURATION = .3F;
	/**
	 * Logical layout size, independent of device pixels; one page is exactly SCREEN_WIDTH wide,
	 * and the 320x480 shape gives the 1.5 base ratio.
	 */
	private static final int SCREEN_WIDTH = 320;
	private static final int SCREEN_HEIGHT = 480;
	/**
	 * Shared by scrollUp, which slides the group to one unit short of this Y, and touchToClose,
	 * which closes the shelf on touches with a smaller screen Y.
	 */
	private static int SCREEN_TOP;
	
	/** The Google In App Purchase Manager */
	private PurchaseManagerBase purchaseManager;
	
	//pager stuff
	private ShelfPager _pager;
	private Button rightArrow = null;
	private Button leftArrow = null;
	/**
	 * Index of the last page, not the page count: a shelf with three pages stores 2, so the pager
	 * is built with totalPages+1 dots.
	 */
	private int totalPages = 0;
	/**
	 * Zero-based page the shelf last snapped to; snapToPage keeps it within 0..totalPages.
	 */
	private int currentPage = 0;
	
	private Button likeButton;
	private Button buyCoinsButton;
	private Button achievementsButton;
	private Button settingsButton;
	private Button noAdsButton;
	private Button offersButton;
	/**
	 * The one dialog this class tracks; dismissCurrentDialog dismisses it and clears the
	 * reference.
	 */
	AlertDialog currentDialog;
	
	/**
	 * Set when an item click came from the achievements screen. Cancelling a purchase or closing
	 * the coin overlay then reopens that screen, casting the activity to AndroidGameFree.
	 */
	private boolean _shelfItemClickFromAchievements = false;
	
	/**
	 * Set on dragStart and cleared on dragStop, scrollUp or scrollDown. Item clicks are ignored
	 * while it is set, so lifting a finger over an item after a drag does not select it.
	 */
	private boolean pageScrolling = false;
	/**
	 * Same role for the coin overlay: coin pack clicks are ignored while it is set.
	 */
	private boolean coinsScrolling = false;
	
	/**
	 * One listener on assetGroup serves both views. While the shelf is open it pages horizontally
	 * when the coin overlay is hidden, and scrolls the overlay vertically when it is shown.
	 */
	DragListener dragHandle = new DragListener () {
		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			if (Shelf.this.isOpen() && !launchBuyCoinsVisible) {
				pageScrolling = true;
				if (shelfPageGroup != null) {
					// Stops any running snap animation, so the finger takes over from the current
					// position instead of fighting the animation.
					shelfPageGroup.clearActions();
				}
			} else if (Shelf.this.isOpen() && launchBuyCoinsVisible) {
				coinsScrolling = true;
				if (conversionGroup != null) {
					conversionGroup.clearActions();
				}
			}
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			if (Shelf.this.isOpen() && !launchBuyCoinsVisible && pageScrolling) {
				// Follows the finger by the per-event delta rather than by an absolute position.
				float newX = shelfPageGroup.getX() + getDeltaX();
				
				// Leftmost offset, which shows the last page; with totalPages 2 it is -640, so X
				// stays within -640..0.
				int minX = totalPages * SCREEN_WIDTH * -1;
				
				// clamp to the page bounds
				if (newX > 0) {
					newX = 0;	
				} else if (newX < minX) {
					newX = minX;
				}
				
				shelfPageGroup.setX(newX);
				
			} else if (Shelf.this.isOpen() && launchBuyCoinsVisible && coinsScrolling) {
				float newY = conversionScrollGroup.getY() + getDeltaY();
				
				int maxY = 0;
				// Lets the coin list scroll up to 140 units; 0 is the unscrolled position that
				// launchBuyCoinsScreen resets to.
				int minY = -140;
				
				// clamp to the scroll bounds
				if (newY > maxY) {
					newY = maxY;	
				} else if (newY < minY) {
					newY = minY;
				}
				
				conversionScrollGroup.setY(newY);
			}
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			if (Shelf.this.isOpen() && !launchBuyCoinsVisible && pageScrolling) {
				// Signed distance from touch-down to release, negative when the finger moved left.
				// A NaN would spread through all of the math below, so it counts as no travel.
				float travel = (getTouchDownX() - x) * -1;
				
				if (Float.isNaN(travel)) {
					travel = 0.0f;
				} else if (travel > 500.0f) {
					travel = 500.0f;
				} else if (travel < -500.0f) {
					travel = -500.0f;
				}
				
				// Projects the throw: twice the travel, capped at 160 units, is added to the
				// current offset to choose the page the shelf would coast to.
				float dragVelocity = 2.0f*travel;
				
				if (dragVelocity > 160.0f) {
					dragVelocity = 160.0f;
				} else if (dragVelocity < -160.0f) {
					dragVelocity = -160.0f;
				}
				
				float nextX = shelfPageGroup.getX() + dragVelocity;
				float targetX = 0;
				// Starts above any reachable distance, so the loop always picks a page. It checks
				// every page offset 0, -320, -640 and so on, and keeps the one nearest nextX.
				float minDist = 1000;
				int page = 0;
				
				for (int i = 0; i <= totalPages; i++) {
					float sx = i * SCREEN_WIDTH * -1;
					float d = Math.abs(sx - nextX);
					
					if (d < minDist) {
						minDist = d;
						page = i;
						targetX = sx;
					}
				}
				// Used only when nextX falls exactly on a page offset, which gives a 1 s snap
				// after the halving below.
				float duration = 2; //seconds
				
				// Forces a speed of at least 250 units per second toward the target, so short
				// drags still snap briskly. Example: X -100 and travel -60 give velocity -120 and
				// nextX -220; page 1 at -320 is nearest, nextX > targetX, so travel becomes 250
				// and the duration is 220/250 = 0.88, halved to 0.44 s.
				if (nextX < targetX) {
					if (travel > -250) {
						travel = -250;
					}
					
					duration = Math.abs((shelfPageGroup.getX() - targetX)/travel);
				} else if (nextX > targetX) {
					if (travel < 250) {
						travel = 250;
					}
					
					duration = Math.abs((shelfPageGroup.getX() - targetX)/travel);
				}
				
				if (!pageScrolling) {
					return;
				}
				
				// Removes any older move action so that only the new snap animates.
				shelfPageGroup.clearActions();
				snapToPage(page, true, duration*0.5f);
				
				pageScrolling = false;
			} else if (Shelf.this.isOpen() && launchBuyCoinsVisible && coinsScrolling) {
				// The overlay has no snapping; it stays where the drag left it.
				coinsScrolling = false;
			}
		}
	};
	
	private Handler mainThreadHandler;
	
	/**
	 * Constructs a new Shelf object.
	 * 
	 * 
	 * @param game
	 * 			game object
	 */
	public Shelf(final Game game) {
		// Reads the real display size to find how much taller the screen is than the 320x480
		// layout, then squashes the shelf and shifts its contents to fill the screen.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = game.getActivity().getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metrics);

		int width = metrics.heightPixels;
		int height = metrics.widthPixels;

		float currentRatio;
		
		// Always divides the longer side by the shorter, so the ratio is the same in portrait or
		// landscape, whichever pixel count each variable holds.
		if(width > height) {
			currentRatio = (float)width/(float)height;
		} else {
			currentRatio = (float)height/(float)width;
		}
		
		// Screens at or below 1.5, such as 480x320 itself, are treated as exactly 1.5, so they get
		// no squash and no shift.
		if(currentRatio <= 1.5f)
			currentRatio = 1.5f;
		
		// setup handler
		mainThreadHandler = new Handler(Looper.getMainLooper());
		
		// Create the asset group
		assetGroup = new Group();

		assetGroup.setWidth(SCREEN_WIDTH);
		assetGroup.setHeight(SCREEN_HEIGHT);
		
		assetGroup.setPosition(0, SCREEN_HEIGHT);
		
		// Compresses the shelf vertically on taller screens. A 16:9 screen has ratio 1.778, which
		// gives a Y scale of 1.5/1.778 = 0.844.
		assetGroup.setScale(1, 1.5f/currentRatio);
		
		// Extra logical height of the taller screen, split between the two ends. For ratio 1.778
		// it is (320*1.778 - 480)/2 = 44.4 units; it stretches both bars and shifts every child at
		// the end of the constructor.
		float correctionHeight = (SCREEN_WIDTH * currentRatio) - SCREEN_HEIGHT;
		
		correctionHeight = correctionHeight/2;
		
		this.game = game;

		// Array to reference the shelf items.
		 gameObjects = new ShelfButtonInterface[ShelfItems.values().length];

		// Create and position the items on the shelf

		this.bmpFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		// A negative Y scale draws the glyphs mirrored vertically, matching the negative Y scales
		// the two bar images get below.
		bmpFont.getData().setScale(1.0f, -1.0f);
		
		//add background
		this.shelfPageGroup = new Group();
		// Offsets all pages 38 units along Y from the group origin.
		shelfPageGroup.setY(shelfPageGroup.getY() + 38);
		assetGroup.addActor(this.shelfPageGroup);
		
				
		Image topBar = new Image(game.GetCorrectShelfSubTexture("top_bar"), Game.getAllowHighResImages());
		topBar.getHeight();
		// Scales around a point near the bar's far edge, stretched by the correction height,
		// flipped, and enlarged 5% more. Example: a 40-unit bar with correction 44.4 gets scale
		// (84.4/40)*-1.05 = -2.22.
		topBar.setOriginY(topBar.getHeight() * 0.98f);
		topBar.setScaleY( (topBar.getHeight() + correctionHeight) / topBar.getHeight() * -1.05f);
		assetGroup.addActor(topBar);

		Image shelfBottom = new Image(game.GetCorrectShelfSubTexture("shelf_bottom"), Game.getAllowHighResImages());
		// Places the bottom bar so that half of it overhangs the 480 logical height, plus 2 units.
		// Its origin is 0, and it is stretched and flipped the same way as the top bar.
		shelfBottom.setY(SCREEN_HEIGHT - (shelfBottom.getHeight()/2)+2);
		shelfBottom.setOriginY(0);
		shelfBottom.setScaleY( (shelfBottom.getHeight() + correctionHeight) / shelfBottom.getHeight() * -1.05f);
		assetGroup.addActor(shelfBottom);

		// Add Buttons
		likeButton = new Button(game.GetCorrectShelfSubTexture("like_upSkin"), Game.getAllowHighResImages());
		likeButton.setName("like");
		likeButton.setPosition(BUTTON_PADDING, BUTTON_PADDING);
		assetGroup.addActor(likeButton);
		achievementsButton = new Button(game.GetCorrectShelfSubTexture("checklist_upSkin"), Game.getAllowHighResImages());
		achievementsButton.setName("achieve");
		achievementsButton.setX((SCREEN_WIDTH / 2) - (achievementsButton.getWidth() / 2));
		achievementsButton.setY(BUTTON_PADDING);
		assetGroup.addActor(achievementsButton);
		settingsButton = new Button(game.GetCorrectShelfSubTexture("settings_upSkin"), Game.getAllowHighResImages());
		settingsButton.setX((SCREEN_WIDTH)
				- settingsButton.getWidth() - BUTTON_PADDING);
		settingsButton.setY((SCREEN_HEIGHT)
				- settingsButton.getHeight() - BUTTON_PADDING);
		assetGroup.addActor(settingsButton);
		noAdsButton = new Button(game.GetCorrectShelfSubTexture("noAds_upSkin"), Game.getAllowHighResImages());
		noAdsButton.setX((SCREEN_WIDTH / 2)
				- (noAdsButton.getWidth() / 2));
		noAdsButton.setY((SCREEN_HEIGHT)
				- noAdsButton.getHeight() - BUTTON_PADDING);
		// Attached only when the no-ads entitlement is missing; updateNoAdsVisibility adds or
		// removes it later.
		if(!game.hasNoAdsEntitlement())
			assetGroup.addActor(noAdsButton);
		offersButton= new Button(game.GetCorrectShelfSubTexture("offers_upSkin"), Game.getAllowHighResImages());
		offersButton.setName("offers");
		offersButton.setPosition(BUTTON_PADDING, (SCREEN_HEIGHT)
				- offersButton.getHeight() - BUTTON_PADDING);
		// Both availability flags are still false here, so the offers button starts hidden and
		// untouchable until an ad callback reports availability.
		updateOffersVisibility();
		assetGroup.addActor(offersButton);
		
		// The activity is cast to IAdManager, so it must implement that interface; the null check
		// only covers a missing activity.
		IAdManager adManager = (IAdManager)game.activity;
		if(adManager != null) {
			adManager.broadcastOfferwallVisibility();
		}
				
		// setup google in app purchase manager
		purchaseManager = new GooglePurchaseManager(this, game);
		
		
		// Items are laid out in pages of 12, three columns by four rows.
		Group shelfPage = null;
		// Column centres: left 72, centre 160, and right 320 - 72 = 248.
		int positionColLeft = 72;
		int positionColCenter = 160;
		int positionColRight =  SCREEN_WIDTH - positionColLeft;

		//determines how many full pages there are and where they should be placed
		int numFullPages = 0;
		// Starts at -1 and rises with each new page, so after the loop it holds the last page's
		// index.
		int pageIndex = -1;
		
		List<Group> pages = new ArrayList<Group>();
		ShelfItems[] shelfItems = ShelfItems.values();
		
		boolean _fullLastPageExists = false;
		
		// Visits items in enum order. A regular item's slot on its page is its own index minus the
		// number of items skipped or given full pages before it.
		for (final ShelfItems shelfItem : shelfItems) {
			if (shelfItem.isAllowed() && !shelfItem.isHiddenFromShelf()) {

				final boolean _isFullPage = shelfItem.isFullPage();
				final boolean _isFullLastPage = shelfItem.isFullLastPage();
				ShelfButtonInterface item = null;
				
				// Once a full-last-page item has been seen, every later regular page is inserted
				// in front of it, so it remains the final page.
				if (_isFullLastPage) _fullLastPageExists = true;
				
				if (!_isFullPage) {
					//Regular Button
					TextureRegion normalItemSkin = game.GetCorrectShelfSubTexture(shelfItem.getSkinName());
										
					ShelfButton shelfButton = new ShelfButton(shelfItem, normalItemSkin, Game.getAllowHighResImages());
					item = shelfButton;
					
					int index = shelfItem.getIndex();
					
					// Example: index 14 with two earlier full or skipped items gives (14 - 2) % 12
					// = 0, so a new page starts at slot 0. shelfPage is created only on slot 0, so
					// the first shown regular item must land there.
					int curIndex = (index - numFullPages) % 12;
					
					if (curIndex == 0) {
						pageIndex ++;
						
						shelfPage = new Group();
						shelfPageGroup.addActor(shelfPage);
						
						Image pageBG = new Image(game.GetCorrectShelfSubTexture("shelf_base"), Game.getAllowHighResImages());
						
						shelfPage.addActor(pageBG);
						
						shelfPage.setWidth(pageBG.getWidth());
						shelfPage.setHeight(pageBG.getHeight());
						
						if (_fullLastPageExists) {
							// Inserts before the last element, which is the full-last page.
							pages.add(pages.size() -1, shelfPage);
						} else {
							pages.add(shelfPage);
						}
					}
					
					shelfPage.addActor(shelfButton);
					
					float offsetX = shelfButton.getWidth()*0.5f;
					float offsetY = shelfButton.getHeight()*0.5f;
					
					// The slot mod 3 picks the column. The slot ranges below pick the row, so
					// slots 0-2 share one row and slots 9-11 another.
					int addCol = (curIndex) % 3;
					
					switch(addCol) {
					case 0:
						shelfButton.setX(positionColLeft - offsetX);
						break;
					case 1:
						shelfButton.setX(positionColCenter - offsetX);
						break;
					case 2:
						shelfButton.setX(positionColRight - offsetX);
						break;
					}
					
					// Slots 9-11 sit at 80% of the page height, 6-8 at 60%, 3-5 at 40% and 0-2 at
					// 20%, each shifted by half the button height plus 8, 16, 24 or 32 units.
					if (curIndex >= 9) {
						shelfButton.setY((shelfPage.getHeight()*0.8f) - offsetY - 8);
					} else if (curIndex >= 6) {
						shelfButton.setY((shelfPage.getHeight()*0.6f) - offsetY - 16);
					}  else if (curIndex >= 3) {
						shelfButton.setY((shelfPage.getHeight()*0.4f) - offsetY - 24);
					}  else {
						shelfButton.setY((shelfPage.getHeight()*0.2f) - offsetY - 32);
					}
					
					// Stored by the item's own index, not by its slot, so later loops can find it
					// from the enum.
					gameObjects[index] = item;
					
				} else {
					//Full Screen Button
					numFullPages++;
					
					Image pageBG = new Image(game.GetCorrectShelfSubTexture("shelf_base"), Game.getAllowHighResImages());
					FullScreenShelfButton fullScreenButton = new FullScreenShelfButton(shelfItem, pageBG.getWidth(), pageBG.getHeight(), game);
					
					pageIndex ++;
					Group fullPage = new Group();
					shelfPageGroup.addActor(fullPage);
					fullPage.addActor(pageBG);
						
					fullPage.setWidth(pageBG.getWidth());
					fullPage.setHeight(pageBG.getHeight());

					fullPage.addActor(fullScreenButton);
										
					// Full-last pages go to the end. Other full pages go to the front, each new
					// one ahead of earlier ones, so all of them come before the regular pages.
					if (_isFullLastPage) {
						pages.add(fullPage);
					} else {
						pages.add(0, fullPage);
					}
						
					gameObjects[shelfItem.getIndex()] = fullScreenButton;
					item = fullScreenButton;
				}
				
				// Every shown item, regular or full-page, sends its click to onShelfItemClick as a
				// plain shelf click.
				item.setClickListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						onShelfItemClick(shelfItem, false, false);
					}
				});
			} else {
				//might be full page and hidden from shelf so make sure they aren't accidentally added to the next page
				numFullPages++;
			}
		}
		
		// Positions pages by their final list order, not their creation order, each one page width
		// to the right of the one before it.
		int curPage = 0;
		for (Group page : pages) {
			page.setX(curPage * SCREEN_WIDTH);
			curPage ++;
		}
		
		// Index of the last page, because pageIndex is zero-based.
		totalPages = pageIndex;
		currentPage = 0;
		
		// add the price labels to the items that cost coins
		for (ShelfItems item : ShelfItems.values()) {
			// Labels only allowed items with a price, and relies on each of them having an entry
			// in gameObjects.
			if (item.getPrice() > 0 && item.isAllowed()) {
				gameObjects[item.getIndex()].addPrice(item.getPrice(), bmpFont, game);
			}
		}
				
		// add buy more coins button
		try {
			buyCoinsButton = new Button(game.GetCorrectShelfSubTexture("eyeBall_upSkin"), Game.getAllowHighResImages());
			buyCoinsButton.setName("buyCoins");
			buyCoinsButton.setX((SCREEN_WIDTH) - buyCoinsButton.getWidth()
					- BUTTON_PADDING);
			buyCoinsButton.setY(BUTTON_PADDING);
			
			assetGroup.addActor(buyCoinsButton);
			Trace.v("Coins Button", "Added Coins Button");
		} catch (Exception e){
			e.printStackTrace();
			Trace.v("Coins Button", "Error adding button a");
		}

		// Set the listeners for buttons.
		likeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.touchHandler.showFacebookPage();
			}
		});
		
		achievementsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// open up the achievement screen
				game.achievementsLauncher.launchAchievements();
			}
		});

		if (buyCoinsButton != null) {
			buyCoinsButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					launchEarnOrBuyCoinsDialog();
				}
			});
		}
		
		if(offersButton != null) {
			offersButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Availability is read when the button is clicked, not taken from the cached
					// callback flags.
					launchEarnCoinsScreen(canShowOffewall(), canShowVideos());
				}
			});
		}

		if (settingsButton != null)
			settingsButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					launchSettingsScreen();
				}
			});

		if (noAdsButton != null) {
			noAdsButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onNoAdsClick();
				}
			});
		}
		
		//left and right arrow!
		float hCorrectionScale = game.hCorrectionScale;
		float vCorrectionScale = game.vCorrectionScale;		

		TextureRegion leftArrowRaw = game.GetCorrectEnvSubTexture("toggleArrow_upSkin");
		
		leftArrow  =new Button(leftArrowRaw, Game.getAllowHighResImages());
		leftArrow.setName("toggleShelfArrowLeft");
		// A negative X scale mirrors the arrow so it points left; the right arrow flips its
		// texture region instead.
		leftArrow.setScale((hCorrectionScale * -1), vCorrectionScale);
		
		leftArrow.setX(((positionColLeft*0.25f) - (leftArrow.getWidth()*0.25f)));
		// Both arrows are centred on the height of the last regular page created, offset by the
		// top bar's height.
		leftArrow.setY(shelfPage.getHeight()*0.5f - leftArrow.getHeight()*0.5f + topBar.getHeight());
		leftArrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pageLeft();
			}
		});
		assetGroup.addActor(leftArrow);
		
		TextureRegion rightArrowRaw = game.GetCorrectEnvSubTexture("toggleArrow_upSkin");
		rightArrowRaw.flip(true, false);
		rightArrow = new Button(rightArrowRaw, Game.getAllowHighResImages());
		rightArrow.setName("toggleShelfArrowRight");
		rightArrow.setScale(hCorrectionScale, vCorrectionScale);
		rightArrow.setX(SCREEN_WIDTH - ((positionColLeft*0.25f) + (rightArrow.getWidth()*0.75f)));
		rightArrow.setY(shelfPage.getHeight()*0.5f - rightArrow.getHeight()*0.5f + topBar.getHeight());
		rightArrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pageRight();
			}
		});
		assetGroup.addActor(rightArrow);

		// Needs totalPages, so it has to run after the item loop.
		checkArrowVisibility();
		
		// add the pager object
		configureShelfPager(game, shelfBottom.getY());

		//add the drag listener
		assetGroup.addListener(dragHandle);

		// Move the AssetGroup down by the correctionHeight
		for (Actor actor : assetGroup.getChildren()) {
			actor.moveBy(0, correctionHeight);
		}
	}

	public void onResume() {
		purchaseManager.onResume();
	}
	
	/**
	 * Single entry point for selecting items. The two flags let the achievements screen and
	 * messages select items while the shelf is closed.
	 */
	public void onShelfItemClick(ShelfItems clickReference, boolean fromAchievements, boolean fromMessage) {
		// Ignored during the open or close slide, during a page drag, and while the shelf is
		// closed unless the call comes from achievements or a message.
		if(moving || (!fromAchievements && !fromMessage && !open) || pageScrolling) {
			return;
		}
		
		_shelfItemClickFromAchievements = fromAchievements;

		// Check if the item has been unlocked yet. If not, show prompt to
		// buy item.
		if (clickReference == ShelfItems.CACTUS && !game.achievements.trophyAvailiable()) {
			game.touchHandler.earnTrophyDialog(game.achievements.getAchievementCount());
		} else {
			if (!game.isItemChallengeUnlocked(clickReference, false)) {
				// Locked items go into the purchase flow; unlocked ones close the shelf and become
				// the thrown object.
				buyItem(clickReference);
			} else {
				// Close the shelf.
				scrollDown();
				game.setThrownObjectByKey(clickReference.getName(), true);
			}
		}		
	}
	
	/**
	 * Uses page_off and page_on regions for inactive and active dots. Touch is disabled so the
	 * pager never takes touches meant for the shelf. It sits one dot height plus 5 units off the
	 * given Y.
	 */
	private void configureShelfPager(final Game game, float y) {
		TextureRegion pageInactive = game.GetCorrectShelfSubTexture("page_off");
		TextureRegion pageActive = game.GetCorrectShelfSubTexture("page_on");
		_pager = new ShelfPager(pageInactive, pageActive, totalPages+1, SCREEN_WIDTH);
		_pager.setWidth(SCREEN_WIDTH);
		_pager.setHeight(10);
		_pager.setTouchable(Touchable.disabled);
		_pager.setPosition(0, y - pageInactive.getRegionHeight() - 5);
		
		_pager.setCurrentPage(0);
						
		assetGroup.addActor(_pager);
	}
	
	@Override
	public void onOfferWallVisibility(boolean canShow) {
		_hasOfferWall = canShow;
		updateOffersVisibility();
	}
	
	@Override
	public void onVideoOfferVisibility(boolean canShow) {
		_hasVideoOffers = canShow;
		updateOffersVisibility();		
	}
	
	private void updateOffersVisibility() {
		boolean canShow = _hasOfferWall || _hasVideoOffers;
		if(this.offersButton != null) {
			offersButton.setVisible(canShow);
			offersButton.setTouchable(canShow ? Touchable.enabled : Touchable.disabled);
		}
	}
	
	/**
	 * Arrows are only faded through alpha. Tapping a faded arrow asks snapToPage for an
	 * out-of-range page, which is clamped, so the shelf does not move.
	 */
	private void checkArrowVisibility() {
		// With one page or none, both arrows are hidden.
		if(totalPages <= 0) {
			leftArrow.getColor().a = 0;
			rightArrow.getColor().a = 0;
		} else {
			// The left arrow shows past the first page, and the right arrow shows before the last.
			leftArrow.getColor().a = currentPage > 0 ? 1 : 0;
			rightArrow.getColor().a = currentPage < totalPages ? 1 : 0;
		}
	}
		
	private void pageRight() {		
		snapToPage(currentPage+1, true);
	}
	
	private void pageLeft() {
		snapToPage(currentPage-1, true);
	}
	
	private void snapToPage(int page, boolean doAnimation) {
		snapToPage(page, doAnimation, SCROLL_DURATION);
	}
	
	/**
	 * Clamps the page to 0..totalPages, so pageLeft on the first page or pageRight on the last is
	 * harmless. It then updates the pager and arrows before moving.
	 */
	private void snapToPage(int page, boolean doAnimation, float duration) {
		if (page <= 0) {
			page = 0;
		}
		if (page >= totalPages) {
			page = totalPages;
		}
		
		currentPage = page;
		
		if (_pager != null) {
			_pager.setCurrentPage(page);			
		}
		
		checkArrowVisibility();
		
		// Page n sits at offset -n*320; page 2 gives -640.
		int x = page * SCREEN_WIDTH * -1;

		if (doAnimation) {
			// Keeps the current Y; pow2In starts slowly and speeds up into the page.
			shelfPageGroup.addAction(Actions.moveTo(x, shelfPageGroup.getY(),
					duration, Interpolation.pow2In));
		} else {
			// Used by scrollUp to return to the first page without animation before the shelf
			// slides in.
			shelfPageGroup.setX(x);
		}
	}

	public boolean isMoving() {
		return moving;
	}

	public boolean isOpen() {
		return open;
	}
	
	/**
	 * Called when the player touches anywhere to close the shelf.
	 * 
	 * @param screenX
	 *            x coordinate of the touch event
	 * @param screenY
	 *            y coordinate of the touch event
	 * @return true if the event is handled
	 */
	public boolean touchToClose(int screenX, int screenY) {
		// Acts only while the shelf is fully open, so touches during a slide are passed on by
		// returning false.
		if (!moving && open) {
			if (screenY < SCREEN_TOP) {
				/*
				 * The player only needs to touch the screen above the shelf to
				 * close it.
				 */
				scrollDown();
				return true;
			}
		}
		return false;
	}

	/**
	 * Called when the player touches the drawer to open it.
	 * 
	 * @return true if the event is handled
	 */
	public boolean touched() {

		// The drawer can only be opened if it's not already open or moving, and
		// if the game object is at home.
		if (null != this.game.thrownObject && this.game.thrownObject.isAtHome()
				&& !moving && !open) {

			if (game.tryMeShelfButton != null) {
				// Removes the hint button and records that the player has now tried the shelf.
				game.tryMeShelfButton.clearActions();
				game.tryMeShelfButton.remove();
			}
			game.setHasTriedShelf(true);

			scrollUp();

			return true;
		}
		return false;
	}

	/**
	 * Scrolls the shelf from bottom to top.
	 */
	public boolean scrollUp() {
		// An open shelf is left as it is. The achievements launcher is told about the shelf even
		// if the thrown-object check below stops the opening.
		if(open) {
			return false;
		}
		
		this.game.achievementsLauncher.launchShelf();

		// Clears the drag flags so a gesture left over from before cannot carry into the new
		// opening.
		pageScrolling = false;
		coinsScrolling = false;
		
		this.game.soundEffectsPlayer.play("s_drawer_open2.ogg", 0.7f);

		// only open the shelf if there is a game object
		if (game.thrownObject != null && game.thrownObject.isAtHome()) {
			// Refreshes price labels and enabled states before showing, because items may have
			// been unlocked since the last opening.
			checkUsedItems();

			// Hides the game scene and attaches the shelf group; scrollDown reverses both after
			// its slide.
			game.setSceneVisibility(false);
			game.stage.addActor(assetGroup);

			/*
			 * At the point the drawer completes scrolling, the player will be
			 * able to scroll it down again.
			 */

			snapToPage(0, false);
			
			MoveToAction move = new MoveToAction();
			// Slides from the closed Y of SCREEN_HEIGHT to one unit short of SCREEN_TOP.
			move.setPosition(0, SCREEN_TOP - 1);
			move.setDuration(SCROLL_DURATION);
			move.setInterpolation(Interpolation.pow2In);
			assetGroup.addAction(move);
			// Blocks item clicks and closing until the callback below marks the shelf open.
			moving = true;

			// Runs after 0.5 s, which is 0.2 s after the slide ends, so input resumes only once
			// the shelf has stopped.
			game.callAfter(SCROLL_TIMEOUT, new Runnable() {
				@Override
				public void run() {
					moving = false;
					open = true;
					
				}
			});

			return true;
		}

		return false;
	}

	/**
	 * Scrolls the shelf from top to bottom.
	 */
	public boolean scrollDown() {
		// The drag flags are cleared even when the shelf is not open.
		pageScrolling = false;
		coinsScrolling = false;
		if (!open) {
			return false;
		}
		// While the coin overlay is shown, a close request only removes the overlay and returns
		// false; a second request closes the shelf.
		if (launchBuyCoinsVisible) {
			closeBuyCoinsScreen();
			return false;
		}

		// The sound plays even if the thrown-object check below stops the slide.
		this.game.soundEffectsPlayer.play("s_drawer_close2.ogg", 0.7f);

		// only close the shelf if there is a game object
		if (game.thrownObject != null && game.thrownObject.isAtHome()) {
			MoveToAction move = new MoveToAction();
			// Returns to the closed Y of SCREEN_HEIGHT, the position the constructor gave
			// assetGroup.
			move.setPosition(0, SCREEN_HEIGHT);
			move.setDuration(SCROLL_DURATION);
			move.setInterpolation(Interpolation.pow2In);
			assetGroup.addAction(move);
			moving = true;

			// After the slide, restores the scene, detaches the group from the stage root and
			// tells the achievements launcher the shelf has closed; open stays true until this
			// runs.
			game.callAfter(SCROLL_TIMEOUT, new Runnable() {

				@Override
				public void run() {
					moving = false;
					open = false;
					game.setSceneVisibility(true);
					game.stage.getRoot().removeActor(assetGroup);					

					game.achievementsLauncher.closeShelf();
				}
			});

			return true;
		}

		return false;
	}

	/**
	 * Unlocked items lose their price label and are enabled. A locked CACTUS is disabled, and
	 * other locked items keep their current state.
	 */
	private void checkUsedItems() {
		for (ShelfItems item : ShelfItems.values()) {
			if(item.isAllowed() && !item.isHiddenFromShelf()) {
				if (game.isItemChallengeUnlocked(item, false)) {
					gameObjects[item.getIndex()].removePrice(game);
					gameObjects[item.getIndex()].setEnabled(true);
				} else if (item == ShelfItems.CACTUS) {
					gameObjects[item.getIndex()].setEnabled(false);
					
				}
			}
		}

	}

	/**
	 * This method will show a dialog asking the player if they would like to
	 * make the purchase of this item, or loan it if it is on a free sale.
	 */
	private void buyItem(final ShelfItems item){
		// Closes any tracked dialog before a new purchase flow starts.
		if (currentDialog != null) {
			dismissCurrentDialog();
		}
		// The balance is read now for the up-front check. buyItemWithJerkCoins checks again
		// through subtractFromBalance when the player confirms.
		float JerkCoinCount = JerkCoinsCurrencyManager.getInstance().getBalance();
		final int price = item.getPrice();

		SalesData salesData = gameObjects[item.getIndex()].getSalesData();
		if (salesData != null) {
			long now = System.currentTimeMillis();
			// A free sale is active when its price is zero or less and the current time lies
			// within startTime..endTime inclusive. The item is then loaned at no cost, without
			// being unlocked, and no dialog appears.
			if (salesData.price <= 0 && now >= salesData.startTime && now <= salesData.endTime) {
				this.loanItem(item);
				return;
			}
		}
		
		// A balance equal to the price is enough: 50 coins can buy a 50-coin item.
		if (JerkCoinCount < price) {
			launchNotEnoughCoinsDialog();
		} else {
			// have enough coins so go ahead with purchase
			Runnable runDialog = new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
					builder.setTitle( R.string.purchaseItemTitle);

					// The price fills the format placeholders in both the message and the button
					// label.
					builder.setMessage(String.format(getString(R.string.purchaseItemBody), price));
										
					builder.setPositiveButton(String.format(getString(R.string.xCoins), price), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissCurrentDialog();
							// Dismisses first, then attempts the debit; a failed debit falls back
							// to the not-enough-coins dialog.
							buyItemWithJerkCoins(item);
						}
					});
					builder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissCurrentDialog();
							// Cancel returns to the achievements screen if the click came from
							// there.
							reopenAchievementsIfNeeded();
						}
					});

					currentDialog = builder.create();
					// A failure to show is logged instead of being thrown.
					try {
						currentDialog.show();
					} catch (Exception e) {
						Trace.e("Dialog Fault", "Dialog failed", e);
					}
				}
			};
			game.activity.runOnUiThread(runDialog);
		}
	}
	
	/**
	 * Offers earning coins only when an offer wall or video offers are available now; the buy and
	 * cancel buttons are always present.
	 */
	private void launchEarnOrBuyCoinsDialog() {
		if (currentDialog != null) {
			dismissCurrentDialog();
		}
		// Availability is sampled before posting, and the runnable uses these snapshots.
		final boolean showWall = canShowOffewall();
		final boolean showVideo = canShowVideos();
		Runnable runDialog = new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle( R.string.getCoinsTitle);
				builder.setMessage(R.string.getCoinsBody);
									
				if (showWall || showVideo) {
					builder.setPositiveButton(getString(R.string.earnFreeJerkCoins), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissCurrentDialog();
							launchEarnCoinsScreen(showWall, showVideo);
						}
					});
				}
				

				builder.setNeutralButton(getString(R.string.buyCoins), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
						launchBuyCoinsScreen();
					}
				});
					
				builder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
					}
				});
				
				currentDialog = builder.create();
				try {
					currentDialog.show();
				} catch (Exception e) {
					Trace.e("Dialog Fault", "Dialog failed", e);
				}

			}
		};
		game.activity.runOnUiThread(runDialog);
	}
	
	private void dismissCurrentDialog() {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		
	}
	
	/**
	 * No UI work here; the request goes to the purchase manager, and the call does nothing when
	 * none exists.
	 */
	public void buyCoins(final CoinConversion conversionType,  boolean preventShortcut) {
		// logic function that isn't UI based to buy coins for the given conversion type
		if (purchaseManager != null) {
			purchaseManager.submitPurchaseRequest(conversionType, preventShortcut);
		}
	}
	
	/**
	 * Debits first and unlocks only when subtractFromBalance reports success. The unlock, toast,
	 * balance display and tracking then run on the UI thread.
	 */
	private void buyItemWithJerkCoins(final ShelfItems item) {
		Trace.d(getClass().getSimpleName(), "buying item with jerkcoins!");	
		currentlyBeingPurchased = item;
		
		final int priceToSub = item.getPrice();
		boolean didSub = JerkCoinsCurrencyManager.getInstance().subtractFromBalance(priceToSub);
		if (didSub == true){
			Trace.d(getClass().getSimpleName(), "subtractFromBalance returned true for " + priceToSub);			
			game.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					unlockPurchasedItem(currentlyBeingPurchased);
					Toast.makeText(game.activity, R.string.itemSuccessfullyPurchased, Toast.LENGTH_LONG).show();
					game.udpateDisplayedAmountOfJerkCoins();
					StatsTracking.trackPurchaseItem(item);
					// On this activity type a successful purchase always closes the achievements
					// screen and clears the flag, so no later cancel reopens it.
					if(game.getActivity() instanceof AndroidGameFree) {
						_shelfItemClickFromAchievements = false;
						((AndroidGameFree) game.getActivity()).closeAchievements();
					}
				}
			});
			
		} else {
			Trace.d(getClass().getSimpleName(), "subtractFromBalance returned false for " + priceToSub);
			launchNotEnoughCoinsDialog();
		}	
	}
	
	/**
	 * Loans skip unlocking and saving: the item is only equipped for now.
	 */
	private void loanItem(final ShelfItems item) {
		loanPurchasedItem(item);
	}
	
	/**
	 * Offers the same choices as launchEarnOrBuyCoinsDialog, but its cancel also reopens
	 * achievements when the click came from there.
	 */
	private void launchNotEnoughCoinsDialog() {
		final boolean showWall = canShowOffewall();
		final boolean showVideo = canShowVideos();
		Runnable runDialog = new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle( R.string.notEnoughCoinsTitle);
				builder.setMessage(R.string.notEnoughCoinsBody);
									
				if(showWall || showVideo) {
					builder.setPositiveButton(R.string.earnFreeJerkCoins, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissCurrentDialog();
							launchEarnCoinsScreen(showWall, showVideo);
						}
					});
				}
				

				builder.setNeutralButton(getString(R.string.buyCoins), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
						launchBuyCoinsScreen();
					}
				});
					
				builder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
						reopenAchievementsIfNeeded();
					}
				});	
				
				currentDialog = builder.create();
				try {
					currentDialog.show();
				} catch (Exception e) {
					Trace.e("Dialog Fault", "Dialog failed", e);
				}

			}
		};
		game.activity.runOnUiThread(runDialog);
	}

	/**
	 * Chooses a route from the two flags: only the wall opens the wall, only video opens the video
	 * tab, both ask the player, and neither does nothing.
	 */
	private void launchEarnCoinsScreen(boolean offerwall, boolean videoOfferwall) {
		if(offerwall || videoOfferwall) {
			if(offerwall && !videoOfferwall) {
				openWall();
			} else if(!offerwall && videoOfferwall) {
				openVideo();
			} else {
				showVideosOrWallOptions();
			}
		}
	}
	
	/**
	 * Lets the player choose between the video tab and the offer wall when both are available.
	 */
	private void showVideosOrWallOptions ()
	{
		Runnable runDialog = new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle( "Earn Eyeballs");
				builder.setMessage("How would you like to earn eyeballs?");
									
				builder.setPositiveButton(R.string.watchVideos, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
						openVideo();
					}
				});
					
				builder.setNeutralButton(getString(R.string.seeWall), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
						openWall();
					}
				});
					
				builder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissCurrentDialog();
					}
				});	
				
				currentDialog = builder.create();
				try {
					currentDialog.show();
				} catch (Exception e) {
					Trace.e("Dialog Fault", "Dialog failed", e);
				}

			}
		};
		game.activity.runOnUiThread(runDialog);
	}

	/**
	 * Shows the offer wall through the activity cast to IAdManager; the shelf stays open.
	 */
	private void openWall()
	{
		IAdManager adManager = (IAdManager)game.activity;
		if(adManager != null) {
			adManager.showOfferwall(game, false);
		}
	}
	
	private void openVideo()
	{
		// Closes the shelf before switching to the video tab.
		scrollDown();
		game.openVideoTabIfAble();
	}

	/**
	 * Shows the coin overlay inside the shelf, first opening a closed shelf when the activity is
	 * AndroidGameFree.
	 */
	private void launchBuyCoinsScreen() {
		if(!open && game.getActivity() instanceof AndroidGameFree) {
			scrollUp();
		}
		
		closeAchievementsIfNeeded();

		StatsTracking.trackScreenView(StatsTracking.ScreenType.BuyCurrency);
		
		createConversionGroup();
		
		assetGroup.addActor(conversionGroup);
		// Each opening starts the pack list at its unscrolled position.
		conversionScrollGroup.setY(0);
		// From now on drags scroll the overlay, and scrollDown closes only the overlay.
		launchBuyCoinsVisible = true;
	}
	
	private void closeBuyCoinsScreen() {
		// Nothing to remove if the overlay was never built.
		if (conversionGroup == null) {
			return;
		}
		
		assetGroup.removeActor(conversionGroup);
		launchBuyCoinsVisible = false;
		
		reopenAchievementsIfNeeded();
	}

	/**
	 * Acts only when the originating click came from achievements; the activity is then cast to
	 * AndroidGameFree.
	 */
	private void closeAchievementsIfNeeded() {
		if(_shelfItemClickFromAchievements) {
			((AndroidGameFree) game.getActivity()).closeAchievements();
		}
	}
	
	private void reopenAchievementsIfNeeded() {
		if(_shelfItemClickFromAchievements) {
			((AndroidGameFree) game.getActivity()).launchAchievements();
		}
	}
	
	/**
	 * Builds the overlay once and reuses it; later calls do nothing.
	 */
	private void createConversionGroup() {	
		if (conversionGroup == null) {
			conversionGroup = new Group();
			conversionGroup.setWidth(SCREEN_WIDTH);
			conversionGroup.setHeight(SCREEN_HEIGHT);
			conversionGroup.setPosition(0, 0);
			
			// Sets the shared font back to the mirrored Y scale before the coin buttons use it.
			bmpFont.getData().setScale(1.0f, -1.0f);
			
			Image topBar = new Image(game.GetCorrectShelfSubTexture("top_bar"), Game.getAllowHighResImages());
			topBar.setPosition(0, 0);
			topBar.setTouchable(Touchable.enabled);
		
			Image shelfBase = new Image(game.GetCorrectShelfSubTexture("shelf_base"), Game.getAllowHighResImages());
			shelfBase.setPosition(0, topBar.getHeight());
			shelfBase.setTouchable(Touchable.enabled);
			conversionGroup.addActor(shelfBase);
			
			conversionScrollGroup = new Group();
			conversionScrollGroup.setWidth(SCREEN_WIDTH);
			conversionScrollGroup.setHeight(SCREEN_HEIGHT);
			conversionScrollGroup.setPosition(0, 0);
			
			conversionGroup.addActor(conversionScrollGroup);
			
			Image shelfBottom = new Image(game.GetCorrectShelfSubTexture("shelf_bottom"), Game.getAllowHighResImages());
			shelfBottom.setPosition(0, SCREEN_HEIGHT - (shelfBottom.getHeight()/2)+2);
			shelfBottom.setTouchable(Touchable.enabled);
			
			float hCorrectionScale = game.hCorrectionScale;
			float vCorrectionScale = game.vCorrectionScale;
			
			// Packs of 15, 40, 100, 200, 350 and 600 are stacked from Y 45, each placed 10 units
			// past the previous pack's Y plus its height. Example: a 60-unit first pack at 45 puts
			// the second pack at 115.
			CoinPurchaseButton coinPurchaseButton = new CoinPurchaseButton(15, 0, false, 
					game.GetCorrectShelfSubTexture("15bucket"),
					game, null, null, bmpFont);
			coinPurchaseButton.setScale(hCorrectionScale  , vCorrectionScale );
			
			conversionScrollGroup.addActor(coinPurchaseButton);
			float x = (SCREEN_WIDTH / 2) - (coinPurchaseButton.getWidth() / 2);
			coinPurchaseButton.setPosition(x, 45);
			
			CoinPurchaseButton coinPurchaseButton2 = new CoinPurchaseButton(40, 0, false, 
					game.GetCorrectShelfSubTexture("40crate"),
					game, null, null, bmpFont);
			coinPurchaseButton2.setScale(hCorrectionScale  , vCorrectionScale );
			
			conversionScrollGroup.addActor(coinPurchaseButton2);
			x = (SCREEN_WIDTH / 2) - (coinPurchaseButton2.getWidth() / 2);
			coinPurchaseButton2.setPosition(x, coinPurchaseButton.getHeight() + coinPurchaseButton.getY() + 10);
			
			
			CoinPurchaseButton coinPurchaseButton3 = new CoinPurchaseButton(100, 0, false, 
					game.GetCorrectShelfSubTexture("100barrow"),
					game, null, null, bmpFont);
			coinPurchaseButton3.setScale(hCorrectionScale  , vCorrectionScale );
			
			conversionScrollGroup.addActor(coinPurchaseButton3);
			x = (SCREEN_WIDTH / 2) - (coinPurchaseButton3.getWidth() / 2);
			coinPurchaseButton3.setPosition(x, coinPurchaseButton2.getHeight() + coinPurchaseButton2.getY() + 10);
			
			CoinPurchaseButton coinPurchaseButton4 = new CoinPurchaseButton(200, 0, false, 
					game.GetCorrectShelfSubTexture("200safe"),
					game, null, null, bmpFont);
			coinPurchaseButton4.setScale(hCorrectionScale  , vCorrectionScale );
			
			conversionScrollGroup.addActor(coinPurchaseButton4);
			x = (SCREEN_WIDTH / 2) - (coinPurchaseButton4.getWidth() / 2);
			coinPurchaseButton4.setPosition(x, coinPurchaseButton3.getHeight() + coinPurchaseButton3.getY() + 10);
			
			CoinPurchaseButton coinPurchaseButton5 = new CoinPurchaseButton(350, 0, false, 
					game.GetCorrectShelfSubTexture("350truck"),
					game, null, null, bmpFont);
			coinPurchaseButton5.setScale(hCorrectionScale  , vCorrectionScale );
			
			conversionScrollGroup.addActor(coinPurchaseButton5);
			x = (SCREEN_WIDTH / 2) - (coinPurchaseButton5.getWidth() / 2);
			coinPurchaseButton5.setPosition(x, coinPurchaseButton4.getHeight() + coinPurchaseButton4.getY() + 10);
			
			CoinPurchaseButton coinPurchaseButton6 = new CoinPurchaseButton(600, 0, false, 
					game.GetCorrectShelfSubTexture("600whale"),
					game, null, null, bmpFont);
			coinPurchaseButton6.setScale(hCorrectionScale  , vCorrectionScale );
			
			conversionScrollGroup.addActor(coinPurchaseButton6);
			x = (SCREEN_WIDTH / 2) - (coinPurchaseButton6.getWidth() / 2);
			coinPurchaseButton6.setPosition(x, coinPurchaseButton5.getHeight() + coinPurchaseButton5.getY() + 10);
			
			// Each pack ignores a click that ends a scroll; otherwise it closes the overlay, then
			// sends its conversion type to the purchase manager.
			coinPurchaseButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!coinsScrolling) {
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.FIFTEEN,  false);
					}
				}
			});
			
			coinPurchaseButton2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!coinsScrolling) {
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.FORTY,  false);
					}
				}
			});
			
			coinPurchaseButton3.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!coinsScrolling) {
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.ONEHUNDRED,  false);
					}
				}
			});
			
			coinPurchaseButton4.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!coinsScrolling) {
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.TWOHUNDRED,  false);
					}
				}
			});
			
			coinPurchaseButton5.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!coinsScrolling) {
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.THREEHUNDREDFIFTY,  false);
					}
				}
			});
			
			coinPurchaseButton6.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!coinsScrolling) {
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.SIXHUNDRED,  false);
					}
				}
			});
			
			// Added after the scroll group, so the bars draw over the packs as they scroll beneath
			// them.
			conversionGroup.addActor(topBar);
			conversionGroup.addActor(shelfBottom);
			
			Button backButton = new Button(game.GetCorrectShelfSubTexture("back_upSkin"), Game.getAllowHighResImages());
			backButton.setName("conversionBack");
			
			backButton.setScale(hCorrectionScale  , vCorrectionScale );
			
			backButton.setPosition(BUTTON_PADDING, SCREEN_HEIGHT - BUTTON_PADDING - backButton.getHeight());
			conversionGroup.addActor(backButton);
			backButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					closeBuyCoinsScreen();
				}
			});
			
			// Scales the overlay's Y by the inverse of the vertical correction minus 0.01. With
			// vCorrectionScale 0.85 it scales by 1/0.84 = 1.19.
			float correction = vCorrectionScale - 0.01f;
			conversionGroup.setScaleY(1/correction);
			
		}
	}
	
	/**
	 * Unlocks and saves the item, removes its price label, closes the shelf, equips the item and
	 * then reconfigures achievements.
	 */
	private void unlockPurchasedItem(ShelfItems item) {
		game.unlockItem(item, true);	
				
		// Only allowed items have a price label to remove.
		if (item.isAllowed()) {
			gameObjects[item.getIndex()].removePrice(game);
		}
		game.setPreferences();
		scrollDown();
		game.setThrownObjectByItem(item, true);
		game.achievements.configureAchievements(game);
	}
	
	private void loanPurchasedItem(ShelfItems item) {
		scrollDown();
		game.setThrownObjectByItem(item, true);
	}
	
	/**
	 * Resolves a string resource through the activity.
	 */
	public String getString(int resId) {
		return game.activity.getString(resId);
	}
		
	/**
	 * Lifecycle calls are forwarded to the purchase manager and do nothing when there is none.
	 */
	public void startPurchaseManager() {
		if (purchaseManager != null) {
			purchaseManager.onStart();
		}
	}

	// stop purchase manager
	public void stopPurchaseManager() {
		if (purchaseManager != null) {
			purchaseManager.onStop();
		}
	}

	// destroy purchase manager
	public void destroyPurchaseManager() {
		if (purchaseManager != null) {
			purchaseManager.onDestroy();
		}
	}
	
	/*
	 * Forwards an activity result to the purchase manager.
	 * @return true if the purchase manager processed the result
	 */
	public boolean actitiyResultCheck(int requestCode, int responseCode, Intent intent) {
		if (purchaseManager != null) {
			return purchaseManager.onActivityResult(requestCode, responseCode, intent);
		}
			
		return false;
	}
	
	private void onNoAdsClick() {

		// Needs the game, the purchase manager and an activity that is not finishing; otherwise
		// the tap does nothing.
		if (game != null && purchaseManager != null && game.activity != null) {
			if (!game.activity.isFinishing()) {
				if (!game.hasNoAdsEntitlement()) {
					// Without the entitlement the tap starts the NO_ADS purchase; with it, a
					// dialog says the item is already owned.
					purchaseManager.submitPurchaseRequest(CoinConversion.NO_ADS, false);
				} else {
					// already purchased, so only tell the player
					game.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										game.activity);
								builder.setTitle("Already Purchased");
								builder.setMessage("You already own this item.");
								builder.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dismissCurrentDialog();
											}
										});

								currentDialog = builder.create();
								currentDialog.show();
							} catch (Exception e) {
								Trace.e("Dialog Fault", "Dialog failed", e);
							}
						}
					});
				}
			}
		}
	}
	
	//offerwall convenience functions
	
	private boolean canShowOffewall() {
		// Returns false without an activity; otherwise the activity, cast to IAdManager, decides.
		boolean result = false;
		
		if(game != null && game.activity != null) {
			result = ((IAdManager) game.activity).canShowOfferwall();
		}
				
		return result;
	}
	
	private boolean canShowVideos() {
		if(game == null) {
			return false;
		} else {
			// Asks the activity, cast to IAdManager, whether video offers can be shown now.
			return ((IAdManager) game.activity).canShowVideoOffers();
		}
	}

	protected void launchSettingsScreen() {
		game.openSettings();
	}
	
	/**
	 * Removes the button when hiding it while attached and adds it when showing it while detached.
	 * Repeated calls with the same value change nothing, and the two checks never both act in one
	 * call.
	 */
	public void updateNoAdsVisibility(boolean visible) {
		
		if(assetGroup != null && noAdsButton != null && noAdsButton.hasParent()) {
			if(!visible) {
				assetGroup.removeActor(noAdsButton);
			}
		}
		
		if(assetGroup != null && noAdsButton != null && !noAdsButton.hasParent()) {
			if(visible) {
				assetGroup.addActor(noAdsButton);
			}
		}
	}
	
}
