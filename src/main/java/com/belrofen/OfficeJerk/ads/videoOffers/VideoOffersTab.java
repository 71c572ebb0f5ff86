/*
 * Builds a scene2d panel that slides sideways to reveal a video offer. A tab button opens it, a
 * close button slides it back, and a play button asks the activity, cast to IAdManager, to show a
 * rewarded video. All layout is computed once in the constructor from the background's size and
 * center. The tab and its glow start hidden until configureAgent or the visibility setters reveal
 * them, and updateProgress rewrites the maggot count label.
 */
package com.belrofen.OfficeJerk.ads.videoOffers;

import android.graphics.PointF;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Trace;

public class VideoOffersTab extends Group
{
	private Button _offersButton;
	private Button _closeButton;
	private Button _playButton;
	
	private Image _offersGlow;
	private Image _background;

	/**
	 * Flips as soon as a slide starts, while _isAnimating stays true until the MoveToAction
	 * finishes.
	 */
	private boolean _isOpen = false;
	private boolean _isAnimating = false;
	
	/**
	 * Seconds each open or close slide takes.
	 */
	private final float _animDuration = 0.5f;

	Label _title = null;
	Label _amount = null;
	Label _taskA = null;
	Label _taskB = null;
	Label _conversion = null;

	/**
	 * Horizontal shift added to every element centered on the background.
	 */
	final float xOffset = 8f;
	private void updateProgressLabel(int progress)
	{
		String message = String.format("%d / 100 maggots", progress);
		_amount.setText(message);
		// Recenters after each text change, since the width changes; for example, background width
		// 200 at x 34 and label width 80 gives 100 - 40 + 34 + 8 = 102.
		_amount.setX(_background.getWidth() / 2 - _amount.getWidth() / 2 + _background.getX() + xOffset );
	}
	
	public VideoOffersTab(Preferences prefs, final Game g)
	{
		float vCorrectionScale = g.vCorrectionScale;
		float hCorrectionScale = g.hCorrectionScale;
		setPosition(287, 40);
		// Only the child actors take touches, not the group's own bounds.
		setTouchable(Touchable.childrenOnly);

		TextureRegion glowTexture = g.GetCorrectEnvSubTexture("tabGlow");

		// A NullPointerException while building the glow is logged and the glow is left out.
		try
		{
			_offersGlow = new Image(glowTexture, Game.getAllowHighResImages());
		}
		catch(NullPointerException e)
		{
			Trace.e("Video Offers", "Video tab glow loading error");
		}
		if(_offersGlow != null)
		{
			_offersGlow.setScale(hCorrectionScale,vCorrectionScale);
			_offersGlow.setTouchable(Touchable.disabled);
			addActor(_offersGlow);
		}
		
		TextureRegion buttonTexture = g.GetCorrectEnvSubTexture("nuggetBkg_button");
		if (buttonTexture != null)
		{
			 _offersButton = new Button(buttonTexture, Game.getAllowHighResImages());
			 _offersButton.setName("nuggetButton");
			 _offersButton.setScale(hCorrectionScale,vCorrectionScale);
			 _offersButton.setPosition(0,167);
			 addActor(_offersButton);
			 _offersButton.addListener(
					 new ClickListener()
					 {
						 public void clicked(InputEvent event, float x, float y)
						 {
							 onOpen();
						 }
					 });
		}
		if(_offersGlow != null && _offersButton != null)
		{
			// Aligns the glow's right edge with the button's width and centers it vertically on
			// the button, one unit higher.
			_offersGlow.setPosition(_offersButton.getWidth() - _offersGlow.getWidth(), _offersButton.getY() + (_offersButton.getHeight() - _offersGlow.getHeight()) * 0.5f + 1);
		}
		
        TextureRegion backgroundTexture = g.GetCorrectEnvSubTexture("nuggetBkg");
        if (backgroundTexture != null) 
        {
        	_background = new Image(backgroundTexture, Game.getAllowHighResImages());
        	_background.setScale(hCorrectionScale,vCorrectionScale);
        	_background.setPosition(34,0);
        	_background.setTouchable(Touchable.enabled);
        	addActor(_background);
        	setHeight(_background.getHeight());
        	setWidth(_background.getWidth());
        }
		PointF center = (_background != null) ? new PointF(_background.getWidth() / 2f + _background.getX(), _background.getHeight() / 2f + _background.getY()) : null;
		// Without a background, the constructor stops here: no close or play button or labels are
		// built, and the tab and glow are never hidden.
		if(center == null)
			return;
		
		TextureRegion closeTexture = g.GetCorrectEnvSubTexture("quit");
		if (closeTexture != null) 
		{
			_closeButton = new Button(closeTexture, Game.getAllowHighResImages());
			_closeButton.setName("close_button");
			_closeButton.setScale(hCorrectionScale,vCorrectionScale);
			// Sits just right of the background's unscaled width, with its y set half the scaled
			// background height below the center.
			_closeButton.setPosition(_background.getWidth() + 2, center.y - Math.abs(_background.getHeight() / 2.0f * vCorrectionScale));
			_closeButton.addListener(
            		new ClickListener() 
            		{
						public void clicked(InputEvent event, float x, float y) 
						{
							onClose();
						}
           });
		}
		
		TextureRegion playTexture = g.GetCorrectEnvSubTexture("playActive");

		if(playTexture != null)
		{
			_playButton = new Button(playTexture, Game.getAllowHighResImages());
			_playButton.setName("play_button");
			_playButton.setScale(hCorrectionScale, vCorrectionScale);
			// Centered on the background plus xOffset, and placed 20 below the background's
			// vertical middle.
			_playButton.setX(center.x - _playButton.getWidth() / 2  + xOffset);
			_playButton.setY((_background.getHeight() / 2 - _playButton.getHeight() / 2) - 20);
			_playButton.addListener(
					new ClickListener()
					{
						public void clicked(InputEvent event, float x, float y)
						{
							Trace.e("VIDEO", "Play");

							((IAdManager)g.activity).showVideoOffer(g);
						}
					}
			);
		}
		// Tab and glow start hidden; configureAgent reveals them once videos are available.
		setGlowVisibility(false);
		setButtonVisibility(false);

		if (_playButton != null)
			addActor(_playButton);
		if (_closeButton != null)
			addActor(_closeButton);

		// Each style gets its own BitmapFont because the scale is set on the font data, so one
		// shared font would end up with only the last scale.
		BitmapFont smallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		smallFont.getData().setScale(0.5f, -0.5f);

		Label.LabelStyle smallStyle = new Label.LabelStyle(smallFont, Color.WHITE);


		BitmapFont largeFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		largeFont.getData().setScale(0.75f, -0.75f);


		Label.LabelStyle largeStyle = new Label.LabelStyle(largeFont, Color.WHITE);

		_title = new Label("Earn Maggots!", largeStyle);
		_title.setName("videoTitle");
		_amount = new Label("##/100 maggots", largeStyle);
		_amount.setName("videoAmount");

		_taskA = new Label("Watch Video for 15", smallStyle);
		_taskA.setName("videoTaskA");
		_taskB = new Label("maggots!", smallStyle);
		_taskB.setName("videoTaskB");
		_conversion = new Label("100 maggots = 1 eyeball", smallStyle);
		_conversion.setName("videoConversion");


		_title.setPosition(center.x - _title.getWidth() / 2 + xOffset, center.y - 65);

		// Text stacks from the play button's top plus 15, or from 15 without it; a button at y 40
		// and 50 high puts taskA at 105.
		float offset = (_playButton != null ? _playButton.getHeight() + _playButton.getY() : 0) + 15;
		_taskA.setPosition(center.x - _taskA.getWidth() / 2 + xOffset, offset);
		// Label heights pass through Math.abs because the fonts use a negative vertical scale.
		offset += Math.abs(_taskA.getHeight()) * 0.75f;
		_taskB.setPosition(center.x - _taskB.getWidth() / 2 + xOffset, offset);
		offset += Math.abs(_taskB.getHeight() * 1.1f);
		_amount.setPosition(center.x - _amount.getWidth() / 2 + xOffset, offset);
		offset += Math.abs(_amount.getHeight()) * 0.6f;
		_conversion.setPosition(center.x - _conversion.getWidth() / 2 + xOffset, offset);

		addActor(_title);
		addActor(_taskA);
		addActor(_taskB);
		addActor(_amount);
		addActor(_conversion);

		// Shows the current nugget balance as the starting progress.
		int nuggets = JerkCoinsCurrencyManager.getInstance().getNuggetBalance();
		updateProgressLabel(nuggets);
	}
	
