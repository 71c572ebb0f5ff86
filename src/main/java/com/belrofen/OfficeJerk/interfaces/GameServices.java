/*
 * Declares the game-services operations the game layer calls: checks for leaderboard and
 * achievement support, submitting high scores and achievement progress, opening both screens, and
 * an initialization step that takes the Android Application.
 */
package com.belrofen.OfficeJerk.interfaces;

import android.app.Application;

import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;

public interface GameServices {

	public boolean hasLeaderboards();
	public boolean hasAchievements();

	public void updateLeaderboardsHighScore(int highScore);
	public void submitAchievement(GameServicesAchievement achievement, float percentComplete);
	public void increaseAchievementProgress(GameServicesAchievement achievement);
	public void openAchievements();
	public void openLeaderboards();
	public void initializeAmazonGameServices(Application application);
}
