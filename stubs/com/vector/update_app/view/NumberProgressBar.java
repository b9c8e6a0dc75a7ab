/*
 * Stand-in for update_app's NumberProgressBar (the library is not served here): a horizontal bar
 * that shows progress out of max with the percentage as text at the end of the reached part.
 */
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws with fixed colours and text size. The AttributeSet goes on to View, but the bar's own
 * attributes, which the library reads for its colours, heights and text visibility, are not read
 * here.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(10 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /** Values outside 0 to max are ignored. */
    public void setProgress(int progress) {
        if (progress <= max && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barHeight = textPaint.getTextSize() / 5f;
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3f;
        float reachedEnd = left + (right - left - textWidth - gap * 2) * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2f, reachedEnd, centerY + barHeight / 2f, reachedPaint);
        }
        float textStart = reachedEnd + gap;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2f, right, centerY + barHeight / 2f, unreachedPaint);
        }
    }
}
