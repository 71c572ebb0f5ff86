/*
 * Holds two texture regions and draws one of them, chosen by a boolean state: false draws regionB
 * and true draws regionA. The constructors size the actor to the larger width and the larger
 * height of the two regions, with the origin at the centre. Every constructor makes the actor
 * untouchable, though hit still reports points strictly inside its bounds. Atlas regions are
 * shifted by their packing offsets when drawn. The scale multiplier here is always 1, so sizes and
 * offsets stay at pixel values.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class DualImage extends SafeActor
{
	private TextureRegion regionA;
	private TextureRegion regionB;
	/**
	 * false, the default, selects regionB for drawing; true selects regionA.
	 */
	private boolean alternateStateSet = false;
	private float _scaleCache=-1;
	

	/** Create Empty DualImage **/
	public DualImage()
	{
		this.regionA = new TextureRegion();
		this.regionB = new TextureRegion();
		
		this.setTouchable(Touchable.disabled);
	
		this.setVisible(true);
	}
	
	public DualImage(Texture textureA, Texture textureB)
	{
		float width = textureA.getWidth();
		float height = textureA.getHeight();
		float width2 = textureB.getWidth();
		float height2 = textureB.getHeight();
		
		// Example: A at 64x32 and B at 48x40 give a 64x40 actor with its origin at (32,20).
		width = Math.max(width, width2);
		width *= this.getScaleMultiplier();
		height = Math.max(height, height2);
		height *= this.getScaleMultiplier();
		
		this.setWidth(width);
		this.setHeight(height);
		
		this.setOrigin(getWidth() / 2f, getHeight() / 2f);
		
		this.regionA = new TextureRegion(textureA);
		this.regionB = new TextureRegion(textureB);
		this.setTouchable(Touchable.disabled);
		this.setVisible(true);
	}
	
	public DualImage(TextureRegion textureRegionA, TextureRegion textureRegionB)
	{
		if(textureRegionA == null)
		{
			this.regionA = new TextureRegion();			
		}
		if(textureRegionB == null)
		{
			this.regionB = new TextureRegion();			
		}
		// A null region counts as zero size, so the other region alone sets the dimensions.
		float width = textureRegionA==null ? 0 : Math.abs(textureRegionA.getRegionWidth());
		float height = textureRegionA == null ? 0 : Math.abs(textureRegionA.getRegionHeight());
		
		float width2 = textureRegionB == null ? 0 : Math.abs(textureRegionB.getRegionWidth());
		float height2 = textureRegionB == null ? 0 : Math.abs(textureRegionB.getRegionHeight());
		
		width = Math.max(width, width2);
		width *= this.getScaleMultiplier();
		height = Math.max(height, height2);
		height *= this.getScaleMultiplier();
		
		this.setWidth(width);
		this.setHeight(height);
		
		this.setOrigin(getWidth() / 2f, getHeight() / 2f);
		
		this.regionA = textureRegionA;
		this.regionB = textureRegionB;
		
		this.setTouchable(Touchable.disabled);
		this.setVisible(true);
	}
	
	public void setTexture(TextureRegion textureRegionA, TextureRegion textureRegionB)
	{
		// Only the first region sets the size here; the second is stored without affecting the
		// bounds.
		this.setWidth(Math.abs(textureRegionA.getRegionWidth())*this.getScaleMultiplier());
		this.setHeight(Math.abs(textureRegionA.getRegionHeight())*this.getScaleMultiplier());
		
		this.setOrigin(this.getWidth() * 0.5f, this.getHeight() * 0.5f);
		
		this.regionA = textureRegionA;
		this.regionB = textureRegionB;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		TextureRegion activeRegion = alternateStateSet ? regionA : regionB;
		if(activeRegion != null && activeRegion.getTexture() != null && isVisible())
		{
			float offsetX = 0;
			float offsetY = 0;
			// For atlas regions, offsetX and offsetY place the trimmed image where it sat in the
			// untrimmed source.
			boolean isAtlas = activeRegion instanceof TextureAtlas.AtlasRegion;
			if(isAtlas)
			{
				TextureAtlas.AtlasRegion atlasRef = (TextureAtlas.AtlasRegion)activeRegion;
				offsetX = atlasRef.offsetX * this.getScaleMultiplier();
				offsetY = atlasRef.offsetY * this.getScaleMultiplier();
			}
			// The colour is copied so that scaling alpha by parentAlpha does not change the
			// actor's own colour.
			Color color = new Color(getColor());
			color.a *= parentAlpha;
			batch.setColor(color);
			
			// The negated Y scale flips the region vertically about the centred origin.
			batch.draw(activeRegion, getX() + offsetX, getY() + offsetY, getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), -getScaleY(), getRotation());
		}
	}
	
	public SafeActor hit(float x, float y)
	{
		return (x>0 && x<getWidth() && y>0 && y<getHeight())?this:null;
	}
	
	private float getScaleMultiplier()
	{
		// The value is computed on the first call and is always 1 in this class.
		if(_scaleCache==-1)
			_scaleCache=1.f;
		return _scaleCache;
	}
	
	public void setState(boolean state) {
		this.alternateStateSet = state;
	}
	
	public void toggleState() {
		// Flips which region draw uses, from regionB to regionA or back.
		this.setState(!alternateStateSet);
	}
}
