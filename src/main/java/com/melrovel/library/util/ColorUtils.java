/*
 * Resolves colour resources through ContextCompat and rescales the alpha of a packed ARGB colour,
 * keeping its red, green and blue channels.
 */
package com.melrovel.library.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The colour with its alpha scaled by ratio (0 transparent .. 1 the colour's own alpha).
     */
    public static int adjustAlpha(int color, float ratio) {
        // For example, alpha 200 with ratio 0.5 gives 100; Math.round turns 127.5 into 128.
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int withAlpha(int color, float fraction) {
        return adjustAlpha(color, fraction);
    }
}
