/*
 * Waits delay seconds, then runs a SafeAlphaAction that takes the actor's alpha to the given value
 * over duration seconds.
 */
package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SafeAlphaAction;

public class FadeAction extends DelayAction {
	public FadeAction( float alpha, float duration, float delay )
	{
		SafeAlphaAction fade = new SafeAlphaAction();
		fade.setDuration(duration);
		fade.setAlpha(alpha);
		this.setDuration(delay);
		this.setAction(fade);		
	}	
}
