// Stand-in for the AndEngine GLES1 engine, which no registry serves; nothing is drawn.
package org.anddev.andengine.util;

import java.util.Random;

public class MathUtils {
	/** Tests may seed it, so that a game starts the same way each time. */
	public static Random RANDOM = new Random();

	public static float random(final float pMin, final float pMax) {
		return pMin + RANDOM.nextFloat() * (pMax - pMin);
	}
}
