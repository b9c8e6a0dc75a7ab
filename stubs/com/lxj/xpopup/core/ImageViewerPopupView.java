/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): a full-window image viewer. Built in
 * code: a black container holding the ViewPager `pager` (one page per image: a FrameLayout with a
 * PhotoView the XPopupImageLoader fills; a tap on it dismisses), the "n/total" indicator
 * `tv_pager_indicator` and the save button `tv_save`. A subclass's getImplLayoutId() is inflated
 * over them. `position` is the image on screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    protected ViewPager pager;
    protected TextView tv_pager_indicator;
    protected TextView tv_save;
    protected int position;

    private final List<Object> urls = new ArrayList<>();
    private XPopupImageLoader imageLoader;
    private ImageView srcView;
    private boolean showIndicator = true;
    private boolean showSaveButton = true;
    private boolean infinite;

    public ImageViewerPopupView(Context context) {
        super(context);
        FrameLayout container = (FrameLayout) getPopupContentView();
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.BLACK);
        int margin = dp(20);

        pager = new ViewPager(context);
        container.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tv_pager_indicator = new TextView(context);
        tv_pager_indicator.setTextColor(Color.WHITE);
        tv_pager_indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        container.addView(tv_pager_indicator, indicatorParams);

        tv_save = new TextView(context);
        tv_save.setText("保存");
        tv_save.setTextColor(Color.WHITE);
        tv_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_save.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        LayoutParams saveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        saveParams.bottomMargin = margin;
        saveParams.rightMargin = margin;
        container.addView(tv_save, saveParams);
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /** Whether paging runs on past the last image back to the first and the other way round. */
    public ImageViewerPopupView isInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
        return this;
    }

    /** srcView is the tapped image (kept; there is no opening animation); position the first image shown. */
    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<?> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        position = Math.max(0, Math.min(position, urls.size() - 1));
        pager.setAdapter(new PhotoPagerAdapter());
        int item = position;
        if (isLooping()) {
            int middle = Integer.MAX_VALUE / 4;
            item = middle - middle % urls.size() + position;
        }
        pager.setCurrentItem(item, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int item) {
                position = item % urls.size();
                tv_pager_indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        tv_pager_indicator.setText((position + 1) + "/" + urls.size());
        tv_pager_indicator.setVisibility(showIndicator && urls.size() > 1 ? VISIBLE : GONE);
        tv_save.setVisibility(showSaveButton ? VISIBLE : GONE);
        tv_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private boolean isLooping() {
        return infinite && urls.size() > 1;
    }

    /** Puts the shown image into the device's picture collection, off the main thread. */
    private void save() {
        // Saves without asking for the storage permission. XPopup's viewer requests that
        // permission before it saves.
        if (imageLoader == null || urls.isEmpty()) {
            return;
        }
        final Context context = getContext();
        final Object uri = urls.get(position);
        final XPopupImageLoader loader = imageLoader;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = loader.getImageFile(context, uri);
                if (file == null) {
                    return;
                }
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException ignored) {
                }
            }
        }).start();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? Integer.MAX_VALUE / 2 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int item) {
            int index = item % urls.size();
            FrameLayout page = new FrameLayout(container.getContext());
            PhotoView photoView = new PhotoView(container.getContext());
            page.addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (imageLoader != null) {
                imageLoader.loadImage(index, urls.get(index), photoView);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int item, Object object) {
            container.removeView((View) object);
        }
    }
}
