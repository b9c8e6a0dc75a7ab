/*
 * Shows a to-do screen with two swipeable tabs, "待处理" handled by ProcessedFragment and "已完成"
 * handled by FinishProcessedFragment. initView wires the back button and title, then initTab
 * builds the tab strip and calls initViewPageData, which creates both pages from the cardId and
 * title extras of the launching intent and binds the strip to the pager. The tab titles in
 * mTitleList are read both by the strip adapter and by the page list, so initTab must fill them
 * before the pages are built. When the screen is destroyed it posts an EventMessageBean carrying
 * "toRefult" on the bus returned for this activity.
 */
package com.obvera.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.garlania.com.supporfragment.tablayout.MagicIndicator;
import cn.garlania.com.supporfragment.tablayout.ViewPagerHelper;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.fragment.FinishProcessedFragment;
import com.obvera.client.fragment.ProcessedFragment;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoSomeingActivity extends BaseActivity {
    private GlideImageView left_back,mrightimg;
    private TextView title;
    private MagicIndicator mMagicIndicator;
    /**
     * Tab titles in page order; index 0 and 1 must match the two pages added in initViewPageData.
     */
    private List<String> mTitleList = new ArrayList<>();
    private RelativeLayout relView;
    private ViewPager viewpage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API 20 and later relView is moved below the translucent status bar by its height.
        if (Build.VERSION.SDK_INT > 19) {
            //获取状态栏高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // relView is only assigned in initView, so this needs initView to have run inside
            // super.onCreate.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_todo_someing;
    }

    @Override
    public void initView() {
        left_back = (GlideImageView)findViewById(R.id.left_back);
        mrightimg = (GlideImageView)findViewById(R.id.mrightimg);
        title = (TextView)findViewById(R.id.title);
        mMagicIndicator = (MagicIndicator)findViewById(R.id.mMagicIndicator);
        relView = (RelativeLayout)findViewById(R.id.relView);
        viewpage = (ViewPager)findViewById(R.id.viewpage);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("待办事项");
        // Builds the tabs and, through them, the pager pages.
        initTab();
    }

    public void initTab(){
        // Cleared first so calling initTab again does not duplicate the two titles.
        mTitleList.clear();
        mTitleList.add("待处理");
        mTitleList.add("已完成");

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Sets the scroll pivot of the tab strip to 15% of its width.
        commonNavigator.setScrollPivotX(0.15f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // Each title takes half the screen width, so the two tabs fill the row exactly.
                clipPagerTitleView.setmItemWidth(CommonUtil.getScreenWidth(mContext)/2);
                clipPagerTitleView.setText(mTitleList.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#84B0D9"));
                clipPagerTitleView.setClipColor(Color.parseColor("#ffffff"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager to that page; swipes update the strip
                        // through the binding in initViewPageData.
                        viewpage.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                indicator.setLineColor(Color.parseColor("#f2f2f2"));
                indicator.setChange(false);
                return indicator;
            }
        });


        mMagicIndicator.setNavigator(commonNavigator);

        initViewPageData();
    }

    public void initViewPageData() {
        // Without a context, an intent or intent extras the method returns early, leaving the
        // pager without an adapter and the screen without pages.
        if(mContext == null){
            return ;
        }
        if(getIntent() == null){
            return ;
        }
        if(getIntent().getExtras() == null){
            return ;
        }

        List<BaseViewPagerAdapter.PagerInfo> pagerInfoList = new ArrayList<>();
        Bundle bundle = new Bundle();
        // String concatenation turns a missing extra into the text "null" rather than a null
        // value.
        bundle.putString("cardId",""+getIntent().getExtras().getString("cardId"));
        bundle.putString("title", "" + getIntent().getStringExtra("title"));
        // Both pages receive the same Bundle instance, so they get identical cardId and title
        // arguments.
        pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(0), ProcessedFragment.class, bundle));
        pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(1), FinishProcessedFragment.class, bundle));
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), pagerInfoList);
        viewpage.setAdapter(adapter);
        // A limit of 5 is above the page count of 2, so both fragments stay alive while switching
        // tabs.
        viewpage.setOffscreenPageLimit(5);
        viewpage.setCurrentItem(0);
        // Bound after the adapter is set, so the strip follows the pager's current page and
        // swipes.
        ViewPagerHelper.bind(mMagicIndicator, viewpage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on destroy so subscribers on this activity's bus receive the "toRefult" message
        // when the screen closes.
        EventBusActivityScope.getDefault(this).post(new EventMessageBean("toRefult"));

    }

    @Override
    public void initData() {

    }
}
