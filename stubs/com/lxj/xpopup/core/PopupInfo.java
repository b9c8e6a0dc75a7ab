/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): the options an XPopup.Builder
 * collected for one popup, with the library's defaults.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    /** The builder's context; used to find the window when the popup's own context has none. */
    public Context context;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean moveUpToKeyboard = true;
    public boolean autoOpenSoftInput = false;
    public View atView;
    public PopupAnimation popupAnimation;
}
