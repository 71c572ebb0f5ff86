/*
 * Provides no present-specific behaviour: both update methods return null rather than a hit point,
 * and both throw hooks are empty.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class ExplodingPresentLUA extends LUABase
{
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
	{
		return null;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
	{
		return null;
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game game)
	{

	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game game)
	{

	}

}
