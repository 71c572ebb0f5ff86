/*
 * Returns each hit point as a new copy and adds no effects of its own on a miss or a strike.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class JavelinLUA extends LUABase {
	
	public JavelinLUA() {
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint point) {
		return new StrikeHitPoint(point);
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint point) {
		return new MissHitPoint(point);
	}

	@Override
	public void missThrow(MissHitPoint point, Game game) {
	}

	@Override
	public void strikeThrow(StrikeHitPoint point, Game game) {
	}

}
