/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): a popup whose container spans the
 * window's width at its bottom; the layout is inflated into bottomPopupContainer.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {
    protected FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        bottomPopupContainer = (FrameLayout) getPopupContentView();
        bottomPopupContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
