/*
 * Gives the throwing star its hit behaviour. updateStrikeHitPoint rolls for a back-head or face
 * rare and strips the normal hit visuals when one wins. strikeThrow then plays the matching rare
 * sequence, or a plain hit sound followed by hiding the star and pausing the target. Misses only
 * play a hit sound and hide the star. Both strikes and misses bounce at the hit point itself, and
 * overlays are dropped for rares, unnamed areas and window breaks.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class ThrowingStarLUA extends LUABase {
	
	/**
	 * Both rares are weighted 4 to 16, and each is rolled only for a hit on its own region.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{4,16});
	Probability<Boolean> shouldDoBackRare = new Probability<Boolean>(new Boolean[]{true,false}, new double[]{4,16});
	
	public ThrowingStarLUA() {
		//adjust rare probability based on achievements
		RareProbabilityModifier<Boolean> modifier;
		
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementStarryEyed);
		shouldDoFaceRare.setModifier(modifier);
		
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5d, true, AchievementTracker.achievementNinjaProof);
		shouldDoBackRare.setModifier(modifier);
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint res = new StrikeHitPoint(hitPoint);
		// This assigns the same PointF object, so bouncePosition and position change together if
		// either is mutated.
		res.bouncePosition = res.position;
		// The back head wins when both flags are set, and the face rare is then not rolled.
		if (res.isBackHead && shouldDoBackRare.roll()){
			res.doRare = true;
		} else if (res.isFace && shouldDoFaceRare.roll()){
			res.doRare = true;
		}
		// The hit position is kept for rares here, and the overlay is switched off as well.
		if (res.doRare){
			res.noOverlay = true;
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
		MissHitPoint res = new MissHitPoint(hitPoint);
		res.bouncePosition = res.position;
		//don't use an overlay if the collider doesn't have a name
		//or if it breaks the window
		if (hitPoint.areaName == null || "window".equals(hitPoint.breakName)){
			res.noOverlay = true;
		}
		return res;
	}
	
	@Override
	public void missThrow(MissHitPoint hitPoint, Game game) {
		playRandomHit(game, 0.3f);
		// The star is hidden 0.5 s after the miss, 0.2 s after the hit sound.
		game.hideThrownObjectAfter(0.5f);
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, final Game game) {
		if (hitPoint.doRare){
			if (hitPoint.isFace){
				doFaceRare(game);
			} else {
				doBackRare(game);
			}
		} else { //else non-rare
			playRandomHit(game, 0.3f);
			
			// The 0.5 s delay matches the miss timing; after it the star is hidden and the target
			// is paused for 0.8 s.
			callAfter(game, 0.5f, new Runnable(){
				@Override
				public void run() {
					game.hideThrownObjectAfter(0);
					game.target.setPauseTime(0.8f);
				}
			});
		}
	}
	
	private void doFaceRare(final Game game){
		playRandomHit(game, 0.3f);
		
		prepForRare(2.5f, true, game);
		final Animation ani = buildObjectAnimation(game, 0.08f, "TOP_ThrowingStar_Eye_", "STAR_ThrowingStar_Eye_", "BOTTOM_ThrowingStar_Eye_");
		callAfter(game, 0.45f, new Runnable(){
			@Override
			public void run() {
				game.target.clearQueue();
				// The rare plays first, then turnaround_ with argument 4, and the head is then set
				// facing forward.
				game.target.queue("star_rareFaceHit", ani);
				//arm down
				game.target.queue("turnaround_", 4);
				game.setTargetsHeadTurned(false, true);
				hideThrownObject(0.09f, game);
				
				// Sound delays count from this 0.45 s callback, so the toss sound lands 3.14 s
				// into the rare and the achievement 2.55 s in.
				game.playSound("s_star_rareface1.ogg", 1.04f, 1);
				game.playSound("s_star_rareface2.ogg", 1.59f, 1);
				game.playSound("s_toss_fast1.ogg", 2.69f, 0.35f);
				
				game.unlockAchievement(AchievementTracker.achievementStarryEyed, 2.1f);
			}
		});
	}
	
	private void doBackRare(final Game game){
		playRandomHit(game, 0.3f);
		
		// The scream is scheduled 0.5 s from the rare start, outside the delayed block that holds
		// the other sounds.
		game.playRandomSound(new String[]{"s_scream4.ogg", "s_scream5.ogg"}, 0.5f, 1f);
		prepForRare(2.5f, true, game);
		final Animation ani = buildObjectAnimation(game, 0.08f, "BOTTOM_ThrowingStar_Head_", "STAR_ThrowingStar_Head_", "TOP_ThrowingStar_Head_");
		callAfter(game, 0.3f, new Runnable(){
			@Override
			public void run() {
				hideThrownObject(0.2f, game);
				game.target.clearQueue();
				game.target.queue("starRearRare", ani);
				game.setTargetsHeadTurned(false, true);
				
				// Delays here count from the 0.3 s callback, so the achievement unlocks 3.1 s into
				// the rare.
				game.playSound("s_star_rareback.ogg", 1.3f, 1f);
				game.playSound("s_angry3.ogg", 2.7f, 0.35f);
				game.playSound("s_toss_fast1.ogg", 2.8f, 0.35f);
				
				game.unlockAchievement(AchievementTracker.achievementNinjaProof, 2.8f);
			}
		});
	}
	
	private void playRandomHit(final Game game, float delay){
		// Picks one of three star hit sounds at full volume after the given delay.
		game.playRandomSound(new String[]{"s_star_hit1.ogg", "s_star_hit2.ogg", "s_star_hit3.ogg"}, delay, 1f);
	}
}
