/*
 * Customizes how a thrown skull hits, with long rare sequences for face and back-of-head hits.
 * updateStrikeHitPoint rolls the rare and clears the normal hit animations; strikeThrow reads
 * doRare and starts the face or back sequence. Each sequence shows a chair image just after the
 * target layer and queues the target animation. It then schedules sounds and an achievement at
 * staggered offsets and removes the chair after a delay. The one chair Image, built from the
 * game's environment texture in the constructor, is shared by both sequences.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class SkullLUA extends LUABase {
	
	private final String SOUND_HIT[] = {"s_skull_hit1.ogg", "s_skull_hit2.ogg", "s_skull_hit3.ogg"};
	private final String SOUND_BACK_RARE1 = "s_skull_back_rare1.ogg";
	private final String SOUND_BACK_RARE2 = "s_skull_back_rare2.ogg";
	private final String SOUND_BACK_RARE3 = "s_skull_back_rare3.ogg";
	private final String SOUND_BACK_RARE4 = "s_skull_back_rare4.ogg";
	private final String SOUND_FACE_RARE1 = "s_skull_face_rare1.ogg";
	private final String SOUND_FACE_RARE2 = "s_skull_face_rare2.ogg";
	private final String SOUND_FACE_RARE3 = "s_skull_face_rare3.ogg";
	private final String SOUND_FACE_RARE4 = "s_skull_face_rare4.ogg";
	private final String SOUND_FACE_RARE_SCREAM = "s_scream8.ogg";
	
	Probability<Boolean> shouldDoBackRare;
	Probability<Boolean> shouldDoFaceRare;
	private Image _chair = null;
	
	public SkullLUA(Game game) {
		Boolean[] faceOutcomes = {true,false};
		// The face rare is weighted 4 for true against 16 for false; the back rare below is 2
		// against 16.
		double[] faceWeights = {4.0,16.0};
		shouldDoFaceRare = new Probability<Boolean>(faceOutcomes, faceWeights);
		Boolean[] backOutcomes = {true,false};
		double[] backWeights = {2.0,16.0};
		shouldDoBackRare = new Probability<Boolean>(backOutcomes, backWeights);
		
	    RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>(); 
		faceModifier.setAdjustmentOfChecklistItem(0.5, true,AchievementTracker.achievementSkullFront);
		shouldDoFaceRare.setModifier(faceModifier);
		
		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>(); 
		backModifier.setAdjustmentOfChecklistItem(0.5, true,AchievementTracker.achievementSkullRear);
		shouldDoBackRare.setModifier(backModifier);
		
		// Build chair
		TextureRegion tr = game.GetCorrectEnvSubTexture("chair");
		boolean useWorldImg = Game.getAllowHighResImages();
		_chair =  new Image(tr,useWorldImg);
		// The chair sits at y -1; showChair adds and hideChair removes this same instance each
		// time.
		_chair.setY(-1);
	}	
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint strikeHitPoint) {
		StrikeHitPoint raw = new StrikeHitPoint(strikeHitPoint);
		
		if(strikeHitPoint.isFace && shouldDoFaceRare.roll()) {
			raw.doRare = true;
			// Only the face rare moves the landing point; the back rare keeps the hit's own
			// position.
			raw.position = new PointF(154,157);
		}
		else if (strikeHitPoint.isBackHead && shouldDoBackRare.roll()) {
			raw.doRare = true;
		}
		if (raw.doRare) {
			raw.bloodName = null;
			raw.hitAnimation = null;
			raw.medHitAnimation = null;
			raw.forceIgnoreHitAnimation = true;
			raw.paperHitAnimation =null;
		}
		
		return raw;	
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint missHitPoint) {
		return new MissHitPoint(missHitPoint);
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game game) {

	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, final Game game) {
		// A rare that is neither a face nor a back-of-head hit starts nothing.
		if (hitPoint.doRare) {
			if (hitPoint.isFace)
				doFaceRare(game);
			else if(hitPoint.isBackHead)
				doBackRare(game);
		}
	}
	
	private void doFaceRare(final Game game) {
		prepForRare(9f,true,game);
		final Animation ani = buildObjectAnimation(game,.1f,"BOTTOM2_skull_FR_","BOTTOM_skull_FR_",
				"TOP2_skull_FR_","TOP_skull_FR_");
		// Frame 23 gets a duration of 1, and frames 37 through 46 are duplicated once, which
		// lengthens the animation.
		ani.setFrameDuration(23,1);
		ani.duplicateRangeOfFramesFrom_to_times(37,46,1);
		
		// Unlike the back rare, the chair and the target animation start at once, not after the
		// 0.5 callback.
		showChair(game);
		game.target.clearQueue();
		game.target.queue("skull_rareFaceHit",ani);
		game.setTargetsHeadTurned(false, true);

		callAfter(game,.5f,new Runnable() {
			public void run() {
				hideThrownObject(0,game);
				game.playSound(SOUND_FACE_RARE1,0,1.0f);
				game.playSound(SOUND_FACE_RARE2,2.1f,1.0f);
				game.playSound(SOUND_FACE_RARE3,4.1f,1.0f);
				game.playSound(SOUND_FACE_RARE4,7.0f,1.0f);
				game.playSound(SOUND_FACE_RARE_SCREAM,8.8f,1.0f);
				// The offsets count from the 0.5 callback: sounds at 0, 2.1, 4.1, 7.0 and 8.8, the
				// achievement at 9.0, and the chair removed 10.5 later, 11 in all.
				game.unlockAchievement(AchievementTracker.achievementSkullFront, 9.0f);
				hideChair(game,10.5f);
			}
		});
		
		
	}
	
	private void doBackRare(final Game game) {
		prepForRare(7.5f,true,game);
		final Animation ani = buildObjectAnimation(game,.1f,"BOTTOM2_skull_BR_",
				"BOTTOM_skull_BR_","SKULL_skull_BR_","TOP_skull_BR_");
		// After .3 the chair and animation appear, sounds follow at 0.2 to 7.1, the achievement at
		// 7.2, and the chair is removed 9.0 after this callback.
		callAfter(game,.3f,new Runnable() {
			public void run() {
				showChair(game);
				game.target.clearQueue();
				game.target.queue("skull_RearRare",ani);
				game.setTargetsHeadTurned(false, true);
				hideThrownObject(.2f,game);
				game.playRandomSound(SOUND_HIT,.2f,1f);
				game.playRandomSound(SOUND_HIT,1.1f,.5f);
				game.playSound(SOUND_BACK_RARE1,2.2f,.5f);
				game.playSound(SOUND_BACK_RARE2,3.4f,1.5f);
				game.playSound(SOUND_BACK_RARE3,6.1f,1.5f);
				game.playSound(SOUND_BACK_RARE4,7.1f,1.5f);
				game.unlockAchievement(AchievementTracker.achievementSkullRear, 7.2f);
				hideChair(game,9.0f);
			}
		});
	}
	
	private void showChair(final Game game) {
		// Inserted right after the target layer in the stage root's actor order.
		game.stage.getRoot().addActorAfter(game.getLayer(GameLayers.TARGET), _chair);
	}
	
	private void hideChair(final Game game, float d) {
		// Removal is scheduled through callAfter, so the chair stays until the delay d has passed.
		callAfter(game,d,new Runnable() {
			@Override
			public void run() {
				game.stage.getRoot().removeActor(_chair);
			}		
		});
	}

}
