/*
 * Stand-in for XPopup 2.x's photo view (com.lxj.xpopup, not served here): an ImageView drawn
 * through the matrices of its PhotoViewAttacher (fit-centre, then rotation or a matrix the app
 * sets). Its scale type is always MATRIX. No gestures.
 */
package com.lxj.xpopup.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    /** Turns the image to degrees about the view's centre (replacing any change made before). */
    public void setRotationTo(float degrees) {
        attacher.setRotationTo(degrees);
    }

    /** Copies the matrix applied on top of the fitted image into matrix. */
    public void getSuppMatrix(Matrix matrix) {
        attacher.getSuppMatrix(matrix);
    }

    /** Replaces the matrix applied on top of the fitted image; false while there is no image. */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        return attacher.setDisplayMatrix(finalMatrix);
    }

    /** The attacher draws through the image matrix, so every scale type stays MATRIX. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }
}
