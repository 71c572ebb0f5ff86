/*
 * Leaves every throw unchanged: both hit-point hooks return plain copies of their input, and the
 * miss and strike callbacks are empty, so this object adds no animation, sound or rare outcome of
 * its own.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class ShotputLUA extends LUABase {


	public ShotputLUA() {
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint strikeHitPoint) {
		return new StrikeHitPoint(strikeHitPoint);
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint missHitPoint) {
		return new MissHitPoint(missHitPoint);
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game _game) {
	
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game _game) {
	}
}
