package com.obvera.client.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page indicator under the home banner: one small grey dot per banner and a wider blue bar
 * for the banner showing, centred in the view. initIndicatorCount sets the number of banners (and
 * selects the first), changeIndicator selects the page the banner moved to.
 */
public class BannerIndicatorView extends View {

    private static final int SELECTED_COLOR = Color.parseColor("#0A51A1");
    private static final int NORMAL_COLOR = Color.parseColor("#CECECE");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dotSize;
    private final float selectedWidth;
    private final float spacing;
    private int count;
    private int selected;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 5 * density;
        selectedWidth = 12 * density;
        spacing = 4 * density;
    }

    /** Shows count indicators with the first one selected. */
    public void initIndicatorCount(int count) {
        this.count = Math.max(0, count);
        this.selected = 0;
        requestLayout();
        invalidate();
    }

    /** Selects the indicator of the banner at position (taken modulo the count). */
    public void changeIndicator(int position) {
        if (count <= 0) {
            return;
        }
        selected = ((position % count) + count) % count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float contentWidth() {
        if (count <= 0) {
            return 0;
        }
        return (count - 1) * (dotSize + spacing) + selectedWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float left = (getWidth() - contentWidth()) / 2f;
        float top = (getHeight() - dotSize) / 2f;
        float radius = dotSize / 2f;
        for (int i = 0; i < count; i++) {
            float width = i == selected ? selectedWidth : dotSize;
            paint.setColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            rect.set(left, top, left + width, top + dotSize);
            canvas.drawRoundRect(rect, radius, radius, paint);
            left += width + spacing;
        }
    }
}
