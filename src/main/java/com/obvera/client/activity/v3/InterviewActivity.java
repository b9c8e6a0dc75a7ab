/*
 * Shows offline appointments in five tabs, each an InterviewFragment page that gets a status code
 * from 0 to 4 plus the type read from the launching intent. initView reads the type, picks the
 * title and builds one PagerInfo list. That same list feeds both the tab navigator and the
 * ViewPager adapter, and the two are bound so tab clicks and page swipes stay in step. onCreate
 * afterwards offsets the header by the status bar height, which relies on relView having been set
 * in initView.
 */
package com.obvera.client.activity.v3;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.tablayout.MagicIndicator;
import cn.garlania.com.supporfragment.tablayout.ViewPagerHelper;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.CommonPagerTitleView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.obvera.client.R;
import com.obvera.client.activity.v3.fragment.InterviewFragment;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterviewActivity extends BaseActivity {

    private TextView title;
    public RelativeLayout relView;
    public GlideImageView left_back;
    public MagicIndicator magicview;
    public ViewPager viewpager;
    private BaseViewPagerAdapter adapter;
    /**
     * The navigator and the pager adapter share this list, so position i is both tab i and page i.
     * Building them from different lists would put tabs and pages out of step.
     */
    private List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<>();
    /**
     * initView overwrites this with the intent extra. If the extra is absent it becomes null, and
     * each page then receives the text "null" as its type.
     */
    private String type="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API 20 and above, the top margin equals the status bar height so the header clears
        // the translucent status bar. All other margins are reset to 0.
        if (Build.VERSION.SDK_INT > 19){
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0,statusBarHeight,0,0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        type = getIntent().getExtras().getString("type");
        title = findViewById(R.id.title);
        // Only "1" and "2" change the title. Any other value keeps whatever text the layout gives
        // the title view.
        if ("1".equals(type)){
            title.setText("我的线下预约");
        }else if ("2".equals(type)){
            title.setText("帮他人线下预约");
        }
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        magicview = findViewById(R.id.magicview);
        viewpager = findViewById(R.id.viewpager);
        // Each pass adds exactly one page, so the list ends with five entries in order: status 0
        // (all), 1, 2, 3 and 4, each carrying the same type.
        for (int i = 0;i<5;i++){
            if (i==0){
                Bundle b1 = new Bundle();
                b1.putString("status",""+0);
                b1.putString("type",""+type);
                list.add(new BaseViewPagerAdapter.PagerInfo("全部", InterviewFragment.class,b1));
            }
            if (i==1){
                Bundle b2 = new Bundle();
                b2.putString("status",""+1);
                b2.putString("type",""+type);
                list.add(new BaseViewPagerAdapter.PagerInfo("未开始",InterviewFragment.class,b2));
            }
            if (i==2){
                Bundle b3 = new Bundle();
                b3.putString("status",""+2);
                b3.putString("type",""+type);
                list.add(new BaseViewPagerAdapter.PagerInfo("进行中",InterviewFragment.class,b3));
            }

            if (i==3){
                Bundle b5 = new Bundle();
                b5.putString("status",""+3);
                b5.putString("type",""+type);
                list.add(new BaseViewPagerAdapter.PagerInfo("已结束",InterviewFragment.class,b5));
            }
            if (i==4){
                Bundle b6 = new Bundle();
                b6.putString("status",""+4);
                b6.putString("type",""+type);
                list.add(new BaseViewPagerAdapter.PagerInfo("已取消",InterviewFragment.class,b6));
            }
        }



        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list==null?0:list.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // A view is built once per tab index. The listeners below capture this index and
                // these views, so each tab updates only its own state.
                CommonPagerTitleView commonPagerTitleView= new CommonPagerTitleView(InterviewActivity.this);
                commonPagerTitleView.setContentView(R.layout.layout_inspec_item);
                final RelativeLayout pdfprent = commonPagerTitleView.findViewById(R.id.pdfprent);
                ImageView imgins = commonPagerTitleView.findViewById(R.id.imgins);
                imgins.setVisibility(View.GONE);
                final ImageView intorimg = commonPagerTitleView.findViewById(R.id.intorimg);
                TextView txins = commonPagerTitleView.findViewById(R.id.txins);
                View v3 = commonPagerTitleView.findViewById(R.id.v3);
                // With five tabs, the arrow image starts visible on every tab. The selection
                // callbacks below then toggle it as tabs are selected and deselected.
                if (list.size()>1){
                    intorimg.setVisibility(View.VISIBLE);
                }else{
                    intorimg.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-1);
                // Each tab gets the screen width minus 2 dp, divided by five with integer
                // division. For example, a 1080 px screen at density 3 gives (1080 - 6) / 5 = 214
                // px per tab.
                layoutParams.width = (ScreenUtils.getScreenWidth(InterviewActivity.this) - ScreenUtils.dip2px(InterviewActivity.this,2))/5;
                pdfprent.setLayoutParams(layoutParams);

                txins.setText(list.get(index).title);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                // The separator view is hidden only on the last tab, so dividers sit between tabs
                // and not after the final one.
                if (index == list.size()-1){
                    v3.setVisibility(View.GONE);
                }else{
                    v3.setVisibility(View.VISIBLE);
                }
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        pdfprent.setSelected(true);
                        intorimg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        pdfprent.setSelected(false);
                        intorimg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied, so selection is shown only through pdfprent's selected
                // state and the arrow image.
                return null;
            }
        });

        magicview.setNavigator(commonNavigator);
        // The adapter receives the same list the navigator counts, which keeps the number of tabs
        // and pages equal.
        adapter = new BaseViewPagerAdapter(this,getSupportFragmentManager(),list);
        viewpager.setAdapter(adapter);
        // Links the indicator to the pager so swiping pages updates the selected tab. This
        // complements the click listener, which sets the pager item.
        ViewPagerHelper.bind(magicview, viewpager);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_interview;
    }


    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }
}
