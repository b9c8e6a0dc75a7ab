/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): a popup whose container sits in the
 * middle of the window, as large as its layout.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
