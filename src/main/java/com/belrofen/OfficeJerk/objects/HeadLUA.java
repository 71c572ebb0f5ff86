/*
 * Defines the thrown head: strikes and misses both score 3 and have their hit animations
 * suppressed, and either kind of throw goes through throwHead. setup queues "headless" on the
 * target and builds the left and right bounce animations. throwHead picks one of those by where
 * the head landed and queues it as the target's next animation. throwReset nulls both animations,
 * then restores the shelf item given to setPreviousItem, or RECORD if none was given.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

public class HeadLUA extends LUABase {
	private boolean isThrown = false;
	private ShelfItems previousItem = null;

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint point) {
		// Edits a new StrikeHitPoint built from point and returns it, so the argument itself is
		// left unchanged.
		StrikeHitPoint updatedHitPoint = new StrikeHitPoint(point);
		// Override the score...
		updatedHitPoint.points = 3;
		// ... and no hit animations
		updatedHitPoint.hitAnimation = null;
		updatedHitPoint.medHitAnimation = null;
		// Besides nulling the three hit animations, this flag is set so the hit animation is also
		// ignored by its own check.
		updatedHitPoint.forceIgnoreHitAnimation = true;
		updatedHitPoint.paperHitAnimation = null;
		return updatedHitPoint;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint point) {
		MissHitPoint newPoint = new MissHitPoint(point);
		// A miss is worth the same 3 points as a strike, and noTaunt suppresses the taunt a miss
		// would otherwise get.
		newPoint.points = 3;
		newPoint.forceIgnoreHitAnimation = true;
		newPoint.noTaunt = true;
		return newPoint;
	}

	@Override
	public void missThrow(MissHitPoint point, Game game) {
		// A miss and a strike end the same way, so the head's outcome does not depend on whether
		// the target was hit.
		throwHead(point, game);
	}

	@Override
	public void strikeThrow(StrikeHitPoint point, Game game) {
		throwHead(point, game);
	}

	private void throwHead(HitPoint point, Game game) {
		isThrown = true;
		// Hide object immediately, then prep for rare
		hideThrownObject(0, game);
		// The 1.5 s here matches the 1.5 s achievement unlock below.
		prepForRare(1.5f, true, game);
		
		// Play the correct animation
		Animation bounceAnimation = null;
		// Points left of x 135 use the right-side clips, e.g. x 100 gives aniR and "zHead_R_"; x
		// 135 and above use the left side.
		if (point.position.x < 135)
		{
			bounceAnimation = aniR;
			playThrowAnimation("zHead_R_", game);
		}
		else
		{
			bounceAnimation = aniL;
			playThrowAnimation("zHead_L_", game);
		}
		// Queue into turnaround
		game.target.clearQueue();
		// Clearing first makes the bounce the next animation rather than one queued after earlier
		// entries; it uses whichever animation setup last built.
		game.target.queue("zHead_Bounces", bounceAnimation);
		// Unlock achievement
		game.unlockAchievement(AchievementTracker.achievementReHeaded, 1.5f);
		game.setTargetsHeadTurned(false, true);
	}

	Animation aniL = null, aniR = null;

	/**
	 * Plays the head clip at 0.1 s per frame and removes it 0.01 s before it ends, then schedules
	 * a random squish at 1, 1.4 and 2.4 s and a pain cry at 1.4 s, with the cry landing on the
	 * second squish.
	 */
	private void playThrowAnimation(String subName, Game game) {
		Animation ani = buildObjectAnimation(game, 0.1f, subName);
		MovieClip clip = new MovieClip(ani, false);
		clip.play();
		game.stage.addActor(clip);
		removeActorAfter(clip.getDuration() - 0.01f, clip, game);

		float[] squishSoundTimes = { 1f, 1.4f, 2.4f };
		for (float time : squishSoundTimes)
			game.playRandomSound(
					new String[] { "s_squish1.ogg", "s_squish2.ogg",
							"s_squish3.ogg" }, time, 1.0f);
		game.playRandomSound(new String[] { "s_pain1.ogg", "s_pain2.ogg",
				"s_pain3.ogg" }, 1.4f, 1.0f);
	}
	
	public void setPreviousItem(ShelfItems item) {
		previousItem = item;
	}

	@Override
	public void throwReset(Game game) {
		aniL = null;
		aniR = null;
		super.throwReset(game);
		// With no previous item recorded, RECORD is put back as the thrown object.
		if (previousItem != null)
			game.setThrownObjectByItem(previousItem, false);
		else
			game.setThrownObjectByItem(ShelfItems.RECORD, false);
	}

	@Override
	public void setup(Game game) {
		super.setup(game);
		game.target.clearQueue();
		game.target.queue("headless", 2);
		// Build these animations -- we should have all the object information
		// necessary to do this now.
		aniL = buildObjectAnimation(game, 0.1f, "ARM_zhead_b_l_", "TOP_zhead_b_l_", "BOTTOM_zhead_b_l_");
		aniR = buildObjectAnimation(game, 0.1f, "ARM_zhead_b_r_", "TOP_zhead_b_r_", "BOTTOM_zhead_b_r_");
	}

}
