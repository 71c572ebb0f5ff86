package com.belrofen.OfficeJerk.util;

/**
 * Changes the weights of a Probability before each roll. This base keeps them as they are.
 * Implementations must not change the array they get; they return a new one instead.
 */
public class ProbabilityModifier<T> {

    public double[] adjustWeightsForOutcomes(double[] weights, T[] outcomes) {
        return weights;
    }
}
