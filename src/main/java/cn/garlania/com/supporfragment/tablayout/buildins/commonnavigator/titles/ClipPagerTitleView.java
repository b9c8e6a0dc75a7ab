package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A one-line title, centred, drawn in the text colour, with the highlighted part of the view
 * drawn again in the clip colour. The highlight follows the pager: the selected title is
 * highlighted whole, and while the pager scrolls the highlight slides out of one title and into
 * the next (onLeave / onEnter), so a title can be split between the two colours.
 * <p>
 * The width is mItemWidth when set (screens give each tab a share of the screen width), otherwise
 * the text width plus 10 dp on each side.
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {

    private String mText = "";
    private int mTextColor = Color.BLACK;
    private int mClipColor = Color.WHITE;
    private int mItemWidth;
    // Highlighted part of the width, from 0 to 1, taken from the left or from the right edge.
    private float mClipPercent;
    private boolean mClipFromLeft = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipPagerTitleView(Context context) {
        super(context);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        invalidate();
    }

    /**
     * Fixes the width of this title in pixels; 0 (the default) sizes it to its text.
     */
    public void setmItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (mItemWidth > 0) {
            width = mItemWidth;
        } else {
            int textWidth = (int) Math.ceil(mPaint.measureText(mText));
            width = resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int height = resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = mPaint.measureText(mText);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                - (metrics.descent + metrics.ascent) / 2f;

        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y, mPaint);

        if (mClipPercent > 0f) {
            float clipWidth = getWidth() * mClipPercent;
            canvas.save();
            if (mClipFromLeft) {
                canvas.clipRect(0, 0, clipWidth, getHeight());
            } else {
                canvas.clipRect(getWidth() - clipWidth, 0, getWidth(), getHeight());
            }
            mPaint.setColor(mClipColor);
            canvas.drawText(mText, x, y, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The highlight comes with onEnter / onLeave, which the navigator also sends at rest.
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Moving right, the highlight leaves by this title's right edge, so what is left of it is
        // on the right.
        mClipPercent = 1f - leavePercent;
        mClipFromLeft = !leftToRight;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Moving right, the highlight comes in by this title's left edge.
        mClipPercent = enterPercent;
        mClipFromLeft = leftToRight;
        invalidate();
    }
}
