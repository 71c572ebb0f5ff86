/*
 * Holder for one challenge entry parsed from a property-list dictionary, tagged with the item it
 * belongs to; grind entries are built with a null item.
 */
package com.belrofen.OfficeJerk.challenges;

import java.util.Map;

public class DailyChallengeData
{
	protected String itemName;
	protected String achievementName;
	protected String achievementDescription;
	protected int requiredCount;

	public DailyChallengeData (String item, Map<String, Object> dict)
	{
		itemName = item;
		
		achievementName = (String) dict.get("achievementName");
		achievementDescription = (String) dict.get("achievementDescription");
		// Unboxing throws NullPointerException when the key is missing.
		requiredCount = (Integer) dict.get("requiredCount");
	}
}
