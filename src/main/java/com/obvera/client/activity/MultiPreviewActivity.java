/*
 * Full-screen, swipeable preview of a list of images passed in the intent as the Serializable
 * extra "mPictures". Each page is a zoomable PhotoImageView that loads its item's imgUrl, and it
 * is created and removed as the pager needs it. A counter in the form "current/total" updates as
 * pages change. The title from "titlelayout" is shown with it. Fresco is initialized in initData
 * before the adapter is attached.
 */
package com.obvera.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ImageDetailBean;
import com.obvera.client.utils.imageLoader.PhotoImageView.PhotoImageView;
import com.obvera.client.widget.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片预览
 */
public class MultiPreviewActivity extends BaseActivity {
    private static final String TAG = "MultiPreviewActivity";

    private FixedViewPager viewpages;

    private TextView desc, num;

    /**
     * Starts empty; initData replaces it with the list from the intent, and the adapter reads this
     * field directly.
     */
    private List<ImageDetailBean.DataBean> mPictures = new ArrayList<>();

    private MyPagerAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
    }

    @Override
    public void initView() {
        viewpages = (FixedViewPager) findViewById(R.id.viewpager);
        desc = (TextView) findViewById(R.id.desc);
        num = (TextView) findViewById(R.id.numtxt);
    }

    @Override
    public void initData() {

        // Fresco is set up with downsampling enabled before any page builds an image view.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build();
        Fresco.initialize(this, config);
        mPictures = (List<ImageDetailBean.DataBean>) getIntent().getSerializableExtra("mPictures");
        mAdapter = new MyPagerAdapter();
        viewpages.setAdapter(mAdapter);
        // With 5 images the counter starts at "1/5". An empty or missing list leaves the counter
        // and title unset.
        if (mPictures != null && mPictures.size() > 0) {
            num.setText("1/" + mPictures.size());
            desc.setText(getIntent().getExtras().getString("titlelayout"));
        }


        viewpages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                num.setText((position + 1) + "/" + mPictures.size());
                desc.setText(getIntent().getExtras().getString("titlelayout"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Pages map one to one onto mPictures, and each page object is the image view itself, which is
     * why isViewFromObject compares them by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new view is built every time a page is created and removed again in destroyItem.
            PhotoImageView imageView = new PhotoImageView(MultiPreviewActivity.this);
            imageView.loadImage(mPictures.get(position).getImgUrl());
            imageView.setOnTapListener(new PhotoImageView.OnTapListener() {
                @Override
                public void onTap() {
                }
            });

            imageView.setOnImageLongClickListener(new PhotoImageView.OnImageLongClickListener() {
                @Override
                public void onLongClick() {

                }
            });
            // Each image fills the whole pager page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean obj) {

    }

}
