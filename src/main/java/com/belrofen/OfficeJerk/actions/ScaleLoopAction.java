/*
 * Loops an actor's scale between two targets: a sequence of two ScaleToAction steps, both eased
 * with pow2In, is repeated by this RepeatAction. The single-value constructors use the same scale
 * on both axes, and a count of -1 repeats forever.
 */
package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class ScaleLoopAction extends RepeatAction {

	public ScaleLoopAction(float a1, float t1, float a2, float t2) {
		config( a1, a1, t1, a2, a2, t2, -1);
	}
	
	public ScaleLoopAction(float a1, float t1, float a2, float t2, int count) {
		config( a1, a1, t1, a2, a2, t2, count );
	}
	public ScaleLoopAction(float a1x, float a1y, float t1, float a2x, float a2y, float t2 ) {
		config( a1x, a1y, t1, a2x, a2y, t2, -1);
	}
	public ScaleLoopAction(float a1x, float a1y, float t1, float a2x, float a2y, float t2, int count) {
		config( a1x, a1y, t1, a2x, a2y, t2, count );
	}
	
	/**
	 * For example, with a1=1.2, t1=0.5, a2=1 and t2=0.5, an actor at scale 1 grows to 1.2 in half
	 * a second, shrinks back to 1 in the next half, and repeats every second.
	 */
	private void config(float a1x, float a1y, float t1, float a2x, float a2y, float t2, int count) {
		ScaleToAction sta1 = new ScaleToAction();
		sta1.setScale(a1x, a1y);
		sta1.setDuration( t1);
		sta1.setInterpolation(Interpolation.pow2In);
		ScaleToAction sta2 = new ScaleToAction();
		sta2.setScale(a2x, a2y);
		sta2.setDuration(t2);
		sta2.setInterpolation(Interpolation.pow2In);
		SequenceAction sa = new SequenceAction();
		sa.addAction( sta1 );
		sa.addAction( sta2 );
		setAction( sa );
		setCount(count);
	}
}
