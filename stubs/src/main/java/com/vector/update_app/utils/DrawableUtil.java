// Stand-in for the update-app library's DrawableUtil (com.vector.update_app.utils), written from the app's calls.
package com.vector.update_app.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/** Rounded button looks for a TextView; sizes are in pixels. */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /** Filled with {@code color}, white text. */
    public static void setTextSolidTheme(TextView view, int strokeWidth, int cornerRadius, int color) {
        view.setBackground(shape(strokeWidth, cornerRadius, color, color));
        view.setTextColor(Color.WHITE);
    }

    /** Outlined in {@code color}, text in {@code color}. */
    public static void setTextStrokeTheme(TextView view, int strokeWidth, int cornerRadius, int color) {
        view.setBackground(shape(strokeWidth, cornerRadius, color, Color.TRANSPARENT));
        view.setTextColor(color);
    }

    private static GradientDrawable shape(int strokeWidth, int cornerRadius, int stroke, int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(strokeWidth, stroke);
        d.setCornerRadius(cornerRadius);
        return d;
    }
}
