/*
 * Builds a miss-type hit point from a parsed key/value map, on top of what HitPoint's constructor
 * reads, and can duplicate an existing one. Scalar options go through Util's helpers, and the
 * "cupcakeBounces" list of maps becomes a list of Bounces objects. The copy constructor sets every
 * field the map constructor sets, so a new field must be added to both.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Bounces;
import com.belrofen.OfficeJerk.Util;

import java.util.ArrayList;
import java.util.Map;

public class MissHitPoint extends HitPoint
{
    public float maxX, minX;
    public float minThrowSpeed;
    public boolean fade;
    public boolean allIgnore;
    public boolean pencilOnly;
    public boolean allBreak;
    public boolean resetIdleTimer;
    /**
     * Boxed so that an absent "whenBrokenUse" key stays null instead of becoming a number.
     */
    public Integer whenBrokenUse;
    public ArrayList<Bounces> bounces;
    
    public MissHitPoint( Map<String, Object> dict )
    {
        super( dict );
        maxX = Util.floatZeroOnNull( (Number) dict.get( "maxX" ) );
        minX = Util.floatZeroOnNull( (Number) dict.get( "minX" ) );
        minThrowSpeed = Util.floatZeroOnNull( (Number) dict.get( "minThrowSpeed" ) );
        fade = Util.falseOnNull( (Boolean) dict.get( "fade" ) );
        veryHardThrow = Util.falseOnNull( (Boolean) dict.get( "veryHardThrow" ) );
        allIgnore = Util.falseOnNull( (Boolean) dict.get( "allIgnore" ) );
        pencilOnly = Util.falseOnNull( (Boolean) dict.get( "pencilOnly" ) );
        allBreak = Util.falseOnNull( (Boolean) dict.get( "allBreak" ) );
        resetIdleTimer = Util.falseOnNull( (Boolean) dict.get( "resetIdleTimer" ) );
        
        whenBrokenUse = (Integer) dict.get( "whenBrokenUse" );
        
        noTaunt = Util.falseOnNull( (Boolean) dict.get( "noTaunt" ) );
        
        // Unchecked cast: the value must be a list of maps, or iteration fails with
        // ClassCastException. When the key is absent, bounces stays null rather than empty, so
        // callers must handle both.
        ArrayList<Map<String, Object>> array = (ArrayList<Map<String, Object>>) dict.get( "cupcakeBounces" );
        if ( array != null )
        {
            bounces = new ArrayList<Bounces>();
            for ( Map<String, Object> map : array )
            {
                bounces.add( new Bounces( map ) );
            }
        }
    }
    
    public MissHitPoint( MissHitPoint other )
    {
        super( other );
        maxX = other.maxX;
        minX = other.minX;
        minThrowSpeed = other.minThrowSpeed;
        fade = other.fade;
        veryHardThrow = other.veryHardThrow;
        allIgnore = other.allIgnore;
        pencilOnly = other.pencilOnly;
        allBreak = other.allBreak;
        resetIdleTimer = other.resetIdleTimer;
        
        if ( other.whenBrokenUse != null )
        {
            whenBrokenUse = other.whenBrokenUse;
        }
        else
        {
            whenBrokenUse = null;
        }
        
        if ( other.bounces != null )
        {
            // Copies the list but shares the Bounces elements, so adding or removing here leaves
            // the source list alone while changes to an element show in both.
            bounces = new ArrayList<Bounces>( other.bounces );
        }
        else
        {
            bounces = null;
        }
        
        noTaunt = other.noTaunt;
    }
}
