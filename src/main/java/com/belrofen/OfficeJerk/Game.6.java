package com.belrofen.OfficeJerk;
import android.graphics.PointF;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.actions.FadeAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;

public class Game implements ApplicationListener,
        Target.ReturnedToIdleListener, IOfferWallListener,
        IJerkCoinsCurrencyManagerListener, IVideoOfferListener {

    private static final String mockSounds[] = { "s_mock1.ogg",
            "s_mock2.ogg", "s_mock3.ogg", "s_mock4.ogg", "s_mock5.ogg",
            "s_mock6.ogg" };

    // ----------------------------------------------
    // Variables
    // ----------------------------------------------

    public MainStage stage;
    private ArrayList<Actor> layers;
    public Target target;
    public ThrownObject thrownObject;
    public SoundEffectsPlayer soundEffectsPlayer;
    public boolean isWaitingToThrowPaperBack = false;

    private Map<String, SafeActor> breakables;

    private final Probability<Integer> chatterBugOrNone;

    public boolean targetsHeadTurned;

    private LevelInfo levelInfo;

    /**
     * Shared by every flight, bounce and layering delay in this class. Most timings are offsets
     * from it.
     */
    private static float flightDuration = 0.5f;
    private String brokeThisThrow;
    private int missesSinceLastBreak;
    private int missesSinceHeadTurn;

    private int score;

    private double timeTillNextIdle;

    private String currentObjectKey;
    String currentlyTrying;

    /**
     * Try to do a custom action for HitPoint, using Reflection. If reflection
     * fails, we fall back to the default action for the HitPoints type.
     * 
     * @param strikeHitPoint
     *            HitPoint for strike
     * @param missHitPoint
     *            HitPoint for miss
     */
    private void tryCustomAction(final StrikeHitPoint strikeHitPoint,
            final MissHitPoint missHitPoint) {
        
        // Runs when the object lands, shifted by the object's own offset, so the custom action
        // sees the finished flight.
        callAfter(flightDuration + thrownObject.getCustomActionTimeOffset(), new Runnable() {

            @Override
            public void run() {

                // Flag to check for NoSuchMethod exception
                boolean caughtNoSuchMethods = true;

                // Try specific custom method for Strikes
                if (strikeHitPoint != null) {
                    // A strike point takes priority: if both points are non-null, the miss point
                    // is never tried here.
                    try {
                        tryCustomStrikHitPoint(strikeHitPoint);
                        caughtNoSuchMethods = false;
                    } catch (NoSuchMethodException e) {
                        // We want to continue bubbling up here
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method "
                                + thrownObject.getCustomAction(), e);
                        caughtNoSuchMethods = false;
                    }

                    // Try specific custom method for Misses
                } else if (missHitPoint != null) {
                    try {
                        tryCustomMissHitPoint(missHitPoint);
                        caughtNoSuchMethods = false;
                    } catch (NoSuchMethodException e) {
                        // We want to continue bubbling up here
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method "
                                + thrownObject.getCustomAction(), e);
                        caughtNoSuchMethods = false;
                    }

                } else {
                    // No hit point at all, nothing to try
                    caughtNoSuchMethods = false;
                }

                // If NoSuchMethod exception was caught for a specific action,
                // try generic action
                if (caughtNoSuchMethods) {
                    try {
                        // Reached only when the specific lookup threw NoSuchMethodException. The
                        // miss point is preferred when present, otherwise the strike point is
                        // passed to a method declared with a plain HitPoint parameter.
                        tryCustomGenericHitPoint((missHitPoint == null) ? strikeHitPoint
                                : missHitPoint);
                    } catch (NoSuchMethodException e) {
                        Trace.e("OfficeJerk", "Invalid custom action "
                                + thrownObject.getCustomAction(), e);
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method "
                                + thrownObject.getCustomAction(), e);
                    }

                }

            }

        });
    }

    /**
     * Reflection for defined StrikeHitPoint-based method
     * 
     * @param hp
     *            HitPoint to check for wihin custom method
     * @throws SecurityException
     * @throws NoSuchMethodException
     *             If there is no method with the given name and parameter type
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     *             Thrown if HitPoint is null
     */
    private void tryCustomStrikHitPoint(StrikeHitPoint hp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, Exception {

        if (hp == null) {
            throw new Exception("Null HP");
        }

        // getMethod only finds public methods, and the parameter type must match exactly. The
        // custom action named by the thrown object therefore has to be a public method of Game
        // taking a StrikeHitPoint. An exception raised inside that method arrives wrapped in
        // InvocationTargetException, so the caller logs it and does not fall back.
        Game.class.getMethod(thrownObject.getCustomAction(), StrikeHitPoint.class)
                .invoke(this, hp);
    }

    /**
     * Reflection for defined MissHitPoint-based method
     * 
     * @param hp
     *            HitPoint to check for wihin custom method
     * @throws SecurityException
     * @throws NoSuchMethodException
     *             If there is no method with the given name and parameter type
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     *             Thrown if HitPoint is null
     */
    private void tryCustomMissHitPoint(MissHitPoint hp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, Exception {
        if (hp == null) {
            throw new Exception("Null HP");
        }

        Game.class.getMethod(thrownObject.getCustomAction(), MissHitPoint.class)
                .invoke(this, hp);
    }

    /**
     * Reflection for defined HitPoint-based method
     * 
     * @param hp
     *            HitPoint to check for within custom method
     * @throws SecurityException
     * @throws NoSuchMethodException
     *             If there is no method with the given name and parameter type
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     *             Thrown if HitPoint is null
     */
    private void tryCustomGenericHitPoint(HitPoint hp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, Exception {
        if (hp == null) {
            throw new Exception("Null HP");
        }

        Game.class.getMethod(thrownObject.getCustomAction(), HitPoint.class)
                .invoke(this, hp);
    }

    /**
     * Determine appropriate hit point away from the desk (when you miss)
     * 
     * @param xAnim
     *            x position the throw animates from
     * @param hitX
     *            x position of the throw
     * @param tooHard
     *            whether the throw was very hard
     * @param throwIndex
     *            index used to look up the possible hit points
     * @param forceMagnitude
     *            speed of the throw
     * @return the chosen hit point, or null
     */
    private MissHitPoint missThrow(float xAnim, float hitX, boolean tooHard, int throwIndex,
            float forceMagnitude) {

        // The list must not be empty. Its first entry is the default even if it would be ignored,
        // because the loop may accept nothing.
        ArrayList<MissHitPoint> possibleHits = getPossibleHits(throwIndex);
        PointF contactPoint = possibleHits.get(0).position;
        MissHitPoint hp = possibleHits.get(0);

        float closestDist = 100000;
        float tooHardFactor = 1.0f;
        boolean tooHardHit = false;

        for (MissHitPoint mhp : possibleHits) {

            HitPoint.ObjectSpecifics objectSpecific = mhp.objectSpecifics.get(currentObjectKey);

            // Skip ignored hitpoint
            if (objectSpecific != null && objectSpecific.ignored) {
                continue;
            }

            PointF point = mhp.position;
            float dist = Math.abs(point.x - hitX);
            boolean veryHardHit = mhp.veryHardThrow;
            boolean hpIgnore = mhp.allIgnore;

            // An allIgnore point is usable only by an object that has its own specifics entry and
            // a throw at least as fast as minThrowSpeed. Ignored specifics were already skipped
            // above, so the assignment below always yields false and only the speed test decides.
            if (hpIgnore && objectSpecific != null) {
                // Check generic HP ignore flag
                hpIgnore = objectSpecific.ignored;

                if (!hpIgnore) {
                    // Check to see if hit forceMagnitude is valid or not
                    if (forceMagnitude < mhp.minThrowSpeed) {
                        hpIgnore = true;
                    } else {
                        hpIgnore = false;
                    }
                }

            }
            if (!hpIgnore) {
                // Normal selection picks the point nearest in x only. Once a very-hard point has
                // been taken, this branch is disabled so no normal point can replace it.
                if (dist < closestDist && !veryHardHit && !tooHardHit) {
                    closestDist = dist;
                    contactPoint = point;
                    hp = mhp;
                    tooHardFactor = 1.0f;
                } else if (veryHardHit && tooHard) {
                    if (hitX >= mhp.minX && hitX <= mhp.maxX) {
                        closestDist = dist;
                        contactPoint = point;
                        hp = mhp;
                        tooHardFactor = .5f;
                        tooHardHit = true;
                    }

                }
            }
        }
        // A visible broken actor means this spot is already broken, so the point at index
        // whenBrokenUse in the same list is used instead. The break name must be a key of
        // breakables.
        if (hp.breakName != null && hp.whenBrokenUse != null) {
            String name = hp.breakName;
            SafeActor broken = breakables.get(name);
            if (broken.getColor().a != 0) {
                hp = possibleHits.get(hp.whenBrokenUse);
                contactPoint = hp.position;
            }
        }

        // Do custom modifications to HitPoints
        if (hp != null && thrownObject.getCustomHitPointModifier() != null) {

            try {
                // The modifier must be a public Game method that takes and returns a MissHitPoint.
                // If the reflective call fails, the earlier choice is kept.
                hp = (MissHitPoint) Game.class.getMethod(
                        thrownObject.getCustomHitPointModifier(), MissHitPoint.class)
                        .invoke(this, hp);
            } catch (Exception e) {
                Trace.e("OfficeJerk", "Invalid custom hit point modifier "
                        + thrownObject.getCustomHitPointModifier(), e);
            }
            contactPoint = hp.position;
        }

        float finalScale = tooHardFactor * levelInfo.objectScaleFactor;
        ScaleToAction scale = new ScaleToAction();
        // For example, objectScaleFactor 1 and multiplier 1 give 0.4 for a normal miss, and 0.2
        // for a too-hard one.
        scale.setScale(finalScale * .4f * thrownObject.getScaleMultiplier());

        scale.setDuration(flightDuration);
        thrownObject.addAction(scale);

        final String taunt = getTauntToDo();

        Trace.v("TEST",
                "Has Taunt? " + ((taunt != null) ? taunt : "null"));

        if (!hp.noTaunt && taunt != null && !taunt.equals("")) {

            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    Trace.v("TEST", "playTaunt called with: " + taunt);
                    playTaunt(taunt);
                }
            });

        }

        // An x outside 0..320 sends the object sideways past the desk. Only tnt keeps a hit point
        // there, with its area cleared. Every other object returns null.
        if (hitX <= 0.0 || hitX >= 320.0) {
            boolean noMiss = missOnScreen(hitX, xAnim, hp); // on screen
            if (noMiss) {
                hp = null;
            } else {
                hp.areaName = null;
            }

        } else {
            if (contactPoint != null) {
                hp = missOffScreen(xAnim, contactPoint, tooHardHit, taunt, hp); // off
                                                                                // screen
            }

        }

        // Halfway through the flight, the object is moved just under the topmost layer. The miss
        // helpers later re-layer it near landing.
        callAfter((float) Game.flightDuration / 2 - .05f, new Runnable() {

            @Override
            public void run() {

                if (thrownObject != null) {

                    // Below the desk
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(layers.get(layers.size() - 1),
                            thrownObject);
                }
            }
        });
        // Reset after thrown
        callAfter((float) flightDuration + .65f, new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });

        // Chatter, roach or turn-back happens only when the head is turned and the object does not
        // pause the face hit. Grenade, teddy and zombie head are excluded. A turned head with a
        // pause-face-hit object just counts the miss.
        if (!targetsHeadTurned || thrownObject.isPauseFaceHit()) {
            if ((targetsHeadTurned)) {
                missesSinceHeadTurn++;
            }
        } else {

            if (!ShelfItems.GRENADE.is(currentObjectKey)
                    && !ShelfItems.TEDDY.is(currentObjectKey)
                    && !ShelfItems.ZOMBIE_HEAD
                            .is(currentObjectKey)) {
                doBugChatterMiss();
            }

        }

        // brokeThisThrow is assigned inside missOffScreen, so this test must stay after that call.
        // Breaking a frame or window adds 5 at landing.
        if (brokeThisThrow != null
                && (brokeThisThrow.equals("frame") || brokeThisThrow.equals("window"))) { // Full broke
                                                                                        // frame/window bonus
            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    updateScore(score + 5);
                }
            });
            currentlyTrying = null;
        } else {
            // Any other miss resets the score to 0 at landing, except the zombie head, which adds
            // 3.
            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    if (ShelfItems.ZOMBIE_HEAD
                            .is(currentObjectKey.toLowerCase())) {
                        increaseScoreBy(3); // Small
                                            // bonus
                    } else {
                        updateScore(0);
                    }

                    if (isWaitingToThrowPaperBack) {
                        isWaitingToThrowPaperBack = false;
                    }
                }
            });
        }

        // randomly play custom sound effect for miss
        if (RandomUtil.getInstance().getRandomInt(0, 4) == 0
                && !thrownObject.isSilenceVoice() && !targetsHeadTurned
                && taunt == null) {
            final String mockSoundToPlay = RandomUtil.getInstance().pickRandom(mockSounds);
            float delay = 1f + (float) Math.random() * .2f;
            callAfter(delay, new Runnable() {

                @Override
                public void run() {
                    soundEffectsPlayer.play(mockSoundToPlay,
                            .89f + ((float) Math.random() * .1f),
                            .8f + ((float) Math.random() * .4f));
                }
            });
        }

        thrownObject.play();
        return hp;
    }

    /**
     * Handles when you miss completely and the object bounces off the desk
     * and off screen
     * 
     * @param hitX
     * @param xAnim
     * @param hp
     * @return false for tnt, true otherwise
     */
    private boolean missOnScreen(float hitX, float xAnim, final MissHitPoint hp) {

        final float offXlast = xAnim;
        float offXnext = 0;
        // -40 and 360 lie just beyond the 0..320 span, so the second leg carries the object off
        // the chosen side.
        if (hitX <= 0.0) {
            offXnext = -40;
        } else {
            offXnext = 360;
        }

        final float offYlast = levelInfo.overDeskY - (thrownObject.getHeight() / 2);

        final MoveToAction toTouchLocation = new MoveToAction();
        toTouchLocation.setPosition(offXlast, offYlast);
        toTouchLocation.setDuration(Game.flightDuration / 2);
        toTouchLocation.setInterpolation(Interpolation.pow2In);

        float offscreenXCenter = offXnext - (thrownObject.getWidth() / 2);
        float pastDeskY = levelInfo.pastDeskY - (thrownObject.getHeight() / 2);
        final MoveToAction bounceOffDesk = new MoveToAction();
        bounceOffDesk.setPosition(offscreenXCenter, pastDeskY);
        bounceOffDesk.setDuration(Game.flightDuration / 2);
        bounceOffDesk.setInterpolation(Interpolation.pow2Out);

        SequenceAction anim = new SequenceAction();
        anim.addAction(toTouchLocation);
        anim.addAction(bounceOffDesk);
        thrownObject.addAction(anim);

        callAfter(Game.flightDuration - (float) 0.05, new Runnable() {

            @Override
            public void run() {

                // Above the desk
                thrownObject.remove();
                stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET),
                        thrownObject);

            }
        });
        hideThrownObjectAfter(Game.flightDuration);
        // Only tnt reports false, which makes the caller keep its hit point.
        return !thrownObject.getName().equals("tnt");

    }

    /**
     * Handles when you miss the desk (and the object bounces and lands on the
     * ground)
     * 
     * @param xAnim
     * @param finalContactPoint
     *            - the point on the desk the object flies towards
     * @param foundVeryHardHit
     * @param taunt
     * @param missHP
     * @return
     */
    private MissHitPoint missOffScreen(final float xAnim,
            final PointF finalContactPoint,
            final boolean foundVeryHardHit, final String taunt,
            MissHitPoint missHP) {

        float yOffset = 0;
        yOffset = thrownObject.getyOffset();

        HitPoint.ObjectSpecifics objectSpecific = missHP.objectSpecifics.get(currentObjectKey);
        if (objectSpecific != null) {
            yOffset += objectSpecific.offset;
        }

        // Account for offsets because we usually have contact point stuff
        // worked out for bounce location
        yOffset += missHP.extraYOffset;
        float xOffset = 0;
        xOffset += missHP.extraXOffset;
        // The extra offsets are consumed here and zeroed on the hit point, so a later miss on the
        // same point starts without them.
        missHP.extraXOffset = 0;
        missHP.extraYOffset = 0;

        // The first leg covers a quarter of the way toward the contact point, with the top of the
        // object at contact y. For example, xAnim 100, contact x 200 and width 40 give 100 + 25 -
        // 20 = 105.
        final float offXlast = xAnim + ((finalContactPoint.x - xAnim) * .25f)
                - (thrownObject.getWidth() / 2);
        final float offYlast = finalContactPoint.y - (thrownObject.getHeight());

        final MoveToAction toTouchLocation = new MoveToAction();
        toTouchLocation.setPosition(offXlast, offYlast);
        toTouchLocation.setDuration(Game.flightDuration / 2);
        toTouchLocation.setInterpolation(Interpolation.pow2Out);

        float targetCenterOfDeskX = finalContactPoint.x - (thrownObject.getWidth() / 2)
                + xOffset;
        float fallOffScreenY = (finalContactPoint.y - (thrownObject.getHeight() / 2))
                + yOffset;
        final MoveToAction bounceOffDesk = new MoveToAction();
        bounceOffDesk.setPosition(targetCenterOfDeskX, fallOffScreenY);
        bounceOffDesk.setDuration(Game.flightDuration / 2);
        bounceOffDesk.setInterpolation(Interpolation.pow2In);

        SequenceAction anim = new SequenceAction();
        anim.addAction(toTouchLocation);
        anim.addAction(bounceOffDesk);
        thrownObject.addAction(anim);

        // Multi-bounce paths are used only for cupcake and trophy with a bounce list. A single
        // bounce needs a bouncePosition and an object that does not stick. Otherwise the object
        // lands directly at the contact point.
        if (missHP.bounces != null
                && (thrownObject.getName().equals("cupcake") || thrownObject
                        .getName().equals("trophy")) && !missHP.cupcakeIgnores) {
            runCupcakeBounceMiss(missHP, xOffset, yOffset, taunt, finalContactPoint);
        } else if (missHP.bouncePosition != null && !thrownObject.sticksOnHit()) {
            runBounceMiss(missHP, xOffset, yOffset, taunt);
        } else {
            // If some very hard hit is selected, remove the item from foreground
            // since it will fall behindthe desk
            if (foundVeryHardHit) {

                // This runs after the re-layering at flightDuration - 0.05, so a very-hard miss
                // ends up behind the background layer.
                callAfter(Game.flightDuration, new Runnable() {

                    @Override
                    public void run() {
                        // Move it behind the desk
                        thrownObject.remove();
                        stage.getRoot()
                                .addActorBefore(
                                        getLayer(GameLayers.BACKGROUND),
                                        thrownObject);
                    }
                });
            }
            landOnGroundAfter(Game.flightDuration, missHP, taunt);
            if (!foundVeryHardHit) {
                playRandomImpactSound(Game.flightDuration);
            }

        }

        // Leaves at least 2 s before the next idle. For example, 1.5 becomes 3.5, while 2.5 is
        // left alone.
        if (missHP.resetIdleTimer && timeTillNextIdle <= 2) {
            timeTillNextIdle += 2;
        }

        callAfter(Game.flightDuration - (float) 0.05, new Runnable() {

            @Override
            public void run() {

                if (thrownObject != null) {
                    // Above the desk
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET),
                            thrownObject);
                }
            }
        });

        // Paper breaks a target only when the hit point has allBreak. A window hides the object
        // just before it lands.
        if ((brokeThisThrow = missHP.breakName) != null
                && (!thrownObject.isPaper() || missHP.allBreak)) {
            if (brokeThisThrow.equals("window")) {
                hideThrownObjectAfter(Game.flightDuration - .01f);
            }
            callAfter(Game.flightDuration, new Runnable() {

                @Override
                public void run() {
                    breakObject(brokeThisThrow);

                }
            });
            missesSinceLastBreak = 0;

        } else {
            brokeThisThrow = null;
            missesSinceLastBreak++;
        }

        if (thrownObject.getOverlay("wall") != null && !missHP.noOverlay) {
            applyWallMissOverlay(missHP, finalContactPoint);
        }
        return missHP;
    }

    /**
     * Generate overlay to apply to wall for off-screen misses
     * 
     * @param missHP
     * @param finalContactPoint
     */
    private void applyWallMissOverlay(MissHitPoint missHP, PointF finalContactPoint) {
        // The area-specific changes below are made on this new Overlay instance, not on the one
        // getOverlay returns.
        final Overlay overlay = new Overlay(this.thrownObject
                .getOverlay("wall"));

        PointF offset = null;

        // Without a fixed position the overlay centres on the contact point. A fixed position
        // replaces the contact point.
        if (overlay.position == null) { // Default place to stick on wall
            overlay.center = true;
        } else {
            finalContactPoint = overlay.position;
            overlay.center = false;
        }

        // apply special alterations for this hit point
        String frames = null;
        // An area offset is applied only when that area also has its own frames.
        if (overlay.framesForArea != null) {
            frames = overlay.framesForArea.get(missHP.areaName);
        }
        if (frames != null) { // replace images with new area specific
                              // ones

            overlay.setFrames(frames);

            if (overlay.offsetForArea != null) {
                offset = overlay.offsetForArea.get(missHP.areaName);
            }
            if (offset != null) {
                overlay.offset = offset;
            }

        }

        overlay.position = finalContactPoint;
        overlay.longDuration = true;

        if (!targetsHeadTurned) {
            callAfter(Game.flightDuration / 2, new Runnable() {

                @Override
                public void run() {
                    target.clearQueue();
                    target.queue("wobble_");
                }
            });

        }

        callAfter(Game.flightDuration, new Runnable() {
            @Override
            public void run() {
                applyOverlay(overlay);
            }
        });
    }

    /**
     * Bounce off target, do the right overlays and sounds.
     * 
     * @param missHP
     * @param xOffset
     * @param yOffset
     * @param taunt
     * @param finalContactPoint
     */
    private void runCupcakeBounceMiss(final MissHitPoint missHP, final float xOffset,
            final float yOffset, final String taunt, final PointF finalContactPoint) {
        // base accumulates each bounce's duration, so every leg and overlay starts when the
        // previous leg ends. With a 0.5 s flight and bounces of 0.3 and 0.2, moves start at 0.5
        // and 0.8, overlays fire at 0.8 and 1.0, and the object lands at 1.0.
        float base = Game.flightDuration;
        callAfter(base, new Runnable() {
            @Override
            public void run() {
                thrownObject.setReverse(true);
            }
        });
        for (Bounces b : missHP.bounces) {
            String overlayName = b.applyOverlayForArea;
            PointF point = b.position;
            float specialDur = b.duration;
            boolean noSound = b.noSound;

            final float targetCenterOfDeskX = point.x
                    - (thrownObject.getWidth() / 2) + xOffset;
            final float targetCenterOfDeskY = (point.y - (thrownObject
                    .getHeight() / 2)) + yOffset;

            // Delayed actions run beside the main flight sequence, and the delay lines each leg up
            // after it.
            thrownObject.addAction(Actions.delay(base,
                    Actions.moveTo(targetCenterOfDeskX, targetCenterOfDeskY,
                            specialDur, Interpolation.pow2In)));

            if (!noSound) {
                playRandomImpactSound(base);
            }

            base += specialDur;
            if (overlayName != null && !missHP.noOverlay) {
                // Each bounce's overlay uses a separate MissHitPoint with that bounce's area, so
                // missHP keeps its own areaName. The overlay is still placed at the final contact
                // point.
                MissHitPoint newMissHP = new MissHitPoint(missHP);
                newMissHP.areaName = b.applyOverlayForArea;
                final Overlay overlay = thrownObject.getOverlay("wall");
                if (overlay != null) {
                    final Overlay newOverlay = buildOverlayFromBase(overlay, newMissHP,
                            finalContactPoint);
                    callAfter(base, new Runnable() {
                        @Override
                        public void run() {
                            applyOverlay(newOverlay);
                        }
                    });
                }
            }
        }
        playRandomImpactSound(base);
        landOnGroundAfter(base, missHP, taunt);
    }

    /**
     * Bounce off target, do the right overlays and sounds.
     * 
     * @param missHP
     * @param xOffset
     * @param yOffset
     * @param taunt
     */
    private void runBounceMiss(final MissHitPoint missHP, final float xOffset,
            final float yOffset, final String taunt) {
        Trace.v("HP TEST", "CHECK");
        // A breaking miss gets no landing impact sound here. The later sound after the bounce
        // always plays.
        if (missHP.breakName == null) {
            playRandomImpactSound(Game.flightDuration);
        }
        // do bounce action
        final PointF point = missHP.bouncePosition;
        final float targetCenterOfDeskX = point.x - (thrownObject.getWidth() / 2)
                + xOffset;
        final float targetCenterOfDeskY = (point.y - (thrownObject.getHeight() / 2))
                + yOffset;

        thrownObject.addAction(Actions.delay(Game.flightDuration,
                Actions.moveTo(targetCenterOfDeskX, targetCenterOfDeskY,
                        .2f, Interpolation.pow2In)));

        if (missHP.fade) {
            thrownObject.addAction(new FadeAction(0, .3f, Game.flightDuration));
        }
        callAfter(Game.flightDuration, new Runnable() {
            @Override
            public void run() {
                thrownObject.setReverse(true);
            }
        });
        // The landing waits for the fixed 0.2 s bounce leg.
        float extraTimeForBounce = Game.flightDuration + .2f;
        landOnGroundAfter(extraTimeForBounce, missHP, taunt);
        playRandomImpactSound(extraTimeForBounce);
    }

    /**
     * Randomly do chatter, a cockroach or nothing, then turn the target back
     * around
     */
    private void doBugChatterMiss() {
        // Clears pending turn-back actions so an earlier scheduled turn cannot fire over this one.
        clearTurnActions();

        callAfter(Game.flightDuration, new Runnable() {

            @Override
            public void run() {
                fadeAllFaceTurnOverlays();
            }
        });

        Integer bugChatterTrigger = chatterBugOrNone.roll();
        // A roll of 1 means chatter and 2 means roach. Any other value turns the head straight
        // back. Every branch ends with the head marked not turned.
        if (bugChatterTrigger == 1) { // CHATTER

            Trace.v("CHATTER BUG", "Chatter");
            addTurnAction(Game.flightDuration - .1f, new Runnable() {

                @Override
                public void run() {
                    target.clearQueue();
                    target.queue("chatter_");
                    target.queue("turnaround_", 4);
                    setTargetsHeadTurned(false, true);

                    unlockAchievement(AchievementTracker.achievementChatter, .8f);
                }
            });
        } else if (bugChatterTrigger == 2) { // ROACH
           Trace.v("CHATTER BUG", "BUG");

            playOverlayAnimation("mouthRoach");
            // The fixed 1.7 s wait before turning around follows the roach animation started
            // above.
            callAfter(1.7f, new Runnable() {

                @Override
                public void run() {

                    target.clearQueue();
                    target.queue("turnaround_", 4);
                    setTargetsHeadTurned(false, true);

                    unlockAchievement(AchievementTracker.achievementCockroach, .8f);
                }
            });
        } else {
           Trace.v("CHATTER BUG", "NONE");

            target.clearQueue();
            target.queue("turnaround_", 4);
            setTargetsHeadTurned(false, true);
        }

    }
}
