/*
 * Builds one drawing layer of a character scene from a parsed dictionary: its images, position,
 * scale and flags. The breakables and playable animations inside it are each parsed into Breakable
 * or AnimationData objects, keyed as in the source dictionary.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Layer data used when creating Characters.
 */
public class Layer {
	public String image;
	public String lightOnImage, lightOffImage;
	public boolean addMonitorFlicker;
	public PointF position;
	public Map<String, Breakable> breakables;
	public Map<String, AnimationData> animations;
	public float scale = 1;
	/** if there's a singular hitzone that counts as a target here */
	public boolean isTarget;
	public boolean addFanBefore, addScoreboard;
	
	public Layer(Map<String, Object> dict) {
		this.image = (String)dict.get("image");
		this.lightOnImage = (String)dict.get("lightOnImage");
		this.lightOffImage = (String)dict.get("lightOffImage");
		this.addMonitorFlicker = Util.falseOnNull((Boolean)dict.get("addMonitorFlicker"));
		this.position = Util.pointFromString((String)dict.get("position"));
		this.scale = Util.floatZeroOnNull((Number)dict.get("scale"));
		// A scale read as 0 becomes 1, so a 0 in the data never draws the layer at zero size.
		if(this.scale == 0) {
			this.scale = 1;
		}
		
		// Both maps are always non-null and stay empty when their dictionary key is absent. Each
		// nested value must itself be a map for the cast and the constructor to succeed.
		this.breakables = new HashMap<String, Breakable>();
		Map<String, Object> breakableDicts = (Map<String, Object>)dict.get("breakables");
		if (breakableDicts != null) {		
			for (String breakableKey : (Set<String>)breakableDicts.keySet()) {
				Map<String, Object> breakableDict = (Map<String, Object>)breakableDicts.get(breakableKey);
				Breakable breakable = new Breakable(breakableDict);
				this.breakables.put(breakableKey, breakable);
			}
		}
		
		this.animations = new HashMap<String, AnimationData>();
		// Animations are read from the "playableAnimations" key, but stored in the field named
		// animations.
		Map<String, Object> animationDicts = (Map<String, Object>)dict.get("playableAnimations");
		if (animationDicts != null) {
			for (String animationKey : (Set<String>)animationDicts.keySet()) {
				Map<String, Object> animationDict = (Map<String, Object>)animationDicts.get(animationKey);
				AnimationData animationData = new AnimationData(animationDict);
				this.animations.put(animationKey, animationData);
			}
		}
		
		this.isTarget = Util.falseOnNull((Boolean)dict.get("isTarget"));
		this.addFanBefore = Util.falseOnNull((Boolean)dict.get("addFanBefore"));
		this.addScoreboard = Util.falseOnNull((Boolean)dict.get("addScoreboard"));
	}
}
