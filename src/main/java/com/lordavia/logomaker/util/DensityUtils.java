/*
 * Static helpers that read the context's display metrics: converting dp to pixels, and reporting
 * the screen width and height in pixels.
 */
package com.lordavia.logomaker.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // The float result is truncated, not rounded. For example, 75 dp at density 1.5 gives
        // 112.5, which is returned as 112.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.heightPixels;
    }
}
