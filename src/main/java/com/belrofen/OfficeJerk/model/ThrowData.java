/*
 * Reads a throw's apex and ground heights, a desk-collision flag and an opaque colour from a
 * key/value map.
 */
package com.belrofen.OfficeJerk.model;

import com.badlogic.gdx.graphics.Color;
import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class ThrowData
{
    public Color color;
    public float apexY, groundY;
    public boolean collidesWithDesk;
    
    public ThrowData( Map<String, Object> dict )
    {
        apexY = Util.floatZeroOnNull( (Number) dict.get( "apexY" ) );
        groundY = Util.floatZeroOnNull( (Number) dict.get( "groundY" ) );
        collidesWithDesk = Util.falseOnNull( (Boolean) dict.get( "collidesWithDesk" ) );
        
        int r = Util.intZeroOnNull( (Number) dict.get( "r" ) );
        int g = Util.intZeroOnNull( (Number) dict.get( "g" ) );
        int b = Util.intZeroOnNull( (Number) dict.get( "b" ) );
        
        // The map gives channels on a 0–255 scale while libGDX Color takes 0–1, so r=255, g=51,
        // b=0 becomes (1.0, 0.2, 0.0) with alpha fixed at 1. The float divisor keeps the fractions
        // from truncating to zero.
        color = new Color( r / 255f, g / 255f, b / 255f, 1.0f );
    }
}
