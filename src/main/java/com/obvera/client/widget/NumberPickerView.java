package com.obvera.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.obvera.client.R;

/**
 * A wheel picker: a vertical wheel of the values from the min to the max value, a few rows shown
 * with the chosen one in the middle between two divider lines. Value v shows
 * getDisplayedValues()[v - getMinValue()] (the number itself without displayed values). Dragging
 * or flinging turns the wheel, a tap on a row above or below the middle turns it to that row; when
 * it settles on a new value the OnValueChangeListener hears it. setValue and the other setters
 * change the wheel without telling the listener.
 * <p>
 * From a layout: npv_DisplayedValues (a string array; the max value follows from its length
 * unless npv_MaxValue is given), npv_MinValue, npv_MaxValue, npv_ShownCount (rows shown, 3 by
 * default), npv_WrapSelectorWheel (the wheel wraps round from the last value to the first when
 * it holds more values than rows; true by default), npv_TextColorNormal, npv_TextColorSelected,
 * npv_TextSizeNormal, npv_TextSizeSelected, npv_DividerColor.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] mDisplayedValues;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private int mShownCount;
    private boolean mWrapSelectorWheel;
    private int mTextColorNormal;
    private int mTextColorSelected;
    private float mTextSizeNormal;
    private float mTextSizeSelected;
    private OnValueChangeListener mOnValueChangeListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    /** Wheel position in rows: index 0 (the min value) is in the middle at 0, index 1 at 1, ... */
    private float mPosition;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** The scroller (in pixels, position times row height) is flinging and then snaps to a row. */
    private boolean mFlinging;
    private int mScrollRowHeight;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView, defStyleAttr, 0);
        CharSequence[] displayed = a.getTextArray(R.styleable.NumberPickerView_npv_DisplayedValues);
        if (displayed != null) {
            mDisplayedValues = new String[displayed.length];
            for (int i = 0; i < displayed.length; i++) {
                mDisplayedValues[i] = String.valueOf(displayed[i]);
            }
        }
        mMinValue = a.getInt(R.styleable.NumberPickerView_npv_MinValue, 0);
        int defaultMax = mDisplayedValues != null ? mMinValue + mDisplayedValues.length - 1 : mMinValue;
        mMaxValue = Math.max(mMinValue, a.getInt(R.styleable.NumberPickerView_npv_MaxValue, defaultMax));
        mShownCount = Math.max(1, a.getInt(R.styleable.NumberPickerView_npv_ShownCount, 3));
        mWrapSelectorWheel = a.getBoolean(R.styleable.NumberPickerView_npv_WrapSelectorWheel, true);
        mTextColorNormal = a.getColor(R.styleable.NumberPickerView_npv_TextColorNormal, Color.parseColor("#999999"));
        mTextColorSelected = a.getColor(R.styleable.NumberPickerView_npv_TextColorSelected, Color.parseColor("#333333"));
        mTextSizeNormal = a.getDimension(R.styleable.NumberPickerView_npv_TextSizeNormal, 14 * sp);
        mTextSizeSelected = a.getDimension(R.styleable.NumberPickerView_npv_TextSizeSelected, 16 * sp);
        mDividerPaint.setColor(a.getColor(R.styleable.NumberPickerView_npv_DividerColor, Color.parseColor("#E5E5E5")));
        a.recycle();

        mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mValue = mMinValue;
        mPosition = 0f;
    }

    // ----- values -----

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.mOnValueChangeListener = listener;
    }

    public int getValue() {
        return mValue;
    }

    /** Turns the wheel to the value (kept within min and max) at once. */
    public void setValue(int value) {
        stopScrolling();
        mValue = clamp(value);
        mPosition = mValue - mMinValue;
        invalidate();
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        setValue(mValue);
        requestLayout();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = Math.max(maxValue, mMinValue);
        setValue(mValue);
        requestLayout();
    }

    /** The texts shown for the values, the first for the min value; null shows the numbers. */
    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * Sets the texts shown for the values. The caller keeps the range (max - min + 1) within their
     * number; values past the end show their number.
     */
    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the texts and makes the range fit them: the min value stays, the max value becomes
     * min + length - 1, and the current value is kept within the new range.
     */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        int length = displayedValues == null ? 1 : Math.max(1, displayedValues.length);
        mMaxValue = mMinValue + length - 1;
        setValue(mValue);
        requestLayout();
    }

    /** Number of values in one turn of the wheel (max - min + 1). */
    public int getOneRecycleSize() {
        return mMaxValue - mMinValue + 1;
    }

    /** Number of texts held (the range size when there are none). */
    public int getRawContentSize() {
        return mDisplayedValues != null ? mDisplayedValues.length : getOneRecycleSize();
    }

    private int clamp(int value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private boolean wraps() {
        return mWrapSelectorWheel && getOneRecycleSize() > mShownCount;
    }

    /** The index (value - min) a wheel row stands for, or -1 for a row past the ends. */
    private int indexOfRow(int row) {
        int count = getOneRecycleSize();
        if (wraps()) {
            return ((row % count) + count) % count;
        }
        return row >= 0 && row < count ? row : -1;
    }

    private String textOf(int index) {
        if (mDisplayedValues != null && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(mMinValue + index);
    }

    // ----- size and drawing -----

    private float rowHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height > 0 ? height / (float) mShownCount : mTextSizeSelected * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(mTextSizeSelected);
        float textWidth = 0f;
        for (int i = 0; i < getOneRecycleSize(); i++) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(textOf(i)));
        }
        int width = (int) (textWidth + mTextSizeSelected * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mTextSizeSelected * 2.2f * mShownCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int first = (int) Math.floor(mPosition) - mShownCount / 2 - 1;
        int last = (int) Math.ceil(mPosition) + mShownCount / 2 + 1;
        for (int row = first; row <= last; row++) {
            int index = indexOfRow(row);
            if (index < 0) {
                continue;
            }
            float distance = Math.min(1f, Math.abs(row - mPosition));
            mTextPaint.setTextSize(mTextSizeSelected + (mTextSizeNormal - mTextSizeSelected) * distance);
            mTextPaint.setColor(blend(mTextColorSelected, mTextColorNormal, distance));
            float rowCenter = centerY + (row - mPosition) * rowHeight;
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(textOf(index), centerX, baseline, mTextPaint);
        }
        float dividerTop = centerY - rowHeight / 2f;
        float dividerBottom = centerY + rowHeight / 2f;
        canvas.drawLine(getPaddingLeft(), dividerTop, getWidth() - getPaddingRight(), dividerTop, mDividerPaint);
        canvas.drawLine(getPaddingLeft(), dividerBottom, getWidth() - getPaddingRight(), dividerBottom, mDividerPaint);
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    // ----- touch and scrolling -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float rowHeight = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                mDownY = event.getY();
                mLastY = mDownY;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mPosition = limit(mPosition - (event.getY() - mLastY) / rowHeight);
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    fling(velocity, rowHeight);
                } else if (mDragging) {
                    scrollToRow(Math.round(mPosition), rowHeight);
                } else {
                    // A tap: turn to the row under the finger.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / rowHeight);
                    scrollToRow(Math.round(limit(Math.round(mPosition) + rows)), rowHeight);
                    performClick();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollToRow(Math.round(mPosition), rowHeight);
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    /** Keeps a position within the first and last row when the wheel does not wrap. */
    private float limit(float position) {
        if (wraps()) {
            return position;
        }
        return Math.max(0f, Math.min(getOneRecycleSize() - 1, position));
    }

    private void fling(float velocity, float rowHeight) {
        mScrollRowHeight = Math.max(1, (int) rowHeight);
        int start = Math.round(mPosition * mScrollRowHeight);
        int min = wraps() ? Integer.MIN_VALUE / 2 : 0;
        int max = wraps() ? Integer.MAX_VALUE / 2 : (getOneRecycleSize() - 1) * mScrollRowHeight;
        mScroller.fling(0, start, 0, (int) -velocity, 0, 0, min, max);
        mFlinging = true;
        invalidate();
    }

    private void scrollToRow(int row, float rowHeight) {
        mScrollRowHeight = Math.max(1, (int) rowHeight);
        int start = Math.round(mPosition * mScrollRowHeight);
        int end = row * mScrollRowHeight;
        mFlinging = false;
        if (start == end) {
            settle(row);
            return;
        }
        mScroller.startScroll(0, start, 0, end - start, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        mPosition = mScroller.getCurrY() / (float) mScrollRowHeight;
        if (mScroller.isFinished()) {
            if (mFlinging) {
                scrollToRow(Math.round(mPosition), mScrollRowHeight);
            } else {
                settle(Math.round(mPosition));
            }
        }
        invalidate();
    }

    /** The wheel rests on a row: its value becomes the value, and the listener hears a change. */
    private void settle(int row) {
        int index = indexOfRow(row);
        if (index < 0) {
            index = row < 0 ? 0 : getOneRecycleSize() - 1;
        }
        mPosition = index;
        int oldValue = mValue;
        mValue = mMinValue + index;
        invalidate();
        if (oldValue != mValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, mValue);
        }
    }

    private void stopScrolling() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mFlinging = false;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
