/*
 * Hosts a two-tab report screen made of a toolbar with personal and notification icons, a
 * MagicIndicator tab strip, and a ViewPager holding ReportAllFragment and InspectDataFragment.
 * initViews binds the views, passes the toolbar to StatusBarUtil and calls initTab. initTab fills
 * the title list, builds the navigator, and then calls initViewPageData to create the pages and
 * bind the strip to the pager. The EventBus events "havedot" and "nodot" show or hide the redot
 * badge. Tapping the notification icon posts "closenofi" before opening ComusorNotifiActivity.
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
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar mToolbar;
    private MagicIndicator mMagicIndicator;
    private ViewPager viewpage;
    private GlideImageView personal;
    private GlideImageView notifi;
    private TextView redot;

    /**
     * The adapter and initViewPageData both read these tab titles, so initTab must put two entries
     * here before the pages are built.
     */
    private List<String> mTitleList = new ArrayList<>();

    /**
     * Returns a fragment with an empty argument bundle; this class reads no arguments.
     */
    public static ReportFragment newInstance() {
        Bundle bundle = new Bundle();
        ReportFragment fragment=new ReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registration comes before redot is bound, which is why onEventMainThread checks redot
        // for null.
        EventBusActivityScope.getDefault(getActivity()).register(this);

        mToolbar = holder.get(R.id.toolbar);
        mMagicIndicator = holder.get(R.id.mMagicIndicator);
        viewpage = holder.get(R.id.viewpage);
        personal = holder.get(R.id.personal);
        redot = holder.get(R.id.redot);
        personal.setOnClickListener(this);
        notifi = holder.get(R.id.notifi);
        notifi.setOnClickListener(this);

        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);

        // initTab builds the tabs and then the pages, so every view it uses must already be bound
        // above.
        initTab();

    }

    public void initViewPageData() {
        List<BaseViewPagerAdapter.PagerInfo> pages=new ArrayList<>();

        // Titles come from mTitleList indexes 0 and 1, and the page order must match the tab order
        // so that tab index i selects page i.
        pages.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(0), ReportAllFragment.class, new Bundle()));
        pages.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(1), InspectDataFragment.class, new Bundle()));

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(mContext,getChildFragmentManager(), pages);
        viewpage.setAdapter(adapter);
        // A limit of 5 is larger than the two pages, so once created both page fragments stay
        // alive while switching tabs.
        viewpage.setOffscreenPageLimit(5);
        viewpage.setCurrentItem(0);

        // Binds the strip to the pager so that swiping pages moves the tab indicator.
        ViewPagerHelper.bind(mMagicIndicator,viewpage);
    }

    public void initTab(){
        // Clearing first keeps exactly two titles if initTab runs again.
        mTitleList.clear();
        mTitleList.add("全部报告");
        mTitleList.add("检查资料");

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // Each tab gets half the screen width so that the two tabs fill it; for example, a
                // width of 1080 gives each title 540.
                clipPagerTitleView.setmItemWidth(CommonUtil.getScreenWidth(mContext)/2);
                clipPagerTitleView.setText(mTitleList.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#84B0D9"));
                clipPagerTitleView.setClipColor(Color.parseColor("#ffffff"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager to the page with the same index.
                        viewpage.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                indicator.setLineColor(Color.parseColor("#f2f2f2"));
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);

        initViewPageData();

    }

    //EventBus主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
        // Both name checks run for every event, but since the names differ at most one matches.
        if (event.getmEventName().equals("havedot")) {
            if(redot!=null){
                redot.setVisibility(View.VISIBLE);
            }
        }
        if (event.getmEventName().equals("nodot")) {
            if(redot!=null){
                redot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.notifi) {
            // The closenofi event goes to the other subscribers in this activity before the
            // notification screen starts.
            EventMessageBean mEvent = new EventMessageBean("closenofi");
            EventBusActivityScope.getDefault(getActivity()).post(mEvent);
            Intent intent3 = new Intent(getActivity(), ComusorNotifiActivity.class);
            // The type is sent as the string "0", not as an int extra.
            intent3.putExtra("type","0");
            startActivity(intent3);

        } else if (id == R.id.personal) {
            startActivity(new Intent(getActivity(),PeopleInfoActivity.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
