/*
 * Customizes how a thrown sawblade hits and misses. updateStrikeHitPoint rolls separate rare
 * chances for back-of-head and face hits; a rare hit gets a fixed position and has its blood and
 * hit animations cleared, while a plain back-of-head hit is shifted upward. updateMissHitPoint
 * flattens every miss bounce and can move left-side misses and turn off overlays for window or
 * frame breaks. strikeThrow reads doRare from the prepared hit point to start a rare sequence,
 * which hides the thrown object, applies an overlay from it and unlocks an achievement.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;
import com.belrofen.OfficeJerk.util.Trace;

public class SawbladeLUA extends LUABase { 
	/**
	 * Both rolls use weights 2 for true against 8 for false; the constructor ties each one to an
	 * achievement through a 0.5 adjustment.
	 */
	Probability<Boolean> shouldDoBackRare;
	Probability<Boolean> shouldDoFaceRare;
	public SawbladeLUA() {
		Boolean[] faceOutcomes = {true,false};
		double[] faceWeights = {2.0,8.0};
		shouldDoFaceRare = new Probability<Boolean>(faceOutcomes, faceWeights);
		Boolean[] backOutcomes = {true,false};
		double[] backWeights = {2.0,8.0};
		shouldDoBackRare = new Probability<Boolean>(backOutcomes, backWeights);
		
		RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>(); 
		faceModifier.setAdjustmentOfChecklistItem(0.5, true,AchievementTracker.achievementMagicHand);
		shouldDoFaceRare.setModifier(faceModifier);
		
		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>(); 
		backModifier.setAdjustmentOfChecklistItem(0.5, true,AchievementTracker.achievementDisarmed);
		shouldDoBackRare.setModifier(backModifier);
	}
	
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint strikeHitPoint) {
		StrikeHitPoint raw = new StrikeHitPoint(strikeHitPoint);

		if (strikeHitPoint.isBackHead) {
			// A back-of-head hit always takes one of two paths: the rare with a fixed spot and a
			// single bounce 10 to the right, or a plain hit moved 20 up.
			if (shouldDoBackRare.roll()) {
				raw.doRare = true;
				raw.position = new PointF(165,210);
				raw.bouncePosition = new PointF(175,210);
				raw.bouncePositions = null;
			}
			else {
				raw.position = new PointF(raw.position.x, raw.position.y - 20);
			}
		}			
		else if(strikeHitPoint.isFace && shouldDoFaceRare.roll()) {

			raw.doRare = true;
			raw.position = new PointF(185,200);

		}
		// Clears blood and every hit animation so only the rare sequence shows.
		if (raw.doRare) {
			raw.bloodName = null;
			raw.hitAnimation = null;
			raw.medHitAnimation = null;
			raw.forceIgnoreHitAnimation = true;
			raw.paperHitAnimation =null;
		}
		else if(raw.isBackHead) {			
			raw.extraYOffset = -35;
		}
		return raw;	
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint missHitPoint) {
		MissHitPoint raw = new MissHitPoint(missHitPoint);
		String areaName = raw.areaName;
		// Any area name containing "left", in any case, pins the miss to (63,232); a null name
		// skips this.
		if (areaName!=null && areaName.toLowerCase().contains("left") ) {
			raw.position = new PointF(63,232);
		}
		// The bounce is collapsed onto the landing point for every miss, also one that had none.
		raw.bouncePosition = new PointF(raw.position.x, raw.position.y);
		raw.bouncePositions = null;
		
		// A "window" or "frame" break sets noOverlay; a null breakName or any other value leaves
		// it unchanged.
		if(raw.breakName != null)
		{
			if(raw.breakName.equals("window") || raw.breakName.equals("frame"))
			{
				Trace.e("SAWBLADE", "noOverlay set");
				raw.noOverlay = true;
			}
		}

		return raw;	
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game _game) {
		// Misses add no animation; the blade is just hidden after .49.
		hideThrownObject(.49f,_game);
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game _game) {
		
		// Only back-of-head hits swap in the vertical spin; face hits keep the current animation.
		if (hitPoint.isBackHead) {
			Animation strikeAnim = buildObjectAnimation(_game,.032258064f,"sawBladeVerticalSpin_");
			_game.thrownObject.setTempAnimation(strikeAnim, true);
		}
		
		if (hitPoint.doRare) {
			if (hitPoint.isFace)
				doFaceRare(_game);
			else
				doBackRare(_game);
		}
	}
	
	private void doFaceRare(final Game game) {
		prepForRare(2.7f,true,game);
		
		final Animation ani = buildObjectAnimation(game,.1f,"ARM_sawBlade_front_","BOTTOM_sawBlade_front_","TOP_sawBlade_front_");
		// Waits .3 before the queue and overlay, then hides the blade .2 later, so the rare
		// animation starts before the blade vanishes.
		callAfter(game,  .3f, new Runnable() {public void run() {
			game.target.clearQueue();
			game.target.queue("brick_rareFaceHit",ani);
			game.target.queue("turnaround_",4);
			game.setTargetsHeadTurned(false, true);
			hideThrownObject(.2f,game);
			game.playSound("s_saw_front.ogg", .2f, 1.0f);
			// The "frontRare" overlay comes from the thrown object, so it has to be read before
			// the object changes.
			Overlay over = game.thrownObject.getOtherOverlay("frontRare");
			game.applyOverlay(over);
			game.unlockAchievement(AchievementTracker.achievementMagicHand, 1.5f);
		}});
	}

	private void doBackRare(final Game game) {

		prepForRare(2.0f,true,game);
		final Animation ani = buildObjectAnimation(game,.1f,"TOP_sawblade_Back_Rare_","LIMB_sawblade_Back_Rare_",
			"BOTTOM_sawblade_Back_Rare_", "ARM_sawblade_Back_Rare_");

		callAfter(game,.5f,new Runnable() {
			public void run() {
				game.target.clearQueue();
				// Reuses "brick_rareFaceHit" as the queue name, as the face rare does, but queues
				// no turnaround afterward.
				game.target.queue("brick_rareFaceHit",ani);
				game.setTargetsHeadTurned(false, true);
				hideThrownObject(0,game);
				game.playSound("s_saw_back.ogg",0,1.0f);
				Overlay over = game.thrownObject.getOtherOverlay("backRare");
				game.applyOverlay(over);
				game.unlockAchievement(AchievementTracker.achievementDisarmed, 1.5f);
				// Only the back rare adds progress toward SAW_IT_ALL.
				game.increaseGameServicesProgress(GameServicesAchievement.SAW_IT_ALL);
			}
		});
	}
}
