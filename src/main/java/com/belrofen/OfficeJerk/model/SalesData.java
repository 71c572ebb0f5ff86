/*
 * Holds one sale entry read from a key/value map: object name, start and end times, price and
 * image name, with numbers read through Util's helpers.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class SalesData
{
    public String object;
    public long startTime, endTime;
    public int price;
    public String image;
    
    public SalesData( Map<String, Object> dict )
    {
        object = (String) dict.get( "object" );
        startTime = Util.longZeroOnNull( (Number) dict.get( "startTime" ) );
        endTime = Util.longZeroOnNull( (Number) dict.get( "endTime" ) );
        price = Util.intZeroOnNull( (Number) dict.get( "price" ) );
        image = (String) dict.get( "image" );
    }
}
