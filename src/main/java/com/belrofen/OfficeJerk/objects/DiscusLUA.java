/*
 * Leaves discus throws unchanged: both update methods pass back plain copies of their hit points,
 * and both throw hooks add no effects.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class DiscusLUA extends LUABase
{

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
	{
		return new StrikeHitPoint(hitPoint);
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
	{
		return new MissHitPoint(hitPoint);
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
