package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.util.Probability;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Throws at the target with the default object, the hammer, sitting on the desk at (144..176,
 * 448..480): a swipe up from it. The game's dice (wind, Probability fields) are set through its
 * own state so that each outcome is certain.
 */
@SuppressWarnings("unchecked")
public class ThrowTest extends PlayTestBase {
    /** Target animations and sounds seen since the launch, recorded frame by frame. */
    private final Set<String> seen = ConcurrentHashMap.newKeySet();

    @Before
    public void watch() {
        assertTrue(screen.runUntil(() -> (Boolean) get(game, "readyForThrow"), 5000));
        onRender(() -> {
            game.stage.getRoot().addAction(new Action() {
                public boolean act(float delta) {
                    String current = game.target.getCurrent();
                    if (current != null) seen.add(current);
                    return false;
                }
            });
            final SoundEffectsPlayer player = game.soundEffectsPlayer;
            game.soundEffectsPlayer = new SoundEffectsPlayer(activity) {
                @Override
                public SoundStreamObject play(String name, float volume, float pitch, boolean loop) {
                    seen.add(name);
                    return player.play(name, volume, pitch, loop);
                }
            };
            return true;
        });
    }

    /** Sets the wind the next throw meets (newWindSpeed draws a new one at each reset). */
    private void wind(float speed) {
        onRender(() -> {
            put(game, "windSpeed", speed);
            return true;
        });
    }

    /**
     * Swipes up from the hammer so that the throw is aimed at x (where the swipe's line crosses
     * the level's windTakeoverY, 172): fast from y 464 to 150 (a strong throw), or slowly to 300
     * (a weak one).
     */
    private void throwAt(float x, boolean strong) {
        float y = strong ? 150 : 300;
        screen.swipe(160, 464, 160 + (x - 160) * (464 - y) / 292, y, strong ? 2 : 40);
        assertTrue("the hammer flies", screen.runUntil(() -> !game.thrownObject.isAtHome(), 1000));
    }

    private void backOnTheDesk() {
        assertTrue(screen.runUntil(() -> game.thrownObject.isAtHome() && (Boolean) get(game, "readyForThrow"), 8000));
    }

    private int score() {
        return Integer.parseInt(game.scoreTextField.getText().toString());
    }

    private boolean unlocked(String item) {
        return game.achievements.achievementIsUnlocked(item);
    }

    private boolean shown(Actor a) {
        return a.isVisible() && a.getColor().a > 0;
    }

    private Actor broken(String name) {
        return ((Map<String, Actor>) get(game, "breakables")).get(name);
    }

    private Actor playable(String name) {
        return ((Map<String, AnimationData>) get(game, "playableAnimations")).get(name).clip;
    }

    @Test
    public void aSwipeFromTheHammerStrikesHimAndScores() {
        wind(0);
        screen.swipe(160, 464, 160, 400, 2);  // 64 units: too short
        screen.swipe(40, 464, 40, 200, 2);    // starts beside the hammer
        screen.run(200);
        assertTrue(game.thrownObject.isAtHome());

        throwAt(160, false);  // a weak throw reaches his shoulders
        screen.run(700);
        assertEquals(1, score());
        assertTrue(seen.contains("shoulderHit_"));
        assertTrue(seen.contains("s_hammer_throw1.ogg"));
        assertTrue(seen.contains("s_hammer_hit1.ogg") || seen.contains("s_hammer_hit2.ogg"));
        assertTrue("the impact overlay", onRender(() -> game.fadeOnFaceTurn.stream().anyMatch(this::shown)));
        screen.run(500);
        assertFalse("landed", game.thrownObject.isFlying() || game.thrownObject.isAtHome());
        backOnTheDesk();
    }

    @Test
    public void missesBreakThingsAndDropTheScore() {
        force(game, "shouldTaunt", false);
        wind(0);
        throwAt(56, true);  // hard and wide on the left: the window
        screen.run(800);
        assertTrue(shown(broken("window")));
        assertTrue(seen.contains("s_window_smash.ogg"));
        assertTrue(unlocked(AchievementTracker.achievementBrokenWindow));
        assertEquals(5, score());
        // Its banner comes 0.8 s after the break (Android clock), not at once.
        assertFalse(game.bannerManger.isBannerRunning());
        assertTrue(screen.runUntil(game.bannerManger::isBannerRunning, 3000));
        backOnTheDesk();

        wind(0);
        throwAt(270, true);  // the frame on the wall
        screen.run(800);
        assertTrue(shown(broken("frame")));
        assertTrue(unlocked(AchievementTracker.achievementPosterSmash));
        assertEquals(10, score());
        backOnTheDesk();

        force(game, "shouldTaunt", true);
        wind(0);
        throwAt(74, false);  // a weak throw drops on the picture on his desk
        screen.run(800);
        assertTrue(shown(broken("picture")));
        assertTrue(unlocked(AchievementTracker.achievementBadKitty));
        assertEquals(0, score());
        assertTrue("he taunts", screen.runUntil(() -> seen.stream().anyMatch(s -> s.startsWith("TOP_")), 3000));
    }

