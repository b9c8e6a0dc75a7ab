package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A thin line along the whole bottom edge with a small triangle standing on it, its tip up,
 * centred under the selected title; both in the line colour. The screens give it the colour of
 * the page below the tabs, so the triangle reads as a notch pointing at the selected tab.
 * <p>
 * With change on (the default) the triangle glides along with the pager as it scrolls; with
 * change off it stays put while the pager scrolls and jumps to the new title once a page is
 * selected.
 */
public class TriangularPagerIndicator extends View implements IPagerIndicator {

    private int mLineColor;
    private boolean mChange = true;
    private final int mLineHeight;
    private final int mTriangleWidth;
    private final int mTriangleHeight;
    private List<Rect> mTitleBounds = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TriangularPagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 1);
        mTriangleWidth = UIUtil.dip2px(context, 14);
        mTriangleHeight = UIUtil.dip2px(context, 8);
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        invalidate();
    }

    /**
     * Whether the triangle follows the pager while it scrolls (true) or moves only when a page is
     * selected (false).
     */
    public void setChange(boolean change) {
        mChange = change;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mChange) {
            mPosition = position;
            mPositionOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (!mChange) {
            mPosition = position;
            mPositionOffset = 0f;
            invalidate();
        }
    }

    @Override
    public void onTitleBoundsChanged(List<Rect> titleBounds) {
        mTitleBounds = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mLineColor);
        int bottom = getHeight();
        canvas.drawRect(0, bottom - mLineHeight, getWidth(), bottom, mPaint);
        if (mTitleBounds.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(mPosition, mTitleBounds.size() - 1));
        int next = Math.min(current + 1, mTitleBounds.size() - 1);
        float currentCenter = mTitleBounds.get(current).exactCenterX();
        float centerX = currentCenter + (mTitleBounds.get(next).exactCenterX() - currentCenter) * mPositionOffset;

        float baseY = bottom - mLineHeight;
        mPath.reset();
        mPath.moveTo(centerX - mTriangleWidth / 2f, baseY);
        mPath.lineTo(centerX, baseY - mTriangleHeight);
        mPath.lineTo(centerX + mTriangleWidth / 2f, baseY);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
