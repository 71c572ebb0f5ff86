package com.belrofen.OfficeJerk.interfaces;

import com.belrofen.OfficeJerk.model.SettingsOptions;

/**
 * Implemented by the launcher class to perform Android specific operations
 * on behalf of the game layer.
 */
public interface AchievementsLauncher {
	/**
	 * Displays banners if the game uses 3rd party advertising SDK
	 */
	public void tryShowBanners();
	
	/**
	 * Hides banners if the game uses 3rd party advertising SDK
	 */
	public void tryHideBanners();
	
	/**
	 * Launch intersticial view from 3rd party advertising SDK
	 */
	public void launchIntersticial();
	
	/**
	 * Launch Achievements screen 
	 */
	public void launchAchievements();
	
	/**
	 * Throws big trophy
	 */
	public void throwTrophyFromAchievements();
	
	/**
	 * Close acchievements and return to previous scene
	 */
	public void closeAchievements();
	
	/**
	 * Launch Settings screen 
	 */
	public void launchSettings();
	
	/**
	 * Close settings and return to previous scene
	 */
	public void closeSettings(SettingsOptions option);
	
	/**
	 * Launch shelf screen 
	 */
	public void launchShelf();
	
	/**
	 * Close shelf and return to previous scene
	 */
	public void closeShelf();
}
