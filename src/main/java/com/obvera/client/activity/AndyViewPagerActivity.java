/*
 * Runs a nine-page guide in which each page shows a full-screen zoomable image from pics with the
 * caption at the same index in descriptions. The arrow images step one page back or forward. The
 * pager adapter draws from a pool of four SubsamplingScaleImageView objects built by initV and
 * picks one by page index modulo four, so initV must run before the adapter is set. onPageSelected
 * keeps positions in step with the pager, and the arrow handlers read it for their bounds checks.
 * The skip text marks the guide as seen and starts MainActivity in a fresh task.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 介绍ViewPager动画效果
 */

public class AndyViewPagerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Pool of reusable image views, indexed by page position modulo four and filled only by initV.
     */
    List<SubsamplingScaleImageView> mViews = new ArrayList<>();

    //图片资源
    private static final int[] pics = {
            R.drawable.guides1,
            R.drawable.gudie1_1,
            R.drawable.gudie1_2,
            R.drawable.gudie1_3,
            R.drawable.gudie1_4,
            R.drawable.guides2,
            R.drawable.gudie2_1,
            R.drawable.guides3,
            R.drawable.gudie3_1
    };

    //底部小店图片
    private ImageView[] dots;

    //记录当前选中位置
    private int currentIndex;
    private ViewPager vp;
    private MyAdapter vpAdapter;
    private int positions = 0;
    private RelativeLayout relView;
    private TextView button;
    private ImageView zuoimg;
    private ImageView youimg;
    private TextView righttv;
    /**
     * Captions are indexed by page position, so this array must keep the same length and order as
     * pics.
     */
    final private static String[] descriptions = {
            "关键指标管理，专家帮您解除身体中的“定时炸弹”",
            "指标走势轻松掌握，要注意指标安全线的位置哦",
            "根据主管医生的要求按时上传自己的指标数据",
            "这里会展示您最新上传的指标数据哦",
            "主管医生给您设置的指标管理计划，请一定要按照计划严格执行哦",
            "联系主管专家团队，和专家一对一沟通",
            "当有未读新消息时，这里会有对应的提示角标。请您要留意哦点击面板进入和医生沟通。",
            "个人健康报告，多维度解析您的健康状态",
            "报告页面，如果您通过医者做过相关筛查或检测，可从报告页面点击查看报告电子版。电子版会提供更多实用功能哦~"
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Offsets the top bar by the status bar height. relView is assigned in initView, so that
        // must have run during super.onCreate.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            int top=StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0,top,0,0);// 通过自定义坐标来放置你的控件
            relView.setLayoutParams(linearParams);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_andy_view_pager;
    }

    @Override
    public void initView() {
        relView = (RelativeLayout) findViewById(R.id.relView);
        righttv = (TextView)findViewById(R.id.righttv);
        button = (TextView)findViewById(R.id.button);
        zuoimg = (ImageView)findViewById(R.id.zuoimg);
        youimg = (ImageView)findViewById(R.id.youimg);
        initV();
        vp = (ViewPager) findViewById(R.id.viewpager);
        // Turns off saving of the pager's state, so a recreated activity does not restore its
        // previous page.
        vp.setSaveEnabled(false);
        vpAdapter = new MyAdapter();
        vp.setAdapter(vpAdapter);
        // The true flag makes the pager draw pages in reverse order while ZoomOutPageTransformer
        // animates them during swipes.
        vp.setPageTransformer(true, new ZoomOutPageTransformer());
        vp.addOnPageChangeListener(this);
        zuoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // positions is updated only by onPageSelected; on page 0 the left arrow just shows
                // a toast.
                if (positions <=0) {
                    ToastUtil.toastShortMessage("当前已是是第一张");
                } else {
                    vp.setCurrentItem(positions -1);
                }
            }
        });
        youimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nine images the last index is 8, so the right arrow stops there.
                if (positions >= pics.length-1) {
                    ToastUtil.toastShortMessage("当前已是最后一张");
                } else {
                    vp.setCurrentItem(positions +1);
                }
            }
        });
        righttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores FIRSTSTART as true to record that the guide was seen. The flags clear the
                // task so that Back from MainActivity does not return to this guide.
                SPUtils.put(AndyViewPagerActivity.this,"FIRSTSTART",true);
                Intent loginIntent = new Intent(AndyViewPagerActivity.this, MainActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);

            }
        });
    }
    @Override
    public void initData() {

    }


    /**
     * 设置当前的引导页
     */
    private void setCurView(int position) {
        // Out-of-range positions are ignored; for example, a tag of 9 or -1 does nothing.
        if (position < 0 || position >= pics.length) {
            return;
        }

        vp.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.positions = position;
        button.setText(descriptions[position]);
        // Hides the left arrow on page 0 and the right arrow on page 8, and shows both on the
        // pages in between. INVISIBLE keeps their layout space, so the caption does not shift.
        if(position ==0){
            zuoimg.setVisibility(View.INVISIBLE);
            youimg.setVisibility(View.VISIBLE);
        }else{
            zuoimg.setVisibility(View.VISIBLE);
            if(position==pics.length-1){
                youimg.setVisibility(View.INVISIBLE);
            }else{
                youimg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Jumps to the page index stored as an Integer tag on the clicked view.
        setCurView((Integer)v.getTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {

    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same modulo as instantiateItem, so the view removed is the one added for
            // this position; page 5, for instance, maps to slot 1, which page 1 also uses.
            int index = position%4;
            SubsamplingScaleImageView photoView = mViews.get(index);
            if (photoView != null) {
                // Releases the tiles the view decoded before it is detached for reuse.
                photoView.recycle();
            }
            container.removeView(photoView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //对ViewPager页号求模取出View列表中要显示的项
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The pager's live pages are adjacent, and any four consecutive positions map to
            // different slots. With the default of one page kept on each side, no two live pages
            // share a view.
            int index = position % 4;
            SubsamplingScaleImageView photoView = mViews.get(index);
            photoView.setLayoutParams(lp);
            // The image is chosen by the real position, not the slot, so slot 1 shows pics[1],
            // pics[5] or so on as needed.
            photoView.setImage(ImageSource.resource(pics[position]));
            container.addView(photoView);
            return photoView;
        }
    }

    public void initV() {
        // Clearing first keeps the pool at exactly four views if initV is called again.
        mViews.clear();
        for (int i = 0; i < 4; i++) {
            SubsamplingScaleImageView photoView = new SubsamplingScaleImageView(this);
            mViews.add(photoView);
        }
    }
}
