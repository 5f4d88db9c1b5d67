/*
 * Builds strings of random decimal digits from one shared Random; a length of zero gives an empty
 * string.
 */
package com.renrania.reader.datarequest.tool;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * A string of length random digits.
     */
    public static String getRandomNum(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(10) yields 0 to 9, so leading zeros can occur, e.g. length 3 may give "042".
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
