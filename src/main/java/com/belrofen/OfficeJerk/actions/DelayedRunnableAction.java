/*
 * Calls a Runnable once delay seconds have passed, by wrapping a RunnableAction in a DelayAction.
 */
package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class DelayedRunnableAction extends DelayAction {

	public DelayedRunnableAction( float delay, Runnable runnable )
	{
		RunnableAction action = new RunnableAction();
		action.setRunnable( runnable );
		setDuration(delay);
		setAction( action );
	}
	
	/**
	 * Drops the wrapped action, so nothing runs when the delay ends.
	 */
	public void cancel()
	{
		this.setAction(null);
	}
	
}
