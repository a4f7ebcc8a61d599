// Stand-in for the update-app library's ColorUtil (com.vector.update_app.utils), written from the app's calls.
package com.vector.update_app.utils;

import android.graphics.Color;

import java.util.Random;

public final class ColorUtil {
    private static final Random RANDOM = new Random();

    private ColorUtil() {
    }

    /** An opaque colour of random hue, dark enough for white text. */
    public static int getRandomColor() {
        return Color.HSVToColor(new float[]{RANDOM.nextInt(360), 0.6f + RANDOM.nextFloat() * 0.4f, 0.75f});
    }
}
