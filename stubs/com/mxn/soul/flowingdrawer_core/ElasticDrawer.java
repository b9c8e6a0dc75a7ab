/*
 * Stand-in for FlowingDrawer 2.x (com.mxn.soul.flowingdrawer_core, not served here).
 * A drawer layout: its first child is the content, filling the layout; its second child is the
 * menu, sliding in over the content from the left edge (as wide as its layout_width, or 80% of the
 * layout when that is not a size). openMenu/closeMenu/toggleMenu move it at once; with a touch
 * mode other than 0 a drag from the left edge (mode 1) or anywhere (mode 2) pulls it out, and a tap
 * beside the open menu closes it. The listener hears every state change and slide. The elastic
 * drawing of the library is left out.
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public abstract class ElasticDrawer extends ViewGroup {

    /** States passed to onDrawerStateChange. */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPEN = 8;

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_BEZEL = 1;

    public interface OnDrawerStateChangeListener {

        void onDrawerStateChange(int oldState, int newState);

        /** openRatio runs from 0 (closed) to 1 (open); offsetPixels is how far the menu is out. */
        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    private OnDrawerStateChangeListener listener;
    private int touchMode = TOUCH_MODE_BEZEL;
    private int state = STATE_CLOSED;
    private int offset;
    private final int touchSlop;
    private final int bezelSize;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public ElasticDrawer(Context context) {
        this(context, null);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bezelSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    /** 0: no gesture opens the menu; 1: a drag from the left edge; 2: a drag anywhere. */
    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void openMenu() {
        moveTo(menuWidth(), STATE_OPEN);
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void closeMenu(boolean animate) {
        moveTo(0, STATE_CLOSED);
    }

    public void toggleMenu() {
        if (state == STATE_OPEN) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /** True while any part of the menu is out. */
    public boolean isMenuVisible() {
        return state != STATE_CLOSED;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View menu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = menu();
        if (menu == null) {
            return 0;
        }
        return menu.getMeasuredWidth() > 0 ? menu.getMeasuredWidth() : menuWidthFor(getWidth(), menu);
    }

    private static int menuWidthFor(int width, View menu) {
        int wanted = menu.getLayoutParams() == null ? -1 : menu.getLayoutParams().width;
        return wanted > 0 ? Math.min(wanted, width) : width * 4 / 5;
    }

    private void moveTo(int newOffset, int newState) {
        offset = newOffset;
        View menu = menu();
        if (menu != null) {
            menu.setVisibility(newState == STATE_CLOSED ? View.INVISIBLE : View.VISIBLE);
            menu.setTranslationX(offset - menuWidth());
        }
        int width = menuWidth();
        if (listener != null) {
            listener.onDrawerSlide(width == 0 ? (newState == STATE_OPEN ? 1f : 0f) : (float) offset / width, offset);
        }
        if (newState != state) {
            int oldState = state;
            state = newState;
            if (listener != null) {
                listener.onDrawerStateChange(oldState, newState);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        View menu = menu();
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(menuWidthFor(width, menu), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        View menu = menu();
        if (menu != null) {
            menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
            if (state == STATE_OPEN) {
                offset = menu.getMeasuredWidth();
            }
            menu.setTranslationX(offset - menu.getMeasuredWidth());
            menu.setVisibility(state == STATE_CLOSED ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // ---- touch: drag the menu out, tap beside it to close ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                if (state == STATE_OPEN) {
                    tracking = downX > offset;
                    return tracking;
                }
                tracking = touchMode != TOUCH_MODE_NONE
                        && (touchMode != TOUCH_MODE_BEZEL || downX <= bezelSize);
                return false;
            case MotionEvent.ACTION_MOVE:
                return tracking && startsDrag(event);
            default:
                return false;
        }
    }

    private boolean startsDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        if (state == STATE_CLOSED && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(event)) {
                    int dx = (int) Math.max(0, Math.min(menuWidth(), event.getX() - downX));
                    moveTo(dx, STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                tracking = false;
                if (dragging) {
                    dragging = false;
                    if (offset > menuWidth() / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (state == STATE_OPEN) {
                    closeMenu();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (dragging) {
                    dragging = false;
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }
}
