/*
 * Contract for shelf buttons: an enable tint, adding and removing a price badge, a replaceable
 * click listener, and sales-data configure, clear, timestamp and get calls.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.SalesData;

public interface ShelfButtonInterface {

	// #########################################################################
	// ####### Public Functions ################################################
	// #########################################################################

	void setEnabled( boolean b );
	
	void addPrice( int price, BitmapFont priceFont, final Game game );

	void removePrice( final Game game );

	void setClickListener( ClickListener clickListener );
	
	void configureSalesData( final Game game, SalesData salesData );

	void clearSalesData();
	
	void updateSaleTimestamp( long timestamp );

	/**
	 * May return null, as ShelfButton always does, so callers must check before use.
	 */
	SalesData getSalesData();
}
