package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.util.ArrayList;

/**
 * Drives a throw from hit-point choice through flight, the target's reaction, scoring, sounds and
 * reset.
 */
public class Game
				implements
				ApplicationListener,
				Target.ReturnedToIdleListener,
				IOfferWallListener,
				IJerkCoinsCurrencyManagerListener,
				IVideoOfferListener {

  /**
   * All throw timings are offsets from this flight duration.
   */
  private static float flightDuration = 0.5f;

  private double timeTillNextIdle = 0;
  private final Probability<Boolean> turnAround;
  private int score;
  private ArrayList<Button> tryMeButtons;
  private ArrayList<Actor> layers;
  private float windSpeed;
  private String currentObjectKey;
  private LevelInfo levelInfo;
  private boolean areDizzySpiralsBeingShown;

  public MainStage stage;
  public Target target;
  public ThrownObject thrownObject;
  public boolean targetsHeadTurned;
  public int hitsSinceHeadTurn;
  public MultiAtlasManager currentObjectAtlases;

  String currentlyTrying;

  private ArrayList<MissHitPoint> getPossibleHits(int throwIndex) {
    return levelInfo.missHitPoints.get(throwIndex);
  }

  private StrikeHitPoint strikeThrow(float xAnim1, int throwIndex) {
    ArrayList<StrikeHitPoint> hitPoints = levelInfo.strikeHitPoints.get(throwIndex);
    // Default is the middle entry, index floor(size / 2): 5 points give index 2, 4 points also
    // give index 2. An empty list for this throw index throws here.
    StrikeHitPoint objUsed = hitPoints.get((int) (hitPoints.size() / 2f));
    PointF hit = new PointF();

    hit.set(objUsed.position);
    // Use the first hit point that matches the current x offset & wind speed
    float xIDiff = 0;
    // List order matters: the first point whose wind range and minimum x offset both match wins.
    // If none match, the middle point chosen above stays.
    for(StrikeHitPoint p : hitPoints) {
      float xDistance = Math.abs(p.position.x - xAnim1);

      boolean c = false;

      if(p.objectSpecifics.get(currentObjectKey) != null && p.objectSpecifics.get(currentObjectKey).ignored)
        c = true;

      if((windSpeed >= p.minWind) && (windSpeed <= p.maxWind) && (xDistance >= p.minXOffset) && !c) {
        // xIDiff is the distance as a multiple of the point's minimum offset, e.g. 39 / 30 = 1.3.
        // A zero minimum would divide by zero, so it maps to 0.
        if(p.minXOffset == 0)
          xIDiff = 0;
        else
          xIDiff = (xDistance / p.minXOffset);

        objUsed = p;
        hit.set(p.position);
        break;
      }
    }

    if(objUsed != null && thrownObject.getCustomHitPointModifier() != null) {
      try {
        // The modifier names a public Game method that takes one StrikeHitPoint and returns one.
        // If the lookup or call fails, the error is logged and objUsed keeps its previous value.
        objUsed = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, objUsed);
      }
      catch(Exception e) {
        Trace.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
      }
      hit.set(objUsed.position);
    }

    // If head turned then choose a face hit point
    if(targetsHeadTurned) {

      // A turned head always uses the level's face point instead of the strike point. xIDiff still
      // holds the value from the strike search.
      objUsed = levelInfo.faceHitPoint;
      if(objUsed != null && thrownObject.getCustomHitPointModifier() != null) {
        try {
          objUsed = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, objUsed);
        }
        catch(Exception e) {
          Trace.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
        }
      }
      hit.set(objUsed.position);
    }

    hit.x += objUsed.extraXOffset;
    hit.y += objUsed.extraYOffset;

    Overlay overlay = getOverlay(throwIndex, objUsed);

    if(objUsed.noOverlay)
      overlay = null;

    if(overlay != null) {
      // An overlay keeps the target from idling for at least 3 s, e.g. 1.2 becomes 4.2, while 3.5
      // stays 3.5.
      if(timeTillNextIdle < 3.0)
        timeTillNextIdle += 3.0;
    }

    String hitAnim = null;

    if(thrownObject != null && thrownObject.hasGore()) {
      hitAnim = objUsed.hitAnimation;
    }
    else if(thrownObject != null && thrownObject.isPaper()) {
      // 1.3 is the xIDiff cut-off between the lighter animation and the harder one.
      if(xIDiff <= 1.3)
        hitAnim = objUsed.paperHitAnimation;
      else
        hitAnim = objUsed.medHitAnimation;
    }
    else if(xIDiff <= 1.3)
      hitAnim = objUsed.medHitAnimation;
    else
      hitAnim = objUsed.hitAnimation;

    // Extend the animation with the side hit frames and mirror it for left hits
    if((objUsed.isLeft || objUsed.isRight) && thrownObject != null && thrownObject.getExtFramesPrefix() != null) {
      Array<? extends TextureRegion> fxAnim = currentObjectAtlases.findRegions(thrownObject.getExtFramesPrefix());
      // New frame list: all of the object's frames followed by the side-hit frames, played at 1/42
      // s each.
      TextureRegion[] frames = new TextureRegion[thrownObject.getAnimation().getFrames().length + fxAnim.size];
      for(int i = 0; i < thrownObject.getAnimation().getFrames().length; i++)
        frames[i] = thrownObject.getAnimation().getFrame(i);
      for(int i = 0; i < fxAnim.size; i++)
        frames[i + thrownObject.getAnimation().getFrames().length] = fxAnim.get(i);

      Animation a = new Animation(1f/42f, frames);

      thrownObject.setTempAnimation(a);
      // A negative x scale mirrors the animation for left-side hits.
      if(objUsed.isLeft)
        thrownObject.setScaleX(-1f);
    }

    // The first half of the flight rises to put the object's bottom at hit height above the throw
    // x. The second half eases into the object's centre on the hit point. Each half takes 0.25 s
    // at the 0.5 s flight duration.
    float x = xAnim1 - thrownObject.getWidth() / 2;
    float y = hit.y - thrownObject.getHeight();

    MoveToAction mta = new MoveToAction();
    mta.setPosition(x, y);
    mta.setDuration(flightDuration / 2.f);
    mta.setInterpolation(Interpolation.pow2Out);

    x = hit.x - thrownObject.getWidth() / 2;
    y = hit.y - thrownObject.getHeight() / 2;

    MoveToAction mta2 = new MoveToAction();
    mta2.setPosition(x, y);
    mta2.setDuration(flightDuration / 2.f);
    mta2.setInterpolation(Interpolation.pow2In);

    SequenceAction sequenceAction = new SequenceAction();
    sequenceAction.addAction(mta);
    sequenceAction.addAction(mta2);

    ParallelAction pAction = new ParallelAction();
    pAction.addAction(sequenceAction);

    // The object scales over the whole flight in parallel with the move, e.g. factor 1 and
    // multiplier 1 give 0.4.
    float s = levelInfo.objectScaleFactor * 0.4f * thrownObject.getScaleMultiplier();
    ScaleToAction scaleTo = new ScaleToAction();
    scaleTo.setScale(s);
    scaleTo.setDuration(flightDuration);
    pAction.addAction(scaleTo);

    thrownObject.addAction(pAction);

    // This reads hitsSinceHeadTurn before the increment further down, so 1 means this is the
    // second face hit since the turn.
    boolean noHitAnim = (targetsHeadTurned && hitsSinceHeadTurn == 1 && thrownObject.isNo2ndFaceHitAnimation());
    noHitAnim |= objUsed.forceIgnoreHitAnimation;

    // Sticking objects land right after impact. Others flip at impact, then fall for 0.4 s to the
    // bounce position and land at 0.9 s.
    if(thrownObject == null || thrownObject.sticksOnHit()) {

      // Stick to face
      landOnGroundAfter(flightDuration, objUsed, null);
    }
    else {
      // Flip and move down
      callAfter(flightDuration, new Runnable() {
        @Override
        public void run() {
          if(thrownObject != null)
            thrownObject.setReverse(true);
        }
      });

      // Fall down
      PointF pointToFallTo = objUsed.bouncePosition;

      x = pointToFallTo.x - thrownObject.getWidth()/2 + objUsed.extraXOffset;
      y = pointToFallTo.y - thrownObject.getHeight()/2 + thrownObject.getyOffset() + objUsed.extraYOffset;

      // Reset the offsets so we don't land the weapon wrong and have the offset apply again
      objUsed.extraXOffset = 0;
      objUsed.extraYOffset = 0;

      thrownObject.addAction(Actions.delay(flightDuration, Actions.moveTo(x, y, 0.4f, Interpolation.pow2In)));

      landOnGroundAfter(flightDuration + 0.4f, objUsed, null);
    }

    int pts = objUsed.points;

    // From here a zombie head shoulder throw is handled as a back throw. The hit point and overlay
    // were already chosen above, so only the reaction, sounds and voice below follow throwIndex 0.
    if(ShelfItems.ZOMBIE_HEAD.is(currentObjectKey.toLowerCase()) && throwIndex == 1) {
      Trace.i("TEST", "Attempting to prevent head from just landing");
      throwIndex = 0;
    }

    // duration is 1 s when a shoulder overlay is shown, 0 otherwise. With an overlay the face
    // overlays fade at 1.4 s and the head turns at 1.7 s.
    float duration = 1;
    float volumeAdd = 0;

    // Shoulder hit
    if(throwIndex == 1 && !targetsHeadTurned) {

      if(overlay != null) {
        PointF overlayPosition;
        if(overlay.position == null)
          overlayPosition = hit;
        else
          overlayPosition = overlay.position;

        final Overlay finalOverlay = new Overlay(overlay);
        finalOverlay.position = overlayPosition;
        finalOverlay.center = overlay.position == null;

        callAfter(flightDuration, new Runnable() {
          @Override
          public void run() {
            applyOverlay(finalOverlay);
          }
        });
      }
      else
        duration = 0;

      if(thrownObject != null && !thrownObject.isNoHitAnimation()) {
        addTurnAction(flightDuration, new Runnable() {
          @Override
          public void run() {
            target.clearQueue();
            target.queue("shoulderHit_");

          }
        });
        fadeAllFaceTurnOverlays();
      }

      callAfter(flightDuration - 0.1f + duration, new Runnable() {
        @Override
        public void run() {
          fadeAllFaceTurnOverlays();
        }
      });

      // Turn around
      if(!areDizzySpiralsBeingShown)
        addTurnAction(flightDuration + 0.2f + duration, new Runnable() {
          @Override
          public void run() {
            setTargetsHeadTurned(true);
          }
        });

      StatsTracking.trackThrowOutcome("shoulder");

      callAfter(flightDuration, new Runnable() {
        @Override
        public void run() {
          updateScore(score + pts);
          DailyChallengeManager.getInstance(Game.this).achievementUnlocked(DailyChallengeManager.INTERNAL.SHOULDER_HIT.getName());
        }
      });
    }
    // Back or face hit
    else {

      // Hit with head turned
      if(targetsHeadTurned) {
        // Pending turn actions are cancelled before the face-hit turn timings are scheduled.
        clearTurnActions();

        if(thrownObject != null && thrownObject.hasGore()) {
          if(objUsed.bloodName != null) {
            String type = objUsed.bloodName;

            callAfter(flightDuration + 0.08f, new Runnable() {
              @Override
              public void run() {
                playBloodAnimation(type);
              }
            });
          }
        }

        if(overlay != null) {
          final boolean center;
          PointF overlayPosition;
          if(overlay.position == null) {
            overlayPosition = hit;
            center = true;
          }
          else {
            overlayPosition = overlay.position;
            center = false;
          }

          final Overlay finalOverlay = new Overlay(overlay);
          finalOverlay.position = overlayPosition;
          finalOverlay.center = center;

          callAfter(flightDuration, new Runnable() {
            @Override
            public void run() {
              applyOverlay(finalOverlay);
            }
          });

          float turnCounter;

          // The first face hit of a pause-face-hit object holds for 4.3 s; other face hits hold
          // for 1.3 s. Overlays fade 0.2 s before the head turns back.
          if(thrownObject != null && thrownObject.isPauseFaceHit() && hitsSinceHeadTurn == 0) {
            turnCounter = flightDuration - 0.2f + 4;
          }
          else {
            turnCounter = flightDuration - 0.2f + 1;
            if(thrownObject != null && thrownObject.isPauseFaceHit()) {
              callAfter(flightDuration + 0.1f, new Runnable() {
                @Override
                public void run() {
                  playRandomAnnoyedSound();
                }
              });
            }
          }

          addTurnAction(turnCounter - 0.2f, new Runnable() {
            @Override
            public void run() {
              fadeAllFaceTurnOverlays();
            }
          });
          addTurnAction(turnCounter, new Runnable() {
            @Override
            public void run() {
              setTargetsHeadTurned(false, false);
            }
          });
        }
        // Only face hits count toward hitsSinceHeadTurn. The voice check below sees the
        // incremented value, so it plays only on the first face hit.
        hitsSinceHeadTurn++;

        if(thrownObject != null && !thrownObject.isNoHitAnimation() && !noHitAnim) {
          final String animToPlay2;
          boolean paperFaceHit = thrownObject.isPaperFaceHit();
          animToPlay2 = getFaceHitAnimation(paperFaceHit, windSpeed);

          float delay = flightDuration;

          if(!thrownObject.isPauseFaceHit()){
            addTurnAction(delay, new Runnable() {
              @Override
              public void run() {
                playFacePlantAnim(animToPlay2);

                if(!paperFaceHit)
                  playRandomSound(new String[]{"s_bone_crunch4.ogg", "s_bone_crunch2.ogg"}, 0.5f, 1);

                target.queue("turnaround_", 4);
                setTargetsHeadTurned(false, true);
              }
            });
          }
          else
          {
            addTurnAction(delay, new Runnable() {
              @Override
              public void run() {
                playFacePlantAnim(animToPlay2, 6);
              }
            });
          }

          fadeAllFaceTurnOverlays();
        }

        callAfter(flightDuration, new Runnable() {
          @Override
          public void run() {
            updateScore((score + pts));
          }
        });
      }
      // Hit with head straight
      else {
        if(throwIndex == 0 && !targetsHeadTurned) {
          float delay = 0;
          if(overlay != null) {
            PointF overlayPosition;
            if(overlay.position == null)
              overlayPosition = hit;
            else
              overlayPosition = overlay.position;

            final Overlay finalOverlay = new Overlay(overlay);
            finalOverlay.position = overlayPosition;
            finalOverlay.center = overlay.position == null;

            // A back overlay pushes a possible turn-around 3 s later so the overlay stays visible.
            delay = 3;

            callAfter(flightDuration, new Runnable() {
              @Override
              public void run() {
                applyOverlay(finalOverlay);
              }
            });
          }

          if(thrownObject != null && !thrownObject.isNoHitAnimation()) {
            if(hitAnim != null) {
              final String animToPlay = hitAnim;
              addTurnAction(flightDuration, new Runnable() {
                @Override
                public void run() {
                  playFacePlantAnim(animToPlay);
                }
              });
            }
            fadeAllFaceTurnOverlays();
          }
          else if(!objUsed.doRare) {
            addTurnAction(flightDuration, new Runnable() {
              @Override
              public void run() {
                target.clearQueue();
              }
            });
          }

          callAfter(flightDuration, new Runnable() {
            @Override
            public void run() {
              updateScore(score + pts);
            }
          });

          if(turnAround.roll()) {
            addTurnAction(flightDuration + delay, new Runnable() {
              @Override
              public void run() {
                fadeAllFaceTurnOverlays();
              }
            });
            addTurnAction(flightDuration + 0.1f + delay, new Runnable() {
              @Override
              public void run() {
                setTargetsHeadTurned(true);
              }
            });

            // With an overlay and a turn-around, reset moves from 2.5 s to 5 s.
            if(overlay != null)
              volumeAdd = 2.5f;
          }
        }
      }
    }

    // The throw resets 2 s after impact, plus any extension added above.
    callAfter(flightDuration + 2 + volumeAdd, new Runnable() {
      @Override
      public void run() {
        reset();
      }
    });

    if(thrownObject != null && thrownObject.getHitSounds() != null && !objUsed.forceIgnoreHitAnimation) {
      // Pitch ranges: low is 0.89 to 0.99, high is 0.9 to 1.1.
      float pitchLow = (float) Math.random() * 0.1f + 0.89f;
      float pitchHigh =  (float) Math.random() * 0.2f + 0.9f;
      // Head sounds play for back throws, including the zombie head throw forced to 0, and for any
      // hit while the head is turned.
      if((throwIndex == 0 || targetsHeadTurned) && thrownObject.getHeadHitSounds() != null)
        playRandomSound(thrownObject.getHeadHitSounds(), flightDuration, pitchLow, pitchHigh);
      else {
        if(objUsed.soundOverride != null)
          playSound(objUsed.soundOverride, flightDuration, pitchLow, pitchHigh);
        else if(thrownObject.getHitSounds() != null)
          playRandomSound(thrownObject.getHitSounds(), flightDuration, pitchLow, pitchHigh);
      }
    }

    float hitSoundDelay = flightDuration + 0.05f;
    // Play voice clip
    if(thrownObject != null && !thrownObject.isSilenceVoice() && hitsSinceHeadTurn < 2 && !currentObjectKey.equals("pie") && !objUsed.forceIgnoreHitAnimation ) {
      if(!targetsHeadTurned && !thrownObject.hasGore()) {
        // The chance is about 60 percent, for a straight-headed hit without gore.
        boolean playSound = Math.random() * 10 <= 6;
        if(playSound) {
          if(thrownObject.isPaper()) {
            playPaperHitVoiceSound(hitSoundDelay);
          }
          else {
            playHitVoiceSound(hitSoundDelay);
          }
        }
      }
      else {
        if(thrownObject.isPaper()) {
          playPaperHitVoiceSound(hitSoundDelay);
        }
        else {
          playHeavyHitVoiceSound(hitSoundDelay);
        }
      }
    }

    // At 0.2 s, just before the 0.25 s apex, the object is re-added below the topmost layer, so it
    // descends behind that layer.
    final float delay = flightDuration / 2.f - 0.05f;

    callAfter(delay, new Runnable() {
      @Override
      public void run() {
        if(thrownObject != null) {
          thrownObject.remove();
          stage.getRoot().addActorBefore(layers.get(layers.size()-1), thrownObject);
        }
      }
    });

    if(thrownObject != null)
      thrownObject.play();
    // Clearing this lets showTryMe offer a button again.
    currentlyTrying = null;

    return objUsed;
  }

  private Overlay getOverlay(int throwIndex, StrikeHitPoint objUsed) {
    // Overlay priority: shoulder (throw 1, head straight), then face (any throw, head turned),
    // then back for throw 0, with right or left variants for side points. Anything else gets no
    // overlay.
    return thrownObject.getOverlay("shoulder") != null && throwIndex == 1
            && !targetsHeadTurned
            ? thrownObject.getOverlay("shoulder") :
            (thrownObject.getOverlay("face") != null
                    && targetsHeadTurned
                    ? thrownObject.getOverlay("face") :
                    thrownObject.getOverlay("back") != null
                            && throwIndex == 0
                            && !targetsHeadTurned ?
                            (objUsed.isRight && thrownObject.getOverlay("right") != null
                                    ? thrownObject.getOverlay("right") :
                                    objUsed.isLeft && thrownObject.getOverlay("left") != null
                                            ? thrownObject.getOverlay("left") :
                                            thrownObject.getOverlay("back"))
                            : null);
  }

  private void showTryMe() {
    // A button is offered only when the list is non-empty and no try is in progress.
    if(tryMeButtons.size() > 0 && currentlyTrying == null) {
      Button currentButton = RandomUtil.getInstance().pickRandomButton(tryMeButtons);

      currentButton.setDisabled(false);
      currentButton.setVisible(true);
      currentButton.addAction(new AlphaLoopAction(0.5f, 0.25f, 0f, 0.25f));

      // Show up for 16 seconds
      callAfter(16, new Runnable() {
        @Override
        public void run() {
          hideTryMe();
        }
      });
    }
  }

  private void hideTryMe() {
    // Every button is hidden and disabled, not just the one that was shown.
    for(Button btn: tryMeButtons) {
      btn.setVisible(false);
      btn.setDisabled(true);
      btn.clearActions();
    }
  }
}
