/*
 * Gives the voodoo doll its hit behaviour. Only rare strikes do anything extra: a face rare is
 * moved to a fixed point and a back-head rare is shifted 5 units lower in y. Each rare then plays
 * a long queued animation with timed sounds and an achievement. The face is rolled before the back
 * head, with weights of 4 to 16 and 2 to 16. Misses and non-rare strikes pass through unchanged.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class VoodooDollLUA extends LUABase {
	
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{4,16});
	/**
	 * The back rare has half the face rare's weight on the true side.
	 */
	Probability<Boolean> shouldDoBackRare = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{2,16});
	
	public VoodooDollLUA(){
		//adjust rare probability based on achievements
		RareProbabilityModifier<Boolean> modifier;
		
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementVoodooFront);
		shouldDoFaceRare.setModifier(modifier);
		
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementVoodooRear);
		shouldDoBackRare.setModifier(modifier);
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint res = new StrikeHitPoint(hitPoint);
		// The face is tested first, so a hit flagged as both face and back head never rolls the
		// back rare.
		if (hitPoint.isFace && shouldDoFaceRare.roll()){
			res.doRare = true;
			res.position = new PointF(184, 215);
		} else if (hitPoint.isBackHead && shouldDoBackRare.roll()){
			res.doRare = true;
			// A new PointF replaces the reference instead of moving the existing point, so the
			// incoming hit point's position object is left untouched.
			res.position = new PointF(res.position.x, res.position.y -5f);
		}
		// Blood and every hit animation are cleared, so only the rare animation shows.
		if (res.doRare){
			res.bloodName = null;
			res.hitAnimation = null;
			res.medHitAnimation = null;
			res.forceIgnoreHitAnimation = true;
			res.paperHitAnimation = null;
		}
		return res;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
		return new MissHitPoint(hitPoint);
	}
	
	@Override
	public void missThrow(MissHitPoint hitPoint, Game game) {
		//nothing extra happens on a miss
	}
	
	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game game) {
		// A non-rare strike, or a rare flagged as neither face nor back head, does nothing here.
		if (hitPoint.doRare){
			if (hitPoint.isFace){
				doFaceRare(game);
			} else if (hitPoint.isBackHead){
				doBackRare(game);
			}
		}
	}
	
	/**
	 * Sound clips for the two rares; their delays are set in doFaceRare and doBackRare.
	 */
	private final String SOUND_BACK_STICK = "s_voodoo_back_stick.ogg";
	private final String SOUND_BACK_HIT_DESK = "s_voodoo_back_hit_desk.ogg";
	private final String SOUND_BACK_HEAD_FALL = "s_voodoo_back_head_fall.ogg";
	private final String SOUND_BACK_HEAD_ATTACH = "s_voodoo_back_head_attach.ogg";
	
	private final String SOUND_FACE_CATCH = "s_voodoo_face_catch.ogg";
	private final String SOUND_FACE_RIP = "s_voodoo_face_rip.ogg";
	private final String SOUND_FACE_ARM_FALL = "s_voodoo_face_arm_fall.ogg";
	private final String SOUND_FACE_ARM_ATTACH = "s_voodoo_face_arm_attach.ogg";
	
	private void doFaceRare(final Game game){
		prepForRare(7.05f, true, game);
		final Animation ani = buildObjectAnimation(game, 0.1f, "EXTRA_voodooDoll_FR_", "BOTTOM_voodooDoll_FR_", "TOP_voodooDoll_FR_");
		// The face rare queues its animation and turns the head at once, while the back rare waits
		// 0.45 s before doing so.
		game.target.clearQueue();
		game.target.queue("voodooDoll_rareFaceHit", ani);
		game.setTargetsHeadTurned(false, true);
		callAfter(game, 0.5f, new Runnable(){
			@Override
			public void run() {
				hideThrownObject(0, game);
				// Delays count from the 0.5 s callback, so the arm-attach sound plays 5.6 s into
				// the rare and the achievement unlocks 4.5 s in.
				game.playSound(SOUND_FACE_CATCH, 0, 1);
				game.playSound(SOUND_FACE_RIP, 1.4f, 1);
				game.playSound(SOUND_FACE_ARM_FALL, 3.6f, 1);
				game.playSound(SOUND_FACE_ARM_ATTACH, 5.1f, 1);
				
				game.unlockAchievement(AchievementTracker.achievementVoodooFront, 4f);
			}
		});
	}
	
	private void doBackRare(final Game game){
		// The back rare reserves 8.05 s with prepForRare, one second more than the face rare's
		// 7.05 s.
		prepForRare(8.05f, true, game);
		final Animation ani = buildObjectAnimation(game, 0.1f, "BOTTOM_voodooDoll_BR_", "TOP_voodooDoll_BR_");
		callAfter(game, 0.45f, new Runnable(){
			@Override
			public void run() {
				game.target.clearQueue();
				game.target.queue("voodooDoll_RearRare", ani);
				game.setTargetsHeadTurned(false, true);
				hideThrownObject(0.05f, game);
				// Delays count from the 0.45 s callback: the head-attach sound plays 6.55 s into
				// the rare at 0.8 volume, and the achievement unlocks 6.0 s in.
				game.playSound(SOUND_BACK_STICK, 0, 1);
				game.playSound(SOUND_BACK_HIT_DESK, 1.6f, 1);
				game.playSound(SOUND_BACK_HEAD_FALL, 4.1f, 1);
				game.playSound(SOUND_BACK_HEAD_ATTACH, 6.1f, 0.8f);
				game.unlockAchievement(AchievementTracker.achievementVoodooRear, 5.55f);
			}
		});
	}
	
}
