package com.obvera.client.utils.glideUtil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * An ImageView that loads its picture with Glide: load(url, ...) for network pictures (with a
 * placeholder shown while loading and on failure, optionally with rounded corners) and
 * loadDrawable(res) for local drawables. A newer load replaces a pending one, so recycled list rows
 * show the right picture.
 */
public class GlideImageView extends AppCompatImageView {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads url as it is. */
    public void load(String url) {
        RequestManager glide = glide();
        if (glide != null) {
            glide.load(url).into(this);
        }
    }

    /** Loads url, showing placeholderResId while it loads and when it fails (or url is empty). */
    public void load(String url, int placeholderResId) {
        RequestManager glide = glide();
        if (glide != null) {
            glide.load(url).placeholder(placeholderResId).error(placeholderResId).into(this);
        }
    }

    /**
     * As load(url, placeholderResId), with the picture centre-cropped to the view and its corners
     * rounded by radiusDp dp.
     */
    public void load(String url, int placeholderResId, int radiusDp) {
        RequestManager glide = glide();
        if (glide == null) {
            return;
        }
        int radiusPx = Math.max(1, (int) (radiusDp * getResources().getDisplayMetrics().density + 0.5f));
        glide.load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transform(new CenterCrop(), new RoundedCorners(radiusPx))
                .into(this);
    }

    /** Shows the drawable resource resId (through Glide, replacing any pending load). */
    public void loadDrawable(int resId) {
        RequestManager glide = glide();
        if (glide != null) {
            glide.load(resId).into(this);
        } else {
            setImageResource(resId);
        }
    }

    /** Glide for this view, or null when its activity is already destroyed (Glide refuses those). */
    private RequestManager glide() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        }
        return Glide.with(this);
    }
}
