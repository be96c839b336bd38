package com.pridatra.cute.adview.util;

import java.util.Random;

public class UtilApp {

    private static final Random random = new Random();

    /**
     * True with the given chance in percent: 0 never, 100 always.
     */
    public static boolean getPossibility(int percent) {
        return random.nextInt(100) < percent;
    }
}
