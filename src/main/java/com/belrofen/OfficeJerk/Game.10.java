package com.belrofen.OfficeJerk;
import android.graphics.PointF;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.objects.BeartrapLUA;
import com.belrofen.OfficeJerk.objects.BrickLUA;
import com.belrofen.OfficeJerk.objects.CactusLUA;
import com.belrofen.OfficeJerk.objects.CanLUA;
import com.belrofen.OfficeJerk.objects.CauldronLUA;
import com.belrofen.OfficeJerk.objects.ChainsawLUA;
import com.belrofen.OfficeJerk.objects.CloverLUA;
import com.belrofen.OfficeJerk.objects.DiscusLUA;
import com.belrofen.OfficeJerk.objects.FishLUA;
import com.belrofen.OfficeJerk.objects.GrenadeLUA;
import com.belrofen.OfficeJerk.objects.HammerLUA;
import com.belrofen.OfficeJerk.objects.HatchetLUA;
import com.belrofen.OfficeJerk.objects.HeadLUA;
import com.belrofen.OfficeJerk.objects.HeartLUA;
import com.belrofen.OfficeJerk.objects.JarLUA;
import com.belrofen.OfficeJerk.objects.JavelinLUA;
import com.belrofen.OfficeJerk.objects.MolotovLUA;
import com.belrofen.OfficeJerk.objects.MonsterPlantLUA;
import com.belrofen.OfficeJerk.objects.PumpkinLUA;
import com.belrofen.OfficeJerk.objects.RecordLUA;
import com.belrofen.OfficeJerk.objects.SawbladeLUA;
import com.belrofen.OfficeJerk.objects.ShotputLUA;
import com.belrofen.OfficeJerk.objects.SquidLUA;
import com.belrofen.OfficeJerk.objects.StaplerLUA;
import com.belrofen.OfficeJerk.objects.TeddyLUA;
import com.belrofen.OfficeJerk.objects.ThrowingStarLUA;
import com.belrofen.OfficeJerk.randomEvents.RandomEvent;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Trace;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Drives play and also receives target idle, offer wall, coin currency and video offer callbacks.
 * Each throwable object has a controller field and four matching pass-through methods below.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener,
		IJerkCoinsCurrencyManagerListener, IVideoOfferListener {
	private static float flightDuration = 0.5f;
	public ThrownObject thrownObject;
	private LevelInfo levelInfo;
	private float windSpeed;
	public MainStage stage;
	PumpkinLUA pumpkinController;
	SquidLUA squidController;
	TeddyLUA teddyController;
	CauldronLUA cauldronController;
	HatchetLUA hatchetController;
	GrenadeLUA grenadeController;
	BrickLUA brickController;
	BeartrapLUA beartrapController;
	HammerLUA hammerController;
	CactusLUA cactusController;
	SawbladeLUA sawbladeController;
	JarLUA jarController;
	FishLUA fishController;
	CanLUA canController;
	StaplerLUA staplerController;
	RecordLUA recordController;
	JavelinLUA javelinController;
	DiscusLUA discusController;
	ShotputLUA shotputController;
	HeadLUA headController;
	ThrowingStarLUA throwingStarController;
	MonsterPlantLUA monsterPlantController;
	MolotovLUA molotovController;
	ChainsawLUA chainsawController;
	HeartLUA heartController;
	CloverLUA cloverController;
	private RandomEvent currentRandomEvent;

	/**
	 * Animates a throw whose landing spot a random event decided, and schedules everything that
	 * follows it. The callbacks read currentRandomEvent when they fire, so it must still be set
	 * after the flight, after landing and up to the reset.
	 */
	private HitPoint randomEventThrow(final HitPoint hitPoint, final float totalFlyTime, final float currentDegrees) {
		final PointF pos = hitPoint.position;
		LevelInfo info = levelInfo;
		float x = info.objectScaleFactor;
		// The flight is split into two equal halves, a rise and a fall; for a 1.0 s flight each
		// half takes 0.5 s.
		float time = totalFlyTime / 2;
		// The rise eases out and the fall eases in, which gives the arc its apex. The apex x comes
		// from currentDegrees, and its y sits one full object height above the hit point.
		MoveToAction action1 = moveTo((currentDegrees - thrownObject.getWidth() / 2), (pos.y - thrownObject.getHeight
				()), time, Interpolation.pow2Out);
		// The fall ends with the object centred on the hit point, hence the half width and half
		// height offsets.
		MoveToAction action2 = moveTo((pos.x - thrownObject.getWidth() / 2), (pos.y - thrownObject.getHeight() / 2),
				time, Interpolation.pow2In);
		// The final scale is 0.4 times the level's scale factor times the object's multiplier; for
		// example 0.4 * 1.5 * 2 = 1.2.
		float scale = 0.4f * x;
		// Scaling always runs for flightDuration, not for totalFlyTime, so on longer flights the
		// shrink finishes before the fall does.
		ScaleToAction scaleBy = scaleTo(scale * thrownObject.getScaleMultiplier(), scale * thrownObject
				.getScaleMultiplier(), flightDuration);
		thrownObject.addAction(parallel(scaleBy, sequence(action1, action2)));

		// Just before scaling ends (0.45 s), the object is moved before the target layer in the
		// root's child order, so it is drawn behind the target from then on. The object is removed
		// first so that it appears in the root only once.
		callAfter(flightDuration - 0.05f, new Runnable() {
			@Override
			public void run () {
				thrownObject.remove();
				stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET), thrownObject);
			}
		});

		// With no bounce the object counts as landed the moment its flight ends.
		float landOnGroundDelay = totalFlyTime;
		// A bounce is only done when both coordinates are nonzero; a bounce point with x or y
		// equal to 0 is treated as no bounce.
		if (hitPoint.bouncePosition.x != 0 && hitPoint.bouncePosition.y != 0) {
			// The object is reversed at the same moment the bounce move starts.
			callAfter(totalFlyTime, new Runnable() {
				@Override
				public void run () {
					thrownObject.setReverse(true);
				}
			});
			final PointF bouncePosition = hitPoint.bouncePosition;
			// Unlike the main flight, the bounce target also adds the object's throw x offset.
			MoveToAction bounceHit = moveTo((bouncePosition.x - thrownObject.getWidth() / 2) + thrownObject
					.getThrowXOffset(), (bouncePosition. y - thrownObject.getHeight() / 2), 0.4f, Interpolation.pow2In);
			thrownObject.addAction(delay(totalFlyTime, bounceHit));
			// The bounce takes 0.4 s, so landing is pushed back by that much; a 1.0 s flight lands
			// at 1.4 s.
			landOnGroundDelay = totalFlyTime + 0.4f;
		}

		// Ground landing is handled before the random event is told about it.
		callAfter(landOnGroundDelay, new Runnable() {
			@Override
			public void run () {
				landedOnGround(hitPoint, false);
				currentRandomEvent.thrownObjectLandedOnGround();
			}
		});

		final int points = hitPoint.points;
		// Points are added when the flight ends, before any bounce or landing, and the event is
		// notified after the score has changed.
		callAfter(totalFlyTime, new Runnable() {
			@Override
			public void run () {
				increaseScoreBy(points);
				currentRandomEvent.thrownObject();
			}
		});

		// The reset waits one second past the flight plus any extra time the event asks for. For a
		// 1.0 s flight with no extra, it comes at 2.0 s, after a bounced landing at 1.4 s.
		callAfter(totalFlyTime + 1.0f + currentRandomEvent.additionalDelayForHitPoint(), new Runnable() {
			@Override
			public void run () {
				reset();
			}
		});

		// The caller below ignores this return value.
		return hitPoint;
	}

	/**
	 * Lets an active random event take over the throw. Returns true only when an event is set and
	 * it supplies a hit point; otherwise nothing is animated or scheduled here.
	 */
	private boolean customThrowObjectWithTotalFlyTime(float totFlyTime, float xAnim, int currentPoints, boolean shouldDoubleXP,
	                                                  float canonInitialRotation, float currentDegrees) {
		HitPoint hitPoint = null;

		boolean handledByRandomEvent = false;
		if (currentRandomEvent != null) {
			Trace.v("TEST", "Custom event hit for x");
			hitPoint = currentRandomEvent.hitPointForHitX(xAnim, currentPoints, shouldDoubleXP, canonInitialRotation,
					currentDegrees);
		}

		if (hitPoint != null) {
			handledByRandomEvent = true;
			Trace.v("TEST", "randomEventThrow");
			randomEventThrow(hitPoint, totFlyTime, currentDegrees);
		}

		return handledByRandomEvent;
	}

	/**
	 * Each object exposes the same four pass-throughs: two modifiers that return its controller's
	 * adjusted miss or strike point, and two hit handlers that hand this Game to the controller.
	 * The controller field must be set before any of them is called.
	 */
	public MissHitPoint pumpkinHitPointModifier(MissHitPoint missHitPoint) {
		return pumpkinController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint pumpkinHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return pumpkinController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void pumpkinHit(MissHitPoint missHitPoint) {
		pumpkinController.missThrow(missHitPoint, this);
	}

	public void pumpkinHit(StrikeHitPoint strikeHitPoint) {
		pumpkinController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint squidHitPointModifier(MissHitPoint missHitPoint) {
		return squidController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint squidHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return squidController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void squidHit(MissHitPoint missHitPoint) {
		squidController.missThrow(missHitPoint, this);
	}

	public void squidHit(StrikeHitPoint strikeHitPoint) {
		squidController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint teddyHitPointModifier(MissHitPoint missHitPoint) {
		return teddyController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint teddyHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return teddyController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void teddyHit(MissHitPoint missHitPoint) {
		teddyController.missThrow(missHitPoint, this);
	}

	public void teddyHit(StrikeHitPoint strikeHitPoint) {
		teddyController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint cauldronHitPointModifier(MissHitPoint missHitPoint) {
		return cauldronController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint cauldronHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return cauldronController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void cauldronHit(MissHitPoint missHitPoint) {
		cauldronController.missThrow(missHitPoint, this);
	}

	public void cauldronHit(StrikeHitPoint strikeHitPoint) {
		cauldronController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint hatchetHitPointModifier(MissHitPoint missHitPoint) {
		return hatchetController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint hatchetHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return hatchetController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void hatchetHit(MissHitPoint missHitPoint) {
		hatchetController.missThrow(missHitPoint, this);
	}

	public void hatchetHit(StrikeHitPoint strikeHitPoint) {
		hatchetController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint grenadeHitPointModifier(MissHitPoint missHitPoint) {
		return grenadeController.updateMissHitPoint(missHitPoint);
	}

	/**
	 * Only the grenade strike modifier also receives the current wind speed.
	 */
	public StrikeHitPoint grenadeHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return grenadeController.updateStrikeHitPoint(strikeHitPoint, windSpeed);
	}

	public void grenadeHit(MissHitPoint missHitPoint) {
		grenadeController.missThrow(missHitPoint, this);
	}

	public void grenadeHit(final StrikeHitPoint strikeHitPoint) {
		grenadeController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint brickHitPointModifier(MissHitPoint missHitPoint) {
		return brickController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint brickHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return brickController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void brickHit(MissHitPoint missHitPoint) {
		brickController.missThrow(missHitPoint, this);
	}

	public void brickHit(StrikeHitPoint strikeHitPoint) {
		brickController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint beartrapHitPointModifier(MissHitPoint missHitPoint) {
		return beartrapController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint beartrapHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return beartrapController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void beartrapHit(MissHitPoint missHitPoint) {
		beartrapController.missThrow(missHitPoint, this);
	}

	public void beartrapHit(StrikeHitPoint strikeHitPoint) {
		beartrapController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint hammerHitPointModifier(MissHitPoint missHitPoint) {
		return hammerController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint hammerHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return hammerController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void hammerHit(MissHitPoint missHitPoint) {
		hammerController.missThrow(missHitPoint, this);
	}

	public void hammerHit(StrikeHitPoint strikeHitPoint) {
		hammerController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint cactusHitPointModifier(MissHitPoint missHitPoint) {
		return cactusController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint cactusHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return cactusController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void cactusHit(MissHitPoint missHitPoint) {
		cactusController.missThrow(missHitPoint, this);
	}

	public void cactusHit(StrikeHitPoint strikeHitPoint) {
		cactusController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint sawbladeHitPointModifier(MissHitPoint missHitPoint) {
		return sawbladeController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint sawbladeHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return sawbladeController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void sawbladeHit(MissHitPoint missHitPoint) {
		sawbladeController.missThrow(missHitPoint, this);
	}

	public void sawbladeHit(StrikeHitPoint strikeHitPoint) {
		sawbladeController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint jarHitPointModifier(MissHitPoint missHitPoint) {
		return jarController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint jarHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return jarController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void jarHit(MissHitPoint missHitPoint) {
		jarController.missThrow(missHitPoint, this);
	}

	public void jarHit(StrikeHitPoint strikeHitPoint) {
		jarController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint fishHitPointModifier(MissHitPoint missHitPoint) {
		return fishController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint fishHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return fishController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void fishHit(MissHitPoint missHitPoint) {
		fishController.missThrow(missHitPoint, this);
	}

	public void fishHit(StrikeHitPoint strikeHitPoint) {
		fishController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint canHitPointModifier(MissHitPoint missHitPoint) {
		return canController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint canHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return canController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void canHit(MissHitPoint missHitPoint) {
		canController.missThrow(missHitPoint, this);
	}

	public void canHit(StrikeHitPoint strikeHitPoint) {
		canController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint staplerHitPointModifier(MissHitPoint missHitPoint) {
		return staplerController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint staplerHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return staplerController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void staplerHit(MissHitPoint missHitPoint) {
		staplerController.missThrow(missHitPoint, this);
	}

	public void staplerHit(StrikeHitPoint strikeHitPoint) {
		staplerController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint recordHitPointModifier(MissHitPoint missHitPoint) {
		return recordController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint recordHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return recordController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void recordHit(MissHitPoint missHitPoint) {
		recordController.missThrow(missHitPoint, this);
	}

	public void recordHit(final StrikeHitPoint strikeHitPoint) {
		recordController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint javelinHitPointModifier(MissHitPoint missHitPoint) {
		return javelinController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint javelinHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return javelinController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void javelinHit(MissHitPoint missHitPoint) {
		javelinController.missThrow(missHitPoint, this);
	}

	public void javelinHit(StrikeHitPoint strikeHitPoint) {
		javelinController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint discusHitPointModifier(MissHitPoint missHitPoint) {
		return discusController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint discusHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return discusController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void discusHit(MissHitPoint missHitPoint) {
		discusController.missThrow(missHitPoint, this);
	}

	public void discusHit(StrikeHitPoint strikeHitPoint) {
		discusController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint shotputHitPointModifier(MissHitPoint missHitPoint) {
		return shotputController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint shotputHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return shotputController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void shotputHit(MissHitPoint missHitPoint) {
		shotputController.missThrow(missHitPoint, this);
	}

	public void shotputHit(StrikeHitPoint strikeHitPoint) {
		shotputController.strikeThrow(strikeHitPoint, this);
	}

	/**
	 * These methods use the zHead prefix but route to headController.
	 */
	public MissHitPoint zHeadHitPointModifier(MissHitPoint missHitPoint) {
		return headController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint zHeadHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return headController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void zHeadHit(MissHitPoint missHitPoint) {
		headController.missThrow(missHitPoint, this);
	}

	public void zHeadHit(StrikeHitPoint strikeHitPoint) {
		headController.strikeThrow(strikeHitPoint, this);
	}

	/**
	 * These methods use the star prefix but route to throwingStarController.
	 */
	public MissHitPoint starHitPointModifier(MissHitPoint missHitPoint) {
		return throwingStarController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint starHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return throwingStarController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void starHit(MissHitPoint missHitPoint) {
		throwingStarController.missThrow(missHitPoint, this);
	}

	public void starHit(StrikeHitPoint strikeHitPoint) {
		throwingStarController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint monsterPlantHitPointModifier(MissHitPoint missHitPoint) {
		return monsterPlantController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint monsterPlantHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return monsterPlantController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void monsterPlantHit(MissHitPoint missHitPoint) {
		monsterPlantController.missThrow(missHitPoint, this);
	}

	public void monsterPlantHit(final StrikeHitPoint strikeHitPoint) {
		monsterPlantController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint molotovHitPointModifier(MissHitPoint missHitPoint) {
		return molotovController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint molotovHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return molotovController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void molotovHit(MissHitPoint missHitPoint) {
		molotovController.missThrow(missHitPoint, this);
	}

	public void molotovHit(final StrikeHitPoint strikeHitPoint) {
		molotovController.strikeThrow(strikeHitPoint,this);
	}

	public MissHitPoint chainsawHitPointModifier(MissHitPoint missHitPoint) {
		return chainsawController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint chainsawHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return chainsawController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void chainsawHit(MissHitPoint missHitPoint) {
		chainsawController.missThrow(missHitPoint, this);
	}

	public void chainsawHit(StrikeHitPoint strikeHitPoint) {
		chainsawController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint heartHitPointModifier(MissHitPoint missHitPoint) {
		return heartController.updateMissHitPoint(missHitPoint);
	}

	public StrikeHitPoint heartHitPointModifier(StrikeHitPoint strikeHitPoint) {
		return heartController.updateStrikeHitPoint(strikeHitPoint);
	}

	public void heartHit(MissHitPoint missHitPoint) {
		heartController.missThrow(missHitPoint, this);
	}

	public void heartHit(StrikeHitPoint strikeHitPoint) {
		heartController.strikeThrow(strikeHitPoint, this);
	}

	public MissHitPoint cloverHitPointModifier(MissHitPoint missHitPoint) {
		return cloverController.updateMissHitPoint(missHitPoint);
	}

	/**
	 * Only the clover strike modifier also receives this Game.
	 */
	public StrikeHitPoint cloverHitPointModifier(final StrikeHitPoint strikeHitPoint) {
		return cloverController.updateStrikeHitPoint(strikeHitPoint, this);
	}

	public void cloverHit(MissHitPoint missHitPoint) {
		cloverController.missThrow(missHitPoint, this);
	}

	public void cloverHit(StrikeHitPoint strikeHitPoint) {
		cloverController.strikeThrow(strikeHitPoint, this);
	}
}
