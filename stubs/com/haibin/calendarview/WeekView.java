/*
 * Stand-in for the haibin CalendarView 3.x library (com.haibin.calendarview, not served here).
 * One row of seven days inside CalendarView (Sunday first; cells outside the shown month stay
 * empty). Subclasses draw the days through the hooks: onPreviewHook once per draw after the sizes
 * are known, then per day onDrawSelected for the selected day (returning true to have its scheme
 * drawn too), onDrawScheme for a marked day and onDrawText for every day, using the paints and
 * sizes below. A tap on a day selects it in the CalendarView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

public abstract class WeekView extends View {

    private static final int THEME_COLOR = 0xFF0A51A1;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemePaint = new Paint();

    /** Width and height of one day cell, in pixels. */
    protected int mItemWidth;
    protected int mItemHeight;
    /** The y of the text baseline that centres a day number in its cell. */
    protected float mTextBaseLine;

    private CalendarView calendarView;
    private Calendar[] days = new Calendar[7];

    public WeekView(Context context) {
        super(context);
        float textSize = 15 * context.getResources().getDisplayMetrics().scaledDensity;
        setUpText(mCurMonthTextPaint, 0xFF333333, textSize);
        setUpText(mCurDayTextPaint, 0xFFB94B56, textSize);
        setUpText(mSchemeTextPaint, 0xFF333333, textSize);
        setUpText(mSelectTextPaint, 0xFFFFFFFF, textSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(THEME_COLOR);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(THEME_COLOR);
    }

    private static void setUpText(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** Called from CalendarView with the row's days (null for an empty cell). */
    void setDays(CalendarView calendarView, Calendar[] days) {
        this.calendarView = calendarView;
        this.days = days;
        invalidate();
    }

    /** Called before the days are drawn, once mItemWidth and mItemHeight are known. */
    protected void onPreviewHook() {
    }

    /**
     * Draws the selection background of the selected day, whose cell starts at x; returns true when
     * onDrawScheme should be called for it as well.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the mark of a day that has a scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** Draws the day's number. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    /** True when the day is the CalendarView's selected day. */
    protected boolean isSelected(Calendar calendar) {
        return calendarView != null && calendar.equals(calendarView.getSelectedCalendar());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < 7; i++) {
            Calendar day = days[i];
            if (day == null) {
                continue;
            }
            int x = i * mItemWidth;
            Calendar marked = calendarView == null ? null : calendarView.schemeFor(day);
            boolean hasScheme = marked != null && !TextUtils.isEmpty(marked.getScheme());
            day.setScheme(hasScheme ? marked.getScheme() : null);
            day.setSchemeColor(hasScheme ? marked.getSchemeColor() : 0);
            boolean selected = isSelected(day);
            boolean drawScheme = hasScheme;
            if (selected) {
                drawScheme = onDrawSelected(canvas, day, x, hasScheme) && hasScheme;
            }
            if (drawScheme) {
                mSchemePaint.setColor(day.getSchemeColor() != 0 ? day.getSchemeColor() : THEME_COLOR);
                onDrawScheme(canvas, day, x);
            }
            onDrawText(canvas, day, x, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int width = getWidth() / 7;
                int index = width == 0 ? -1 : (int) (event.getX() / width);
                if (index >= 0 && index < 7 && days[index] != null && calendarView != null) {
                    performClick();
                    calendarView.selectDay(days[index]);
                }
                return true;
            default:
                return true;
        }
    }
}
