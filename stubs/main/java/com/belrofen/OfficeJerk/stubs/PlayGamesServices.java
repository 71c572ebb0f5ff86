// Stand-in for the game's Play Games services (GameServices has no implementation in the tree):
// keeps the submitted high score and achievement progress in memory and shows them in a plain
// AlertDialog on the activity when leaderboards or achievements are opened.
package com.belrofen.OfficeJerk.stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;

import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.interfaces.GameServices;

import java.util.EnumMap;
import java.util.Map;

public class PlayGamesServices implements GameServices {
    private static final String TAG = "PlayGamesServices";

    private final Activity activity;
    /**
     * Scores and progress live only in this object and are lost with it, whereas Play Games keeps
     * them on its servers for the signed-in player.
     */
    private final Map<GameServicesAchievement, Integer> progress = new EnumMap<>(GameServicesAchievement.class);
    private int highScore = 0;
    private boolean hasHighScore = false;

    public PlayGamesServices(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean hasLeaderboards() {
        return true;
    }

    @Override
    public boolean hasAchievements() {
        return true;
    }

    /** Keeps the best score submitted. */
    @Override
    public synchronized void updateLeaderboardsHighScore(int score) {
        if (!hasHighScore || score > highScore) {
            highScore = score;
            hasHighScore = true;
        }
    }

    /** Sets progress to percentComplete (0..100) of the achievement's steps; progress never goes down. */
    @Override
    public synchronized void submitAchievement(GameServicesAchievement achievement, float percentComplete) {
        int max = achievement.getMaxProgress();
        int steps = Math.round(Math.max(0f, Math.min(100f, percentComplete)) / 100f * max);
        if (steps > getProgress(achievement)) {
            progress.put(achievement, steps);
        }
    }

    /** One more step, up to the achievement's maximum. */
    @Override
    public synchronized void increaseAchievementProgress(GameServicesAchievement achievement) {
        int steps = getProgress(achievement);
        if (steps < achievement.getMaxProgress()) {
            progress.put(achievement, steps + 1);
        }
    }

    public synchronized int getHighScore() {
        return highScore;
    }

    public synchronized int getProgress(GameServicesAchievement achievement) {
        Integer steps = progress.get(achievement);
        return steps == null ? 0 : steps;
    }

    public synchronized boolean isUnlocked(GameServicesAchievement achievement) {
        return getProgress(achievement) >= achievement.getMaxProgress();
    }

    @Override
    public void openAchievements() {
        StringBuilder text = new StringBuilder();
        synchronized (this) {
            for (GameServicesAchievement achievement : GameServicesAchievement.values()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(achievement.getKey()).append(": ")
                        .append(getProgress(achievement)).append(" / ").append(achievement.getMaxProgress());
                if (isUnlocked(achievement)) {
                    text.append(" (unlocked)");
                }
            }
        }
        show("Achievements", text.toString());
    }

    @Override
    public void openLeaderboards() {
        String text;
        synchronized (this) {
            text = hasHighScore ? "High score: " + highScore : "No score submitted yet.";
        }
        show("Leaderboard", text);
    }

    /** There is no Amazon service to sign in to. */
    @Override
    public void initializeAmazonGameServices(Application application) {
        Log.i(TAG, "initializeAmazonGameServices: nothing to connect to");
    }

    private void show(final String title, final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // This plain dialog of the local values replaces the Play Games leaderboard and
            // achievements screens.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }
}
