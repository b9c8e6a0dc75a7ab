/*
 * Builds a tabbed pager of ConsultationAssistantChildFragment pages whose number and labels depend
 * on the "type" argument read in initViews. For "1" and "2" it shows the label bar lincd and
 * creates three pages with childType "1" to "3". For any other value, including a missing key
 * (read as ""), it hides the bar and creates one page with childType "0". Labels and pager stay in
 * step both ways: tapping a label selects its page, and swiping reaches changeLalbel through
 * onPageSelected. The fragment registers with the activity-scoped event bus in initViews and
 * unregisters in onDestroy.
 */
package com.obvera.client.activity.ai.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultationAssistantFragment extends BaseFragment {
        public GlideImageView left_back;
        public LinearLayout lincd;
      public TextView zhongtv,endtv,alltv;
      /**
       * Filled from the arguments in initViews; it picks the branch there and is copied into every
       * child page's bundle.
       */
      String type="";

    // type  1  title  待讨论  待总结  待认证          2 待处理  已通过  已终止    3 历史记录
    public static ConsultationAssistantFragment newInstance() {
        // The bundle has no "type" entry, so a fragment made here builds the single-page layout
        // unless its arguments gain a "type" value before initViews runs.
        Bundle args = new Bundle();
        ConsultationAssistantFragment fragment = new ConsultationAssistantFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_consalution;
    }
    private RelativeLayout relView;
    private BaseViewPagerAdapter adapter;
    /**
     * Page descriptors in tab order, filled only in initViews; indices 0..2 here match the label
     * indices that changeLalbel and the click listeners use.
     */
    private List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<>();

    @Override
    protected void initViews(final ViewHolder holder, View v) {
        // The "" default sends a missing key to the else branch; getArguments() must be non-null,
        // which newInstance ensures.
        type = getArguments().getString("type", "");
        // Paired with the unregister in onDestroy; registering needs this class to have at least
        // one @Subscribe method, which is why the empty handler below exists.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        left_back=holder.get(R.id.left_back);
        endtv=holder.get(R.id.endtv);
        lincd=holder.get(R.id.lincd);
        zhongtv=holder.get(R.id.zhongtv);
        alltv=holder.get(R.id.alltv);
        // Each page gets its own Bundle carrying the parent type plus a childType, so childType
        // "1", "2", "3" line up with the labels alltv, zhongtv, endtv at pager positions 0, 1, 2.
        if("1".equals(type)){
          lincd.setVisibility(View.VISIBLE);
            endtv.setText("待认证");
            zhongtv.setText("待总结");
            alltv.setText("待讨论");
            Bundle bundle0= new Bundle();
            bundle0.putString("type",type);
            bundle0.putString("childType","1");
            list.add(new BaseViewPagerAdapter.PagerInfo("待讨论", ConsultationAssistantChildFragment.class, bundle0));
            Bundle bundle1= new Bundle();
            bundle1.putString("type",type);
            bundle1.putString("childType","2");
            list.add(new BaseViewPagerAdapter.PagerInfo("待总结", ConsultationAssistantChildFragment.class, bundle1));
            Bundle bundle2= new Bundle();
            bundle2.putString("type",type);
            bundle2.putString("childType","3");
            list.add(new BaseViewPagerAdapter.PagerInfo("待认证", ConsultationAssistantChildFragment.class, bundle2));
        }else if ("2".equals(type)){
            lincd.setVisibility(View.VISIBLE);
            endtv.setText("已终止");
            zhongtv.setText("已通过");
            alltv.setText("待处理");
            Bundle bundle0= new Bundle();
            bundle0.putString("type",type);
            bundle0.putString("childType","1");
            list.add(new BaseViewPagerAdapter.PagerInfo("待讨论", ConsultationAssistantChildFragment.class, bundle0));
            Bundle bundle1= new Bundle();
            bundle1.putString("type",type);
            bundle1.putString("childType","2");
            list.add(new BaseViewPagerAdapter.PagerInfo("待总结", ConsultationAssistantChildFragment.class, bundle1));
            Bundle bundle2= new Bundle();
            bundle2.putString("type",type);
            bundle2.putString("childType","3");
            list.add(new BaseViewPagerAdapter.PagerInfo("待认证", ConsultationAssistantChildFragment.class, bundle2));
        }else {
            // With a single page the label bar is hidden, so its listeners cannot be reached by
            // taps.
            lincd.setVisibility(View.GONE);
            Bundle bundle0= new Bundle();
            bundle0.putString("type",type);
            bundle0.putString("childType","0");
            list.add(new BaseViewPagerAdapter.PagerInfo("历史", ConsultationAssistantChildFragment.class, bundle0));
        }
        relView = holder.get(R.id.relView);
        relView.setVisibility(View.GONE);
        viewpager= holder.get(R.id.viewpager);
        adapter = new BaseViewPagerAdapter(getActivity() , getChildFragmentManager(), list);
        viewpager.setAdapter(adapter);
        // A limit of 3 keeps every page of the three-page case alive, so switching between them
        // does not recreate the child fragments.
        viewpager.setOffscreenPageLimit(3 );

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the label highlight in line with the page when the user swipes instead of
                // tapping.
                changeLalbel(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        alltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight is set first; if the page actually changes, setCurrentItem also
                // fires onPageSelected, which repeats changeLalbel with the same index.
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
        // Starts with the first label highlighted, matching the pager's default page 0.
        changeLalbel(0);
    }

    /*选中标签切换*/
   public void changeLalbel(int position){
        // Selected state drives the labels' selector styling; positions 0..2 leave exactly one
        // label selected, and any other position leaves the current states as they are.
        if(position==0){
            alltv.setSelected(true);
            zhongtv.setSelected(false);
            endtv.setSelected(false);

        }else if(position==1){
            alltv.setSelected(false);
            zhongtv.setSelected(true);
            endtv.setSelected(false);

        }else if(position==2){
            alltv.setSelected(false);
            zhongtv.setSelected(false);
            endtv.setSelected(true);


        }

    }
    private ViewPager viewpager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initViews so the bus no longer holds this fragment.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    /**
     * 订阅主线程事件消息
     * @param messageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
    }
}
