/*
 * Draws a toggle as a rounded track whose colour blends from COLOR_OFF to COLOR_ON as a round
 * thumb moves between the ends. onDraw compares mProgress with the checked state and, if they
 * differ, calls slideTo for a 200 ms animation whose frames store the new position and redraw.
 * That is why setChecked only has to invalidate.
 */
package com.obvera.client.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap toggles it (the
 * CompoundButton listeners hear the change) and the thumb slides to its new side.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#4EAACE");
    private static final int COLOR_OFF = Color.parseColor("#E0E0E0");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** Thumb position from 0 (off, left) to 1 (on, right). */
    private float mProgress = -1f;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable lets a tap reach CompoundButton's performClick, which toggles the
        // checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw slides the thumb to the new side.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp plus padding, and resolveSize keeps that unless the parent's spec
        // caps or fixes it.
        int width = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float target = isChecked() ? 1f : 0f;
        // mProgress starts at -1, so the first draw places the thumb without sliding, and a draw
        // while detached also snaps it.
        if (mProgress < 0f || !isAttachedToWindow()) {
            mProgress = target;
        } else if (mProgress != target && (mAnimator == null || !mAnimator.isRunning())) {
            slideTo(target);
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2f;
        mRect.set(left, top, right, bottom);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The thumb sits inside the track by height/14, at least 1 px: a 28 px tall track gives
        // radius 14, inset 2 and thumb radius 12.
        float inset = Math.max(1f, height / 14f);
        float thumbRadius = radius - inset;
        // The thumb centre travels from left+radius to right-radius: with left 0, right 48, radius
        // 14 and progress 0.5 it sits at 14 + 20 × 0.5 = 24.
        float cx = left + radius + (right - left - 2 * radius) * mProgress;
        mPaint.setColor(isEnabled() ? Color.WHITE : Color.parseColor("#F5F5F5"));
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    private void slideTo(float target) {
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Mixes each ARGB channel linearly and truncates: fraction 0 gives from, 1 gives to, and 0.5
     * between channels 0 and 255 gives 127.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
