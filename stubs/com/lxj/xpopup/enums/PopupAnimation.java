/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): the animation named on a builder;
 * the stand-in keeps it but shows popups without animation.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
