/*
 * Extends HitPoint with a strike's animation names, wind limits, horizontal offset and side and
 * bounce flags, read from a key/value map, and can duplicate an existing one. The copy constructor
 * sets each field the map constructor reads. It passes the four animation names through
 * Util.stringCopy and copies the rest by value.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class StrikeHitPoint extends HitPoint
{
    public String playAnimation;
    public String hitAnimation;
    public String paperHitAnimation;
    public String medHitAnimation;
    /**
     * Read independently from their own keys; nothing here checks that minWind is no larger than
     * maxWind.
     */
    public float maxWind, minWind;
    public float minXOffset;
    /**
     * isLeft and isRight come from separate keys, so nothing here stops both, or neither, from
     * being set.
     */
    public boolean isLeft;
    public boolean isRight;
    public boolean isBounce;
    public boolean pieBounce;
    
    public StrikeHitPoint( Map<String, Object> dict )
    {
        super( dict );
        playAnimation = (String) dict.get( "playAnimation" );
        hitAnimation = (String) dict.get( "hitAnimation" );
        paperHitAnimation = (String) dict.get( "paperHitAnimation" );
        medHitAnimation = (String) dict.get( "medHitAnimation" );
        maxWind = Util.floatZeroOnNull( (Number) dict.get( "maxWind" ) );
        minWind = Util.floatZeroOnNull( (Number) dict.get( "minWind" ) );
        minXOffset = Util.floatZeroOnNull( (Number) dict.get( "minXOffset" ) );
        isLeft = Util.falseOnNull( (Boolean) dict.get( "isLeft" ) );
        isRight = Util.falseOnNull( (Boolean) dict.get( "isRight" ) );
        isBounce = Util.falseOnNull( (Boolean) dict.get( "isBounce" ) );
        pieBounce = Util.falseOnNull( (Boolean) dict.get( "pieBounce" ) );
    }
    
    public StrikeHitPoint( StrikeHitPoint other )
    {
        super( other );
        playAnimation = Util.stringCopy( other.playAnimation );
        hitAnimation = Util.stringCopy( other.hitAnimation );
        paperHitAnimation = Util.stringCopy( other.paperHitAnimation );
        medHitAnimation = Util.stringCopy( other.medHitAnimation );
        maxWind = other.maxWind;
        minWind = other.minWind;
        minXOffset = other.minXOffset;
        isLeft = other.isLeft;
        isRight = other.isRight;
        isBounce = other.isBounce;
        pieBounce = other.pieBounce;
    }
}
