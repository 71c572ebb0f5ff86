/*
 * Gives the clover its throw behaviour. A miss keeps the clover unbroken and swaps in a clover
 * decal animation shortly after the throw. The game-aware strike update may mark a back-of-head
 * hit as rare when no random event is running, and then holds back random events for the
 * sequence's length. strikeThrow plays that rare sequence, which ends by starting an anvil event
 * set up for the clover after the rare animation's full duration.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.randomEvents.AnvilRandomEvent;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class CloverLUA extends LUABase
{

	/**
	 * Passed to delayRandomEventIfNeccessary; it outlasts the 12.05 given to prepForRare and the
	 * achievement unlock at 11.55.
	 */
	private final float BACK_RARE_DURATION	= 13.5f;

	private final String SOUND_HAPPY = "s_clover_happy.ogg";

	private final String[] SOUND_HIT = new String[] { "s_clover_hit1.ogg", "s_clover_hit2.ogg", "s_clover_hit3.ogg" };

	private final String SOUND_HMM = "s_clover_hmm.ogg";

	private final String SOUND_KISS = "s_clover_kiss.ogg";

	Probability<Boolean> shouldDoBackRare;

	public CloverLUA()
	{
		// Outcomes true and false weighted 2 against 8.
		shouldDoBackRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2, 8 });
		RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(.5, true, AchievementTracker.achievementUnluckyClover);
		shouldDoBackRare.setModifier(modifier);
	}

	/**
	 * Game-aware variant: unlike the one-argument override, it can produce a rare hit.
	 */
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint, Game game)
	{
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		// The roll is skipped entirely while a random event runs, so the rare sequence never
		// starts on top of one.
		if (hitPoint.isBackHead && (!game.isRunningRandomEvent()) && shouldDoBackRare.roll())
		{
			newHitPoint.doRare = true;
			newHitPoint.bloodName = null;
			newHitPoint.hitAnimation = null;
			newHitPoint.medHitAnimation = null;
			newHitPoint.forceIgnoreHitAnimation = true;
			newHitPoint.paperHitAnimation = null;

			newHitPoint.position = new PointF(144, 235);
			// Keeps random events from starting during the rare sequence, which runs about
			// BACK_RARE_DURATION long.
			game.delayRandomEventIfNeccessary(BACK_RARE_DURATION);
		}

		return newHitPoint;
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
	{
		// Plain copy; no rare check happens here.
		return new StrikeHitPoint(hitPoint);
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
	{
		MissHitPoint newHitPoint = new MissHitPoint(hitPoint);
		// Forces allBreak off on every miss, whether or not the clover bounces.
		newHitPoint.allBreak = false;
		return newHitPoint;
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, final Game game)
	{
		if (hitPoint == null) { return; }
		boolean bounce = (hitPoint.bouncePosition != null);

		// Bounces use 25 frames per second instead of 30, so the same decal frames play longer.
		float rate = 1f / 30f;
		if (bounce)
		{
			rate = 1f / 25f;
		}

		final Animation ani = buildObjectAnimation(game, rate, "DECAL_Clover_");
		// The decal replaces the thrown object's animation 0.51 after the throw.
		callAfter(game, 0.51f, new Runnable()
		{

			@Override
			public void run()
			{
				game.thrownObject.setTempAnimation(ani, true);
			}
		});
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game game)
	{
		// Requires both flags, so doRare on a hit point that is not back-head does nothing.
		if (hitPoint.doRare && hitPoint.isBackHead)
		{
			doBackRare(game);
		}
	}

	private void doBackRare(final Game game)
	{
		prepForRare(12.05f, true, game);
		final Animation ani = buildObjectAnimation(game, 1f / 10f, "ARM_Clover_", "BOTTOM_Clover_", "TOP_Clover_");
		// Holds frame 47 and the last frame for 1 each instead of the 0.1 per frame used
		// elsewhere.
		ani.setFrameDuration(47, 1);
		ani.setFrameDuration(ani.getFrameCount() - 1, 1);

		callAfter(game, 0.45f, new Runnable()
		{
			@Override
			public void run()
			{
				game.target.clearQueue();
				game.target.queue("cloverRearRare", ani);
				game.setTargetsHeadTurned(false, true);
				game.hideThrownObjectAfter(0.05f);

				game.playRandomSound(SOUND_HIT, 0.05f, 1);
				game.playRandomSound(SOUND_HIT, 0.45f, 1);
				game.playSound(SOUND_HMM, .95f, 1);
				game.playSound(SOUND_HAPPY, 3.25f, 1);
				game.playSound(SOUND_KISS, 4.4f, 1);

				game.unlockAchievement(AchievementTracker.achievementUnluckyClover, 11.55f);

				// The delay is the animation's total duration after the held frames, counted from
				// this callback, so the anvil starts once the rare animation has played out.
				doAnvilAnimations(game, ani.getTotalDuration());

			}
		});
	}

	private void doAnvilAnimations(final Game game, final float delay)
	{

		// The event object is created now, but setupClover runs only when the delay elapses.
		final AnvilRandomEvent anvil = new AnvilRandomEvent(game);
		callAfter(game, delay, new Runnable()
		{
			@Override
			public void run()
			{
				anvil.setupClover();

			}
		});

	}
}
