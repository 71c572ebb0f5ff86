/*
 * Decides whether a strike to the back of the head becomes one of two rare monster-plant
 * sequences, then plays it. updateStrikeHitPoint rolls the weighted Probability. On a rare result
 * it strips the normal hit visuals from a copied hit point and stores the chosen type there in a
 * MonsterPlantSettings. strikeThrow later reads that setting back to run the bounce or chomp
 * sequence, or plays a bone crunch when there is none. Misses only play a random plant chirp.
 */
package com.belrofen.OfficeJerk.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class MonsterPlantLUA extends LUABase {
	/**
	 * Weights 30:4:4 out of 38, so before any modifier a back-head hit gives NONE about 79% of the
	 * time and CHOMP or BOUNCE about 10.5% each.
	 */
	Probability<RARE_TYPE> shouldDoBackRare = new Probability<RARE_TYPE>(
			new RARE_TYPE[] { RARE_TYPE.NONE, RARE_TYPE.CHOMP, RARE_TYPE.BOUNCE }, new double[] { 30, 4, 4 });

	public MonsterPlantLUA() {
		// Registers each rare outcome with a .5 adjustment and the achievement its sequence
		// unlocks later; how that changes the roll is decided inside RareProbabilityModifier.
		RareProbabilityModifier<RARE_TYPE> mod = new RareProbabilityModifier<RARE_TYPE>();
		mod.setAdjustmentOfChecklistItem(.5, RARE_TYPE.BOUNCE, AchievementTracker.achievementJumpingForJoy);
		mod.setAdjustmentOfChecklistItem(.5, RARE_TYPE.CHOMP, AchievementTracker.achievementChowDown);
		shouldDoBackRare.setModifier(mod);
	}

	protected enum RARE_TYPE {
		NONE,
		CHOMP,
		BOUNCE
	}

	/**
	 * Carries the rolled rare type from updateStrikeHitPoint to strikeThrow through
	 * customSettings; the CHOMP default is always replaced by the constructor argument.
	 */
	public class MonsterPlantSettings {
		public RARE_TYPE type = RARE_TYPE.CHOMP;

		public MonsterPlantSettings(RARE_TYPE type) {
			this.type = type;
		}
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		// Only back-of-head strikes can roll a rare; face and other strikes come back as an
		// unchanged copy.
		if (hitPoint.isBackHead) {
			RARE_TYPE type = shouldDoBackRare.roll();

			if (type != RARE_TYPE.NONE) {
				// Clearing the blood and every hit animation, and forcing the hit animation to be
				// ignored, leaves the target's visuals entirely to the rare sequence that
				// strikeThrow queues.
				newHitPoint.doRare = true;
				newHitPoint.bloodName = null;
				newHitPoint.hitAnimation = null;
				newHitPoint.medHitAnimation = null;
				newHitPoint.forceIgnoreHitAnimation = true;
				newHitPoint.paperHitAnimation = null;
				newHitPoint.customSettings = new MonsterPlantSettings(type);
			}
		}

		return newHitPoint;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
		return new MissHitPoint(hitPoint);
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, final Game g) {
		g.playRandomSound(new String[] { "s_plant_chirp1.ogg",
				"s_plant_chirp2.ogg", "s_plant_chirp3.ogg" }, 0.7f, 1);
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, final Game g) {
		// A hit point flagged doRare whose customSettings is not a MonsterPlantSettings still gets
		// the ordinary crunch, since it carries no type to act on.
		if (hitPoint.doRare && hitPoint.customSettings != null &&
				hitPoint.customSettings instanceof MonsterPlantSettings) {
			MonsterPlantSettings settings = (MonsterPlantSettings) hitPoint.customSettings;
			switch (settings.type) {
				case BOUNCE:
					doBounceRare(g);
					break;
				case CHOMP:
					doChompRare(g);
				case NONE:
					break;
			}
		} else {
			g.playRandomSound(
					new String[] { "s_bone_crunch4.ogg", "s_bone_crunch5.ogg", },
					.5f, 1);
		}
	}

	private void doBounceRare(final Game g) {
		prepForRare(5.5f, true, g);

		// Frame 0 is given zero duration just below, so the sequence effectively starts on its
		// second frame.
		final Animation ani = buildObjectAnimation(g, .1f, "ARM_monsterPlantBackHit_", "BOTTOM_monsterPlantBackHit_",
				"TOP_monsterPlantBackHit_", "monsterPlantBackHit_Mep_");
		ani.setFrameDuration(0, 0);

		TextureRegion potARef = g.GetCorrectCurrentObjectSubTexture("monsterPlantBackHit_Pot_A_", 8);
		TextureRegion potBRef = g.GetCorrectCurrentObjectSubTexture("monsterPlantBackHit_Pot_B_", 8);
		TextureRegion potCRef = g.GetCorrectCurrentObjectSubTexture("monsterPlantBackHit_Pot_C_", 8);
		TextureRegion potDRef = g.GetCorrectCurrentObjectSubTexture("monsterPlantBackHit_Pot_D_", 8);

		// Four pot frames at .08 s each make a clip of about .32 s.
		final Animation potAnimation = new Animation(.08f, new TextureRegion[] { potARef, potBRef, potCRef, potDRef });
		final MovieClip extraClip = new MovieClip(potAnimation, false);

		// Runs .4 s after the rare starts and clears whatever the target had queued, so the bounce
		// animation takes over straight away.
		callAfter(g, .4f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("plant_rareBounceHit", ani);

				g.setTargetsHeadTurned(false, true);

				g.hideThrownObjectAfter(.1f);

				g.playSound("s_plant_hit2.ogg", .1f, 1);

				// Each bounce sound is paired with a chirp .25 s later: 1.05 with 1.30, 1.8 with
				// 2.05, and 2.65 with 2.90.
				Float[] balls = new Float[] { 1.05f, 1.8f, 2.65f };
				for (float ballTime : balls) {
					g.playSound("s_plant_bounce.ogg", ballTime, 1);
					g.playRandomSound(
							new String[] { "s_plant_chirp1.ogg",
									"s_plant_chirp2.ogg", "s_plant_chirp3.ogg" },
							ballTime + .25f, 1);
				}

				// The pot clip is started .33 s after the bounce animation is queued.
				callAfter(g, 1 * .33f, new Runnable() {
					@Override
					public void run() {
						// Inserting the clip before the DESK layer in the stage root's child order
						// draws the pot behind the desk; it is removed .01 s before its duration
						// runs out.
						g.stage.getRoot().addActorBefore(g.getLayer(GameLayers.DESK), extraClip);
						extraClip.play();
						removeActorAfter(extraClip.getDuration() - .01f, extraClip, g);
						g.playRandomSound(new String[] { "s_annoyed5.ogg", "s_annoyed6.ogg" }, 2.7f, 1);
						g.unlockAchievement(AchievementTracker.achievementJumpingForJoy, 2.6f);
					}
				});
			}
		});
	}

	private void doChompRare(final Game g) {
		prepForRare(6.1f, true, g);

		final Animation ani = buildObjectAnimation(g, 0.1f, "ARM_mep_b_hit_", "BOTTOM_mep_b_hit_", "TOP_L_mep_b_hit_",
				"TOP_R_mep_b_hit_", "mep_B_Hit2_Mep_");
		// Frame 3 is skipped with zero duration. Frames 13 to 24 are slowed from .1 s to .125 s,
		// so those twelve frames take 1.5 s instead of 1.2 s.
		ani.setFrameDuration(3, 0);
		for (int i = 13; i <= 24; ++i)
			ani.setFrameDuration(i, 1 / 8f);

		// The chomp takes over the target .25 s after the rare starts; every later sound and the
		// achievement unlock are scheduled from inside this callback, so they are timed against
		// the queued animation.
		callAfter(g, 0.25f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("plant_ChompRare", ani);

				hideThrownObject(0.25f, g);

				g.setTargetsHeadTurned(false, true);

				g.playSound("s_plant_bite3.ogg", .25f, .75f);
				g.playSound("s_bone_crunch4.ogg", .25f, .75f);

				g.playSound("s_plant_hit2.ogg", 1.15f, .8f);

				for (float eat : new Float[] { 1.25f, 1.65f, 1.95f, 2.25f })
					g.playRandomSound(new String[] { "s_plant_bite1.ogg",
							"s_plant_bite2.ogg" }, eat, 1);

				g.playSound("s_plant_spit.ogg", 2.55f, 1);

				g.playSound("s_head_hit1.ogg", 2.75f, 1.5f);
				g.playSound("s_squish8.ogg", 4.35f, 1);
				g.playSound("s_plant_chirp3.ogg", 5.25f, 1);
				g.playSound("s_bone_crunch5.ogg", 6.75f, 1);
				g.playRandomSound(new String[] { "s_plant_chirp1.ogg",
						"s_plant_chirp2.ogg" }, 6.95f, 1);
				g.unlockAchievement(AchievementTracker.achievementChowDown, 5.75f);
			}
		});
	}
}
