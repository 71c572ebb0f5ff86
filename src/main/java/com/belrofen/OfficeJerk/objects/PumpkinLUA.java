/*
 * Adds two rare hit sequences to the pumpkin, one for back-of-head strikes and one for face
 * strikes, each rolled with its own Probability. updateStrikeHitPoint marks a copied hit point as
 * rare and strips its normal blood and hit animations. strikeThrow then picks the face or back
 * sequence from isFace. Each sequence takes over the target's animation queue after .5 s,
 * schedules its sounds, unlocks its own achievement and advances the same game-services progress.
 * Misses and ordinary strikes play nothing here.
 */
package com.belrofen.OfficeJerk.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

import java.util.ArrayList;

public class PumpkinLUA extends LUABase {

	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> shouldDoBackRare;

	public PumpkinLUA() {
		// Weights of 2:8 give each rare a 20% chance before the modifiers below are applied.
		shouldDoFaceRare = new Probability<Boolean>(new Boolean[] {true, false}, new double[] {2,8});
		
		shouldDoBackRare = new Probability<Boolean>(new Boolean[] {true, false}, new double[] {2,8});
		
		RareProbabilityModifier<Boolean> faceModifier = new RareProbabilityModifier<Boolean>();
		// Each modifier ties the rare outcome (true) to the achievement its sequence unlocks, with
		// a .5 adjustment.
		faceModifier.setAdjustmentOfChecklistItem(.5d, true, AchievementTracker.achievementHotHeaded);
		shouldDoFaceRare.setModifier(faceModifier);
		
		RareProbabilityModifier<Boolean> backModifier = new RareProbabilityModifier<Boolean>();
		backModifier.setAdjustmentOfChecklistItem(.5d, true, AchievementTracker.achievementTwistNGrunt);
		shouldDoBackRare.setModifier(backModifier);	
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		// A back-head strike rolls shouldDoBackRare first. Only when that branch fails is the face
		// roll tried, and only for face strikes.
		if (hitPoint.isBackHead && shouldDoBackRare.roll())
			newHitPoint.doRare = true;
		else if (hitPoint.isFace && shouldDoFaceRare.roll())
			newHitPoint.doRare = true;

		
		if(newHitPoint.doRare){
			newHitPoint.bloodName = null;
			newHitPoint.hitAnimation = null;
			newHitPoint.medHitAnimation = null;
			newHitPoint.forceIgnoreHitAnimation = true;
			newHitPoint.paperHitAnimation = null;
		}
		
		
		return newHitPoint;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint) {
		return new MissHitPoint(hitPoint);
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, final Game g) {

	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint, final Game g) {
		// The sequence is chosen by isFace, not by which roll succeeded: face strikes get the face
		// rare and all others get the back rare.
		if (hitPoint.doRare) {
			if (hitPoint.isFace)
				doFaceRare(g);
			else
				doBackRare(g);
		}
	}

