/*
 * Lays out one coin-pack row as a composite actor. A fixed-width circle group holding the coin
 * image sets the row's height. A long container overlaps it from the right and carries the
 * centered title and an optional free banner. The buy or best-value button sits to the right, with
 * an optional price label added to the row. Clicks on the coin image, the container, the buy
 * button and the banner all go through one internal listener to whatever listener setClickListener
 * last supplied.
 */
package com.belrofen.OfficeJerk.shelf;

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
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;

public class CoinPurchaseButton extends Group 
{
	private ClickListener _clickListener = null;	
	private Image _coinImage = null;
	private Button _longButton = null;
	private Button _buyButton = null;
	private Button _bannerButton = null;
	private Label _priceLabel = null;
	private Label _coinsTitle = null;
	private Label _freeLabel = null;
	
	private Group _longButtonGroup = null;
	private Group _circleButtonGroup = null;
	
	/**
	 * Forwarding through this wrapper lets the real listener be set or swapped after construction;
	 * while it is null, clicks are ignored.
	 */
	private ClickListener onClickListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y) 
		{
			if ( _clickListener != null )
			{
				_clickListener.clicked(event, x, y);
			}
		}
	};
	
	public CoinPurchaseButton ( int eyeballAmt, int freeCoins, 
			                      boolean bestValue, TextureRegion coinImage, 
								  Game g, String purchaseName, String purchasePrice, 
								  BitmapFont font )
	{
		_coinImage = new Image(coinImage, Game.getAllowHighResImages());
		_coinImage.setTouchable(Touchable.disabled);
		
		// The container texture is looked up with eyeballAmt, so different pack sizes can use
		// different containers.
		_longButton = new Button(g.GetCorrectShelfSubTexture("eyeballPurchaseContainer_", eyeballAmt), Game.getAllowHighResImages());
		
		String buttonKey = !bestValue? "BuyBtn_up" : "bestValueBtn_up";
		
		TextureRegion trButtonKey = g.GetCorrectShelfSubTexture(buttonKey);
		
		_buyButton = new Button(trButtonKey, Game.getAllowHighResImages());
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.BLACK);
		
		if( freeCoins > 0)
		{
			_bannerButton = new Button(g.GetCorrectShelfSubTexture("free_banner"), Game.getAllowHighResImages());
			
			_freeLabel = new Label(freeCoins + " FREE!", labelStyle);
			// The negative y scale flips the glyphs vertically; every label here uses the same 0.5
			// scaling.
			_freeLabel.setFontScale(0.5f, -0.5f);
			_freeLabel.setTouchable(Touchable.disabled);
		}

		if( purchasePrice != null )
		{
			_priceLabel = new Label(purchasePrice, labelStyle);
			_priceLabel.setFontScale(0.5f, -0.5f);
			_priceLabel.setTouchable(Touchable.disabled);
		}
		
		if( purchaseName != null )
		{
			_coinsTitle = new Label(purchaseName, labelStyle);
			// Centered
			_coinsTitle.setAlignment(Align.center);
			_coinsTitle.setFontScale(0.5f, -0.5f);
			_coinsTitle.setTouchable(Touchable.disabled);
		}

		_longButtonGroup = new Group();
		
		addActor(_longButtonGroup);
		
		_longButtonGroup.setWidth(_longButton.getWidth());
		_longButtonGroup.setHeight(_longButton.getHeight());
		
		_longButtonGroup.addActor(_longButton);
		
		if(_bannerButton != null)
			_longButtonGroup.addActor(_bannerButton);
		
		if(_coinsTitle != null)
		{
			_longButtonGroup.addActor(_coinsTitle);
			// The title is centered across the container and shifted 20 right, with its baseline
			// placed at one third of the container height plus 4.
			_coinsTitle.setX( _longButtonGroup.getWidth()/2 - _coinsTitle.getWidth()/2 + 20);
			_coinsTitle.setY( _longButtonGroup.getHeight() * (1.0f / 3.0f) + 4 );
		}
		
		_circleButtonGroup = new Group();
		addActor(_circleButtonGroup);
		
		_circleButtonGroup.addActor(_coinImage);
		addActor(_buyButton);
		if(_priceLabel != null)
			addActor(_priceLabel);
		
		// The circle group is a fixed 78 wide, and its height, taken from the coin image, becomes
		// the row height.
		_circleButtonGroup.setWidth(78.0f);
		_circleButtonGroup.setHeight(_coinImage.getHeight());
		
		// Position of the super long bit
		_longButtonGroup.setX(_circleButtonGroup.getWidth() * 0.60f);
		_longButtonGroup.setY(_circleButtonGroup.getHeight() / 2 - _longButton.getHeight() / 2);

		// Position the "BUY!" button relative to the super long bit
		_buyButton.setX(_longButtonGroup.getWidth() + _longButtonGroup.getX() + 5);
		_buyButton.setY(_circleButtonGroup.getHeight() / 2 - _buyButton.getHeight() / 2);
		
		if(bestValue)
		{
			_buyButton.setX(_buyButton.getX() - 20);
		}
		
		if(_bannerButton != null)
		{
			// The banner is centered over the container with the same +20 shift as the title, and
			// hangs 15 below the row's origin.
			_bannerButton.setX(_longButtonGroup.getWidth() / 2 - _bannerButton.getWidth() / 2 + _longButton.getX() + 20);
			_bannerButton.setY(-15);
			_bannerButton.addListener(onClickListener);
			
			if(_freeLabel != null)
			{
				addActor(_freeLabel);
				// The label is inset from the banner's right edge by 45 for three-digit amounts
				// and 41 otherwise, and placed 9 above the banner.
				_freeLabel.setX(_bannerButton.getX() + _bannerButton.getWidth() - (freeCoins > 99 ? 45 : 41) );
				_freeLabel.setY(_bannerButton.getY() + _bannerButton.getHeight() + 9);
			}
		}
		
		_coinImage.addListener(onClickListener);
		_longButton.addListener(onClickListener);
		_buyButton.addListener(onClickListener);
		
		setHeight(_circleButtonGroup.getHeight());
		// Width runs to the buy button's right edge; best-value rows are trimmed by 19 to match
		// that button's shift.
		setWidth(_buyButton.getWidth() + _buyButton.getX());
		if(bestValue)
		{
			setWidth(getWidth() - 19);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null silences every click.
	 */
	public void setClickListener( ClickListener l )
	{
		_clickListener = l;
	}
}
