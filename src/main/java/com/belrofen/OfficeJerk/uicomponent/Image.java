/*
 * Draws one texture region as an actor that takes no touches. Its size is the region's pixel size
 * times 0.5 under half scale, or times 1 otherwise, and its origin is at the centre. The
 * half-scale constructors and setTexture set the flag before the multiplier is first read, then
 * size, centre and store the region. When drawn, atlas regions are shifted by their scaled packing
 * offsets, the colour's alpha is multiplied by parentAlpha and the region is flipped vertically.
 * hit and the touch-down listener accept only points strictly inside the bounds.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Image extends SafeActor
{
	private boolean _halfScale=false;
	/**
	 * -1 marks the value as not yet computed. The first getScaleMultiplier call fixes it from
	 * _halfScale, and every later call returns that same value.
	 */
	private float _scaleCache=-1;
	private TextureRegion region;
    
    /** Create Empty Image **/
    public Image()
    {
        this.region = new TextureRegion();
        
        // Touchable.disabled keeps the stage from delivering touches to this actor.
        this.setTouchable(Touchable.disabled);

        this.setVisible(true);
        
        this.configTouch();
    }
    
    /** Create an Image from a Texture **/
    public Image(Texture texture, boolean setHalfScale)
    {
    	_halfScale=setHalfScale;
        // Example: a 300x80 texture with half scale gives a 150x40 image, and the origin lines
        // below put the pivot at (75,20).
        this.setWidth(texture.getWidth()*this.getScaleMultiplier());
        this.setHeight(texture.getHeight()*this.getScaleMultiplier());
        
        this.setOriginX(this.getWidth()*0.5f);
        this.setOriginY(this.getHeight()*0.5f);
        
        this.region = new TextureRegion(texture);
        
        this.setTouchable(Touchable.disabled);

        this.setVisible(true);
        
        this.configTouch();
    }
    
    /** Create an Image from a TextureRegion **/
    public Image(TextureRegion textureRegion, boolean setHalfScale)
    {
    	_halfScale=setHalfScale;
        // Math.abs keeps the size positive for regions flipped with a negative width or height.
        this.setWidth(Math.abs(textureRegion.getRegionWidth())*this.getScaleMultiplier());
        this.setHeight(Math.abs(textureRegion.getRegionHeight())*this.getScaleMultiplier());
        
        this.setOriginX(this.getWidth()*0.5f);
        this.setOriginY(this.getHeight()*0.5f);
        
        this.region = textureRegion;
        
        this.setTouchable(Touchable.disabled);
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
        	float offsetX = 0;
			float offsetY = 0;
			boolean isAtlas = region instanceof TextureAtlas.AtlasRegion;
			// The atlas offsets scale with the image: offsets of (4,6) under half scale shift the
			// drawing by (2,3).
			if(isAtlas)
			{
				TextureAtlas.AtlasRegion atlasRef = (TextureAtlas.AtlasRegion)region;
				offsetX = atlasRef.offsetX * this.getScaleMultiplier();
				offsetY = atlasRef.offsetY * this.getScaleMultiplier();
			}
            // The colour is copied so that scaling alpha by parentAlpha does not change the
            // actor's own colour.
            Color color = new Color(getColor());
            color.a *= parentAlpha;
            batch.setColor(color);
            // The negated Y scale mirrors the region vertically about the centred origin.
            batch.draw(this.region, getX() + offsetX, getY() + offsetY, getOriginX(), getOriginY(), getWidth(), getHeight(),  getScaleX(), -getScaleY(), getRotation());
        }
    }
    
    private void configTouch()
    {
    	this.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            	// x and y are local coordinates, and the edges are excluded, so x = 0 or x = width
            	// is not accepted.
            	return (x>0 && y>0 && x<Image.this.getWidth() && y<Image.this.getHeight());
            }
        });
    }
    
    public SafeActor hit(float x, float y)
    {
        return (x>0 && x<this.getWidth() && y>0 && y<this.getHeight())?this:null;
    }
    
    private float getScaleMultiplier()
    {
    	// The multiplier is 0.5 under half scale and 1 otherwise, fixed on the first call.
    	if(_scaleCache==-1)
    		_scaleCache=(_halfScale?0.5f:1);
    	return _scaleCache;
    }
}