	private void doFaceRare(final Game g) {
		prepForRare(4.4f, true, g);
		
		g.hideThrownObjectAfter(.45f);

		final Animation ani = getFaceAnimation(g);
		final Animation hairless = getHairlessAnimation(g);
		
		// The fade overlay is fetched now but is only applied once the face animation has
		// finished.
		final Overlay headFade = g.thrownObject.getOtherOverlay("pumpkinHeadFade");
		
		final Image scorchOverlay = new Image(g.GetCorrectCurrentObjectSubTexture("scorch"), Game.getAllowHighResImages());
		final Image hairOverlay = new Image(g.GetCorrectCurrentObjectSubTexture("hair"), Game.getAllowHighResImages());
		
		// Hair starts fully transparent and is faded out again when added, so it cannot show
		// before its own fade-in.
		hairOverlay.addAction(Actions.fadeOut(0));

		// After .5 s the queue is replaced by the face animation, then the hairless frames, then
		// the turnaround_ entry.
		callAfter(g, .5f, new Runnable() {
			@Override
			public void run() {

				g.hideThrownObjectAfter(0);

				g.target.clearQueue();
				g.target.queue("hammer_rareFaceHit", ani);
				
				g.target.queue("hairless", hairless);
				
				g.target.queue("turnaround_", 4);
				g.setTargetsHeadTurned(false, true);

				g.playSound("s_pumpkin_scream2.ogg", 1, 1);
				g.playSound("s_scream2.ogg", 2.5f, 1);

				g.playSound("l_pumpkin_fire.ogg", 1, 1);
				
				g.unlockAchievement(AchievementTracker.achievementHotHeaded, 3.5f);
				g.increaseGameServicesProgress(GameServicesAchievement.YOU_DONT_KNOW_JACK);

				// With every face frame at .1 s, a sequence of N frames fires this at N/10 − .01
				// s. That places the overlays just before the hairless frames take over.
				callAfter(g, ani.getTotalDuration()-.01f, new Runnable(){
					
					@Override
					public void run() {
						g.applyOverlay(headFade);
						hairOverlay.setVisible(false);
						// Scorch is inserted right after the TARGET layer and hair right after
						// scorch, so hair draws above scorch and both draw above the target.
						g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.TARGET),scorchOverlay );
						g.stage.getRoot().addActorAfter(scorchOverlay,hairOverlay);
						hairOverlay.addAction(Actions.fadeOut(0));
						
						// Timeline from here: hair fades in from .3 s to .8 s, scorch fades out
						// from .8 s to .9 s, and both actors are removed from the stage at 1 s.
						callAfter(g,.8f,new Runnable(){

							@Override
							public void run() {
								scorchOverlay.addAction(Actions.fadeOut(.1f));
								
							}
							
						});
						
						callAfter(g,.3f,new Runnable(){

							@Override
							public void run() {
								hairOverlay.addAction(Actions.fadeIn(.5f));
								hairOverlay.setVisible(true);
								
							}
							
						});
						
						callAfter(g,1f,new Runnable(){

							@Override
							public void run() {
								g.stage.getRoot().removeActor(scorchOverlay);
								g.stage.getRoot().removeActor(hairOverlay);
								
							}
							
						});
						
						
					}
					
				});
			}
		});
	}

	private void doBackRare(final Game g) {
		prepForRare(3.7f, true, g);


		final Animation ani = getBackAnimation(g);

		callAfter(g,.5f, new Runnable() {


			@Override
			public void run() {


				g.hideThrownObjectAfter(0);

				g.target.clearQueue();
				g.target.queue("hammerRearRare", ani);
				g.setTargetsHeadTurned(false, true);
				

				g.playSound("s_pumpkin_scream1.ogg", 0, .8f);


				g.playSound("l_pumpkin_spin.ogg", 1.1f, .3f);
				g.playSound("l_pumpkin_spin.ogg", 2.1f, 1);

				g.playSound("s_pumpkin_breakup.ogg", 3.3f, 1);
				g.playRandomSound(new String[]{ "s_pain1.ogg", "s_pain2.ogg", "s_pain3.ogg", "s_pain4.ogg"}, 3.7f, 1);

				g.unlockAchievement(AchievementTracker.achievementTwistNGrunt, 3.5f);
				g.increaseGameServicesProgress(GameServicesAchievement.YOU_DONT_KNOW_JACK);


			}

		});


	}

	/**
	 * Builds four parallel layers from one frame-number sequence: the opening frames once, the
	 * 13-to-20 block three times, then 13 on to 27. Every frame lasts .1 s.
	 */
	private Animation getFaceAnimation(final Game g) {
		final ArrayList<Integer> seq = new ArrayList<Integer>();

		seq.addAll(getRange(1, 12));
		seq.addAll(getRange(13, 20));
		seq.addAll(getRange(13, 20));
		seq.addAll(getRange(13, 20));
		seq.addAll(getRange(13, 27));

		TextureRegion[] top = new TextureRegion[seq.size()];
		TextureRegion[] bottom = new TextureRegion[seq.size()];
		TextureRegion[] arm = new TextureRegion[seq.size()];
		TextureRegion[] fire = new TextureRegion[seq.size()];

		float[] time = new float[seq.size()];

		for (int i = 0; i < seq.size(); i++) {
			top[i] = g.GetCorrectCurrentObjectSubTexture("TOP_pumpkinFrontHit_", seq.get(i));
			bottom[i] = g.GetCorrectCurrentObjectSubTexture("BOTTOM_pumpkinFrontHit_", seq.get(i));
			arm[i] = g.GetCorrectCurrentObjectSubTexture("ARM_pumpkinFrontHit_", seq.get(i));

			
			fire[i] = g.GetCorrectCurrentObjectSubTexture("fire_", seq.get(i));

			time[i] = 1 / 10f;
		}

		return new Animation(new TextureRegion[][] { top, bottom, arm, fire }, time);
	}
	
	private Animation getBackAnimation(final Game g) {
		final ArrayList<Integer> seq = new ArrayList<Integer>();

		seq.addAll(getRange(1, 24));
		// The 17-to-24 stretch plays twice, and frame 24 also begins the last range, so it shows
		// again at the join.
		seq.addAll(getRange(17, 24));
		seq.addAll(getRange(24, 45));

		TextureRegion[] top = new TextureRegion[seq.size()];
		TextureRegion[] bottom = new TextureRegion[seq.size()];
		TextureRegion[] arm = new TextureRegion[seq.size()];
		TextureRegion[] pumpkin = new TextureRegion[seq.size()];
		TextureRegion[] pumpkinL = new TextureRegion[seq.size()];

		float[] time = new float[seq.size()];

		for (int i = 0; i < seq.size(); i++) {
			top[i] = g.GetCorrectCurrentObjectSubTexture("TOP_pumpkinBackHit_", seq.get(i));
			bottom[i] = g.GetCorrectCurrentObjectSubTexture("BOTTOM_pumpkinBackHit_", seq.get(i));
			arm[i] = g.GetCorrectCurrentObjectSubTexture("ARM_pumpkinBackHit_", seq.get(i));

			pumpkin[i] = g.GetCorrectCurrentObjectSubTexture("PUMPKIN_pumpkinBackHit_", seq.get(i));
			pumpkinL[i] = g.GetCorrectCurrentObjectSubTexture("PUMPKIN_L_pumpkinBackHit_", seq.get(i));

			time[i] = 1 / 10f;
		}

		return new Animation(new TextureRegion[][] { top, bottom, arm, pumpkin, pumpkinL }, time);
	}
	
	private Animation getHairlessAnimation(final Game g) {
		
		// Uses the shared object-animation builder with only top and bottom layers.
		return buildObjectAnimation(g,1,"TOP_hairless","BOTTOM_hairless");
	}
}
