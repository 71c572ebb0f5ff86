/*
 * Shows one shelf item as a 72 by 72 group holding a centred Button, with an optional price badge
 * made of a coin image and a number label. Clicks on the button go through a fixed internal
 * listener that forwards to whatever listener setClickListener last stored, so the handler can be
 * swapped or left null after construction. The sales-data methods of the interface do nothing
 * here, and getSalesData returns null. A null texture region is logged with the item's name and
 * then raised as a NullPointerException.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.SalesData;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.Trace;

public class ShelfButton extends Group implements ShelfButtonInterface {

	// #########################################################################
	// ####### Private Data ####################################################
	// #########################################################################

	private ClickListener _clickListener = null;
	
	/**
	 * Set whenever construction succeeds, because a null texture throws.
	 */
	private Button _mainButton = null;
	
	private Image _priceImage = null;
	private Label _priceLabel = null;
	
	private ShelfItems _item = null;
	
	// #########################################################################
	// ####### Public Functions ################################################
	// #########################################################################

	/*
	 * Constructor
	 */
	public ShelfButton(	ShelfItems shelfItem,
						TextureRegion textureRegion,
						boolean resample ) {
		_item = shelfItem;
		
		if ( textureRegion != null ) {
			// Field initialisers, including onClickListener declared further down, run before this
			// body, so the listener attached next is already set.
			_mainButton = new Button( textureRegion, resample );
			_mainButton.setName( _item.getName() );
			// Attach the listener
			_mainButton.addListener( onClickListener );
			// Attach the button to this group
			addActor( _mainButton );
			
			// Set the width and height
			setWidth( 72 );
			setHeight( 72 );
			
			// Position the main button sprite
			_mainButton.setX( 36 - ( _mainButton.getWidth() * 0.5f ) );
			// Both axes centre the button's unscaled size in the 72-unit box; a 60-wide sprite
			// lands at 36 - 30 = 6.
			_mainButton.setY( 36 - ( _mainButton.getHeight() * 0.5f ) );
		} else {
			String exceptionMessage = shelfItem.getName();
			Trace.e( "ShelfButton", "Error with " + exceptionMessage );
			throw new NullPointerException( exceptionMessage );
		}
	}
	
	/*
	 * Enable or disable this button
	 */
	public void setEnabled( boolean b ) {
		// Only the tint changes: full white when enabled, black at half alpha when disabled;
		// clicks still reach the listener either way.
		if ( b == true ) {
			_mainButton.setColor( 1.0f, 1.0f, 1.0f, 1.0f );
		} else {
			_mainButton.setColor( 0.0f, 0.0f, 0.0f, 0.5f );
		}
	}
	
	public void addPrice( int price, BitmapFont priceFont, final Game game ) {
		// Changes the scale on the font object passed in, so any other label drawn with that same
		// font picks it up; the negative Y scale flips glyphs vertically.
		priceFont.getData().setScale( 0.4f, -0.4f );
		
		TextureRegion coinTR = 
				game.GetCorrectShelfSubTexture( "eyeball" );
		
		// Any earlier badge is removed first, so the group holds at most one price image and
		// label.
		if ( _priceImage != null ) {
			removePrice( game );
		}
		_priceImage = new Image( coinTR, Game.getAllowHighResImages() );
		_priceImage.setScale( 0.8f );
		// getWidth and getHeight ignore the 0.8 scale, so a 40 by 40 coin is placed at x 16, y 32,
		// horizontally centred and flush with the top of the box.
		_priceImage.setX( 36 - ( _priceImage.getWidth() / 2.0f ) );
		_priceImage.setY( 72 - _priceImage.getHeight() );
		addActor( _priceImage );
		
		Label.LabelStyle priceLabelStyle = 
				new Label.LabelStyle( priceFont, Color.BLACK );
		
		
		
		_priceLabel = new Label( Integer.toString( price ), priceLabelStyle );
		_priceLabel.setAlignment( Align.center );
		// With that 40-unit coin the label ends at x 16 + 20 + 5 + 2 = 43 and y 32 + 40 / 1.3,
		// about 62.8.
		_priceLabel.setX( _priceImage.getX() + ( _priceImage.getWidth() / 2.0f ) );
		_priceLabel.setX( _priceLabel.getX() + 5.0f );
		_priceLabel.setY( _priceImage.getY() + ( _priceImage.getHeight() / 1.3f ) );
		_priceLabel.setX( _priceLabel.getX() + 2.0f );
		// Touches over the price text fall through to the actors beneath it.
		_priceLabel.setTouchable( Touchable.disabled );
		addActor( _priceLabel );
	}
	
	/**
	 * Each part is removed only if present, so calling this with no badge does nothing; the game
	 * argument is not read.
	 */
	public void removePrice( final Game game ) {
		if ( _priceImage != null ) {
			removeActor( _priceImage );
			_priceImage = null;
		}
		if ( _priceLabel != null ) {
			removeActor( _priceLabel );
			_priceLabel = null;
		}
	}
	
	public ShelfItems getItem() {
		return _item;
	}

	// #########################################################################
	// ####### Private Functions ###############################################
	// #########################################################################
	
	private ClickListener onClickListener = new ClickListener() {
		@Override
		public void clicked( InputEvent event, float x, float y ) {
			// A click with no listener set is ignored.
			if ( _clickListener != null ) {
				_clickListener.clicked( event, x, y );
			}
		}
	};
	
	// #########################################################################
	// ####### Overidden Interface Functions ###################################
	// #########################################################################
	
	/*
	 * Set the click listener for this object
	 */
	public void setClickListener ( ClickListener clickListener ) {
		// The internal listener reads this field on every click, so a replacement takes effect on
		// the next click without re-attaching anything.
		_clickListener = clickListener;
	}
	
	/*
	 * Update the time stamp for this shelf button
	 * Not used for a simple ShelfButton
	 */
	public void updateSaleTimestamp( long timestamp ) {
	}

	/*
	 * Get the sales data
	 * Not used for a simple ShelfButton
	 */
	public SalesData getSalesData() 
	{
		// Callers going through the interface must handle null here.
		return null;
	}

	/**
	 * Nothing to clear, because this button holds no sales data.
	 */
	@Override
	public void clearSalesData() {
	}

	/**
	 * The sales data passed in is ignored.
	 */
	@Override
	public void configureSalesData(final Game game, SalesData salesData) {
	}
}
