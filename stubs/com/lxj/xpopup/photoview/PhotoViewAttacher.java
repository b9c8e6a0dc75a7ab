/*
 * Stand-in for XPopup 2.x's photo view (com.lxj.xpopup, not served here): keeps the matrices of
 * a PhotoView. The base matrix fits the drawable into the view, centred; the supplementary matrix
 * (rotation and any other change the app sets) is applied on top of it. A base rotation is the
 * rotation the supplementary matrix returns to whenever the drawable or the view size changes.
 */
package com.lxj.xpopup.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float baseRotation;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Sets the base rotation in degrees and turns the image to it. */
    public void setBaseRotation(float degrees) {
        baseRotation = degrees % 360;
        update();
    }

    void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        apply();
    }

    void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    boolean setDisplayMatrix(Matrix matrix) {
        if (matrix == null) {
            throw new IllegalArgumentException("Matrix cannot be null");
        }
        if (imageView.getDrawable() == null) {
            return false;
        }
        suppMatrix.set(matrix);
        apply();
        return true;
    }

    /** Refits the drawable into the view and returns the supplementary matrix to the base rotation. */
    void update() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.setRotate(baseRotation, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
