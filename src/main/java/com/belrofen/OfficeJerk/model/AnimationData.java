package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;
import android.util.SparseArray;

import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.Util;

import java.util.Map;

/**
 * Holds data of animation to be cached and played for JERK characters in game
 *
 */
public class AnimationData {
	public String framePrefix;
	public PointF position;
	/**
	 * The name of the sound effect to play while the
	 * animation is playing.
	 */
	public String sound;
	/**
	 * Durations keyed by frame index, only for the frames
	 * that define one.
	 */
	public SparseArray<Float> frameDurations;
	public int framesRepetition;
	public float fps;
	public float duration;
	public boolean loops, loopResets, fadeOut, reverse;
	public boolean moveBehindThrownObject;
	public boolean fadeOnTurn;
	/**
	 * The constructor never sets this, so it stays null until assigned elsewhere.
	 */
	public MovieClip clip;
	
	/**
	 * Missing numbers load as 0 and missing flags as false; a value of the wrong type throws
	 * ClassCastException.
	 */
	public AnimationData(Map<String, Object> dict) {
		framePrefix = (String)dict.get("framePrefix");
		sound = (String)dict.get("sound");
		position = Util.pointFromString((String)dict.get("position"));
		frameDurations = new SparseArray<Float>();
		// Only frameDuration_0 to frameDuration_9 are read, so a duration for frame 10 or later is
		// never loaded.
		for (int i = 0; i < 10; i++) {
			Number frameDuration = (Number)dict.get("frameDuration_" + i);
			if (frameDuration != null) {
				frameDurations.put(i, Util.floatZeroOnNull(frameDuration));
			}
		}
		// The data key is spelled framesRepitition; respelling it here stops the value from
		// loading.
		framesRepetition = Util.intZeroOnNull((Number)dict.get("framesRepitition"));
		fps = Util.floatZeroOnNull((Number)dict.get("fps"));
		duration = Util.floatZeroOnNull((Number)dict.get("duration"));
		loops = Util.falseOnNull((Boolean)dict.get("loops"));
		loopResets = Util.falseOnNull((Boolean)dict.get("loopResets"));
		fadeOut = Util.falseOnNull((Boolean)dict.get("fadeOut"));
		moveBehindThrownObject = Util.falseOnNull((Boolean)dict.get("moveBehindThrownObject"));
		fadeOnTurn = Util.falseOnNull((Boolean)dict.get("fadeOnTurn"));
		reverse = Util.falseOnNull((Boolean)dict.get("reverse"));
	}
}
