/*
 * Converts dp and sp values to whole pixels using the application's display metrics.
 */
package com.dalvatec.elantrapie.util;

import com.dalvatec.elantrapie.application.PieApplication;

/**
 * dp、sp转换成px
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        float scale = PieApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel; for example,
        // 10dp at density 1.5 gives 15.5, which truncates to 15.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(float sp) {
        // scaledDensity also includes the user's font-size setting, so sp sizes follow it.
        float scale = PieApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
