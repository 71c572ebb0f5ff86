/*
 * Fills in the throwable hooks with no effect: both hit-point updaters return null and both throw
 * callbacks do nothing.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;

public class GoldenAxeLUA extends LUABase
{
    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint preDiceRollHitPoint)
    {
        return null;
    }

    @Override
    public MissHitPoint updateMissHitPoint(MissHitPoint preDiceRollHitPoint)
    {
        return null;
    }

    @Override
    public void missThrow(MissHitPoint hitPoint, final Game g)
    {

    }

    @Override
    public void strikeThrow(StrikeHitPoint hitPoint, final Game g)
    {

    }
}
