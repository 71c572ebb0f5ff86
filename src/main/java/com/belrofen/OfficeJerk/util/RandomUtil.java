package com.belrofen.OfficeJerk.util;

import com.belrofen.OfficeJerk.uicomponent.Button;

import java.util.ArrayList;
import java.util.Random;

/**
 * One shared source of random numbers and picks.
 */
public class RandomUtil {

    private static final RandomUtil instance = new RandomUtil();

    private final Random random = new Random();

    public static RandomUtil getInstance() {
        return instance;
    }

    /**
     * A whole number from min to max, both included: (0, 4) gives one of 0, 1, 2, 3, 4.
     */
    public int getRandomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public boolean getRandomBoolean() {
        return random.nextBoolean();
    }

    public String pickRandom(String[] options) {
        return options[random.nextInt(options.length)];
    }

    public float pickRandom(float[] options) {
        return options[random.nextInt(options.length)];
    }

    public int pickRandom(int[] options) {
        return options[random.nextInt(options.length)];
    }

    /**
     * Null for a null or empty list.
     */
    public String pickRandomString(ArrayList<String> options) {
        if (options == null || options.isEmpty()) {
            return null;
        }
        return options.get(random.nextInt(options.size()));
    }

    public Button pickRandomButton(ArrayList<Button> options) {
        return options.get(random.nextInt(options.size()));
    }
}
