/*
 * Sends named game events to Firebase Analytics, each carrying a Bundle of one or more parameters.
 * Every public tracking method funnels into the Bundle-based logEvent, which drops the event when
 * analyticsInstance has not been assigned. This means analyticsInstance must be set from outside
 * before any events are recorded.
 */
package com.belrofen.OfficeJerk;

import android.os.Bundle;

import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StatsTracking
{
    /**
     * Assigned from outside this class; while it is null, every tracking call is silently ignored.
     */
    public static FirebaseAnalytics analyticsInstance;

    public enum AdType
    {
        VIDEO,
        INTER,
        OFFER
    }

    public enum ScreenType
    {
        BuyCurrency,
        Shelf,
        Settings,
        Checklist
    }

    public static void trackThrowOutcome(String outcome)
    {
        // A null outcome produces no event at all.
        if (outcome != null)
        {
            logEvent("throw", "outcome", outcome);
        }
    }

    public static void trackAchievementUnlock(String name, int totalAchievementCount)
    {
        // Two separate events are logged, one naming the achievement and one carrying the running
        // total.
        logEvent("achievement_unlock", "name", name);
        logEvent("achievement_count", "count", totalAchievementCount);
    }

    public static void trackAdRequest(AdType type)
    {
        // Shares the ad_request event with trackAdFill; the two are told apart only by the
        // parameter key, request or fill.
        logEvent("ad_request", "request", type.name());
    }

    public static void trackAdFill(AdType type)
    {
        logEvent("ad_request", "fill", type.name());
    }

    public static void trackUnlockItemCount(int unlockedCount)
    {
        // Shares the virtual purchase event with trackPurchaseItem, distinguished by the total or
        // shelf item key.
        logEvent("virtual purchase", "total", unlockedCount);
    }

    public static void trackPurchaseItem(ShelfItems shelfItem)
    {
        logEvent("virtual purchase", "shelf item", shelfItem.name());
    }

    public static void trackScreenView(ScreenType screenType)
    {
        logEvent("screen", "view", screenType.name());
    }

    public static void trackIap(String sku, String name)
    {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("sku", sku);
        // The type value separates coin purchases from the noads purchases that trackNoAds logs
        // under the same purchase event.
        params.putString("type", "coins");
        logEvent("purchase", params);
    }

    public static void trackNoAds(String sku, String name)
    {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("sku", sku);
        params.putString("type", "noads");
        logEvent("purchase", params);
    }

    private static void logEvent(String eventName, String param, String value)
    {
        Bundle params = new Bundle();
        params.putString(param, value);
        logEvent(eventName, params);
    }

    private static void logEvent(String eventName, String param, int value)
    {
        Bundle params = new Bundle();
        params.putInt(param, value);
        logEvent(eventName, params);
    }

    /**
     * Both single-parameter overloads build their Bundle and end here, so this is the only place
     * that calls the analytics instance.
     */
    private static void logEvent(String eventName, Bundle params)
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.logEvent(eventName, params);
        }
    }
}
