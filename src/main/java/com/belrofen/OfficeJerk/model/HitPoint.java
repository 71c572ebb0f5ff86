/*
 * Holds one point where a thrown object can land, built either from a parsed level dictionary or
 * as a copy of another HitPoint. The map constructor reads each scalar field from its own key and
 * turns the nested "objectSpecifics" dictionary into ObjectSpecifics entries kept under the same
 * keys. The copy constructor makes new PointF objects for position, bouncePosition and each
 * bouncePositions entry, so moving the copy's points leaves the source untouched. The
 * objectSpecifics map itself is shared by reference between source and copy.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HitPoint {
	public int points;
	/** the unique break name if this is a breakable */
	public String breakName;
	/** the hit type name */
	public String areaName;
	/** the type of blood to splat, if any */
	public String bloodName;
	/** flag the object to get all pie-bouncy */
	public boolean pieBounce;
	/** resolving whether to do rare break animations */
	public boolean doRare;
	public PointF position;
	public PointF bouncePosition;
	public PointF[] bouncePositions;
	public boolean isBackLeftHead, isBackRightHead, isBackHead, isFace, isTarget, spitOut, noOverlay, noDynamiteFlash;
	public String customAction;
	public Map<String, ObjectSpecifics> objectSpecifics;
	public Object customSettings;
	public boolean veryHardThrow;
	public boolean ignoreScoreAnimation;
	public boolean noTaunt;
	public int extraYOffset;
	public int extraXOffset;
	public boolean cupcakeIgnores;
	public boolean forceIgnoreHitAnimation;
	public String soundOverride;

	/**
	 * All fields keep their Java defaults of 0, false or null.
	 */
	public HitPoint() {
		customSettings = null;
	}
	
	/**
	 * Fields not assigned here (cupcakeIgnores, customSettings and soundOverride) start at their
	 * defaults in the copy, whatever the source holds.
	 */
	public HitPoint(HitPoint other) {
		this.points = Integer.valueOf(other.points);
		if (other.position != null) {
			this.position = new PointF(other.position.x, other.position.y);
		} else {
			this.position = null;
		}
		if (other.bouncePosition != null) {
			this.bouncePosition = new PointF(other.bouncePosition.x, other.bouncePosition.y);
		} else {
			this.bouncePosition = null;
		}
		// The new array has the same length as the source array, and each slot gets its own
		// PointF; a null slot in the source would throw NullPointerException when p.x is read.
		if (other.bouncePositions != null) {
			this.bouncePositions = new PointF[other.bouncePositions.length];
			for (int i = 0; i < other.bouncePositions.length; i++) {
				PointF p = other.bouncePositions[i];
				this.bouncePositions[i] = new PointF(p.x, p.y);
			}
		} else {
			this.bouncePositions = null;
		}
		this.breakName = Util.stringCopy(other.breakName);
		this.areaName = Util.stringCopy(other.areaName);
		this.bloodName = Util.stringCopy(other.bloodName);
		this.pieBounce = Boolean.valueOf(other.pieBounce);
		this.isBackLeftHead = Boolean.valueOf(other.isBackLeftHead);
		this.isBackRightHead = Boolean.valueOf(other.isBackRightHead);
		this.isBackHead = Boolean.valueOf(other.isBackHead);
		this.isFace = Boolean.valueOf(other.isFace);
		this.isTarget = Boolean.valueOf(other.isTarget);
		this.spitOut = Boolean.valueOf(other.spitOut);
		this.noOverlay = Boolean.valueOf(other.noOverlay);
		this.noDynamiteFlash = Boolean.valueOf(other.noDynamiteFlash);
		this.customAction = Util.stringCopy(other.customAction);
		// Only the reference is copied, so adding, removing or changing ObjectSpecifics through
		// either HitPoint is seen by both.
		this.objectSpecifics = other.objectSpecifics;
		this.veryHardThrow = Boolean.valueOf(other.veryHardThrow);
		this.ignoreScoreAnimation = Boolean.valueOf(other.ignoreScoreAnimation);
		this.noTaunt = Boolean.valueOf(other.noTaunt);
		this.extraYOffset = Integer.valueOf(other.extraYOffset);
		this.extraXOffset = Integer.valueOf(other.extraXOffset);
		this.forceIgnoreHitAnimation = Boolean.valueOf(other.forceIgnoreHitAnimation);
	}
	
	/**
	 * String fields stay null for absent keys. bouncePositions, spitOut, noOverlay, customSettings
	 * and soundOverride are never read here, and the two extra offsets and forceIgnoreHitAnimation
	 * always start at 0 and false.
	 */
	public HitPoint(Map<String, Object> dict){
		this.points = Util.intZeroOnNull((Number)dict.get("points"));
		this.position = Util.pointFromString((String)dict.get("position"));
		this.bouncePosition = Util.pointFromString((String)dict.get("bouncePosition"));
		this.breakName = (String)dict.get("break");
		this.areaName = (String)dict.get("area");
		this.bloodName = (String)dict.get("blood");
		this.pieBounce = Util.falseOnNull((Boolean)dict.get("pieBounce"));
		this.isFace = Util.falseOnNull((Boolean)dict.get("isFace"));
		this.isBackLeftHead = Util.falseOnNull((Boolean)dict.get("isBackLeftHead"));
		this.isBackRightHead = Util.falseOnNull((Boolean)dict.get("isBackRightHead"));
		this.isBackHead = Util.falseOnNull((Boolean)dict.get("isBackHead"));
		this.isTarget = Util.falseOnNull((Boolean)dict.get("isTarget"));
		this.noDynamiteFlash = Util.falseOnNull((Boolean)dict.get("noDynamiteFlash"));
		this.customAction = (String)dict.get("customAction");
		this.cupcakeIgnores = Util.falseOnNull((Boolean)dict.get("cupcakeIgnores"));
		this.ignoreScoreAnimation = Util.falseOnNull((Boolean)dict.get("ignoreScoreAnimation"));
		this.noTaunt = Util.falseOnNull((Boolean)dict.get("noTaunt"));
		this.extraYOffset = 0;
		this.extraXOffset = 0;
		this.forceIgnoreHitAnimation = false;
		this.objectSpecifics = new HashMap<String, ObjectSpecifics>(); // Create a new hashmap so if its null it doesn't crash later.
		Map<String, Object> objectSpecificDicts = (Map<String, Object>)dict.get("objectSpecifics");
		if (objectSpecificDicts != null) {
			// Each value must itself be a Map, or the cast throws ClassCastException. A null value
			// makes the ObjectSpecifics constructor throw NullPointerException. The outer key is
			// reused as the key of the resulting entry.
			for (String key : (Set<String>)objectSpecificDicts.keySet()){
				Map<String, Object> defs = (Map<String, Object>)objectSpecificDicts.get(key);
				ObjectSpecifics ospec = new ObjectSpecifics(defs);
				this.objectSpecifics.put(key, ospec);
			}
		}

	}
	
	/**
	 * Holds overrides for this hit point, one per key of the "objectSpecifics" dictionary. As a
	 * non-static inner class, each instance keeps a reference to the HitPoint that created it.
	 */
	public class ObjectSpecifics {
		public String breakName;
		public boolean breakFlip, ignored, bounce;
		public float offset;
		
		public ObjectSpecifics(Map<String, Object> dict) {
			this.breakName = (String)dict.get("breakName");
			this.breakFlip = Util.falseOnNull((Boolean)dict.get("breakFlip"));
			this.ignored = Util.falseOnNull((Boolean)dict.get("ignored"));
			this.bounce = Util.falseOnNull((Boolean)dict.get("bounce"));
			this.offset = Util.floatZeroOnNull((Number)dict.get("offset"));
		}
	}
	
}
