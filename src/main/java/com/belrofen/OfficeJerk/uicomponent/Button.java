/*
 * Draws one texture region as a touchable actor. Its size is the region's pixel size times 0.5
 * under half scale, or times 1 otherwise, and its origin is at the centre so scale and rotation
 * pivot there. The half-scale constructors and setTexture set the flag before the multiplier is
 * first read, then size, centre and store the region. draw tints with the actor colour and flips
 * the image vertically, and both hit and the touch-down listener accept only points strictly
 * inside the bounds.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Button extends SafeActor
{
	private boolean _halfScale=false;
	/**
	 * -1 marks the value as not yet computed. The first getScaleMultiplier call fixes it from
	 * _halfScale, and every later call returns that same value.
	 */
	private float _scaleCache=-1;
	private TextureRegion region;
	
	/** Create Empty Button **/
	public Button()
	{
		this.region = new TextureRegion();
		
		this.setVisible(true);
		
		this.configTouch();
	}
	
	/** Create a Button from a Texture **/
	public Button(Texture texture, boolean setHalfScale)
	{
		_halfScale=setHalfScale;
		// Example: a 200x100 texture with half scale gives a 100x50 button, and the origin lines
		// below put the pivot at (50,25).
		this.setWidth(texture.getWidth()*this.getScaleMultiplier());
		this.setHeight(texture.getHeight()*this.getScaleMultiplier());
		
		this.setOriginX(this.getWidth()*0.5f);
		this.setOriginY(this.getHeight()*0.5f);
		
		this.region = new TextureRegion(texture);
		
		this.setVisible(true);
		
		this.configTouch();
	}
	
	/** Create a Button from a TextureRegion **/
	public Button(TextureRegion textureRegion, boolean setHalfScale)
	{
		_halfScale=setHalfScale;
		// Math.abs keeps the size positive for regions flipped with a negative width or height.
		this.setWidth(Math.abs(textureRegion.getRegionWidth())*this.getScaleMultiplier());
		this.setHeight(Math.abs(textureRegion.getRegionHeight())*this.getScaleMultiplier());
		
		this.setOriginX(this.getWidth()*0.5f);
		this.setOriginY(this.getHeight()*0.5f);
		
		this.region = textureRegion;
		
		this.setVisible(true);
		
		this.configTouch();
	}
	
	public void setTexture(TextureRegion textureRegion, boolean setHalfScale)
	{
		_halfScale=setHalfScale;
		this.setWidth(Math.abs(textureRegion.getRegionWidth())*this.getScaleMultiplier());
		this.setHeight(Math.abs(textureRegion.getRegionHeight())*this.getScaleMultiplier());
		this.setOriginX(this.getWidth()*0.5f);
		this.setOriginY(this.getHeight()*0.5f);
		
		this.region = textureRegion;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if(this.region!=null && this.region.getTexture()!=null && this.isVisible())
		{
			// The colour is copied so that multiplying alpha by parentAlpha leaves the actor's own
			// colour unchanged; alpha 1 under a parent at 0.5 draws at 0.5.
			Color color = new Color(this.getColor());
			color.a *= parentAlpha;
			batch.setColor(color);
			
			float offsetX = 0;
			float offsetY = 0;
			
			// The negated Y scale mirrors the region vertically about the origin.
			batch.draw(region, getX() + offsetX, getY() + offsetY, getOriginX(), getOriginY(),
				getWidth(), getHeight(),  getScaleX(), -getScaleY(), getRotation());
		}
	}
	
	private void configTouch()
	{
		this.setTouchable(Touchable.enabled);
		
		this.addListener(new ClickListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// x and y are local coordinates, and the edges are excluded: a press at x = 0
					// or x = width is not accepted.
					return (x>0 && y>0 && x<Button.this.getWidth() && y<Button.this.getHeight());
				}
			});
	}
	
	public SafeActor hit(float x, float y)
	{
		return (x>0 && x<this.getWidth() && y>0 && y<this.getHeight())?this:null;
	}
	
	/**
	 * true makes the button touchable and false blocks touches.
	 */
	public void setDisabled(boolean enabled)
	{
		this.setTouchable(enabled ? Touchable.enabled:Touchable.disabled);
	}
	
	private float getScaleMultiplier()
	{
		if(_scaleCache==-1)
			_scaleCache=(_halfScale?0.5f:1);
		return _scaleCache;
	}
}
