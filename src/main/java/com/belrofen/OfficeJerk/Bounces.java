package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import java.util.Map;

/**
 * One leg of a cupcake bounce, read from an entry of a miss hit point's "cupcakeBounces". Absent
 * numbers read as 0 and absent flags as false; position ("{x,y}") is required.
 */
public class Bounces
{
    public String applyOverlayForArea;
    public PointF position;
    public float duration;
    public boolean noSound;

    public Bounces( Map<String, Object> dict )
    {
        applyOverlayForArea = (String) dict.get( "applyOverlayForArea" );
        position = Util.pointFromString( (String) dict.get( "position" ) );
        duration = Util.floatZeroOnNull( (Number) dict.get( "duration" ) );
        noSound = Util.falseOnNull( (Boolean) dict.get( "noSound" ) );
    }
}
