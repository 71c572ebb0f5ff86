/*
 * Behaviour of the Molotov as a thrown object. A miss or an ordinary strike waits 0.5 s, then
 * hides the object and plays a non-looping explosion at the hit point; a strike also plays one of
 * three hit sounds. Back-of-head and face strikes each roll their own weighted chance of a rare
 * sequence. A rare strike skips the explosion and instead queues a three-part target animation
 * with timed sounds and an achievement unlock.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class MolotovLUA extends LUABase {
    /**
     * Face rare weights: true 4 against false 16.
     */
    Probability<Boolean> shouldDoFaceRare;
    /**
     * Back rare weights: true 2 against false 16.
     */
    Probability<Boolean> shouldDoBackRare;

    public MolotovLUA() {
        // dice rolls
        shouldDoFaceRare = new Probability<Boolean>(
                new Boolean[]{true, false},    // outcome
                new double[]{4d, 16d}          // probability
        );

        shouldDoBackRare = new Probability<Boolean>(
                new Boolean[]{true, false},     // outcome
                new double[]{2d, 16d}           // probability
        );

        // do rare modifier
        RareProbabilityModifier<Boolean> faceRareMod = new RareProbabilityModifier<Boolean>();
        faceRareMod.setAdjustmentOfChecklistItem(0.50, true, AchievementTracker.achievementHotZombie);
        shouldDoFaceRare.setModifier(faceRareMod);

        RareProbabilityModifier<Boolean> backRareMod = new RareProbabilityModifier<Boolean>();
        backRareMod.setAdjustmentOfChecklistItem(0.50, true, AchievementTracker.achievementFlamingLips);
        shouldDoBackRare.setModifier(backRareMod);
    }

    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp) {
        StrikeHitPoint result = new StrikeHitPoint(hp);

        // The back roll comes first. Because of the else-if, a back hit whose roll fails still
        // gets a face roll if isFace is also set.
        if (hp.isBackHead && shouldDoBackRare.roll()) {
            result.doRare = true;
            // A back rare replaces the hit position with the fixed point (165, 235).
            result.position = new PointF(165, 235);
        } else if (hp.isFace && shouldDoFaceRare.roll()) {
            result.doRare = true;
        }

        if (result.doRare) {
            // Clears the normal hit visuals and forces the hit animation to be ignored, so only
            // the rare animation is seen.
            result.bloodName = null;
            result.hitAnimation = null;
            result.medHitAnimation = null;
            result.forceIgnoreHitAnimation = true;
            result.paperHitAnimation = null;
        }
        return result;
    }

    @Override
    public MissHitPoint updateMissHitPoint(MissHitPoint hp) {
        return new MissHitPoint(hp);
    }

    @Override
    public void missThrow(final MissHitPoint hp, final Game game) {
        // After 0.5 s the thrown object is hidden and the explosion appears at the miss position;
        // no sound is played for a miss.
        game.callAfter(0.5f, new Runnable() {
            @Override
            public void run() {
                hideThrownObject(0.0f, game);
                showExplosion(hp, game);
            }
        });
    }

    @Override
    public void strikeThrow(final StrikeHitPoint shp, final Game game) {
        // A rare strike returns early, so no explosion or hit sound plays. doRare is only set for
        // back or face hits, so a rare that is not a face hit is a back rare.
        if (shp.doRare) {
            if (shp.isFace) doFaceRare(game);
            else doBackRare(game);
            return;
        }

        game.callAfter(0.5f, new Runnable() {
            @Override
            public void run() {
                hideThrownObject(0.0f, game);
                showExplosion(shp, game);

                game.playRandomSound(new String[]{"s_molotov_hit1.ogg","s_molotov_hit2.ogg","s_molotov_hit3.ogg"}, 0f, 1);
            }
        });
    }

    private void doFaceRare(final Game game) {
        // Resets after 6.1 s. The thrown object is hidden 0.2 s after the delayed callback starts.
        prepForRare(6.1f, true, game);

        final Animation ani = buildObjectAnimation(game, 0.08f, "TOP_molotov_frontRare_", "BOTTOM_molotov_frontRare_", "BOTTOM_LEFT_molotov_frontRare_");

        // Runs 0.3 s after the strike. Sounds follow at 0.2, 1.2 and 6.3 s, and the achievement
        // unlocks at 4.2 s.
        callAfter(game, 0.2f + 0.1f, new Runnable() {
            @Override
            public void run() {
                hideThrownObject(0.2f, game);
                game.target.clearQueue();
                game.target.queue("molotov_rareFaceHit", ani);

                game.setTargetsHeadTurned(false, true);

                game.playSound("s_molotov_head_fire.ogg", 0.2f, 1); // headfire
                game.playSound("s_scream1.ogg", 1.2f, 0.8f); // scream
                game.playSound("s_squish2.ogg", 6.3f, 1f); // squish
                game.unlockAchievement(AchievementTracker.achievementHotZombie, 4.2f);
            }
        });
    }

    private void doBackRare(final Game game) {
        // Resets after 5.5 s. The thrown object is hidden 0.3 s into the delayed callback.
        prepForRare(5.5f, true, game);

        final Animation ani = buildObjectAnimation(game, 0.08f, "BOTTOM_LEFT_molotov_backRare_", "BOTTOM_molotov_backRare_", "TOP_molotov_backRare_");

        // Runs 0.2 s after the strike. Sounds play at 0.3, 1.8, 3.3 and 5.3 s, and the achievement
        // unlocks at 4.8 s.
        callAfter(game, 0.1f + 0.1f, new Runnable() {
            @Override
            public void run() {
                game.target.clearQueue();
                game.target.queue("molotov_RearRare", ani);
                hideThrownObject(0.3f, game);

                game.setTargetsHeadTurned(false, true);

                game.playSound("s_molotov_jarhit.ogg", 0.3f, 1f); // jarhit
                game.playSound("s_molotov_scratch.ogg", 0.3f + 1.5f, 0.8f); // scratch
                game.playSound("s_molotov_drink.ogg", 0.3f + 3f, 1f); // drink
                game.playSound("s_molotov_burp.ogg", 0.3f + 5f, 1.5f); // burp
                game.unlockAchievement(AchievementTracker.achievementFlamingLips, 4.5f + 0.3f);
            }
        });
    }

    /**
     * Works with any HitPoint, so misses and strikes share it. It centres the clip horizontally on
     * the position and sets its y to position.y minus its height plus 30. For a point (200, 100)
     * and a 80×120 clip, x is 160 and y is 10.
     */
    private void showExplosion(HitPoint hp, Game game) {
        PointF position = hp.position;

        // The explosion frames are looked up through buildObjectAnimation, which means the current
        // object atlases and not the environment atlas.
        Animation explosionAni = buildObjectAnimation(game, 0.1f, "EXPLOSION_Molotov_environment");
        MovieClip explosionClip = new MovieClip(explosionAni);
        explosionClip.setX(position.x - explosionClip.getWidth() / 2f);
        explosionClip.setY(position.y - explosionClip.getHeight() + 30f);
        explosionClip.setLoop(false);
        // Inserted right after the thrown object among the root's children, so it is drawn after
        // it.
        game.stage.getRoot().addActorAfter(game.thrownObject, explosionClip);
        explosionClip.play();

        // Looping is off, and the clip is removed 0.01 s before its animation would finish.
        removeActorAfter(explosionClip.getDuration() - 0.01f, explosionClip, game);
    }


}
