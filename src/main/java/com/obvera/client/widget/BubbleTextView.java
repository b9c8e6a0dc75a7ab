package com.obvera.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn on a bubble: a round-ended shape behind the text, filled with the bubble
 * colour (the plan grids give each record its own colour).
 */
public class BubbleTextView extends TextView {

    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mBubblePaint.setColor(Color.parseColor("#4EAACE"));
    }

    public void setBubbleColor(int color) {
        mBubblePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBubblePaint);
        super.onDraw(canvas);
    }
}
