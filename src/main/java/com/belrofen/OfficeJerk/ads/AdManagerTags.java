/*
 * Log tags that the ad classes pass to Trace.
 */
package com.belrofen.OfficeJerk.ads;

public class AdManagerTags
{
	public static final String MOPUB_BANNER = "AdManager_MoPub_Banner";
	public static final String GENERIC_INTER = "AdManager_Generic_Interstitial";
	
}
