/*
 * Describes an object placed in a scene: its name, normal and locked positions, four button skins
 * and whether it is anchored top-left. It also holds a map of ButtonData built from the nested
 * "selected" map, one entry per key.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;

public class SceneObject
{
    public String name;
    public PointF position;
    public PointF lockedPosition;
    public String buttonUpSkin;
    public String buttonDownSkin;
    public String buttonUpLockedSkin;
    public String buttonDownLockedSkin;
    public boolean topLeft;
    public Map<String, ButtonData> buttons;
    
    @SuppressWarnings( "unchecked" )
    public SceneObject( Map<String, Object> dict )
    {
        this.name = (String) dict.get( "object" );
        this.position = Util.pointFromString( (String) dict.get( "position" ) );
        this.lockedPosition = Util.pointFromString( (String) dict.get( "lockedPosition" ) );
        this.buttonUpSkin = (String) dict.get( "btnSkin" );
        this.buttonDownSkin = (String) dict.get( "btnSkinDown" );
        this.buttonUpLockedSkin = (String) dict.get( "btnSkinLocked" );
        this.buttonDownLockedSkin = (String) dict.get( "btnSkinDownLocked" );
        this.topLeft = Util.falseOnNull( (Boolean) dict.get( "topLeft" ) );
        
        buttons = new HashMap<String, ButtonData>();
        Map<String, Object> selected = (Map<String, Object>) dict.get( "selected" );
        // "selected" is required: when it is absent, iterating it throws NullPointerException.
        // Each value must itself be a map, which ButtonData reads.
        for ( String key : selected.keySet() )
        {
            ButtonData data = new ButtonData( (Map<String, Object>) selected.get( key ) );
            buttons.put( key, data );
        }
    }
}
