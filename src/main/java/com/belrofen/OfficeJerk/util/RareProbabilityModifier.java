package com.belrofen.OfficeJerk.util;

import com.belrofen.OfficeJerk.achievements.AchievementTracker;

import java.util.ArrayList;

/**
 * Makes a rare outcome less likely once the player has it on the checklist: while the named
 * achievement is unlocked, the outcome's weight is multiplied by the factor. Unlocks are checked
 * at every roll.
 */
public class RareProbabilityModifier<T> extends ProbabilityModifier<T> {

    private final ArrayList<Double> factors = new ArrayList<Double>();
    private final ArrayList<T> adjustedOutcomes = new ArrayList<T>();
    private final ArrayList<String> achievementNames = new ArrayList<String>();

    public void setAdjustmentOfChecklistItem(double factor, T outcome, String achievementName) {
        factors.add(factor);
        adjustedOutcomes.add(outcome);
        achievementNames.add(achievementName);
    }

    /**
     * Returns a copy; the weights passed in stay as they are.
     */
    @Override
    public double[] adjustWeightsForOutcomes(double[] weights, T[] outcomes) {
        double[] adjusted = weights.clone();
        for (int a = 0; a < adjustedOutcomes.size(); a++) {
            if (!AchievementTracker.getInstance().achievementIsUnlocked(achievementNames.get(a))) {
                continue;
            }
            for (int i = 0; i < outcomes.length; i++) {
                if (adjustedOutcomes.get(a).equals(outcomes[i])) {
                    adjusted[i] *= factors.get(a);
                }
            }
        }
        return adjusted;
    }
}
