/*
 * Lists nine external achievement keys, each paired with the progress total that completes it; the
 * constructor stores both and the getters return them unchanged.
 */
package com.belrofen.OfficeJerk.achievements;

/**
 * Each constant pairs a key string with a maximum progress value.
 */
public enum GameServicesAchievement
{
	YOU_DONT_KNOW_JACK("you_dont_know_jack",20),
	GRIN_BEAR_IT("grin_and_bear_it", 20),
	SAW_IT_ALL("i_saw_it_all", 25),
	HAMMER_TIME("hammer_time", 25),
	BRICK_IN_THE_WINDOW("another_brick_in_the_window", 50),
	GONE_FISHING("gone_fishin", 25),
	ITS_A_TRAP("its_a_trap", 25),
	BUBBLE_BUBBLE("bubble_bubble", 25),
	SPLITTING_HAIRS("splitting_hairs", 20);
	
	private String _key;
	/**
	 * The 0 initializer is always replaced by the constructor argument.
	 */
	private int _maxProgress = 0;

	GameServicesAchievement(String key, int maxProgress)
	{
		_key = key;
		_maxProgress = maxProgress;
	}
	
	public String getKey()
	{
		return _key;
	}

	public int getMaxProgress()
	{
		return _maxProgress;
	}
}
