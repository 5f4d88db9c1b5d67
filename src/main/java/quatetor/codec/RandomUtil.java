/*
 * A shared, time-seeded generator for drawing ints from a half-open range.
 */
package quatetor.codec;

import java.util.Random;

public final class RandomUtil {

    public static long seed = System.currentTimeMillis();
    public static Random random = new Random(seed);

    // [min, max)
    public static int randomInRange(int min, int max) {
        // Needs max > min or nextInt throws; randomInRange(5, 8) yields 5, 6 or 7.
        return min + random.nextInt(max - min);
    }

}
