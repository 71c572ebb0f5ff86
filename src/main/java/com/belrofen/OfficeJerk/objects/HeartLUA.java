package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;
import com.belrofen.OfficeJerk.util.Trace;

/**
 * Heart object: while idle it shows a box and plays a repeating heartbeat. Face and back-head
 * strikes may trigger one of two rares; other hits leave a slime splat.
 */
public class HeartLUA extends LUABase {

	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> shouldDoBackRare;

	// String constants
	private final String SOUND_CLEAN_SCREEN 	= "s_heart_clean_screen.ogg";
	private final String SOUND_DESK_POUND 		= "s_heart_desk_pound.ogg";
	private final String SOUND_HAND_GOO 		= "s_heart_hand_goo.ogg";
	private final String[] SOUND_HIT 			= { "s_heart_hit1.ogg", "s_heart_hit2.ogg", "s_heart_hit3.ogg" };
	private final String SOUND_HUG 				= "s_heart_hug.ogg";
	private final String SOUND_MONITOR_HIT		= "s_heart_monitor_hit.ogg";
	private final String SOUND_HEARTBEAT		= "s_heart.ogg";
	
	public HeartLUA() {
		// Front-head rare is weighted 4 against 16
		shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
		// Back-head rare is weighted 2 against 16
		shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2, 16 });
		
		// Adjust the face rare chance by the hug achievement's checklist item
		RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>();
		// Each modifier is keyed to the achievement its own rare unlocks, so the face and back
		// chances are adjusted independently.
		faceModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementAHeartyHug);
		shouldDoFaceRare.setModifier(faceModifier);

		// Adjust the back rare chance by the heart work achievement's checklist item
		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
		backModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementItsHeartWork);
		shouldDoBackRare.setModifier(backModifier);
	}

	// Some gfx
	Image boxImage = null;
	
	// Sound
	SoundStreamObject loopReference = null;
	Runnable heartbeat = null;
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint point) {
		StrikeHitPoint newPoint = new StrikeHitPoint(point);
		// The face roll is made only when the back-head branch is not taken.
		if (point.isBackHead && shouldDoBackRare.roll())
			newPoint.doRare = true;
		else if (point.isFace && shouldDoFaceRare.roll())
			newPoint.doRare = true;
		
		// A rare plays its own target animation, so blood, hit animations and bounces are cleared
		// to keep them from playing on top of it.
		if (newPoint.doRare)
		{
			newPoint.bloodName = null;
			newPoint.hitAnimation = null;
			newPoint.forceIgnoreHitAnimation = true;
			newPoint.medHitAnimation = null;
			newPoint.paperHitAnimation = null;
			newPoint.bouncePositions = null;
		}
		return newPoint;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint point) {
		return new MissHitPoint(point);
	}

	/**
	 * The heartbeat is stopped before the null check, so it ends even when there is no miss point.
	 */
	@Override
	public void missThrow(MissHitPoint point, final Game game) {
		// Cut off the idle sound
		setIdleSoundLoop(game, false, false);
		
		if (point == null)
			return;

		final PointF pos = point.position;
		final boolean hasBounce = point.bouncePosition != null;

		// With a bounce, the landing splat uses the animated texture variant, and a second splat
		// follows at the bounce point 0.2 s later.
		if (hasBounce) {
			game.playRandomSound(SOUND_HIT, 0.505f, 1f);
		}

		// Play "splatter" particle effect
		splat(game, pos, hasBounce, 0.505f, false);
		if (hasBounce)
			splat(game, point.bouncePosition, false, 0.705f, false);
	}

	/**
	 * Non-rare strikes pass withObject true, which adds only the slime splatter and not the static
	 * splat texture.
	 */
	@Override
	public void strikeThrow(StrikeHitPoint point, Game game) {
		// Cut off the idle sound
		setIdleSoundLoop(game, false, false);

		// point.doRare may either be true or false -- if it's false, we process the hit spot as usual.
		if (point.doRare) {
			// Do rare
			if (point.isFace)
				doFaceRare(game);
			else
				doBackRare(game);
		} else
			splat(game, point.position, false, 0.5f, true);
	}

	/**
	 * The 5.05 s lock covers the 0.4 s delay plus the achievement unlock 4.1 s into the callback,
	 * about 4.5 s after the hit.
	 */
	private void doFaceRare(final Game game) {
		
		// Player should not be able to do anything in addition to the rare -- they
		// should not be able to click the thrown object, for example.
		prepForRare(5.05f, true, game);
		
		// Build the rare animation, then after a short delay queue it on the
		// target and hide the thrown object
		final Animation ani = buildObjectAnimation(game, 0.1f, "ARM_cadaverheart_f_rare_", "BOTTOM_cadaverheart_f_rare_", "HEART_cadaverHeart_F_Rare_", "TOP_cadaverheart_f_rare_");
		callAfter(game, 0.4f, new Runnable() {
			@Override
			public void run() {
				game.target.clearQueue();
				game.target.queue("heart_rareFaceHit", ani);
				game.setTargetsHeadTurned(false, true);
				hideThrownObject(0.1f, game);
				game.playRandomSound(SOUND_HIT, 0.1f, 1f);
				game.playRandomSound(SOUND_HIT, 0.5f, 1f);
				game.playSound(SOUND_HUG, 0.9f, 1f);
				game.unlockAchievement(AchievementTracker.achievementAHeartyHug, 4.1f);
			}
		});
	}

	/**
	 * The 6.05 s lock covers the 0.45 s delay plus the achievement 5.55 s into the callback, 6.0 s
	 * after the hit.
	 */
	private void doBackRare(final Game game) {
		
		// Player should not be able to do anything in addition to the rare -- they
		// should not be able to click the thrown object, for example.
		prepForRare(6.05f, true, game);

		final Animation ani = buildObjectAnimation(game, 1/9f, "ARM_cadaverheart_b_rare_", "BOTTOM_cadaverheart_b_rare_", "GOO_cadaverHeart_B_Rare_", "HEART_cadaverHeart_B_Rare_", "MONITOR_cadaverHeart_B_Rare_", "TOP_cadaverheart_b_rare_");
		callAfter(game, 0.45f, new Runnable() {
			@Override
			public void run() {
				game.target.clearQueue();
				game.target.queue("heart_rearRare", ani);
				game.setTargetsHeadTurned(false,  true);
				game.hideThrownObjectAfter(0.05f);
				
				game.playRandomSound(SOUND_HIT, 0.05f, 1f);
				game.playSound(SOUND_MONITOR_HIT, 0.45f, 1f);
				
				game.playRandomSound(SOUND_HIT, 2.35f, 0.8f);
				game.playSound(SOUND_DESK_POUND, 3.05f, 1.2f);
				
				game.playSound(SOUND_CLEAN_SCREEN, 4.25f, 0.8f);
				game.playSound(SOUND_HAND_GOO, 5.85f, 0.8f);
				
				// Unlock achievement
				game.unlockAchievement(AchievementTracker.achievementItsHeartWork, 5.55f);
			}});
	}

	/**
	 * time delays adding the clips to the stage. animate picks texture variant 2 instead of 1, and
	 * withObject skips the static splat.
	 */
	private void splat(final Game game, PointF pos, boolean animate, float time, final boolean withObject) {
		TextureRegion texture = game.GetCorrectCurrentObjectSubTexture("cadaverHeart_Splat_", animate ? 2 : 1);
		final Animation ani = new Animation(1.5f, new TextureRegion[] { texture });
		final MovieClip clip = new MovieClip(ani);

		// High-res textures are offset by a quarter of their size instead of half, matching art
		// drawn at half scale. The result centres the clip on pos.
		if (!game.getAllowHighResImages()) {
			clip.setX(pos.x - ani.getWidth() / 2 - 2);
			clip.setY(pos.y - ani.getHeight() / 2 + 10);
		} else {
			clip.setX(pos.x - ani.getWidth() / 4 - 2);
			clip.setY(pos.y - ani.getHeight() / 4 + 10);
		}
		
		// Splatter!
		Animation splatterAni = buildObjectAnimation(game, 0.1f, "slimeSplatter_");
		final MovieClip splatterClip = new MovieClip(splatterAni);
		
		if (!game.getAllowHighResImages()) {
			splatterClip.setX(pos.x - splatterAni.getWidth() / 2);
			splatterClip.setY(pos.y - splatterAni.getHeight() / 2 + 10);
		} else {
			splatterClip.setX(pos.x - splatterAni.getWidth() / 4);
			splatterClip.setY(pos.y - splatterAni.getHeight() / 4 + 10);
		}
		
		callAfter(game, time, new Runnable() {
			public void run() {
				// Instead of adding directly to stage, add to Game.stage's root
				Group root = game.stage.getRoot();
				if (!withObject) {
					// Inserting before thrownObject draws the splats beneath the thrown object.
					// They are removed 0.1 s before their duration ends.
					root.addActorBefore(game.thrownObject, clip);
					removeActorAfter(clip.getDuration() - 0.1f, clip, game);
				}
				root.addActorBefore(game.thrownObject, splatterClip);
				removeActorAfter(splatterClip.getDuration() - 0.1f, splatterClip, game);
			};
		});
	}
	
	/**
	 * This acts only when the requested state differs from the current one, so repeated calls do
	 * nothing. The box is added before the arrow so it draws beneath it.
	 */
	private void setBoxVisibility(Game game, boolean show) {
		if (boxImage != null && !show) {
			game.stage.getRoot().removeActor(boxImage);
			boxImage = null;
		}
		else if (boxImage == null && show) {
			TextureRegion texture = game.GetCorrectCurrentObjectSubTexture("cadaverHeart_valentinesBox");
			this.boxImage = new Image(texture, game.getAllowHighResImages());
			
			// Centres the box on x 160. High-res regions use a quarter of their width, as with the
			// splats.
			if (game.getAllowHighResImages())
				boxImage.setX(160.0f - (float) texture.getRegionWidth() / 4);
				else
				boxImage.setX(160.0f - (float) texture.getRegionWidth() / 2);
			boxImage.setY(365.0f);
			game.stage.getRoot().addActorBefore(game.arrow, boxImage);
		}
	}
	
	/**
	 * Any current loop is always stopped first. With play set, the first beat comes after 1 s and
	 * the callback reschedules itself every 1.25 s. The chain ends at the next call, or when a
	 * thrown object exists and is away from home or is not the heart; a null thrown object keeps
	 * it going.
	 */
	private void setIdleSoundLoop(final Game game, boolean play, final boolean startImmediately) {
		final SoundEffectsPlayer player = game.soundEffectsPlayer;
		if (loopReference != null) {
			player.stop(loopReference);
			loopReference = null;
		}
		heartbeat = null;
		
		if (play) {
				callAfter(game, 1, heartbeat = new Runnable() {
					@Override
					public void run() {
						if (heartbeat != this) {
							return;
						}
						// During these callAfters, we should check if the current thrown object
						// is available && at home & heart, stop the sequence if not
						if (game.thrownObject != null) {
							boolean isAtHome = game.thrownObject.isAtHome();
							String currentName = game.thrownObject.getName();
							boolean isHeart = ShelfItems.HEART.is(currentName);

							if (!isAtHome || !isHeart) {
								Trace.e("Heart", "isHome: " + isAtHome + ", isHeart: " + currentName);
								return;
							}
						}
						
						// Only the latest beat is kept, and that is what the next stop call ends.
						loopReference = player.play(SOUND_HEARTBEAT, 1.0f);
						// Repeat the heartbeat
						callAfter(game, 1.25f, this);
					}

				});
		}
		
	}

	private void fixIdleFrameRate() {
	}

	/**
	 * Setup shows the box and starts the heartbeat. Reset only stops the heartbeat, so the box stays
	 * until dispose.
	 */
	@Override
	public void setup(Game game) {
		fixIdleFrameRate();
		setBoxVisibility(game, true);
		setIdleSoundLoop(game, true, true);
	}
	
	@Override
	public void reset(Game game) {
		setIdleSoundLoop(game, false, false);
	}
	
	@Override
	public void dispose(Game game) {
		setBoxVisibility(game, false);
		setIdleSoundLoop(game, false, false);
	}
	
	/**
	 * Restarts the heartbeat that the strike and miss handlers stopped.
	 */
	@Override
	public void throwReset(Game game) {
		fixIdleFrameRate();
		setIdleSoundLoop(game, true, false);
	}

}
