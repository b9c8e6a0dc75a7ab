/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): a popup is a full-window layer added
 * over the activity's content view. show() attaches it, inflates getImplLayoutId() into the
 * popup container on the first show and calls onCreate() then (once), then onShow(); dismiss()
 * detaches it and calls onDismiss() and doAfterDismiss(). Touches outside the container and the
 * back key dismiss it when the builder allows; the container can be moved up above the soft
 * keyboard. Nothing is animated.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.lxj.xpopup.util.KeyboardUtils;
import com.lxj.xpopup.util.XPopupUtils;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x80000000;

    /** Options of the builder that last passed this popup to asCustom. */
    public PopupInfo popupInfo = new PopupInfo();

    private final FrameLayout popupContainer;
    private boolean created;
    private boolean showing;
    private boolean downOutside;
    private int keyboardHeight;
    private OnBackPressedCallback backCallback;
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            };

    public BasePopupView(Context context) {
        super(context);
        popupContainer = new PopupContainer(context, this);
        addView(popupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The layout inflated into the popup container on the first show; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show, after the layout has been inflated. */
    protected void onCreate() {
    }

    /** Called on every show, after onCreate on the first one. */
    protected void onShow() {
    }

    /** Called on every dismiss, after the popup left the window. */
    protected void onDismiss() {
    }

    /** Called on every dismiss, after onDismiss. */
    protected void doAfterDismiss() {
    }

    /** Caps the popup container's height when above 0; 0 means no cap. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Called when the soft keyboard's height changes while the popup shows; 0 when it closed. */
    protected void onKeyboardHeightChange(int height) {
    }

    /** The container the layout is inflated into (a ViewGroup). */
    public View getPopupContentView() {
        return popupContainer;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            activity = findActivity(popupInfo.context);
        }
        if (activity == null) {
            throw new IllegalStateException("A popup needs an Activity context to be shown");
        }
        ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        popupContainer.setTranslationY(0);
        keyboardHeight = 0;
        showing = true;
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContainer, false);
                popupContainer.addView(impl);
            }
            onCreate();
            if (!showing) {
                return this;
            }
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) {
                        dismiss();
                    }
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        onShow();
        if (showing && popupInfo.autoOpenSoftInput) {
            openSoftInput();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        KeyboardUtils.hideSoftInput(this);
        release();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        doAfterDismiss();
    }

    /** Shows the popup if it is not showing, dismisses it otherwise. */
    public void toggle() {
        if (showing) {
            dismiss();
        } else {
            show();
        }
    }

    /** Hides the soft keyboard if it is open, otherwise dismisses the popup. */
    public void dismissOrHideSoftInput() {
        if (keyboardHeight > 0) {
            KeyboardUtils.hideSoftInput(this);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Touches no child took land here: they never reach the views below the popup. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showing) {
            return super.onTouchEvent(event);
        }
        Rect content = new Rect();
        popupContainer.getHitRect(content);
        boolean outside = !content.contains((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downOutside = outside;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (downOutside && outside && popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
            downOutside = false;
        }
        return true;
    }

    /** Removed from the window by someone else (e.g. the activity went away): no longer showing. */
    @Override
    protected void onDetachedFromWindow() {
        if (showing) {
            showing = false;
            release();
        }
        super.onDetachedFromWindow();
    }

    private void release() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
    }

    private void checkKeyboard() {
        if (!showing) {
            return;
        }
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int height = Math.max(0, XPopupUtils.getScreenHeight(getContext()) - visible.bottom);
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        if (popupInfo.moveUpToKeyboard) {
            popupContainer.setTranslationY(0);
            if (height > 0) {
                int[] location = new int[2];
                popupContainer.getLocationInWindow(location);
                int overlap = location[1] + popupContainer.getHeight() - visible.bottom;
                if (overlap > 0) {
                    popupContainer.setTranslationY(-overlap);
                }
            }
        }
        onKeyboardHeightChange(height);
    }

    private void openSoftInput() {
        final EditText input = findEditText(popupContainer);
        if (input == null) {
            return;
        }
        input.requestFocus();
        input.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.getVisibility() == VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The popup container: a FrameLayout whose height is capped by the popup's getMaxHeight(), and
     * which takes all the width it may have when its layout asks for match_parent width.
     */
    private static class PopupContainer extends FrameLayout {
        private final BasePopupView owner;

        PopupContainer(Context context, BasePopupView owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
                        break;
                    }
                }
            }
            int max = owner.getMaxHeight();
            if (max > 0) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                int size = MeasureSpec.getSize(heightMeasureSpec);
                if (mode == MeasureSpec.UNSPECIFIED || size > max) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(max,
                            mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
