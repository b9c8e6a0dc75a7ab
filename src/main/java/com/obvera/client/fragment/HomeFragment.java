/*
 * Builds the home screen: a two-page pager holding ManageFragment and FinishManageFragment under a
 * clickable tab strip, two header buttons that open other screens, and a red dot that events show
 * or hide. initViews looks up the views and registers with the activity-scoped event bus, then
 * calls initTab. initTab fills mTitleList and installs the tab navigator, then calls
 * initViewPageData, which reads the first two titles. So the titles must be filled before the
 * pager is built. The registration made in initViews is undone in onDestroy.
 */
package com.obvera.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import com.obvera.client.activity.PeopleInfoActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private MagicIndicator mMagicIndicator;
    private Toolbar mToolbar;
    private GlideImageView notifi,personal;
    /**
     * Tab titles, shared by the navigator adapter (count and text) and by initViewPageData (page
     * titles); initViewPageData needs at least two entries.
     */
    private List<String> mTitleList = new ArrayList<>();
    private ViewPager viewpage;
    /**
     * Notification dot; the event handler only touches it when it is non-null, so events arriving
     * before initViews do nothing.
     */
    private TextView redot;
    /**
     * Index of the selected page, updated by the pager listener; starts at 0 to match
     * setCurrentItem(0).
     */
    private int position=0;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(final ViewHolder holder, View rootView) {
        // Registration must happen before onClick can post "closenofi" or before events for the
        // dot can arrive; onDestroy removes it.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        mToolbar=holder.get(R.id.toolbar);
        notifi=holder.get(R.id.notifi);
        mMagicIndicator=holder.get(R.id.mMagicIndicator);
        viewpage=holder.get(R.id.viewpage);
        personal=holder.get(R.id.personal);
        personal.setOnClickListener(this);
        notifi.setOnClickListener(this);
        redot=holder.get(R.id.redot);
        // Runs last because initTab and initViewPageData use mMagicIndicator and viewpage, which
        // are assigned above.
        initTab();

    }

    public void initViewPageData() {

        List<BaseViewPagerAdapter.PagerInfo> viewPagerItems = new ArrayList<>();
        // Index 0 and 1 of mTitleList become the page titles, so calling this with fewer than two
        // titles throws IndexOutOfBoundsException.
        viewPagerItems.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(0), ManageFragment.class, new Bundle()));
        viewPagerItems.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(1), FinishManageFragment.class, new Bundle()));
        BaseViewPagerAdapter mVPAdapter = new BaseViewPagerAdapter(mContext,getChildFragmentManager(), viewPagerItems);
        viewpage.setAdapter(mVPAdapter);
        // A limit of 5 is more than the two pages, so ViewPager keeps both page fragments created
        // while the user switches between them.
        viewpage.setOffscreenPageLimit(5);
        viewpage.setCurrentItem(0);
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                position=i;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Bound after the adapter is set, so the tab strip follows the pager's scrolling and
        // selection.
        ViewPagerHelper.bind(mMagicIndicator, viewpage);
    }

    public void initTab() {
            // Clearing first means a repeated call leaves two titles rather than four.
            mTitleList.clear();
            mTitleList.add("管理中");
            mTitleList.add("已完成");
        CommonNavigator mCommonNavigator = new CommonNavigator(mContext);
        mCommonNavigator.setScrollPivotX(0.15f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // Each title is half the screen width, for example 540px each on a 1080px-wide
                // screen, so the two tabs fill the row.
                clipPagerTitleView.setmItemWidth(CommonUtil.getScreenWidth(mContext) / 2);
                clipPagerTitleView.setText(mTitleList.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#84B0D9"));
                clipPagerTitleView.setClipColor(Color.parseColor("#ffffff"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a title switches the pager, and the bound indicator then moves
                        // to the same index.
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
        mMagicIndicator.setNavigator(mCommonNavigator);
        initViewPageData();

    }

    /**
     * Shows the dot on the event name "havedot" and hides it on "nodot"; any other name changes
     * nothing; ThreadMode.MAIN lets it touch the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

        if (event.getmEventName().equals("havedot")){
            if (redot!=null) {
                redot.setVisibility(View.VISIBLE);
            }
        }
        if (event.getmEventName().equals("nodot")){
            if (redot!=null) {
                redot.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    /**
     * The personal button opens PeopleInfoActivity. The notification button first posts
     * "closenofi" on the same activity-scoped bus, then opens ComusorNotifiActivity with the
     * string extra type "0".
     */
    @Override
    public void onClick(View view) {
            switch (view.getId()) {
                case R.id.personal:
                    startActivity(new Intent(getActivity(), PeopleInfoActivity.class));
                    break;

                case R.id.notifi:
                    EventMessageBean bean = new EventMessageBean("closenofi");
                    EventBusActivityScope.getDefault(getActivity()).post(bean);
                    Intent intent=new Intent(getActivity(), ComusorNotifiActivity.class);
                    intent.putExtra("type","0");
                    startActivity(intent);
                    break;

            }


    }


}
