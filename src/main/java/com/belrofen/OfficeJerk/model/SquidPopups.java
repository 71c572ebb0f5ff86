/*
 * Holds a start and an end position, parsed from strings by Util.pointFromString, plus a rotation
 * and a layer number, all read from a key/value map.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class SquidPopups
{
    public PointF startPosition;
    public PointF endPosition;
    /**
     * The constructor always reassigns rotation and behindLayer, so these initial values never
     * survive construction.
     */
    public float rotation = 1.0f;
    public int behindLayer = 1;
    
    public SquidPopups( Map<String, Object> dict )
    {
        startPosition = Util.pointFromString( (String) dict.get( "startPosition" ) );
        endPosition = Util.pointFromString( (String) dict.get( "endPosition" ) );
        rotation = Util.floatZeroOnNull( (Number) dict.get( "rotation" ) );
        behindLayer = Util.intZeroOnNull( (Number) dict.get( "behindLayer" ) );
    }
}
