/*
 * Counter for the longer grind goal that follows a completed daily challenge: a name to match, a
 * target and progress, with no date. DailyChallenge holds one and serializes its protected fields
 * directly, and the manager advances it only after the daily challenge is complete.
 */
package com.belrofen.OfficeJerk.challenges;

public class DailyGrindChallenge
{
	protected String _achievementName, _achievementDescription;
	protected int _requiredCount, _currentCount;
	
	public DailyGrindChallenge (String name, String description, int requiredCount, int count)
	{
		_achievementName = name;
		_achievementDescription = description;
		_requiredCount = requiredCount;
		_currentCount = count;
	}
	
	public DailyGrindChallenge (DailyGrindChallenge dc)
	{
		_achievementName = dc._achievementName;
		_achievementDescription = dc._achievementDescription;
		_requiredCount = dc._requiredCount;
		_currentCount = dc._currentCount;
	}
	
	/**
	 * Progress starts at zero, and the item name of the data is not kept.
	 */
	public DailyGrindChallenge (DailyChallengeData data)
	{
		_achievementName = data.achievementName;
		_achievementDescription = data.achievementDescription;
		_requiredCount = data.requiredCount;
		_currentCount = 0;
	}
	
	public boolean isComplete ()
	{
		return _currentCount >= _requiredCount;
	}
	
	public void increaseCount ()
	{
		_currentCount++;
		return;
	}
	
	public boolean nameEquals (String name)
	{
		// Case-sensitive, unlike DailyChallenge.nameEquals.
		return _achievementName.equals(name);
	}
	
	/**
	 * Same format as the daily challenge, e.g. "Hit 50 faces\n(12/50)".
	 */
	public String getProgressMessage ()
	{
		String progressMessage = "";
		progressMessage += _achievementDescription + "\n";
		progressMessage += "(";
		progressMessage += _currentCount;
		progressMessage += "/";
		progressMessage += _requiredCount;
		progressMessage += ")";
		
		return progressMessage;
	}
	
	public String getDescriptionLine ()
	{
		return _achievementDescription;
	}
	
	public String getProgressCountLine ()
	{
		String progressCount = "";
		progressCount += Integer.toString(_currentCount) + "/";
		progressCount += _requiredCount;
		
		return progressCount;
	}
}
