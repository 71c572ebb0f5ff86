/*
 * Builds a shelf slot as a group of buttons centred in a fixed width and height. The main button
 * shows the item's paid background, an optional price button shows its unpaid background, and an
 * optional sales button shows a sale image. Clicks on these buttons pass through one internal
 * listener, which forwards them to the listener set from outside, if any. Each time the price
 * button is added or removed, setMovieClip swaps the looping clip: the unpaid clip goes over the
 * price button when one exists, and otherwise the paid clip goes over the main button. The sales
 * button is shown on top only while a timestamp falls inside the sale's start and end times.
 */
package com.belrofen.OfficeJerk.uicomponent;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.model.SalesData;
import com.belrofen.OfficeJerk.shelf.AddSettings;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.Trace;

public class FullScreenShelfButton extends Group implements ShelfButtonInterface
{
	private Button _mainButton = null;
	private Button _priceButton = null;
	private Button _salesButton = null;
	private ShelfItems _item = null;
	private float _fullWidth = 0;
	private float _fullHeight = 0;
	
	/**
	 * setMovieClip clears one of these clips before creating the other.
	 */
	MovieClip _paidClip = null;
	MovieClip _unpaidClip = null;

	/**
	 * Receives clicks from the child buttons; while it is null, clicks are ignored.
	 */
	private ClickListener _clickListener;

	
	private SalesData _salesData=null;
	
	public FullScreenShelfButton(ShelfItems item, float width, float height, final Game game)
	{		
		//set width/height
		_fullWidth = width;
		_fullHeight = height;
		
		_item = item;
		
		// create a main button
		TextureRegion t = game.GetCorrectShelfAddsSubTexture(item.getAddSettings().getPaidBackground());
		// Game.getAllowHighResImages() is passed as the half-scale flag, so when it returns true
		// the button is half its region's pixel size.
		_mainButton = new Button(t, Game.getAllowHighResImages());
		
		addActor(_mainButton);
		_mainButton.addListener(onClickListener);
		// Centres the button in the slot: a 480-wide slot and a 200-wide button give x = 240 - 100
		// = 140.
		_mainButton.setX(_fullWidth * 0.5f - _mainButton.getWidth()*0.5f);
		_mainButton.setY(_fullHeight * 0.5f - _mainButton.getHeight()*0.5f);

		// No price button exists yet, so this creates the paid clip.
		setMovieClip(game);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Disabled tints the button black at half alpha; the batch multiplies the region's pixels
		// by this colour.
		if(enabled)
			_mainButton.setColor(1,1,1,1);
		else
			_mainButton.setColor(0,0,0, 0.5f);
	} 

	@Override
	public void addPrice(int amount, BitmapFont font, Game game)
	{
		// Neither the amount nor the font is drawn; only the unpaid background image is shown.
		addPrice(amount, game);
	}

	public void addPrice(int amount, final Game game)
	{
		TextureRegion t = game.GetCorrectShelfAddsSubTexture(_item.getAddSettings().getUnpaidBackground());	
		
		// clear any existing price button
		if(_priceButton != null)
			removePrice(game);
		
		// place the price button
		_priceButton = new Button(t, Game.getAllowHighResImages());
		// The price button is added after the main button, so the group draws it on top.
		addActor(_priceButton);
		
		
		_priceButton.setX(_fullWidth * 0.5f - _priceButton.getWidth()*0.5f);
		_priceButton.setY(_fullHeight * 0.5f - _priceButton.getHeight()*0.5f);

		_priceButton.addListener(onClickListener);
		// Switches from the paid clip to an unpaid clip placed on this button.
		setMovieClip(game);
	}
	
	
	@Override
	public void removePrice(final Game game)
	{
		if(_priceButton != null)
		{
			removeActor(_priceButton);			
			_priceButton = null;
			// With the price button gone, this restores the paid clip.
			setMovieClip(game);
		}
	}
	
	public ShelfItems getItem()
	{
		return _item;
	}
	
	@Override
	public void setClickListener(ClickListener	clickListener)
	{
		_clickListener = clickListener;
	}
	
