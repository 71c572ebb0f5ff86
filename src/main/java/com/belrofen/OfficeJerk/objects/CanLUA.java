/*
 * Gives a thrown can no special behaviour: both update methods return plain copies of the incoming
 * hit point, and neither the miss nor the strike callback does anything.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class CanLUA extends LUABase {

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
	    return new StrikeHitPoint(hitPoint);
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
	    return new MissHitPoint(hitPoint);
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game g) {
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game g) {
	}

}
