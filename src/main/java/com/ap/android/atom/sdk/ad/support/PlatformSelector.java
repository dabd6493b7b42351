package com.ap.android.atom.sdk.ad.support;

import java.util.Random;

/**
 * Weighted random choice among platforms.
 */
public final class PlatformSelector {

    private static final Random random = new Random();

    /**
     * Picks a name with a chance in proportion to its weight; entries of weight 0 or less are
     * never picked unless no weight is positive, when the first name is taken. Null when empty.
     */
    public static String pickByWeight(PlatformWeight[] platforms) {
        if (platforms == null || platforms.length == 0) {
            return null;
        }
        int total = 0;
        for (PlatformWeight platform : platforms) {
            total += Math.max(0, platform.weight);
        }
        if (total == 0) {
            return platforms[0].name;
        }
        // Example: weights 3, 0, 1 give a total of 4. Points 0 to 2 pick the first entry and point
        // 3 picks the third; the zero-weight second entry is never hit.
        int point = random.nextInt(total);
        for (PlatformWeight platform : platforms) {
            point -= Math.max(0, platform.weight);
            if (point < 0) {
                return platform.name;
            }
        }
        return platforms[platforms.length - 1].name;
    }
}
