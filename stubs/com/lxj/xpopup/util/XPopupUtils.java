/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): screen sizes and the sizing of a
 * popup's container.
 */
package com.lxj.xpopup.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    /** Height in pixels of the app's part of the screen (without the navigation bar). */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height in pixels of the system status bar; 0 if the system names none. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Once the current message is handled, measures content and caps its width at maxWidth and
     * its height at maxHeight (0: no cap); popupWidth / popupHeight above 0 set the size outright.
     * afterApplySize, if given, runs after the new size was set.
     */
    public static void applyPopupSize(final ViewGroup content, final int maxWidth, final int maxHeight,
                                      final int popupWidth, final int popupHeight, final Runnable afterApplySize) {
        content.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                if (params == null) {
                    return;
                }
                View parent = content.getParent() instanceof View ? (View) content.getParent() : null;
                int availableWidth = parent != null && parent.getWidth() > 0
                        ? parent.getWidth() : content.getResources().getDisplayMetrics().widthPixels;
                int availableHeight = parent != null && parent.getHeight() > 0
                        ? parent.getHeight() : getScreenHeight(content.getContext());
                content.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
                if (popupWidth > 0) {
                    params.width = popupWidth;
                } else if (maxWidth > 0 && content.getMeasuredWidth() > maxWidth) {
                    params.width = maxWidth;
                }
                if (popupHeight > 0) {
                    params.height = popupHeight;
                } else if (maxHeight > 0 && content.getMeasuredHeight() > maxHeight) {
                    params.height = maxHeight;
                }
                content.setLayoutParams(params);
                if (afterApplySize != null) {
                    afterApplySize.run();
                }
            }
        });
    }
}
