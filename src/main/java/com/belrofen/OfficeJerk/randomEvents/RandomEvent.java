/*
 * Contract for a timed random event: setup and cleanup bracket its life, isComplete is polled, and
 * the throw-related calls let it claim a throw as its own hit.
 */
package com.belrofen.OfficeJerk.randomEvents;

import com.belrofen.OfficeJerk.model.HitPoint;

public abstract class RandomEvent 
{
	public abstract void setup();
	public abstract void cleanup();
	public abstract boolean isComplete();
	/**
	 * AnvilRandomEvent returns null when it does not claim the throw.
	 */
	public abstract HitPoint hitPointForHitX( float hitX, int throwIndex, boolean veryHardThrow, float throwPower, float aimX );
	public abstract void thrownObject();
	public abstract void thrownObjectLandedOnGround();
	public abstract float additionalDelayForHitPoint();
}
