/*
 * Builds a named, scored polygon area of a character from a parsed dictionary: its priority, its
 * ordered vertex list and its bounce settings.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds data of the hit area (of the character) when 
 * throwing at them.
 *
 */
public class HitZone {
	public String name;
	public int points;
	public int priority;
	public ArrayList<PointF> vertices;
	public float bounceDestY;
	public float bounceDestScale;
	public String bounceMethodName;
	
	public HitZone(Map<String, Object> dict) {
		this.name = (String)dict.get("name");
		this.points = Util.intZeroOnNull((Number)dict.get("points"));
		this.priority = Util.intZeroOnNull((Number)dict.get("priority"));
		
		this.vertices = new ArrayList<PointF>();
		// "vertices" must be present and hold point strings, since a missing key makes the loop
		// throw NullPointerException. The vertices keep their source order.
		ArrayList<String> verts = (ArrayList<String>)dict.get("vertices");
		for(String vertex : verts) {
			PointF pt = Util.pointFromString(vertex);
			this.vertices.add(pt);
		}
		this.bounceDestY = Util.floatZeroOnNull((Number)dict.get("bounceDestY"));
		this.bounceDestScale = Util.floatZeroOnNull((Number)dict.get("bounceDestScale"));
		this.bounceMethodName = (String)dict.get("bounceMethodName");
	}
}
