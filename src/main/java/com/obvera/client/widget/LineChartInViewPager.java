/*
 * Draws the shaded bands first and then the chart over them, and during a touch decides whether
 * the parent may take the gesture. A touch-down keeps every parent from intercepting, and a move
 * releases that only for a vertical drag past the touch slop. Lifting or cancelling the finger
 * releases it too. Each event still reaches the chart.
 */
package com.obvera.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.obvera.client.bean.BgColor;

import java.util.ArrayList;

/**
 * A LineChart for pages of a ViewPager. A finger on the chart moves the highlight instead of
 * turning the page (a mostly vertical drag still goes to the scrolling parent). With
 * setDrawBgColor(true) it shades the normal range of each value behind the lines: one band per
 * BgColor, from its min to its max on the left axis, in its colour.
 */
public class LineChartInViewPager extends LineChart {

    private final Paint mBgPaint = new Paint();
    private final int mTouchSlop;
    private boolean mDrawBgColor;
    /**
     * Never null, because setBgColor swaps null for an empty list, so onDraw checks only isEmpty.
     */
    private ArrayList<BgColor> mBgColors = new ArrayList<>();
    /**
     * Where the finger went down; each move measures its distance from here.
     */
    private float mDownX;
    private float mDownY;

    public LineChartInViewPager(Context context) {
        this(context, null);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBgPaint.setStyle(Paint.Style.FILL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrawBgColor(boolean drawBgColor) {
        mDrawBgColor = drawBgColor;
        invalidate();
    }

    public void setBgColor(ArrayList<BgColor> bgColors) {
        // The given list is kept, not copied.
        mBgColors = bgColors == null ? new ArrayList<BgColor>() : bgColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawBgColor && getLineData() != null && !mBgColors.isEmpty()) {
            drawBgColors(canvas);
        }
        // Bands are drawn before super.onDraw so the lines paint over them.
        super.onDraw(canvas);
    }

    private void drawBgColors(Canvas canvas) {
        Transformer transformer = getTransformer(YAxis.AxisDependency.LEFT);
        float left = mViewPortHandler.contentLeft();
        float right = mViewPortHandler.contentRight();
        int saveCount = canvas.save();
        // Clipping keeps bands inside the plot area; restoreToCount later removes the clip.
        canvas.clipRect(mViewPortHandler.getContentRect());
        for (BgColor band : mBgColors) {
            // Only the pixel y matters, since a band spans the full content width. For a band with
            // min 60 and max 100, top comes from 100 and bottom from 60.
            float top = (float) transformer.getPixelForValues(0f, band.getMax()).y;
            float bottom = (float) transformer.getPixelForValues(0f, band.getMin()).y;
            mBgPaint.setColor(band.getColor());
            // min/max give a valid rectangle even for an inverted axis or a band whose min exceeds
            // its max.
            canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), mBgPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(event.getX() - mDownX);
                    float dy = Math.abs(event.getY() - mDownY);
                    // With a slop of 8 px, a move of dx 3 and dy 20 frees the parent to scroll. A
                    // mostly horizontal move never does, so the page does not turn.
                    if (dy > mTouchSlop && dy > dx) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing here lets the parent take the next gesture normally.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
