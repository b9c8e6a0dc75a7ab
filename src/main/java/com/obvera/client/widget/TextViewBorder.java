package com.obvera.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvera.client.R;

/**
 * A TextView shown as a rounded button in its border colour: the outline and the fill behind
 * the text both take that colour (the callers put white text on it). The colour comes from
 * tvb_borderColor in the layout or from setBorderColor, the corner radius from tvb_radius.
 */
public class TextViewBorder extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;

    public TextViewBorder(Context context) {
        this(context, null);
    }

    public TextViewBorder(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewBorder, 0, 0);
        mPaint.setColor(a.getColor(R.styleable.TextViewBorder_tvb_borderColor, Color.parseColor("#4EAACE")));
        mRadius = a.getDimension(R.styleable.TextViewBorder_tvb_radius, 4 * getResources().getDisplayMetrics().density);
        a.recycle();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        super.onDraw(canvas);
    }
}
