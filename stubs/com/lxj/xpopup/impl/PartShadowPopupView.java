/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): a popup placed right under the
 * builder's atView, as wide as the window; the shadow covers only the part below the atView,
 * while a touch anywhere outside the container still counts as outside.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
        getPopupContentView().setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Each show attaches the popup anew, so the place follows the atView of the latest builder. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int top = 0;
        View atView = popupInfo.atView;
        if (atView != null && getParent() instanceof View) {
            int[] anchor = new int[2];
            atView.getLocationInWindow(anchor);
            int[] host = new int[2];
            ((View) getParent()).getLocationInWindow(host);
            top = Math.max(0, anchor[1] + atView.getHeight() - host[1]);
        }
        View container = getPopupContentView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = top;
        container.setLayoutParams(params);
        if (getBackground() != null) {
            setBackground(new InsetDrawable(getBackground(), 0, top, 0, 0));
            // An inset background would pad the popup by its insets; the container has its margin.
            setPadding(0, 0, 0, 0);
        }
    }
}
