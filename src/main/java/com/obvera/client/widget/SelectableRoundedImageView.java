package com.obvera.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvera.client.R;

/**
 * An ImageView whose corners are rounded one by one: each corner takes its own radius from the
 * layout (sriv_left_top_corner_radius and the like), or the picture is cut to an oval with
 * sriv_oval. Without a scaleType in the layout it crops to fill the shape.
 */
public class SelectableRoundedImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float[] mRadii = new float[8];
    private boolean mOval;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyleAttr, 0);
        setCornerRadii(a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0f),
                a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0f),
                a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0f),
                a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0f));
        mOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
        a.recycle();
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /** Path radii (x and y per corner) in the order top left, top right, bottom right, bottom left. */
    private void setCornerRadii(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mClipPath.reset();
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
