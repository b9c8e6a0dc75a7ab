package com.obvera.client.utils.glideUtil.util;

import android.content.Context;

/**
 * Size conversions for the image views.
 */
public class Utils {

    /** dp to whole pixels for the screen density, rounded, e.g. 100 dp at density 3 gives 300. */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
