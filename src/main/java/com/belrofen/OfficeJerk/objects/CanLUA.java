package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

/**
 * Passes hit points through as new, unmodified objects and adds no effect on a miss or a strike.
 */
public class CanLUA extends LUABase {

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
	    StrikeHitPoint hp = new StrikeHitPoint(hitPoint);
	    return hp;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
	    MissHitPoint hp = new MissHitPoint(hitPoint);
	    return hp;
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game g) {
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game g) {
	}

}
