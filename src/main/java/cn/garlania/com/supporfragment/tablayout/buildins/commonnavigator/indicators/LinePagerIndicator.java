package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A straight line along the bottom edge under the selected title, following the pager as it
 * scrolls. In MODE_MATCH_EDGE (the default) the line spans the whole title; in MODE_EXACTLY it is
 * lineWidth long, centred on the title. While moving, the line's left end moves linearly and its
 * right end by the end interpolator. With more than one colour, the colour of the line is blended
 * from the colour of one title (colours are taken in turn, title index modulo count) to the next.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private List<Integer> mColors = new ArrayList<>();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Rect> mTitleBounds = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The line follows onPageScrolled, which the pager sends all the way to the new page.
    }

    @Override
    public void onTitleBoundsChanged(List<Rect> titleBounds) {
        mTitleBounds = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleBounds.isEmpty() || mColors.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(mPosition, mTitleBounds.size() - 1));
        int next = Math.min(current + 1, mTitleBounds.size() - 1);
        float offset = mPositionOffset;

        float currentLeft = lineLeft(mTitleBounds.get(current));
        float currentRight = lineRight(mTitleBounds.get(current));
        float left = currentLeft + (lineLeft(mTitleBounds.get(next)) - currentLeft) * offset;
        float right = currentRight
                + (lineRight(mTitleBounds.get(next)) - currentRight) * mEndInterpolator.getInterpolation(offset);

        int color = mColors.get(current % mColors.size());
        if (mColors.size() > 1) {
            int nextColor = mColors.get(next % mColors.size());
            color = (Integer) mArgbEvaluator.evaluate(offset, color, nextColor);
        }
        mPaint.setColor(color);
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float lineLeft(Rect title) {
        if (mMode == MODE_EXACTLY) {
            return title.exactCenterX() - mLineWidth / 2f;
        }
        return title.left;
    }

    private float lineRight(Rect title) {
        if (mMode == MODE_EXACTLY) {
            return title.exactCenterX() + mLineWidth / 2f;
        }
        return title.right;
    }
}
