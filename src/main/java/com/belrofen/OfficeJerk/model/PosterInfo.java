/*
 * Describes a scene poster: its texture, touch area, alert texts, link, button title, drawing
 * layer and offer flags. One constructor reads a flat key/value map. The other reads a JSON object
 * whose "poster" child holds the poster fields while the two offer flags sit at the top level.
 * Only the JSON constructor ever sets active.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.RectF;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Class for scene posters
 * 
 */
public class PosterInfo
{
    public String textureName;
    public RectF touchRect;
    public String alertTitle;
    public String alertMessage;
    public String urlToOpen;
    public String buttonTitle;
    public int layer;
    public boolean behindLayer;
    public boolean showOfferWall;
    /**
     * This default lasts only when the JSON constructor fails before reading "video"; the map
     * constructor always reassigns it.
     */
    public boolean showVideoOffers = true;
    public boolean active;
    
    public PosterInfo( Map<String, Object> dict )
    {
        textureName = (String) dict.get( "textureName" );
        touchRect = Util.rectFromString( (String) dict.get( "touchRect" ) );
        alertTitle = (String) dict.get( "alertTitle" );
        alertMessage = (String) dict.get( "alertMessage" );
        urlToOpen = (String) dict.get( "urlToOpen" );
        buttonTitle = (String) dict.get( "buttonTitle" );
        layer = Util.intZeroOnNull( (Number) dict.get( "layer" ) );
        behindLayer = Util.falseOnNull( (Boolean) dict.get( "behindLayer" ) );
        showOfferWall = Util.falseOnNull( (Boolean) dict.get( "showOfferWall" ) );
        showVideoOffers = Util.falseOnNull( (Boolean) dict.get( "showVideoOffers" ) );
    }
    
    public PosterInfo( JSONObject jobj )
    {
        try
        {
            JSONObject poster = jobj.getJSONObject( "poster" );
            textureName = poster.getString( "textureName" );
            JSONObject rObj = poster.getJSONObject( "touchRect" );
            // The JSON gives x, y, width and height while RectF takes right and bottom, so x=10,
            // y=20, width=100, height=50 gives (10, 20, 110, 70).
            touchRect = new RectF( rObj.getInt( "x" ), rObj.getInt( "y" ), rObj.getInt( "x" ) + rObj.getInt( "width" ), rObj.getInt( "y" ) + rObj.getInt( "height" ) );
            alertTitle = poster.getString( "title" );
            alertMessage = poster.getString( "message" );
            urlToOpen = poster.getString( "url" );
            buttonTitle = poster.getString( "button" );
            layer = poster.getInt( "layer" );
            behindLayer = poster.getBoolean( "behindLayer" );
            
            showOfferWall = jobj.getBoolean( "offerwall" );
            showVideoOffers = jobj.getBoolean( "video" );
            
            // Reached only when every key above was present with the right type; a JSONException
            // skips it, leaving active false and the fields read so far in place.
            active = true;
        }
        catch ( JSONException ex )
        {
        }
    }
}
