/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): the builder keeps the options the
 * app sets and hands them to the popup given to asCustom; the popup's own show() attaches it.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            popupInfo.context = context;
        }

        /** Whether a touch outside the popup's content dismisses it (default true). */
        public Builder dismissOnTouchOutside(boolean dismiss) {
            popupInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        /** Whether the back key dismisses the popup (default true); the key is consumed either way. */
        public Builder dismissOnBackPressed(boolean dismiss) {
            popupInfo.dismissOnBackPressed = dismiss;
            return this;
        }

        /** Whether a dim layer is drawn behind the popup (default true). */
        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Whether the content is moved up when the soft keyboard would cover it (default true). */
        public Builder moveUpToKeyboard(boolean moveUp) {
            popupInfo.moveUpToKeyboard = moveUp;
            return this;
        }

        /** Whether the first input field of the popup gets the focus and the keyboard on show. */
        public Builder autoOpenSoftInput(boolean autoOpen) {
            popupInfo.autoOpenSoftInput = autoOpen;
            return this;
        }

        /** The view a part-shadow popup is placed under. */
        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        /** Kept only; the stand-in shows and dismisses without animation. */
        public Builder popupAnimation(PopupAnimation animation) {
            popupInfo.popupAnimation = animation;
            return this;
        }

        /** Gives the options to the popup and returns it; it is shown by its own show() or toggle(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
