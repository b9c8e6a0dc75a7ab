/*
 * Shows a history list split into three swipeable pages, each a HistoryConsalutionFragment given a
 * different type argument, with three text tabs above them. initView builds the pages and links
 * the pager and the tabs in both directions: swiping calls changeLalbel through the page listener,
 * and tapping a tab calls changeLalbel and then moves the pager. changeLalbel keeps exactly one of
 * the three tabs selected for indexes 0 to 2.
 */
package com.obvera.client.activity.ai;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvera.client.R;
import com.obvera.client.activity.ai.fragment.HistoryConsalutionFragment;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryConsulationActivity extends BaseActivity {
    public GlideImageView left_back;
    private RelativeLayout relView;
    private ViewPager viewpager;
    private BaseViewPagerAdapter adapter;
    public TextView endtv;
    public TextView zhongtv;
    public TextView alltv;

    /**
     * Page order sets the tab indexes: page 0 is 全部类型 with type 1, page 1 is 已通过 with type 2, and
     * page 2 is 已终止 with type 3, so each page's type is its index plus one.
     */
    private List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent(true);
        // 顶部留出状态栏高度
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0,statusBarHeight,0,0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_consalution;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        left_back = (GlideImageView)findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        endtv = (TextView)findViewById(R.id.endtv);
        zhongtv = (TextView)findViewById(R.id.zhongtv);
        alltv = (TextView)findViewById(R.id.alltv);
        relView = (RelativeLayout)findViewById(R.id.relView);
        viewpager = (ViewPager)findViewById(R.id.viewpager);

        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "1");
        list.add(new BaseViewPagerAdapter.PagerInfo("全部类型", HistoryConsalutionFragment.class, bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "2");
        list.add(new BaseViewPagerAdapter.PagerInfo("已通过", HistoryConsalutionFragment.class, bundle2));

        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "3");
        list.add(new BaseViewPagerAdapter.PagerInfo("已终止", HistoryConsalutionFragment.class, bundle3));
        adapter = new BaseViewPagerAdapter(this, getSupportFragmentManager(), list);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tabs in step when the user swipes; it also fires after a tab tap moves
                // the pager, which selects the same tab a second time.
                changeLalbel(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Each tab marks itself before switching the pager: alltv is page 0, zhongtv is page 1 and
        // endtv is page 2.
        alltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLalbel(0);
                viewpager.setCurrentItem(0);
            }
        });
        zhongtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLalbel(1);
                viewpager.setCurrentItem(1);
            }
        });
        endtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLalbel(2);
                viewpager.setCurrentItem(2);
            }
        });

        // Marks the first tab on start, matching the pager's initial page 0.
        changeLalbel(0);
    }

    /**
     * Selects the tab for page index type and clears the other two; any value other than 0, 1 or 2
     * leaves all three tabs unchanged.
     */
    public void changeLalbel(int type) {
        if (type == 0) {
            alltv.setSelected(true);
            zhongtv.setSelected(false);
            endtv.setSelected(false);
        }else if (type == 1) {
            alltv.setSelected(false);
            zhongtv.setSelected(true);
            endtv.setSelected(false);
        }
        else if (type == 2) {
            alltv.setSelected(false);
            zhongtv.setSelected(false);
            endtv.setSelected(true);
        }
    }

    /**
     * Subscriber method with an empty body; no events are handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean){

    }
}
