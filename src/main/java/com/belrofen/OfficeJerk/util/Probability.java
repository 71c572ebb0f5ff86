/*
 * Picks one outcome at random in proportion to its weight, after passing the base weights through
 * the current modifier. Each outcome also gains 0.5 weight for every roll since it was last
 * picked. A pick resets the chosen outcome's miss count and raises all others, so long losing
 * streaks grow less likely. A null modifier is replaced with a new default one.
 */
package com.belrofen.OfficeJerk.util;

public class Probability<T> {

	private final T[] outcomes;
    private double[] outcomeWeights;
    private int[] outcomeMisses;

    ProbabilityModifier<T> modifier;

    public Probability(T[] outcomes, double[] weights) {

    	this.outcomes = outcomes;
        this.outcomeWeights = weights;
        this.outcomeMisses = new int[this.outcomeWeights.length];

        this.modifier = new ProbabilityModifier<T>();
    }

    public void setModifier(ProbabilityModifier<T> mod) {
    	this.modifier = mod;
        if(mod == null) {
            this.modifier = new ProbabilityModifier<T>();
        }
    }

    public T roll() {
        double[] newWeights = this.modifier.adjustWeightsForOutcomes(this.outcomeWeights, outcomes);

        double totalWeight = 0.0d;
        for(int i = 0; i < this.outcomes.length; i++) {
            totalWeight += this.weightForIndex(i, newWeights);
        }
        // Scaling by the inverse total makes the running sum end near 1, matching the [0, 1) range
        // of Math.random.
        double weightNormalizer = 1.0d / totalWeight;

        double randomValue = Math.random();

        double sum = 0.0d;
        // falls back to the first outcome if no cumulative weight exceeds the random value
        int selected = 0;
        for(int i = 0; i < this.outcomes.length; i++) {
            sum += this.weightForIndex(i, newWeights) * weightNormalizer;

            if(randomValue < sum) {
                selected = i;
                break;
            }
        }

        this.adjustForOutcome(selected);
        return outcomes[selected];
    }

    private double weightForIndex(int i, double[] weights) {
        // Example: a base weight of 2 after 4 misses weighs 2 + 0.5 * 4 = 4.
        return weights[i] + 0.5d * outcomeMisses[i];
    }

    private void adjustForOutcome(int i) {
        for (int j = 0; j < outcomeMisses.length; j++) {
            if(i == j) {
                outcomeMisses[j] = 0;
            } else {
                outcomeMisses[j]++;
            }
        }
    }
}
