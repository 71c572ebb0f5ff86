/*
 * Customizes how a thrown record hits. updateStrikeHitPoint works on a copy of the incoming hit
 * point and may mark a back-of-head or face hit as rare. A rare hit gets a fixed landing position
 * and has its blood and hit animations cleared. strikeThrow reads that doRare flag, so it needs a
 * hit point that has already passed through updateStrikeHitPoint; it sets the spin animation and
 * starts the matching rare sequence. The back rare keeps a flying-head clip in headFlying on the
 * stage root until dispose or throwReset removes it.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class RecordLUA extends LUABase {
	/**
	 * Roll for the face rare, weighted 2 for true against 8 for false; a modifier tied to
	 * achievementGreatestHits adjusts it with 0.5.
	 */
	Probability<Boolean> shouldDoFaceRare;
	private MovieClip headFlying = null;
	public RecordLUA() {
		Boolean[] faceOutcomes = {true,false};
		double[] faceWeights = {2.0,8.0};
		shouldDoFaceRare = new Probability<Boolean>(faceOutcomes, faceWeights);
		Boolean[] backOutcomes = {true,false};
		double[] backWeights = {2.0,8.0};
		shouldDoBackRare = new Probability<Boolean>(backOutcomes, backWeights);
		
		RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>(); 
		faceModifier.setAdjustmentOfChecklistItem(0.5, true,AchievementTracker.achievementGreatestHits);
		shouldDoFaceRare.setModifier(faceModifier);
		
		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>(); 
		backModifier.setAdjustmentOfChecklistItem(0.5, true,AchievementTracker.achievementBeHeaded);
		shouldDoBackRare.setModifier(backModifier);
	}
	
	/**
	 * Back-of-head counterpart of shouldDoFaceRare, built in the constructor with the same 2 to 8
	 * weights and tied to achievementBeHeaded.
	 */
	Probability<Boolean> shouldDoBackRare;
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint strikeHitPoint) {
		// All changes go to raw, a new StrikeHitPoint built from the argument, which is what gets
		// returned.
		StrikeHitPoint raw = new StrikeHitPoint(strikeHitPoint);
		// The back check comes first and the face branch is an else-if, so at most one rare is
		// rolled per hit, and the face roll is skipped when the back roll succeeds.
		if(raw.isBackHead && shouldDoBackRare.roll()) {
			raw.doRare = true;
			raw.position = new PointF(130,210);
			// Dropping the bounce list and moving the single bounce point onto the landing point
			// keeps the record at (130,210) instead of bouncing away.
			raw.bouncePositions = null;
			raw.bouncePosition.set(raw.position);
		}
		else if(raw.isFace && shouldDoFaceRare.roll()) {
			raw.doRare = true;
			raw.position = new PointF(150,210);
		}
		if (raw.doRare) {
			raw.bloodName = null;
			raw.hitAnimation = null;
			raw.medHitAnimation = null;
			raw.forceIgnoreHitAnimation = true;
			raw.paperHitAnimation =null;
		} else if (!raw.isFace) {
			raw.extraYOffset = 55;
		}
		return raw;	
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint missHitPoint) {
		return new MissHitPoint(missHitPoint);
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game _game) {
		// Uses .1f here against .04f on strikes, with the same "record_" frames.
		Animation flying = buildObjectAnimation(_game,.1f,"record_");
		_game.thrownObject.setTempAnimation(flying, true);
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, Game _game) {


			Animation strikeAnim = null;
			if(hitPoint.isFace) {
				strikeAnim = buildObjectAnimation(_game,.04f,"Record_V_");
			}
			else {
				strikeAnim = buildObjectAnimation(_game,.04f,"record_");
			}
			
			_game.thrownObject.setTempAnimation(strikeAnim, true);
			
			// A rare that is not on the face is treated as the back rare; updateStrikeHitPoint
			// sets doRare only for back-of-head or face hits.
			if (hitPoint.doRare) {
				if (hitPoint.isFace)
					doFaceRare(_game);
				else
					doBackRare(_game);
			}
		
	}
	
	@Override
	public void dispose(Game game)
	{
		super.dispose(game);

		// The head clip exists only after a back rare has fired, so this removes it only when it
		// is still on stage.
		if (headFlying != null)
		{
			removeActorAfter(0, headFlying, game);
			headFlying = null;
		}
	}
	
	@Override
	public void throwReset(Game g)
	{
		super.throwReset(g);		
		
		if (headFlying != null)
		{
			removeActorAfter(0, headFlying, g);
			headFlying = null;
			// Only a throw that left a head clip behind passes ZOMBIE_HEAD and RECORD to
			// setThrownObjectByItem.
			g.setThrownObjectByItem(ShelfItems.ZOMBIE_HEAD, ShelfItems.RECORD, false);
		}
	}

	
	private void doFaceRare(final Game game) {
		prepForRare(2.7f,true,game);
		// Built before the delay so the 0.5 callback only has to queue it.
		final Animation ani = buildObjectAnimation(game,.1f,"TOP_recordfrontrare_","BOTTOM_recordfrontrare_","ARM_recordfrontrare_");
		callAfter(game,.5f,new Runnable() {
			public void run() {
				hideThrownObject(0,game);
				game.playRandomSound(new String[]{"s_record_hit1.ogg","s_record_hit2.ogg","s_record_hit3.ogg"},0,1f);
				game.target.clearQueue();
				game.target.queue("brick_rareFaceHit",ani);
				// After the rare face animation the target plays "turnaround_" with 4, and its
				// head is then set as not turned.
				game.target.queue("turnaround_",4);
				game.setTargetsHeadTurned(false, true);
				game.playSound("s_pull_out4.ogg",2.1f,1f);
				game.unlockAchievement(AchievementTracker.achievementGreatestHits, 1.5f);
			}
		});
	}
	
	private void doBackRare(final Game game) {
		prepForRare(1.5f,true,game);
		final Animation ani = buildObjectAnimation(game,.1f,"TOP_recordbackbody_","BOTTOM_recordbackbody_","ARM_recordbackbody_");
		// Started now with a .45 offset rather than inside the callback, so the hit sound lands
		// just before the 0.5 callback runs.
		game.playRandomSound(new String[]{"s_record_hit1.ogg","s_record_hit2.ogg","s_record_hit3.ogg"},.45f,1f);
		final Animation headAni = buildObjectAnimation(game,.08f,"recordBackRare_");
		// Gives the last frame a duration of 10, so the flying head stays on its final frame
		// instead of ending at once.
		headAni.setFrameDuration(headAni.getFrameCount()-1,10);
		callAfter(game,.5f,new Runnable() {
			public void run() {
				hideThrownObject(0,game);
				game.target.clearQueue();
				game.target.queue("hammerRearRare",ani,2);
				// Kept in a field so dispose or throwReset can remove it later from the stage
				// root.
				headFlying = new MovieClip(headAni);
				game.stage.getRoot().addActor(headFlying);
				headFlying.play();
				// Three squish sounds at offsets .7, .8 and 1, each picked at random from five
				// files.
				for(float d:new float[]{.7f,.8f,1f}) {
					game.playRandomSound(new String[]{"s_squish1.ogg",
											"s_squish2.ogg",
											"s_squish3.ogg",
											"s_squish4.ogg",
											"s_squish5.ogg"},d,1f);
				}
				game.unlockAchievement(AchievementTracker.achievementBeHeaded, 1.5f);
			}
		});
	}

}
