/*
 * Checks that RareProbabilityModifier scales a rare outcome's weight by its factor only once the
 * linked achievement is unlocked.
 */
package com.belrofen.OfficeJerk.util;

import static org.junit.Assert.assertArrayEquals;

import com.belrofen.OfficeJerk.PlayTestBase;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;

import org.junit.Test;

public class RareProbabilityModifierTest extends PlayTestBase {

    @Test
    public void rareWeightDropsOnceItsChecklistItemIsUnlocked() {
        RareProbabilityModifier<String> modifier = new RareProbabilityModifier<String>();
        modifier.setAdjustmentOfChecklistItem(0.5, "rare", AchievementTracker.achievementBricked);
        double[] weights = { 2.0, 4.0 };
        String[] outcomes = { "rare", "plain" };

        assertArrayEquals(new double[] { 2.0, 4.0 }, modifier.adjustWeightsForOutcomes(weights, outcomes), 0);
        onRender(() -> {
            AchievementTracker.getInstance().unlockAchievement(AchievementTracker.achievementBricked);
            return true;
        });
        // After the unlock, rare's weight of 2.0 is multiplied by 0.5 to give 1.0, while plain
        // keeps 4.0.
        assertArrayEquals(new double[] { 1.0, 4.0 }, modifier.adjustWeightsForOutcomes(weights, outcomes), 0);
        // The caller's array keeps its values, so the adjusted weights come back in a separate
        // array.
        assertArrayEquals(new double[] { 2.0, 4.0 }, weights, 0);
    }
}
