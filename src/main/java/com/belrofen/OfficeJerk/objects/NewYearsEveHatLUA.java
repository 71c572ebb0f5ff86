/*
 * Gives this object no strike or miss behaviour: both update methods return null instead of a hit
 * point, and both throw callbacks are empty, so nothing is played.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class NewYearsEveHatLUA extends LUABase {

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {

		return null;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {

		return null;
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game g) {


	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game g) {


	}

}
