/*
 * Parses a whole level dictionary into several parts: its scalar metrics, the rows of strike and
 * miss hit points, the face hit point, the layers, the possible throws, four vertical boundaries
 * and three rectangular hit areas. Nested dictionaries go to the StrikeHitPoint, MissHitPoint,
 * Layer and ThrowData constructors in source order, so each list keeps the order of the data.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.RectF;

import com.belrofen.OfficeJerk.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * General information about the level. Tells it
 * all the metrics used by the game in order to play
 * the level.
 *
 */
public class LevelInfo {
	public String name;
	public float objectScaleFactor;
	public float windTakeoverY;
	public float overDeskY;
	public float pastDeskY;
	/** the y level of the fan dials */
	public float fanYCoord;
	/** array of array of hit points */
	public ArrayList<ArrayList<StrikeHitPoint>> strikeHitPoints;
	/** array of array of miss points */
	public ArrayList<ArrayList<MissHitPoint>> missHitPoints;
	public StrikeHitPoint faceHitPoint;
	/** array of Layer objects */
	public ArrayList<Layer> layers;
	/** array of ThrowData objects. */
	public ArrayList<ThrowData> possibleThrows;
	/** an array of four floats, the points at which we judge if we're out-of-bounds */
	public float[] verticalBoundaries;
	public RectF leftFanHitArea, rightFanHitArea, throwTouchHitArea;
	
	public LevelInfo(Map<String, Object> dict) {
		this.name = (String)dict.get("name");
		this.objectScaleFactor = Util.floatZeroOnNull((Number)dict.get("objectScaleFactor"));
		this.windTakeoverY = Util.floatZeroOnNull((Number)dict.get("windTakeoverY"));
		this.overDeskY = Util.floatZeroOnNull((Number)dict.get("overDeskY"));
		this.pastDeskY = Util.floatZeroOnNull((Number)dict.get("pastDeskY"));
		this.fanYCoord = Util.floatZeroOnNull((Number)dict.get("fanYCoord"));
		
		// The row structure is kept: each source row becomes its own list, which is added before
		// it is filled, and an empty source row stays as an empty list.
		this.strikeHitPoints = new ArrayList<ArrayList<StrikeHitPoint>>();
		ArrayList<ArrayList<Map<String, Object>>> hitPointRows = (ArrayList<ArrayList<Map<String, Object>>>) dict.get("hitPoints");
		// The keys "hitPoints", "missHitPoints", "layers", "throws" and "verticalBoundaries" must
		// all be present, since iterating a missing list throws NullPointerException.
		for(ArrayList<Map<String, Object>> row : hitPointRows) {
			ArrayList<StrikeHitPoint> hitRow = new ArrayList<StrikeHitPoint>();
			this.strikeHitPoints.add(hitRow);
			for(Map<String, Object> hitPointInfo : row) {
				StrikeHitPoint hitPoint = new StrikeHitPoint(hitPointInfo);
				hitRow.add(hitPoint);
			}
		}
		
		// Miss points are grouped in rows the same way as the strike points above.
		this.missHitPoints = new ArrayList<ArrayList<MissHitPoint>>();
		ArrayList<ArrayList<Map<String, Object>>> missPointRows = (ArrayList<ArrayList<Map<String, Object>>>) dict.get("missHitPoints");
		for(ArrayList<Map<String, Object>> row : missPointRows){
			ArrayList<MissHitPoint> missRow = new ArrayList<MissHitPoint>();
			this.missHitPoints.add(missRow);
			for(Map<String, Object> missPointInfo : row){
				MissHitPoint missPoint = new MissHitPoint(missPointInfo);
				missRow.add(missPoint);
			}
		}
		
		// The face hit point is a single dictionary, not a row, and is parsed as a StrikeHitPoint.
		Map<String, Object> faceHitPointMap = (Map<String, Object>)dict.get("faceHitPoint");
		this.faceHitPoint = new StrikeHitPoint(faceHitPointMap);
		
		this.layers = new ArrayList<Layer>();
		for (Map<String, Object> layerInfo : (ArrayList<Map<String, Object>>)dict.get("layers")) {
			Layer layer = new Layer(layerInfo);
			this.layers.add(layer);
		}
		
		//possibleThrows
		this.possibleThrows = new ArrayList<ThrowData>();
		for(Map<String, Object> throwInfo : (ArrayList<Map<String, Object>>)dict.get("throws")){
			ThrowData throwData = new ThrowData(throwInfo);
			this.possibleThrows.add(throwData);
		}
		
		// verticalBoundaries
		this.verticalBoundaries = new float[4];
		// The array always has length 4. Two source entries a and b give [a, b, 0, 0], and more
		// than four entries throw ArrayIndexOutOfBoundsException.
		ArrayList<Number> verticalBoundaries = ((ArrayList<Number>)dict.get("verticalBoundaries"));
		for (int i = 0; i < verticalBoundaries.size(); i++) {
			this.verticalBoundaries[i] = Util.floatZeroOnNull(verticalBoundaries.get(i));
		}
		
		// fan
			this.leftFanHitArea = Util.rectFromString((String)dict.get("leftFanHitArea"));
			// Each hit area is parsed from its own string key by Util.rectFromString.
			this.rightFanHitArea = Util.rectFromString((String)dict.get("rightFanHitArea"));
			this.throwTouchHitArea = Util.rectFromString((String)dict.get("throwTouchHitArea"));
	
	}
	
}
