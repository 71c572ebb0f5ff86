/*
 * Runs a MoveToAction to (x, y) over time seconds after a wait of delay seconds.
 */
package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class DelayMoveToAction extends DelayAction {

	MoveToAction mta = null;
	
	public DelayMoveToAction( float x, float y, float time, float delay )
	{
		setDuration(delay);
		mta = new MoveToAction();
		mta.setPosition(x, y);
		mta.setDuration(time);
		setAction(mta);
	} 
	
	
	/**
	 * Sets the easing on the inner move, which the constructor always creates.
	 */
	public void setInterpolator( Interpolation interp )
	{
		mta.setInterpolation(interp);
	}
	
}
