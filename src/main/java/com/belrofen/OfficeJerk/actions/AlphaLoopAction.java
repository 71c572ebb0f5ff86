/*
 * Loops an actor's alpha between two targets: a sequence of two SafeAlphaAction steps, to a1 over
 * t1 seconds and then to a2 over t2 seconds, is repeated by this RepeatAction.
 */
package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SafeAlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class AlphaLoopAction extends RepeatAction {

	public AlphaLoopAction(float a1, float t1, float a2, float t2) {
		// A count of -1 is RepeatAction.FOREVER, so this form never finishes on its own.
		config( a1, t1, a2, t2, -1);
	}
	
	public AlphaLoopAction(float a1, float t1, float a2, float t2, int count) {
		config( a1, t1, a2, t2, count );
	}
	
	private void config(float a1, float t1, float a2, float t2, int count) {
		SafeAlphaAction fa1 = new SafeAlphaAction();
		fa1.setAlpha(a1);
		fa1.setDuration( t1);
		SafeAlphaAction fa2 = new SafeAlphaAction();
		fa2.setAlpha(a2);
		fa2.setDuration( t2);
		SequenceAction sa = new SequenceAction();
		sa.addAction( fa1 );
		sa.addAction( fa2 );
		setAction( sa );
		setCount(count);
	}
}
