/*
 * Stand-in for the haibin CalendarView 3.x library (com.haibin.calendarview, not served here).
 * A plain month view: a bar of weekday names over six WeekView rows showing the month of the
 * selected day. It starts on today, selected. Tapping a day selects it (onCalendarSelect with
 * isClick true); a horizontal swipe shows the next or previous month and selects its first day, or
 * today in today's month (onCalendarSelect with isClick false, after onYearChange when the year
 * changes). Marked days come from setSchemeDate, keyed by Calendar.toString().
 * The rows are drawn by the WeekView subclass named in the layout by the plain (namespace-less)
 * attribute week_view="fully.qualified.ClassName" (it needs a (Context) constructor); without it a
 * simple built-in row is used.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {

        /** A day outside the allowed range was tapped (this calendar has no range limit). */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {

        void onYearChange(int year);
    }

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    private final Calendar today;
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final List<WeekView> rows = new ArrayList<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout weekBar = new LinearLayout(context);
        for (String name : WEEKDAYS) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF999999);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * density)));

        String weekViewClass = attrs == null ? null : attrs.getAttributeValue(null, "week_view");
        for (int i = 0; i < ROWS; i++) {
            WeekView row = newWeekView(context, weekViewClass);
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }

        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        showMonth(today.getYear(), today.getMonth());
    }

    private static WeekView newWeekView(Context context, String className) {
        if (className == null || className.isEmpty()) {
            return new PlainWeekView(context);
        }
        try {
            return (WeekView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("week_view " + className + " is not a WeekView with a (Context) constructor", e);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Marks the days of the map's values (the keys are their toString()). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        redraw();
    }

    public void clearSchemeDate() {
        schemes.clear();
        redraw();
    }

    Calendar schemeFor(Calendar day) {
        return schemes.get(day.toString());
    }

    /** A tap on a day of a row. */
    void selectDay(Calendar day) {
        selected = day;
        redraw();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    private void redraw() {
        for (WeekView row : rows) {
            row.invalidate();
        }
    }

    /** Fills the rows with the month's days, Sunday first; the other cells stay empty. */
    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int length = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int r = 0; r < ROWS; r++) {
            Calendar[] days = new Calendar[7];
            for (int c = 0; c < 7; c++) {
                int dayOfMonth = r * 7 + c - lead + 1;
                if (dayOfMonth >= 1 && dayOfMonth <= length) {
                    days[c] = selected.getYear() == year && selected.getMonth() == month
                            && selected.getDay() == dayOfMonth ? selected : day(year, month, dayOfMonth);
                }
            }
            rows.get(r).setDays(this, days);
        }
    }

    /** Moves by one month (delta 1 or -1) and selects its first day, or today in today's month. */
    private void moveMonth(int delta) {
        int month = shownMonth + delta;
        int year = shownYear;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        int oldYear = shownYear;
        selected = year == today.getYear() && month == today.getMonth() ? today : day(year, month, 1);
        showMonth(year, month);
        if (year != oldYear && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    // ---- horizontal swipe between months ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    moveMonth(dx < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }

    /** The row used when the layout names no week_view: a filled circle marks the selection. */
    private static class PlainWeekView extends WeekView {

        PlainWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight * 0.85f, mItemHeight * 0.05f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            Paint paint = isSelected ? mSelectTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint
                    : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine, paint);
        }
    }
}
