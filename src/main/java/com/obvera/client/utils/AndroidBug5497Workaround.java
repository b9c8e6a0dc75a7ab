package com.obvera.client.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps input fields above the soft keyboard on screens drawn under a translucent status bar,
 * where adjustResize has no effect (Android issue 5497): whenever the visible part of the window
 * changes, the activity's content view is given the visible height, and its own height again when
 * the keyboard goes away.
 *
 * assistActivity may be called before or after setContentView: the content view is looked up at
 * each layout pass.
 */
public class AndroidBug5497Workaround {

    private final FrameLayout contentFrame;
    private View child;
    private int usableHeightPrevious;
    private int originalHeight = Integer.MIN_VALUE;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        if (contentFrame.getChildCount() == 0) {
            return;
        }
        View content = contentFrame.getChildAt(0);
        if (content != child) {
            child = content;
            usableHeightPrevious = 0;
            originalHeight = content.getLayoutParams().height;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) {
            return;
        }
        int fullHeight = contentFrame.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (keyboardHeight > fullHeight / 4) {
            // The keyboard is up: shrink the content to what is still visible.
            params.height = usableHeightNow;
        } else {
            params.height = originalHeight;
        }
        child.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    /** Bottom of the visible window area in window coordinates (top included, as the bar is translucent). */
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentFrame.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
