/*
 * Gives broken sunglasses no hit behaviour: both update methods return null instead of a copy, and
 * both throw callbacks do nothing.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class BrokenSunglassesLUA extends LUABase {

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
