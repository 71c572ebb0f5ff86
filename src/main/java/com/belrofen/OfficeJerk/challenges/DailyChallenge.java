/*
 * Holds one day's challenge: an achievement name to match, a target count, progress so far, the
 * creation date and an attached grind challenge. An instance is built from picked data, from a
 * JSON snapshot written by getJson, or as a copy, and it advances through increaseCount until
 * isComplete. getJson and the JSON constructor share the same keys, and the grind is flattened
 * into "grind..." fields of the same object.
 */
package com.belrofen.OfficeJerk.challenges;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyChallenge
{
	private String _achievementName, _achievementDescription;
	private int _requiredCount, _currentCount;
	private Date _date;
	
	private DailyGrindChallenge _dailyGrind;

	public DailyChallenge (String name, String description, int requiredCount, int count, DailyGrindChallenge daGrind)
	{
		_achievementName = name;
		_achievementDescription = description;
		_requiredCount = requiredCount;
		_currentCount = count;
		
		_dailyGrind = daGrind;
	}
	
	/**
	 * Copies only the name, description and both counts; date and grind stay null.
	 */
	public DailyChallenge (DailyChallenge dc)
	{
		_achievementName = dc._achievementName;
		_achievementDescription = dc._achievementDescription;
		_requiredCount = dc._requiredCount;
		_currentCount = dc._currentCount;
	}

	/**
	 * Progress starts at zero; the stored date is the one passed in, which the manager gives as
	 * the full current time.
	 */
	public DailyChallenge (DailyChallengeData data, Date currentDate)
	{
		_achievementName = data.achievementName;
		_achievementDescription = data.achievementDescription;
		_requiredCount = data.requiredCount;
		_currentCount = 0;
		
		_date = currentDate;
	}
	
	/**
	 * Missing keys fall back to defaults: 2 required, 0 done, and date 0 (the epoch, so
	 * isOlderThan20hours is true). A grind object is built even when no grind fields were saved,
	 * with a null name and 50 required.
	 */
	public DailyChallenge (JSONObject json) 
	{
		_achievementName = json.optString("achievementName", null);
		_achievementDescription = json.optString("achievementDescription", null);
		_requiredCount = json.optInt("requiredCount", 2);
		_currentCount = json.optInt("currentCount", 0);
		long time = json.optLong("date", 0);
		_date = new Date(time);
		
		String grindName = json.optString("grindAchievementName", null);
		String grindDescription = json.optString("grindAchievementDescription", null);
		int grindRequiredCount = json.optInt("grindRequiredCount", 50);
		int grindCurrentCount = json.optInt("grindCurrentCount", 0);
		_dailyGrind = new DailyGrindChallenge(grindName, grindDescription, grindRequiredCount, grindCurrentCount);
	}

	public boolean isComplete ()
	{
		// Progress at or past the target counts as complete; the manager stops calling
		// increaseCount once this is true.
		return _currentCount >= _requiredCount;
	}

	public void increaseCount ()
	{
		_currentCount++;
		return;
	}

	public DailyGrindChallenge getGrind ()
	{
		return _dailyGrind;
	}
	
	public boolean nameEquals (String name)
	{
		// Compares ignoring case, unlike DailyGrindChallenge.nameEquals.
		return _achievementName.toLowerCase().equals(name.toLowerCase());
	}
	
	public Date getDate ()
	{
		return _date;
	}
	
	public boolean isOlderThan20hours ()
	{
		// Uses the absolute difference, so a date in the future counts too. 20 hours is 72,000,000
		// ms, so a challenge created 19 h 59 min ago gives false.
		return  ((float) Math.abs((_date.getTime() - new Date().getTime()))) >= 1000f * 60f * 60f * 20f;
	}
	
	public void setGrind (DailyGrindChallenge grind)
	{
		_dailyGrind = grind;
	}
	
	/**
	 * Example: description "Hit 3 faces" with 1 of 3 done gives "Hit 3 faces\n(1/3)".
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
	
	/**
	 * The same counts as getProgressMessage without the description, e.g. "1/3".
	 */
	public String getProgressCountLine ()
	{
		String progressCount = "";
		progressCount += Integer.toString(_currentCount) + "/";
		progressCount += _requiredCount;
		
		return progressCount;
	}

	/**
	 * Grind fields are read directly, which works because DailyGrindChallenge keeps them protected
	 * in this package; on a JSONException the caller gets null instead of a partial object.
	 */
	public JSONObject getJson ()
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("achievementName", _achievementName);
			json.put("achievementDescription", _achievementDescription);
			json.put("requiredCount", _requiredCount);
			json.put("currentCount", _currentCount);
			json.put("date", _date.getTime());
			
			if(_dailyGrind != null)
			{
				json.put("grindAchievementName", _dailyGrind._achievementName);
				json.put("grindAchievementDescription", _dailyGrind._achievementDescription);
				json.put("grindRequiredCount", _dailyGrind._requiredCount);
				json.put("grindCurrentCount", _dailyGrind._currentCount);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		return json;
	}
	
}
