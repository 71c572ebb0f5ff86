/*
 * A sprite for one throwable item, built from a key-value settings map and its atlas frames, that
 * carries the item's flight, sound, overlay and hit settings for other game code to read.
 * buildFromDictionary reads every setting through the Util helpers, builds a per-frame mask of
 * valid landing frames and fills both overlay maps. setFlying sets the playback rate and starts or
 * pauses the clip. resetToHomePosition parks the clip on the desk. adjustToValidGroundFrame snaps
 * the current frame to a nearby landing frame. setTempAnimation and restoreAnimation share
 * originalAnimation and overrideValidGroundFrames, so snapping stays off until a temporary
 * animation with the override is restored.
 */
package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThrownObject extends MovieClip {

	/**
	 * One list shared by every instance, created once when the class loads.
	 */
	public static ArrayList<ThrownObject> thrownObjects;

	static {
		thrownObjects = new ArrayList<ThrownObject>();
	}

	private String name;
	private Game game;
	private float yOffset;
	private boolean isFlying;
	private boolean isAtHome;
	private float windEffectScale;
	private float throwPowerScale;
	private float windDisplayMultiplier;
	private boolean isPaper;
	private boolean hasSplash;
	private boolean hasGore;
	private float deskXOffset;
	private float deskYOffset;
	private float throwXOffset;

	/**
	 * Holds one entry per frame of the original animation, true where that frame index was listed
	 * as a landing frame; while it is null, adjustToValidGroundFrame does nothing.
	 */
	private ArrayList<Boolean> validGroundFrames;
	/**
	 * Set by setTempAnimation and cleared by restoreAnimation; while it is true, ground-frame
	 * snapping is skipped.
	 */
	private boolean overrideValidGroundFrames;

	/**
	 * Zero makes setFlying pick a random rate for each flight.
	 */
	private float forcedFPS;

	private float scaleMultiplier;

	private boolean stickOnHit;

	private ArrayList<Double> idleFramesDurations;
	private ArrayList<Double> idleAnimationFrameDurations;
	private ArrayList<String> hitSounds;
	private ArrayList<String> headHitSounds;
	private boolean useHitSoundsEverywhere;
	private boolean noHitAnimation;

	private ArrayList<String> throwSounds;
	private ArrayList<String> possibleTaunts;

	public Map<String, Overlay> overlays;
	public Map<String, Overlay> otherOverlays;

	private boolean showStars;
	private boolean showBump;

	private String flightSound;
	private int flightSoundIndex;

	private String extFramesPrefix;
	private String idleFramesPrefix;

	private int idleFramesFPS;

	private MovieClip idleFrameAnimation;

	private String customAction;
	private String customHitPointModifier;

	private float customActionTimeOffset;

	private boolean pauseFaceHit;

	private boolean silenceVoice;

	private boolean no2ndFaceHitAnimation;

	private boolean paperFaceHit;

	/**
	 * Holds the animation replaced by setTempAnimation, or null when no temporary animation is
	 * active.
	 */
	private Animation originalAnimation;

	/**
	 * Fixed positions that all instances share; the fields are public and not final, so any code
	 * can reassign them.
	 */
	public static PointF COOLER_POSITION = new PointF(115, 134);

	public static PointF[] FACE_HIT_POSITIONS = { new PointF(137, 170), new PointF(133, 198), new PointF(138, 205) };

	public static PointF[] CUPCAKE_BOUNCES = { new PointF(68, 244), new PointF(88, 234), new PointF(106, 244) };

	public static PointF LEFT_EAR_POSITION = new PointF(130, 204);

	public static PointF MOUTH_POSITION = new PointF(149, 204);

	public static PointF NOSE_POSITION = new PointF(149, 195);

	public static PointF RIGHT_HAND_THROW = new PointF(170, 160);

	public static ThrownObject buildFromDictionary(Game game, String itemEnum, Map<String, Object> d,
			Array<TextureAtlas.AtlasRegion> frames) {
		// Returns null when there is no settings map or no frames; a null frames array would throw
		// here instead.
		if (d == null || frames.size == 0) {
			return null;
		}
		// Every frame starts at 1/30 s, which setFlying later overrides for flight.
		Animation anim = new Animation(1 / 30f, frames);
		ThrownObject object = new ThrownObject(game, itemEnum, anim);
		// Disabled so this actor gets no touch events and input passes to actors beneath it.
		object.setTouchable(Touchable.disabled);
		object.setWindEffectScale(Util.floatZeroOnNull((Number) d.get("windEffectScale")));
		object.setThrowPowerScale(Util.floatZeroOnNull((Number) d.get("throwPowerScale")));
		object.setWindDisplayMultiplier(Util.floatZeroOnNull((Number) d.get("windDisplayMultiplier")));
		object.setyOffset(Util.floatZeroOnNull((Number) d.get("yOffset")));
		object.setScaleMultiplier(Util.floatZeroOnNull((Number) d.get("scaleMultiplier")));

		object.deskYOffset = Util.floatZeroOnNull((Number) d.get("deskYOffset"));
		object.deskXOffset = Util.floatZeroOnNull((Number) d.get("deskXOffset"));

		object.throwXOffset = Util.floatZeroOnNull((Number) d.get("throwXOffset"));

		object.setPaper(Util.falseOnNull((Boolean) d.get("isPaperLike")));
		object.setSplash(Util.falseOnNull((Boolean) d.get("hasSplash")));
		object.setHasGore(Util.falseOnNull((Boolean) d.get("blood")));

		// The map must hold this list, or contains on null throws. Each frame index is matched by
		// value, so with 4 frames and the list [0, 2] the mask becomes [true, false, true, false].
		ArrayList<Integer> validFrameIndexes = (ArrayList<Integer>) d.get("validGroundFrames");
		object.validGroundFrames = new ArrayList<Boolean>(frames.size);
		for (int i = 0; i < frames.size; i++) {
			if (validFrameIndexes.contains(i))
				object.validGroundFrames.add(true);
			else
				object.validGroundFrames.add(false);
		}

		object.forcedFPS = Util.floatZeroOnNull((Number) d.get("forcedFPS"));

		object.setStickOnHit(Util.falseOnNull((Boolean) d.get("stickOnHit")));
		object.setUseHitSoundsEverywhere(Util.falseOnNull((Boolean) d.get("useHitSoundsEverywhere")));

		// Strings and lists are stored as they come and stay null when their keys are absent.
		object.setCustomHitPointModifier((String) d.get("customHitPointModifier"));

		object.setCustomAction((String) d.get("customAction"));
		object.setCustomActionTimeOffset(Util.floatZeroOnNull((Number) d.get("customActionTimeOffset")));

		object.setHeadHitSounds((ArrayList<String>) d.get("headHitSounds"));
		object.setHitSounds((ArrayList<String>) d.get("hitSounds"));
		object.setThrowSounds((ArrayList<String>) d.get("throwSounds"));
		object.setPossibleTaunts((ArrayList<String>) d.get("possibleTaunts"));

		object.setIdleAnimationFrameDurations((ArrayList<Double>) d.get("idleAnimationFrameDurations"));
		object.setIdleFramesDurations((ArrayList<Double>) d.get("idleFramesDurations"));

		// After building, this map is never null, even when the key is missing, so lookups need no
		// null check for built objects.
		object.otherOverlays = new HashMap<String, Overlay>();
		Map<String, Map<String, Object>> overlayDicts = (Map<String, Map<String, Object>>) d.get("otherOverlays");
		if (overlayDicts != null) {
			for (String k : overlayDicts.keySet()) {
				Map<String, Object> od = overlayDicts.get(k);
				// Each nested map becomes one Overlay under the same key.
				Overlay o = new Overlay(od);
				object.otherOverlays.put(k, o);
			}
		}

		object.overlays = new HashMap<String, Overlay>();
		overlayDicts = (Map<String, Map<String, Object>>) d.get("overlays");
		if (overlayDicts != null) {
			for (String k : overlayDicts.keySet()) {
				Map<String, Object> od = overlayDicts.get(k);
				Overlay o = new Overlay(od);
				object.overlays.put(k, o);
			}
		}
		object.setShowStars(Util.falseOnNull((Boolean) d.get("showStars")));
		object.setShowBump(Util.falseOnNull((Boolean) d.get("showBump")));

		object.setExtFramesPrefix((String) d.get("extFramesPrefix"));
		object.setIdleFramesPrefix((String) d.get("idleFramesPrefix"));
		object.setIdleFPS(Util.intZeroOnNull((Number) d.get("idleFramesFPS")));

		object.setFlightSound((String) d.get("flightSound"));

		object.setNoHitAnimation(Util.falseOnNull((Boolean) d.get("noHitAnimation")));

		object.setPauseFaceHit(Util.falseOnNull((Boolean) d.get("pauseFaceHit")));

		object.setSilenceVoice(Util.falseOnNull((Boolean) d.get("silenceVoice")));

		object.setNo2ndFaceHitAnimation(Util.falseOnNull((Boolean) d.get("no2ndFaceHitAnimation")));

		object.setPaperFaceHit(Util.falseOnNull((Boolean) d.get("paperFaceHit")));

		return object;
	}

	/**
	 * Rebuilds the landing mask for a new frame list from the same kind of settings map. An empty
	 * list returns early and keeps the old mask, and the map must contain the validGroundFrames
	 * list.
	 */
	public void setValidGroundFrames(Map<String, Object> d, List<TextureAtlas.AtlasRegion> frames) {
		if (frames.size() == 0) {
			return;
		}

		ArrayList<Integer> validFrameIndexes = (ArrayList<Integer>) d.get("validGroundFrames");
		validGroundFrames = new ArrayList<Boolean>(frames.size());
		for (int i = 0; i < frames.size(); i++) {
			if (validFrameIndexes.contains(i))
				validGroundFrames.add(true);
			else
				validGroundFrames.add(false);
		}

	}

	public ThrownObject(Game game, String name, Animation anim) {
		super(anim);
		this.game = game;
		this.name = name;
	}

	/**
	 * The comparison is made by the ShelfItems value against this object's current name, so
	 * setName changes what matches.
	 */
	public boolean is(ShelfItems item) {
		return item.is(name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String n) {
		name = n;
	}

	void adjustToValidGroundFrame() {
		if (validGroundFrames == null) {
			return;
		}
		if (overrideValidGroundFrames) {
			return;
		}

		// Restoring first makes the frame index and count refer to the original animation, which
		// is what the mask was built for; the mask must have at least that many entries, or get
		// throws.
		restoreAnimation();

		int frameIndex = this.getFrameIndex();
		int n = this.getFrameCount();

		int bestF = -1;
		int bestDist = -1;

		// Scans every frame, starting at the current one and wrapping. Distance is the plain index
		// difference, not the wrapped one, and ties keep the frame seen first. With 8 frames,
		// current 6 and valid {0, 5}, frame 0 scores 6 and frame 5 scores 1, so 5 wins. With valid
		// {1, 7}, frame 7 scores 1 and stays best.
		for (int i = 0; i < n; i++) {
			int fI = frameIndex + i;
			if (fI >= n)
				fI -= n; // modulo

			if (validGroundFrames.get(fI) && (bestDist == -1 || Math.abs(frameIndex - fI) < bestDist)) {
				bestDist = Math.abs(frameIndex - fI);
				bestF = fI;
			}
		}

		// If no frame is valid, the current frame is left unchanged.
		if (bestF != -1) {
			setFrameIndex(bestF);
		}
	}

	/**
	 * Uses the unscaled width, so after a scale change the point is not the visual center.
	 */
	public void setCenterX(float val) {
		setX(val - getWidth() / 2);
	}

	public void setCenterY(float val) {
		setY(val - getHeight() / 2);
	}

	/**
	 * Puts the clip back on the desk with full opacity, full scale and the first frame shown but
	 * not playing.
	 */
	public void resetToHomePosition() {
		this.restoreAnimation();

		setScale(1f);
		// Centers the clip on x = 160 and adds the desk offset; for example, width 40 and
		// deskXOffset 5 give x = 145.
		setX(160 - getWidth() / 2 + deskXOffset);
		// Puts the top edge at y = 480 plus deskYOffset, since y grows upward.
		setY(480 - getHeight() + deskYOffset);
		getColor().a = 1f;
		// The score group's opacity is also restored here.
		game.scoreGroup.getColor().a = 1f;
		setVisible(true);
		rewind();
		pause();
		// setFlying(false) only pauses and leaves the home flag alone, so setAtHome(true) must
		// follow it.
		setFlying(false);
		setAtHome(true);
		setScaleX(1);
	}

	public void setShowStars(boolean showStars) {
		this.showStars = showStars;
	}

	public boolean getShowStars() {
		return showStars;
	}

	public void setShowBump(boolean showBump) {
		this.showBump = showBump;
	}

	public boolean getShowBump() {
		return showBump;
	}

	public void setUseHitSoundsEverywhere(boolean useHitSoundsEverywhere) {
		this.useHitSoundsEverywhere = useHitSoundsEverywhere;
	}

	public boolean useHitSoundsEverywhere() {
		return this.useHitSoundsEverywhere;
	}

	public void setHitSounds(ArrayList<String> hitSounds) {
		this.hitSounds = hitSounds;
	}

	public ArrayList<String> getHitSounds() {
		return this.hitSounds;
	}

	public void setIdleAnimationFrameDurations(ArrayList<Double> idleAnimationFrameDurations) {
		this.idleAnimationFrameDurations = idleAnimationFrameDurations;
	}

	public ArrayList<Double> getIdleAnimationFrameDurations() {
		return idleAnimationFrameDurations;
	}

	public void setIdleFramesDurations(ArrayList<Double> idleFramesDurations) {
		this.idleFramesDurations = idleFramesDurations;
	}

	public ArrayList<Double> getIdleFramesDurations() {
		return idleFramesDurations;
	}

	public void setAtHome(boolean isAtHome) {
		this.isAtHome = isAtHome;
	}

	public boolean isAtHome() {
		return isAtHome;
	}

	/**
	 * Starting a flight sets the frame duration on whichever animation is current, including a
	 * temporary one.
	 */
	public void setFlying(boolean isFlying) {
		if (isFlying) {
			float fps = forcedFPS;
			if (forcedFPS == 0) {
				// Math.random() * 100 / 10 falls in [0, 10), so the rate falls in [27, 37); for
				// example, 0.5 gives 5, a rate of 32 and frames of 1/32 s.
				fps = 27 + (float) (Math.random() * 100) / 10;
			}

			this.getAnimation().setAllFramesDuration(1 / fps);

			play();

			// Flying clears the home flag, but stopping does not set it again.
			setAtHome(false);
		} else {
			pause();
		}
		this.isFlying = isFlying;
	}

	public boolean isFlying() {
		return isFlying;
	}

	public void setWindDisplayMultiplier(float windDisplayMultiplier) {
		this.windDisplayMultiplier = windDisplayMultiplier;
	}

	public float getWindDisplayMultiplier() {
		return windDisplayMultiplier;
	}

	public void setWindEffectScale(float windEffectScale) {
		this.windEffectScale = windEffectScale;
	}

	public float getWindEffectScale() {
		return windEffectScale;
	}

	public void setThrowPowerScale(float throwPowerScale) {
		this.throwPowerScale = throwPowerScale;
	}

	public float getThrowPowerScale() {
		return throwPowerScale;
	}

	public void setPaper(boolean isPaper) {
		this.isPaper = isPaper;
	}

	public void setSplash(boolean hasSplash) {
		this.hasSplash = hasSplash;
	}

	public boolean isPaper() {
		return isPaper;
	}

	public boolean isSplashObject() {
		return hasSplash;
	}

	public void setHasGore(boolean hasGore) {
		this.hasGore = hasGore;
	}

	public boolean hasGore() {
		return hasGore;
	}

	public void setExtFramesPrefix(String extFramesPrefix) {
		this.extFramesPrefix = extFramesPrefix;
	}

	public void setIdleFramesPrefix(String idleFramesPrefix) {
		this.idleFramesPrefix = idleFramesPrefix;
	}

	public void setIdleFrameAnimation(MovieClip anim) {
		this.idleFrameAnimation = anim;
	}

	public String getExtFramesPrefix() {
		return this.extFramesPrefix;
	}

	public String getIdleFramesPrefix() {
		return this.idleFramesPrefix;
	}

	public void setIdleFPS(int idleFramesFPS) {
		this.idleFramesFPS = idleFramesFPS;
	}

	public int getIdleFPS() {
		return idleFramesFPS;
	}

	public MovieClip getIdleFrameAnimation() {
		return idleFrameAnimation;
	}

	public void setScaleMultiplier(float scaleMultiplier) {
		this.scaleMultiplier = scaleMultiplier;
	}

	public float getScaleMultiplier() {
		return this.scaleMultiplier;
	}

	public void setStickOnHit(boolean stickOnHit) {
		this.stickOnHit = stickOnHit;
	}

	public boolean sticksOnHit() {
		return this.stickOnHit;
	}

	public void setyOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public float getyOffset() {
		return yOffset;
	}

	public void setNoHitAnimation(boolean noHitAnimation) {
		this.noHitAnimation = noHitAnimation;
	}

	public boolean isNoHitAnimation() {
		return noHitAnimation;
	}

	public void setPauseFaceHit(boolean pauseFaceHit) {
		this.pauseFaceHit = pauseFaceHit;
	}

	public boolean isPauseFaceHit() {
		return pauseFaceHit;
	}

	public void setHeadHitSounds(ArrayList<String> headHitSounds) {
		this.headHitSounds = headHitSounds;
	}

	public ArrayList<String> getHeadHitSounds() {
		return headHitSounds;
	}

	public void setSilenceVoice(boolean silenceVoice) {
		this.silenceVoice = silenceVoice;
	}

	public boolean isSilenceVoice() {
		return silenceVoice;
	}

	public void setThrowSounds(ArrayList<String> throwSounds) {
		this.throwSounds = throwSounds;
	}

	public void setPossibleTaunts(ArrayList<String> possibleTaunts) {
		this.possibleTaunts = possibleTaunts;
	}

	public ArrayList<String> getThrowSounds() {
		return throwSounds;
	}

	/**
	 * True only when the list exists and has at least one entry.
	 */
	public boolean hasThrowSounds() {
		if (this.throwSounds != null && this.throwSounds.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<String> getPossibleTaunts() {
		return possibleTaunts;
	}

	public void setFlightSound(String flightSound) {
		this.flightSound = flightSound;
	}

	public void setFlightIndex(int flightIndex) {
		this.flightSoundIndex = flightIndex;
	}

	public String getFlightSound() {
		return this.flightSound;
	}

	public int getFlightSoundIndex() {
		return this.flightSoundIndex;
	}

	public void setCustomAction(String customAction) {
		this.customAction = customAction;
	}

	public void setCustomHitPointModifier(String customHitPointModifier) {
		this.customHitPointModifier = customHitPointModifier;
	}

	public String getCustomAction() {
		return this.customAction;
	}

	public String getCustomHitPointModifier() {
		return this.customHitPointModifier;
	}

	public void setCustomActionTimeOffset(float customActionTimeOffset) {
		this.customActionTimeOffset = customActionTimeOffset;
	}

	public float getCustomActionTimeOffset() {
		return this.customActionTimeOffset;
	}

	public float getThrowXOffset() {
		return throwXOffset;
	}

	public Overlay getOverlay(String name) {
		if (overlays == null)
			return null;
		return overlays.get(name);
	}

	/**
	 * Requires the overlays map to exist, as buildFromDictionary ensures; an object made only with
	 * the constructor throws here.
	 */
	public void setOverlay(String name, Overlay o) {
		overlays.put(name, o);
	}

	public Overlay getOtherOverlay(String name) {
		if (otherOverlays == null)
			return null;
		return otherOverlays.get(name);
	}

	public boolean isNo2ndFaceHitAnimation() {
		return no2ndFaceHitAnimation;
	}

	public void setNo2ndFaceHitAnimation(boolean no2ndFaceHitAnimation) {
		this.no2ndFaceHitAnimation = no2ndFaceHitAnimation;
	}

	public void setTempAnimation(Animation anim) {
		setTempAnimation(anim, false);
	}

	/**
	 * Only one original is kept. A second call before restoreAnimation saves the first temporary
	 * animation as the "original", and the real one is lost.
	 */
	public void setTempAnimation(Animation anim, boolean overrideVGF) {
		// Passing true turns off ground-frame snapping until restoreAnimation runs.
		this.overrideValidGroundFrames = overrideVGF;

		this.originalAnimation = this.getAnimation();
		setAnimation(anim);

	}

	public boolean isPaperFaceHit() {
		return paperFaceHit;
	}

	public void setPaperFaceHit(boolean paperFaceHit) {
		this.paperFaceHit = paperFaceHit;
	}

	/**
	 * Clears the saved animation and the temporary animation's ground-frame override, so repeated
	 * calls after the first do nothing.
	 */
	public void restoreAnimation() {
		// When nothing was saved, the current animation is kept.
		if (this.originalAnimation != null)
			this.setAnimation(this.originalAnimation);
		this.originalAnimation = null;
		this.overrideValidGroundFrames = false;
	}
}
