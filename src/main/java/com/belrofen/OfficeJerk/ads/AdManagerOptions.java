/*
 * Holds the AppLovin ad unit IDs and the Tapjoy key that the ad managers read.
 */
package com.belrofen.OfficeJerk.ads;

public class AdManagerOptions
{
    public String appLovin_VideoAdUnit = null;
    public String appLovin_BannerAdUnit = null;
    public String appLovin_InterAdUnit = null;
    public String tapjoy_Key = null;
}
