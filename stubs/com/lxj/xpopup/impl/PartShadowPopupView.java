/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): a popup placed right under the
 * builder's atView, as wide as the window, or right above it when the atView lies in the lower
 * half of the window; the shadow covers only that side of the atView, while a touch anywhere
 * outside the container still counts as outside.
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
        int bottom = 0;
        View atView = popupInfo.atView;
        if (atView != null && getParent() instanceof View) {
            int[] anchor = new int[2];
            atView.getLocationInWindow(anchor);
            int[] host = new int[2];
            ((View) getParent()).getLocationInWindow(host);
            int anchorTop = anchor[1] - host[1];
            int hostHeight = ((View) getParent()).getHeight();
            if (hostHeight > 0 && anchorTop + atView.getHeight() / 2 > hostHeight / 2) {
                bottom = Math.max(0, hostHeight - anchorTop);
            } else {
                top = Math.max(0, anchorTop + atView.getHeight());
            }
        }
        View container = getPopupContentView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = top;
        params.bottomMargin = bottom;
        params.gravity = bottom > 0 ? Gravity.BOTTOM : Gravity.TOP;
        container.setLayoutParams(params);
        if (getBackground() != null) {
            setBackground(new InsetDrawable(getBackground(), 0, top, 0, bottom));
            // An inset background would pad the popup by its insets; the container has its margin.
            setPadding(0, 0, 0, 0);
        }
    }
}
