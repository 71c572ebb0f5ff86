/*
 * Maps each purchasable product to its coin amount and store SKU string, and builds localized
 * messages by formatting that amount into string resources. Incoming SKUs are matched
 * case-insensitively, one at a time or across a list. The two starter entries give the same coins
 * as their plain counterparts but carry different SKUs. NO_ADS carries zero coins, so it has no
 * purchase message.
 */
package com.belrofen.OfficeJerk.shelf;

import android.content.Context;

import com.belrofen.OfficeJerk.R;

import java.util.ArrayList;

public enum CoinConversion 
{
    FIFTEEN						 (15,  "com.belrofen.officezombie.currency15"),
	FORTY						 (40,  "com.belrofen.officezombie.currency.40"),
    ONEHUNDRED					 (100, "com.belrofen.officezombie.currency100"),
	ONEHUNDRED_STARTER			 (100, "com.belrofen.officezombie.startercurrency100"),
	TWOHUNDRED					 (200, "com.belrofen.officezombie.currency200"),
	TWOHUNDRED_STARTER			 (200, "com.belrofen.officezombie.startercurrency200"),
	THREEHUNDREDFIFTY			 (350, "com.belrofen.officezombie.currency350"),
	SIXHUNDRED					 (600, "com.belrofen.officezombie.currency600"),
	NO_ADS						 (0,   "com.belrofen.officezombie.noads");

	
	private int _coins = 0;
	private String _amazonHDSku = null;
	private String _amazonSDSku = null;
	private String _googleSDSku = null;
	
	CoinConversion(int coins, String googleSDSku)
	{
		_coins = coins;
		_googleSDSku = googleSDSku;
	}
		
	public int getCoins()
	{
		return _coins;
	}

	public String getGoogleSDSku() 
	{
		return _googleSDSku;
	}

	public String getPurchaseMessage( Shelf shelf )
	{
		// Zero coins yields null instead of a message; only NO_ADS has zero.
		if (_coins > 0)
			return String.format(shelf.getString(R.string.purchaseXCoins), _coins);
		
		return null;
	}

	public String getPurchaseMessage( Context ctx )
	{
		if (_coins > 0)
			return String.format(ctx.getString(R.string.purchaseXCoins), _coins);
		
		return null;
	}

	public String getLabel(Shelf shelf) 
	{
		// Unlike the purchase message, this formats even a zero amount.
		return String.format(shelf.getString(R.string.xCoins), _coins);
	}
	
	public String getSuccessMessage( Context ctx )
	{ 
		return String.format(ctx.getString(R.string.xCoinsSuccess), _coins);
	}
	
	public String getSuccessMessage( Shelf shelf )
	{
		return String.format(shelf.getString(R.string.xCoinsSuccess), _coins);
	}
	
	public boolean hasSku(String sku)
	{
		// A null sku throws NullPointerException here; the match compares lower-cased strings on
		// both sides.
		sku = sku.toLowerCase();
		// The Amazon SKUs are never assigned, so they may be null
		return (_amazonSDSku != null && sku.equals(_amazonSDSku.toLowerCase())) 
			|| (_amazonHDSku != null && sku.equals(_amazonHDSku.toLowerCase())) 
			|| sku.equals(_googleSDSku.toLowerCase());
	}
	
	/**
	 * Returns true at the first SKU that matches; an empty list returns false.
	 */
	public boolean hasSku( ArrayList<String> arr )
	{
		for(String sku : arr)
		{
			if (this.hasSku(sku))
				return true;
		}
		return false;
	}
	
}
