/*
 * Holds one overlay's display settings read from a parsed key/value map, with a copy constructor
 * and a frame accessor. Frames come either from a fixed name or from a list of alternatives:
 * getFrames returns a random pick whenever the list is non-empty, and setFrames swaps both for one
 * fixed name. Point values arrive as strings and become PointF through Util.pointFromString,
 * including each value of the per-area offset map.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.OfficeJerk.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Overlay
{
    
    /**
     * Private so that reads go through getFrames, where randomFrames takes priority over this
     * name.
     */
    private String frames;
    private ArrayList<String> randomFrames;
    
    public boolean addEyes;
    public PointF position;
    public PointF offset;
    public boolean fadeOnTurn;
    public boolean fadeIn;
    public float duration;
    public boolean center;
    public boolean longDuration;
    public float delay;
    public String alsoApply;
    public boolean onTarget;
    public boolean onBackground;
    public boolean scaleToObject;
    public Map<String, String> framesForArea;
    public Map<String, PointF> offsetForArea;
    
    public Overlay( Map<String, Object> dict )
    {
        frames = (String) dict.get( "frames" );
        randomFrames = (ArrayList<String>) dict.get( "randomFrames" );
        addEyes = Util.falseOnNull( (Boolean) dict.get( "addEyes" ) );
        position = Util.pointFromString( (String) dict.get( "position" ) );
        offset = Util.pointFromString( (String) dict.get( "offset" ) );
        fadeOnTurn = Util.falseOnNull( (Boolean) dict.get( "fadeOnTurn" ) );
        fadeIn = Util.falseOnNull( (Boolean) dict.get( "fadeIn" ) );
        duration = Util.floatZeroOnNull( (Number) dict.get( "duration" ) );
        center = Util.falseOnNull( (Boolean) dict.get( "center" ) );
        longDuration = Util.falseOnNull( (Boolean) dict.get( "longDuration" ) );
        delay = Util.floatZeroOnNull( (Number) dict.get( "delay" ) );
        alsoApply = (String) dict.get( "alsoApply" );
        onTarget = Util.falseOnNull( (Boolean) dict.get( "onTarget" ) );
        onBackground = Util.falseOnNull( (Boolean) dict.get( "onBackground" ) );
        scaleToObject = Util.falseOnNull( (Boolean) dict.get( "scaleToObject" ) );
        framesForArea = (Map<String, String>) dict.get( "framesForArea" );
        // The source map holds strings; each is turned into a PointF under the same key. When the
        // key is absent, offsetForArea stays null rather than empty.
        Map<String, String> map = (Map<String, String>) dict.get( "offsetForArea" );
        if ( map != null )
        {
            offsetForArea = new HashMap<String, PointF>();
            for ( String key : map.keySet() )
            {
                offsetForArea.put( key, Util.pointFromString( map.get( key ) ) );
            }
        }
    }
    
    /**
     * Shallow copy: the PointF objects, the random-frame list and both per-area maps are shared
     * with the source, so mutating any of them through one overlay changes the other.
     */
    public Overlay( Overlay other )
    {
        this.frames = other.frames;
        this.randomFrames = other.randomFrames;
        this.addEyes = other.addEyes;
        this.position = other.position;
        this.offset = other.offset;
        this.fadeOnTurn = other.fadeOnTurn;
        this.fadeIn = other.fadeIn;
        this.duration = other.duration;
        this.center = other.center;
        this.longDuration = other.longDuration;
        this.delay = other.delay;
        this.alsoApply = other.alsoApply;
        this.onTarget = other.onTarget;
        this.onBackground = other.onBackground;
        this.scaleToObject = other.scaleToObject;
        this.framesForArea = other.framesForArea;
        this.offsetForArea = other.offsetForArea;
    }
    
    public void setFrames( String frames )
    {
        this.frames = frames;
        // Cleared because getFrames prefers a non-empty randomFrames; without this the new name
        // would be ignored.
        this.randomFrames = null;
    }
    
    public String getFrames()
    {
        // An empty list falls through to the fixed name, so the random picker is never handed an
        // empty list.
        if ( randomFrames != null && randomFrames.size() > 0 )
        {
            return RandomUtil.getInstance().pickRandomString( randomFrames );
        }
        
        return frames;
    }
}
