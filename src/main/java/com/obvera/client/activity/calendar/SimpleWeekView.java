/*
 * Draws each day cell of the calendar's week view. The selected day gets a circle behind it, a day
 * with a scheme gets a small dot near the bottom, and the day number uses a paint chosen by state.
 * Sizes that depend on the cell are set in onPreviewHook, because the cell width and height are
 * only measured by then.
 */
package com.obvera.client.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 简单设置日期背景和进阶方案
 */
public class SimpleWeekView extends WeekView {

    /**
     * 圆点半径
     */
    private float mPointRadius;

    /**
     * Three dp in pixels. The scheme dot's center sits three of these above the bottom of the
     * cell.
     */
    private int mPadding;

    /**
     * 自定义的日历圆点画笔
     */
    private Paint mPointPaint = new Paint();

    /**
     * 圆形背景半径
     */
    private int mRadius;

    public SimpleWeekView(Context context) {
        super(context);

        // 使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xFFff0000);
        // The point radius is 2 dp. The red set here is replaced by the color chosen in
        // onDrawScheme before each dot is drawn.
        mPointRadius = dipToPx(context, 2);

        mPadding = dipToPx(getContext(), 3);

    }


    @Override
    protected void onPreviewHook() {
        // 注意 ：这里使用的mItemWidth 必须在 onPreviewHook 方法中使用，否则measure数值有误差，靠右边
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas     画布
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param hasScheme  是否是标记的日期
     * @return true 则绘制onDrawScheme，因为这里背景是互斥的
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        // The dot turns white on the selected day so it still shows on top of the filled selection
        // circle.
        if (isSelected(calendar)) {
            mPointPaint.setColor(Color.WHITE);
        } else {
            mPointPaint.setColor(Color.parseColor("#0A51A1"));
        }
        // The dot is centered in the cell horizontally and 9 dp (3 dp times 3) above the bottom
        // edge.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
    }

    /**
     * 绘制文本
     *
     * @param canvas     画布
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        float baselineY = mTextBaseLine;

        // Selection wins over a scheme. Otherwise today's paint wins over the scheme or month
        // paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);

        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    mCurMonthTextPaint);
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5, which becomes 5.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
