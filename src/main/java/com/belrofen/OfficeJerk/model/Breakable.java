package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

/**
 * Data describing the playing of a break animation.
 *
 */
public class Breakable {
	public String sprite;
	public String lightOnSprite;
	public String lightOffSprite;
	public String animation;
	public PointF position;

	/**
	 * Name of the sound effect to play when this breaks.
	 */
	public String sound;
	public boolean scale;
	
	/**
	 * Missing strings leave their fields null and a missing scale reads as false; a value of the
	 * wrong type throws ClassCastException.
	 */
	public Breakable(Map<String, Object> dict) {
		sprite = (String)dict.get("sprite");
		lightOnSprite = (String)dict.get("lightOnSprite");
		lightOffSprite = (String)dict.get("lightOffSprite");
		animation = (String)dict.get("animation");
		position = Util.pointFromString((String)dict.get("position"));
		sound = (String)dict.get("sound");
		scale = Util.falseOnNull((Boolean)dict.get("scale"));
	}
}