	public void configureAgent(boolean hasVideos)
	{
		// Hiding the button also hides the glow, so false clears both; true shows the button, then
		// starts the glow loop.
		setButtonVisibility(hasVideos);
		setGlowVisibility(hasVideos);
	}
	
	public void setGlowVisibility(boolean flag)
	{
		if(_offersGlow != null)
		{
			if(flag)
			{
				// Clearing first keeps repeated true calls from stacking several alpha loops.
				_offersGlow.clearActions();
				_offersGlow.setVisible(true);
				_offersGlow.addAction(new AlphaLoopAction(0.25f, 2.0f, 1.0f, 2.0f));
			}
			else
			{
				_offersGlow.clearActions();
				_offersGlow.setVisible(false);
			}
		}
	}
	
	public void setButtonVisibility(boolean flag)
	{
		if(_offersButton != null)
		{
			_offersButton.setVisible(flag);

			_offersButton.setTouchable(flag ? Touchable.enabled : Touchable.disabled);
		}
		
		// Hiding the tab always hides the glow, but showing it leaves the glow as it was.
		if(!flag)
		{
			setGlowVisibility(false);
		}
	}
	
	public boolean isOpen()
	{
		return _isOpen;
	}

	public boolean isAnimating()
	{
		return _isAnimating;
	}
	
	public boolean isOpenOrAnimating()
	{
		return _isOpen || _isAnimating;
	}

	public void updateProgress(int progress) {
		updateProgressLabel(progress);
	}
	
	private void onClose()
	{
		if(_offersButton != null)
		{
			// Reopening is allowed again once the panel starts sliding shut.
			this._offersButton.setTouchable(Touchable.enabled);
		}
		_isOpen = false;
		MoveToAction m = new MoveToAction();
	    m.setDuration(_animDuration);
	    // The closed target x is 285, against the 287 set in the constructor; the open target is
	    // -30.
	    m.setPosition(285, this.getY());
	    _isAnimating = true;
	    // _isAnimating is cleared only by the run action that follows the completed move.
	    this.addAction(Actions.sequence(m, Actions.run(new Runnable() { public void run() { _isAnimating = false; } })));
	}
	
	private void onOpen()
	{
		if(_offersButton != null)
		{
			// Disabling the tab stops repeated opens while the panel is out.
			this._offersButton.setTouchable(Touchable.disabled);
		}
		_isOpen = true;
		MoveToAction m = new MoveToAction();
	    m.setDuration(_animDuration);
	    m.setPosition(-30, this.getY());
	    _isAnimating = true;
	    this.addAction(Actions.sequence(m, Actions.run(new Runnable() { public void run() { _isAnimating = false; } })));
	}
	
	public void close()
	{
		onClose();
	}
	
	public void open()
	{
		onOpen();
	}

}
