package cn.garlania.com.supporfragment.tablayout.buildins;

import android.content.Context;

/**
 * Size helpers for the tab strip and the screens.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel. For example 20 dp at density 3
     * gives 60 px.
     */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }

    /**
     * The screen height in pixels (the display's height in the current orientation).
     */
    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