	/**
	 * Every child button shares this listener, so the one external listener gets clicks wherever
	 * they land.
	 */
	private ClickListener onClickListener =new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (_clickListener != null)
			{			
				_clickListener.clicked(event, x, y);
			}

		}};
		
	private void setMovieClip(final Game game)
	{
		if(_priceButton != null)
		{
			clearPaidClip(game);
			createUnpaidClip(game);
		} else
		{
			clearUnpaidClip(game);
			createPaidClip(game);
		}
	}
	
	private void createUnpaidClip(final Game game)
	{
		// Returns early when a clip already exists or the item has no unpaid animation, so
		// repeated calls do not stack clips.
		if(_unpaidClip != null || !_item.hasUnpaidAnimation())
			return;
		
		AddSettings settings = _item.getAddSettings();
		// Each frame lasts one over the configured fps, so 12 fps gives about 0.083 s per frame;
		// the clip starts at the price button's corner.
		_unpaidClip = generateClip(
				game
				, settings.getUnpaidAnimation()
				, 1.0f / settings.getFps()
				, new PointF(_priceButton.getX(), _priceButton.getY())
				, settings.getUnpaidOffset());
		
		// The clip goes directly after the price button in the child order, so it draws above that
		// button but below anything added later.
		addActorAfter(_priceButton, _unpaidClip);
	}
	
	private void createPaidClip(final Game game)
	{
		if(_paidClip != null || !_item.hasPaidAnimation())
			return;
		
		AddSettings settings = _item.getAddSettings();
		_paidClip = generateClip(
				game
				, settings.getPaidAnimation()
				, 1.0f / settings.getFps()
				, new PointF(_mainButton.getX(), _mainButton.getY())
				, settings.getPaidOffset());
		
		addActorAfter(_mainButton, _paidClip);
	}
	
	/**
	 * Looks up the named animation's atlas frames and returns a looping clip placed at
	 * defaultOffset plus additionalOffset; (40,30) plus (5,-2) gives (45,28). When no frames are
	 * found, it logs the miss and returns null.
	 */
	private MovieClip generateClip(final Game game, String animationName, float animDelta, PointF defaultOffset, PointF additionalOffset)
	{
		Array<TextureAtlas.AtlasRegion> regions = getAdsRegions(animationName, game);
		
		if(regions != null)
		{
			Animation a = new Animation(animDelta, regions.items);
			MovieClip clip = new MovieClip(a);
			clip.setX(defaultOffset.x);
			clip.setY(defaultOffset.y);
			
			if(additionalOffset != null)
			{
				clip.setX(clip.getX() + additionalOffset.x);
				clip.setY(clip.getY() + additionalOffset.y);
			}
				
			clip.setLoop(true);

			return clip;
		}
		else
		{
			Trace.e("Page Add", "Animation not found");

			return null;
		}
	}
	
	private void clearPaidClip(final Game game)
	{
		if(_paidClip != null)
		{
			_paidClip.kill();
			removeActor(_paidClip);
			_paidClip = null;
		}
	}
	
	private void clearUnpaidClip(final Game game)
	{
		if(_unpaidClip != null)
		{
			_unpaidClip.kill();
			removeActor(_unpaidClip);
			_unpaidClip = null;
		}
	}
		
	protected Array<TextureAtlas.AtlasRegion> getAdsRegions(String animName, final Game game)
	{
		return game.shelfAddsTextureAtlas.findRegions(animName);
	}
	
	@Override
	public void updateSaleTimestamp(long timestamp)
	{
		if(_salesData != null && _salesButton != null)
		{
			// Both ends are inclusive, so a timestamp equal to startTime or endTime shows the
			// sale.
			if(timestamp >= _salesData.startTime && timestamp <= _salesData.endTime)
			{
				setSaleState(true);
			}
			else
				setSaleState(false);
		}
		else {
			// With no sales data or no sales button, the sale view is hidden.
			setSaleState(false);
		}
	}

	@Override
	public void clearSalesData()
	{
		// Only the data is dropped; a visible sales button stays until the next
		// updateSaleTimestamp call, which then hides it.
		_salesData = null;
	}
	
	@Override
	public void configureSalesData(final Game game, SalesData sData)
	{
		// A null sData clears the stored data and leaves any existing sales button as it is.
		_salesData = sData; // store sales data
		if (_salesData != null)
		{
			Trace.i("SALES", "request img for button");
			TextureRegion t = game.GetCorrectShelfAddsSubTexture(_salesData.image);

			if(t != null)
			{	
				if(_salesButton != null)
				{
					// Any earlier sales button is removed before a new one is built.
					removeActor(_salesButton);
					_salesButton = null;
				}
				
				// The new button is not added here; updateSaleTimestamp adds it only if the
				// current time is inside the sale window.
				_salesButton = new Button(t, Game.getAllowHighResImages());
	
				_salesButton.setX(_fullWidth * 0.5f - _salesButton.getWidth()*0.5f);
				_salesButton.setY(_fullHeight * 0.5f - _salesButton.getHeight()*0.5f);

				_salesButton.addListener(onClickListener);	
				// This passes System.currentTimeMillis, so startTime and endTime are compared
				// against epoch milliseconds.
				updateSaleTimestamp(System.currentTimeMillis());
			} 
			else {
				if(_salesButton != null)
				{
					removeActor(_salesButton);					
					_salesButton = null;
				}
				
				// With no image available, the sale is dropped entirely.
				_salesData = null;
				setSaleState(false);
			}
		}
	}
	
	private void setSaleState(boolean saleState)
	{
		_showingSale = saleState;
		
		// try and swap to the correct button		
		if(_salesButton != null)
		{
			if(saleState)
			{
				// Removing and then re-adding puts the button last among the children, so it draws
				// above the other buttons and their clips.
				removeActor(_salesButton);	 // incase it's already added (force it front!)
				addActor(_salesButton);
			}
			else
				removeActor(_salesButton);
		}	
	}
	
	/**
	 * Holds the last state passed to setSaleState.
	 */
	private boolean _showingSale = false;

	@Override
	public SalesData getSalesData()
	{
		return _salesData;
	}
}
