package com.belrofen.OfficeJerk.interpolation;

import com.badlogic.gdx.math.Interpolation;
import com.belrofen.OfficeJerk.util.RandomUtil;

/**
 * {@link Interpolation} that randomly yields either 0 or 1.
 */
public class Randomize extends Interpolation {
	
	/**
	 * Override interpolation.apply method to return either 0 or 1.
	 */
	@Override
	public float apply (float a) {
		// The input a is ignored, so each call flips a fresh coin and the output jumps between 0
		// and 1 instead of easing.
		return RandomUtil.getInstance().getRandomBoolean() ? 1 : 0;
	}
}
