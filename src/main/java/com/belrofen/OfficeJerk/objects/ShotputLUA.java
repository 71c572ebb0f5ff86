package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

/**
 * The shotput changes nothing: both hooks return plain copies, and the throw hooks do nothing.
 */
public class ShotputLUA extends LUABase {


	public ShotputLUA() {
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint strikeHitPoint) {
		StrikeHitPoint raw = new StrikeHitPoint(strikeHitPoint);
		return raw;	
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint missHitPoint) {
		MissHitPoint raw = new MissHitPoint(missHitPoint);
		return raw;	
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game _game) {
	
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game _game) {
	}
}
