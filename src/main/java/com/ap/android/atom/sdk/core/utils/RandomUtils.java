/*
 * Gives random ints from min to max inclusive; min 3 and max 5 give 3, 4 or 5.
 */
package com.ap.android.atom.sdk.core.utils;

import java.util.Random;

public final class RandomUtils {
	private static final Random random = new Random(System.nanoTime());

	private static int nextRandomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}
}