    @Test
    public void highScoresOutliveARestartAndClearResetsThem() throws Exception {
        wind(0);
        throwAt(160, false);
        assertTrue(screen.runUntil(() -> score() == 1, 2000));
        screen.stop();
        launch();
        watch();
        assertEquals(1, game.getHighscore());
        assertEquals(1, game.prefs.getInteger("DailyHighScore_Normal"));

        screen.touch(48, 364);  // the scoreboard
        AlertDialog scores = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All Time\n1\nToday\n1", shadowOf(scores).getMessage().toString());
        scores.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();  // Clear
        screen.run(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(scores, confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(100);
        assertEquals(0, game.getHighscore());
        assertEquals(0, game.prefs.getInteger("HighScore_Normal"));
        assertEquals(0, game.prefs.getInteger("DailyHighScore_Normal"));
    }

    @Test
    public void windBendsThrowsAndChangesAfterTheReset() {
        force(game, "turnAround", false);
        wind(2.5f);
        throwAt(60, true);  // aimed at the window; the wind carries it onto the back of his head
        screen.run(700);
        assertEquals(2, score());
        assertTrue(seen.contains("heavyLeftHeadHit_"));  // aimed 73 from the point: past 1.3 x its 30
        assertTrue(seen.contains("s_hammer_head1.ogg"));
        backOnTheDesk();

        onRender(() -> { // the wind and its arrow, read in one frame
            float wind = game.getWindSpeed();
            assertTrue(Math.abs(wind) >= 0.4f);
            Label text = null;
            Actor arrow = null;
            for (Actor a : game.windIndicator.getChildren()) {
                if (a instanceof Label) text = (Label) a;
                else arrow = a;
            }
            assertEquals(String.format("%1.2f", Math.abs(wind)), text.getText().toString());
            assertEquals(wind > 0 ? 0 : 180, arrow.getRotation(), 0);
            return true;
        });
    }

    @Test
    public void aNearStrikeTakesTheMediumAnimationAndAFarOneTheHarder() {
        force(game, "turnAround", false);
        force(game.hammerController, "shouldDoBackRare", false);
        wind(0);
        throwAt(150, true);  // 5 from the back of his head
        screen.run(700);
        assertTrue(seen.contains("backhit_"));
        assertFalse(seen.contains("backheavyhit_"));
        backOnTheDesk();

        wind(1.2f);
        throwAt(100, true);  // 45 from it, the wind carrying the hammer onto it
        screen.run(700);
        assertTrue(seen.contains("backheavyhit_"));
    }

    @Test
    public void aShoulderHitTurnsHimRoundAndAFaceHitTurnsHimBack() {
        force(game.hammerController, "shouldDoFaceRare", false);
        wind(0);
        throwAt(160, false);
        assertTrue(screen.runUntil(() -> seen.contains("turnaround_"), 3000));
        backOnTheDesk();

        assertTrue(game.targetsHeadTurned);
        wind(0);
        throwAt(160, true);
        screen.run(700);
        assertEquals(4, score());
        assertTrue(seen.contains("leftHeavyFaceHit_"));
        assertFalse(game.targetsHeadTurned);
    }

    @Test
    public void missesWhileHeIsTurnedBringChatterOrTheCockroach() {
        onRender(() -> {
            game.setTargetsHeadTurned(true, false);
            return true;
        });
        assertTrue("he turns back by himself", screen.runUntil(() -> !game.targetsHeadTurned, 5000));

        force(game, "chatterBugOrNone", 1);
        onRender(() -> {
            game.setTargetsHeadTurned(true, false);
            return true;
        });
        wind(0);
        throwAt(24, true);  // the wall, far left
        assertTrue(screen.runUntil(() -> seen.contains("chatter_"), 2000));
        assertFalse(game.targetsHeadTurned);
        assertTrue(unlocked(AchievementTracker.achievementChatter));
        backOnTheDesk();

        force(game, "chatterBugOrNone", 2);
        onRender(() -> {
            game.setTargetsHeadTurned(true, false);
            return true;
        });
        wind(0);
        throwAt(24, true);
        screen.run(900);  // the roach stays its 1.6 s, then he turns round
        assertTrue(shown(playable("mouthRoach")));
        assertTrue(game.targetsHeadTurned);
        assertTrue(screen.runUntil(() -> !game.targetsHeadTurned, 3000));
        assertTrue(unlocked(AchievementTracker.achievementCockroach));
    }

    @Test
    public void betweenThrowsHeIdlesAndABrokenMonitorSquashesTheScreenRoach() {
        force(game, "alternateAnims", "keyboardSmash_");
        idleNow();
        assertTrue(screen.runUntil(() -> seen.contains("keyboardSmash_"), 2000));
        assertTrue(screen.runUntil(() -> game.target.getCurrent() == null, 2000));

        force(game, "alternateAnims", "doScreenCrawl");
        idleNow();
        assertTrue(screen.runUntil(() -> shown(playable("screenRoach")), 2000));
        wind(0);
        throwAt(232, true);  // the monitor
        screen.run(800);
        assertTrue(shown(broken("monitor")));
        assertTrue(seen.contains("s_monitor_shatter1.ogg"));
        assertTrue(screen.runUntil(() -> unlocked(AchievementTracker.achievementBugSplat), 4000));
    }

    private void idleNow() {
        onRender(() -> {
            put(game, "timeTillNextIdle", 0.0);
            return true;
        });
    }
}
