/*
 * Immutable holder for the asset names, offsets and frame rate of an unpaid and a paid display
 * variant. The has* checks report which variants can be built; each animation needs its matching
 * background to be present.
 */
package com.belrofen.OfficeJerk.shelf;

import android.graphics.PointF;

public class AddSettings 
{
	protected String _unpaidBackground;
	protected String _unpaidAnimation;
	protected String _paidBackground;
	protected String _paidAnimation;
	protected float _fps;
	protected PointF _paidOffset;
	protected PointF _unpaidOffset;
	
	public AddSettings ( String unpaidBackground, String unpaidAnimation, PointF unpaidOffset,
			 			 String paidBackground, String paidAnimation, PointF paidOffset,
						 float fps )
	{
		_unpaidBackground = unpaidBackground;
		_unpaidAnimation = unpaidAnimation;
		_paidBackground = paidBackground;
		_paidAnimation = paidAnimation;
		_fps = fps;
		_paidOffset = paidOffset;
		_unpaidOffset =unpaidOffset;
	}
	
	/**
	 * True only when both backgrounds are set; no animation is required for this.
	 */
	public boolean hasAssets()
	{
		return _unpaidBackground != null && _paidBackground != null;
	}
	/**
	 * Both the paid background and the paid animation must be non-null; the unpaid variant below
	 * uses the same rule.
	 */
	public boolean hasPaidAnimation()
	{
		return _paidBackground != null && _paidAnimation != null;
	}
	
	public boolean hasUnpaidAnimation()
	{
		return _unpaidBackground != null && _unpaidAnimation != null;
	}
	
	public String getUnpaidBackground() {
		return _unpaidBackground;
	}
	public String getUnpaidAnimation() {
		return _unpaidAnimation;
	}
	public String getPaidBackground() {
		return _paidBackground;
	}
	public String getPaidAnimation() {
		return _paidAnimation;
	}
	public float getFps() {
		return _fps;
	}
	
	public PointF getPaidOffset() {
		return _paidOffset;
	}
	
	public PointF getUnpaidOffset() {
		return _unpaidOffset;
	}
	
	
}
