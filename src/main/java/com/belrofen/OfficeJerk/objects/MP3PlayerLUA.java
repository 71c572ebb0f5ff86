/*
 * Behaviour of the MP3 player as a thrown object. Misses and ordinary strikes pass through
 * unchanged. A face strike rolls a weighted chance, and if it succeeds the normal hit visuals are
 * removed. strikeThrow then runs a timed sequence: a five-part animation queued on the target,
 * four sounds, and the unlock of achievementMP3.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class MP3PlayerLUA extends LUABase {

    /**
     * Rolled only for face strikes; true is weighted 2 against 16 for false.
     */
    Probability<Boolean> shouldDoFaceRare;

    private final String SOUND_FACE_HEADPHONES     = "s_mp3_face_rare_headphones.ogg";
    private final String SOUND_FACE_HIT            = "s_mp3_face_rare_hit.ogg";
    private final String SOUND_FACE_PLAY           = "s_mp3_face_rare_play.ogg";
    private final String SOUND_FACE_PUSH           = "s_mp3_face_rare_push.ogg";

    public MP3PlayerLUA() {
        // dice rolls
        shouldDoFaceRare = new Probability<Boolean>(
                new Boolean[]{true, false},    // outcome
                new double[]{2d, 16d}          // probability
        );

        // do rare modifier
        RareProbabilityModifier<Boolean> doRareMod = new RareProbabilityModifier<Boolean>();
        // The 0.5 adjustment is tied to achievementMP3, the same achievement the rare sequence
        // unlocks.
        doRareMod.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementMP3);
        shouldDoFaceRare.setModifier(doRareMod);

    }

    @Override
    public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp) {
        // Works on a copy so the caller's hit point is never changed. The && also means the roll
        // is made only on face hits.
        StrikeHitPoint result = new StrikeHitPoint(hp);

        if (hp.isFace && shouldDoFaceRare.roll()) {
            result.doRare = true;
        }

        // A rare strike clears blood, all hit animations and the paper hit, and forces the hit
        // animation to be ignored, so only the queued rare animation shows.
        if (result.doRare) {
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
    public void missThrow(MissHitPoint hp, Game game) {
        // do nothing
    }

    @Override
    public void strikeThrow(StrikeHitPoint shp, final Game game) {
        // Both flags are checked, so a doRare copied in on a non-face hit does nothing here.
        if (shp.doRare && shp.isFace) {
            doFaceRare(game);
        }
    }

    private void doFaceRare(final Game game) {
        // Resets after 9.05 s. The thrown object is kept visible here and hidden 0.1 s into the
        // delayed callback.
        prepForRare(9.05f, true, game);


        // Parts are passed in the order arm, bottom, top-left, top-right and object, and that
        // order is the order Animation receives them.
        final Animation ani = buildObjectAnimation(game, 0.10f, "ARM_mp3player_fr_", "BOTTOM_mp3player_fr_", "TOPL_mp3player_fr_", "TOPR_mp3player_fr_", "object_mp3player_FR_");
        // frames 51 to 60 run at 12 fps and are played three times
        for (int i = 51; i <= 60; i++) {
            ani.setFrameDuration(i, (1f/12f));
        }

        ani.duplicateRangeOfFramesFrom_to_times(51, 60, 2);

        // Runs 0.4 s after the strike. The sound delays sum to 0.1, 2.4, 4.45 and 9.3 s, and the
        // achievement unlocks at 7.01 s.
        callAfter(game, 0.3f + 0.1f, new Runnable() {
            @Override
            public void run() {
                game.target.clearQueue();
                // The queue is cleared again right before queuing, in case something was queued
                // during the 0.4 s wait.
                game.target.queue("mp3_rareFaceHit", ani);
                hideThrownObject(0.1f, game);

                game.setTargetsHeadTurned(false, true);

                game.playSound(SOUND_FACE_HIT, 0.1f, 1f);
                game.playSound(SOUND_FACE_HEADPHONES, 2.1F + 0.3f, 1f);
                game.playSound(SOUND_FACE_PLAY, 2.1f + 1.9f + 0.45f, 1f);
                game.playSound(SOUND_FACE_PUSH, 9.3f, 1f);
                game.unlockAchievement(AchievementTracker.achievementMP3, 7.01f);
            }
        });
    }
}
