/*
 * Adds chainsaw effects to throws. The update methods copy each incoming hit point, and a
 * back-of-head strike may be reshaped into a rare event. The throw methods then schedule sounds,
 * tinted wood-chip clips, a gash decal and a jolt of the thrown object through callAfter. A strike
 * that updateStrikeHitPoint flags with doRare is what sends strikeThrow into doBackRare, so the
 * update has to run on the hit point before the throw. Each chip clip is positioned at once but
 * joins the stage only when its delay elapses, and is removed shortly before its animation ends.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.interpolation.Randomize;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class ChainsawLUA extends LUABase
{

	private final String SOUND_ARM = "s_chainsaw_arm.ogg";
	private final String SOUND_ARM_REATTACH = "s_squish1.ogg";

	private final String[]	SOUND_HIT_LONG = new String[] { "s_chainsaw_hit1.ogg", "s_chainsaw_hit2.ogg",
			"s_chainsaw_hit3.ogg" };

	private final String SOUND_HIT_SHORT = "s_chainsaw_hit4.ogg";

	private final String[] SOUND_PAIN_ARM_1 = new String[] { "s_pain1.ogg", "s_pain2.ogg", "s_pain3.ogg", "s_pain4.ogg" };
	private final String[] SOUND_PAIN_ARM_2 = new String[] { "s_scream1.ogg", "s_scream2.ogg" };
	private final String[] SOUND_THROW = new String[] { "s_chainsaw_throw1.ogg", "s_chainsaw_throw2.ogg",
			"s_chainsaw_throw3.ogg" };

	/**
	 * Zero, so updateMissHitPoint adds nothing to the bounce y and missThrow takes the same amount
	 * back off. With 5 instead, a bounce y of 200 becomes 205 in the copy and returns to 200 as
	 * the final chip position.
	 */
	private final float																			bounceOffset	= 0;
	/**
	 * COLOR_CUBICLE tints the first impact of a bouncing miss and COLOR_WOOD the final miss
	 * impact; the other three are chosen in strikeThrow, with COLOR_FACE also used for the
	 * doBackRare trail.
	 */
	private final Color																		COLOR_CUBICLE	= new Color(0x4E / 255f, 0x6A / 255f,
																												0x62 / 255f, 1);

	private final Color																		COLOR_WOOD		= new Color(0xB2 / 255f, 0x61 / 255f,
																												0x23 / 255f, 1);

	private final Color																		COLOR_HAIR		= new Color(0x49 / 255f, 0x34 / 255f,
																												0x10 / 255f, 1);

	private final Color																		COLOR_SHOULDER	= new Color(0x51 / 255f, 0x88 / 255f,
																												0x9C / 255f, 1);

	private final Color																		COLOR_FACE		= new Color(0x8C / 255f, 0xAA / 255f,
																												0x5F / 255f, 1);
	Probability<Boolean>																	shouldDoBackRare;

	public ChainsawLUA()
	{
		// Outcomes true and false weighted 2 against 16; a true roll on a back-head strike
		// triggers the rare sequence.
		shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2, 16 });
		RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(.5, true, AchievementTracker.achievementVerySawry);
		shouldDoBackRare.setModifier(modifier);
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
	{
		// Works on a copy, so the caller's hit point keeps its original fields.
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		// Because of the short-circuit, roll() is evaluated only for back-head hits.
		if (hitPoint.isBackHead && (shouldDoBackRare.roll()))
		{
			newHitPoint.doRare = true;
			newHitPoint.position = new PointF(163, 275);
			// Clears the blood, hit animations and bounce list carried over from the copy; the
			// rare sequence in doBackRare supplies its own visuals at the fixed point (163, 275).
			newHitPoint.bloodName = null;
			newHitPoint.hitAnimation = null;
			newHitPoint.forceIgnoreHitAnimation = true;
			newHitPoint.medHitAnimation = null;
			newHitPoint.paperHitAnimation = null;
			newHitPoint.bouncePositions = null;

			newHitPoint.bouncePosition = new PointF(163, 275);
		}
		return newHitPoint;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
	{
		MissHitPoint newHitPoint = new MissHitPoint(hitPoint);
		if (newHitPoint.bouncePosition != null)
		{
			// Shifts the bounce point by bounceOffset; missThrow subtracts the same offset when it
			// picks the final position.
			newHitPoint.bouncePosition = new PointF(newHitPoint.bouncePosition.x, newHitPoint.bouncePosition.y + bounceOffset);
		}
		return newHitPoint;
	}

	@Override
	public void missThrow(final MissHitPoint hitPoint, final Game game)
	{
		// A null hit point returns before any sound or timer is scheduled.
		if (hitPoint == null) { return; }

		game.playRandomSound(SOUND_THROW, 0, 1);
		game.globalResetDelay = 0.8f;
		boolean bounce = (hitPoint.bouncePosition != null);
		// With a bounce, the chainsaw ends at the bounce point and hitPoint.position becomes the
		// first impact; without one, position is the only impact.
		final PointF finPos = (bounce) ? new PointF(hitPoint.bouncePosition.x, hitPoint.bouncePosition.y - bounceOffset)
				: hitPoint.position;

		float delay = 0.55f;

		if (bounce)
		{
			// First impact of a bounce at 0.5: cubicle-coloured chips, a gash decal and the short
			// hit sound, all at the original position.
			callAfter(game, 0.5f, new Runnable()
			{
				@Override
				public void run()
				{
					playWoodChips(game, hitPoint.position, COLOR_CUBICLE);
					addGash(game, hitPoint.position);
					game.playSound(SOUND_HIT_SHORT, 0, 1);
				}
			});

			// Pushes the final impact from 0.55 to 0.7, so it lands 0.2 after the first impact
			// instead of overlapping it.
			delay += .15;
		}

		callAfter(game, delay, new Runnable()
		{
			@Override
			public void run()
			{
				game.playRandomSound(SOUND_HIT_LONG, 0, 1);

				vibrateChainsaw(game);

				// Staggers chip bursts about 0.1 apart from 0.1 to 0.6 after the final impact, so
				// chips keep flying while the chainsaw jolts.
				for (float chipDelay = .1f; chipDelay <= .6f; chipDelay += .1f)
				{
					playWoodChips(game, finPos, COLOR_WOOD, null, 0, chipDelay);
				}
			}
		});

	}

	@Override
	public void strikeThrow(final StrikeHitPoint hitPoint, final Game game)
	{
		// doRare is set only by updateStrikeHitPoint, so a hit point that skipped the update
		// always takes the normal branch.
		if (hitPoint.doRare)
		{
			doBackRare(game);
		} else
		{
			game.playRandomSound(SOUND_THROW, 0, 1);

			callAfter(game, 0.5f, new Runnable()
			{

				@Override
				public void run()
				{
					Color color = COLOR_HAIR;

					// Picks the tint by what was hit: any hit animation whose name contains
					// "shoulderhit" in any case gives the shoulder colour, otherwise a face hit
					// gives the face colour, otherwise hair.
					if ((hitPoint.hitAnimation != null) && (hitPoint.hitAnimation.length() > 0)
							&& (hitPoint.hitAnimation.toLowerCase().contains("shoulderhit")))
					{
						color = COLOR_SHOULDER;
					} else if (hitPoint.isFace)
					{
						color = COLOR_FACE;
					}

					PointF position = hitPoint.position;
					// Three simultaneous bursts around the impact point, 3 to the sides and 2
					// above or below, so the spray looks wider than one clip.
					for (PointF offset : new PointF[] { new PointF(-3, -2), new PointF(3, -2), new PointF(0, 2) }) // lh,
																													// rh,
																													// bottom
					{
						PointF chipPos = new PointF(position.x + offset.x, position.y + offset.y);
						playWoodChips(game, chipPos, color);
					}
				}
			});
		}
	}

	private void doBackRare(final Game game)
	{
		prepForRare(5.05f, true, game);
		// Built before the 0.45 callback so the same animation object is queued on the target when
		// the callback runs.
		final Animation ani = buildObjectAnimation(game, 1f / 9f, "BOTTOM_ChainSaw_", "CHAINSAW_ChainSaw_", "TOP_ChainSaw_");

		callAfter(game, 0.45f, new Runnable()
		{
			@Override
			public void run()
			{
				// Everything in this callback starts 0.45 after the rare throw begins; the sound
				// offsets below count from that moment.
				hideChair(game, 0, 2);
				game.hideThrownObjectAfter(0.05f);
				game.target.clearQueue();
				game.target.queue("chainsaw_rearRare", ani);
				game.setTargetsHeadTurned(false, true);

				game.playSound(SOUND_ARM, 0.05f, 0.8f);
				game.playRandomSound(SOUND_PAIN_ARM_1, 0.05f, 1.5f);
				game.playRandomSound(SOUND_PAIN_ARM_2, 0.85f, 1.5f);
				// The reattach sound and the achievement unlock share 4.85, so the unlock
				// coincides with that sound.
				game.playSound(SOUND_ARM_REATTACH, 4.85f, 1.5f);

				game.unlockAchievement(AchievementTracker.achievementVerySawry, 4.85f);
			}
		});

		// trail of chips drifting down-left over the target, rotated 45 degrees
		PointF chipPos = new PointF(167, 236);
		// Each step moves the point 1.5 left and 1.5 down the screen and adds 0.1 of delay: the
		// first burst is at (167, 236) at 0.5, the next at (165.5, 237.5) at 0.6, up to 1.3.
		for (float chipDelay = .5f; chipDelay <= 1.3f; chipDelay += .1f)
		{
			playWoodChips(game, chipPos, COLOR_FACE, GameLayers.TARGET, 0.7853982f, chipDelay);
			// Mutating chipPos does not move clips already requested, because playWoodChips reads
			// the coordinates while placing the clip, before its callAfter.
			chipPos.x -= 1.5f;
			chipPos.y += 1.5;
		}
	}

	private void playWoodChips(Game game, PointF position, Color color)
	{
		// Default form: the burst goes in front of the thrown object's slot, unrotated and without
		// delay.
		playWoodChips(game, position, color, null, 0, 0);
	}

	private void playWoodChips(final Game game, PointF position, final Color color, final GameLayers layer, float roation,
			float delay)
	{
		// Each call builds a fresh animation and clip at 15 frames per second, so overlapping
		// bursts never share a clip.
		Animation animation = buildObjectAnimation(game, 1f / 15f, "ENVIRO_woodchips_");
		final MovieClip clip = new MovieClip(animation);

		// Centring the origin makes setRotation turn the chips about their middle rather than a
		// corner.
		clip.setOriginX(animation.getWidth() / 2);
		clip.setOriginY(animation.getHeight() / 2);
		// Low-res images subtract half the animation size and high-res images only a quarter, each
		// plus a (5, 4) nudge. For a 40-wide animation at x 100, the low-res x is 85 and the
		// high-res x is 95.
		if (!Game.getAllowHighResImages())
		{
			clip.setX(position.x - animation.getWidth() / 2 + 5);
			clip.setY(position.y - animation.getHeight() / 2 + 4);
		} else
		{
			clip.setX(position.x - animation.getWidth() / 4 + 5);
			clip.setY(position.y - animation.getHeight() / 4 + 4);
		}

		clip.setColor(color);
		clip.setRotation(roation);

		callAfter(game, delay, new Runnable()
		{

			@Override
			public void run()
			{
				// Without a layer the clip is inserted just before the thrown object in the root's
				// child order; with one, before that layer's actor.
				if (layer == null)
				{
					game.stage.getRoot().addActorBefore(game.thrownObject, clip);
				} else
				{
					game.stage.getRoot().addActorBefore(game.getLayer(layer), clip);
				}

				// Removal is scheduled when the clip is added, 0.1 before its animation would end.
				removeActorAfter(clip.getDuration() - .1f, clip, game);
			}
		});
	}

	private void addGash(Game game, PointF pos)
	{

		TextureRegion region = game.GetCorrectCurrentObjectSubTexture("ENVIRO_Woodgash");

		// A single-frame animation lasting 1.5, which sets how long the gash stays before
		// removeActorAfter drops it.
		Animation gash = new Animation(1.5f, region);
		MovieClip gashClip = new MovieClip(gash);
		// Places the gash 4 left of centre and 10 higher than centring would, relative to the
		// impact point.
		gashClip.setX(pos.x - (gashClip.getWidth() / 2 + 4));
		gashClip.setY(pos.y - (gashClip.getHeight() / 2 - 10));

		game.stage.getRoot().addActorBefore(game.thrownObject, gashClip);

		removeActorAfter(gashClip.getDuration() - 0.1f, gashClip, game);
	}

	private void vibrateChainsaw(Game game)
	{
		// Jolts 3 units along both axes together, randomly up-right or down-left, over 0.3.
		int amount = RandomUtil.getInstance().getRandomBoolean() ? -3 : 3;
		// The return target is captured now, so the sequence ends where the thrown object stood
		// when the vibration started.
		PointF pos = new PointF(game.thrownObject.getX(), game.thrownObject.getY());
		MoveToAction moveBack = Actions.moveTo(pos.x, pos.y, .5f, new Randomize());
		MoveToAction jolt = Actions.moveTo(pos.x + amount, pos.y + amount, .3f, new Randomize());
		game.thrownObject.addAction(Actions.sequence(jolt, moveBack));
	}

	private void hideChair(final Game game, float delay, final float duration)
	{
	}
}
