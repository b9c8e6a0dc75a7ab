/*
 * Sets up a consultation home screen made of a three-tab pager, a custom MagicIndicator tab strip
 * bound to it, and three header icons. The stored "consultationRole" preference chooses the pages.
 * Role "1" gets three distinct page fragments, role "4" gets three ConsultationAssistantFragment
 * pages told apart by "type" "1" to "3", and any other role leaves both lists empty. The tabs list
 * feeds the navigator's adapter. It is rebuilt with red-dot counts when a "redotlittle" event
 * arrives on the activity-scoped bus, and the navigator is then refreshed. Two other events swap
 * the calendar icon's drawable.
 */
package com.obvera.client.activity.ai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.CommonPagerTitleView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.obvera.client.R;
import com.obvera.client.activity.ai.HistoryConsulationActivity;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.popview.GroupConsultationPopPartWindow;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultationReviewPhysicianFragment extends BaseFragment {
    private ViewPager viewpager;
    private Toolbar mToolbar;
    private MagicIndicator magicview;
    private BaseViewPagerAdapter adapter;
    private List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<>();
    private CommonNavigator commonNavigator;
    private GlideImageView personal,xingbiao,notifi;
    /**
     * Parallel to list, with one bean per page in the same order; the navigator adapter reads
     * title and dot from it by index, and the event handler replaces its contents while list stays
     * unchanged.
     */
    private List<TabListBean> tabs = new ArrayList<>();
     /**
      * The dot field holds a count as a string; "" or "0" hides the tab's red dot, and any other
      * value, such as "2", shows it.
      */
     public static class TabListBean implements Serializable {
        public TabListBean(String title, String dot) {
            this.title = title;
            this.dot = dot;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getDot() {
            return dot;
        }
        public void setDot(String dot) {
            this.dot = dot;
        }
        public String title;
        public String dot = "0";
    }
    public static ConsultationReviewPhysicianFragment newInstance() {
        Bundle args = new Bundle();
        ConsultationReviewPhysicianFragment fragment = new ConsultationReviewPhysicianFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review_physician;
    }

    @Override
    protected void initViews(final ViewHolder holder, View v) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        personal = holder.get(R.id.personal);
        personal.loadDrawable(R.drawable.huizhenada);
        notifi = holder.get(R.id.notifi);
        notifi.loadDrawable(R.drawable.rinoimg);
        xingbiao = holder.get(R.id.xingbiao);
        xingbiao.setImageResource(R.drawable.history2img);
        magicview = holder.get(R.id.magicview);
        viewpager = holder.get(R.id.viewpager);
        mToolbar = holder.get(R.id.toolbar);
        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);
        // Appending "" turns the stored value into a String; a null would become "null" and match
        // neither role, leaving both lists empty.
        String role = SPUtils.get(mContext, "consultationRole", "") + "";

        if ("1".equals(role)) {
            Bundle bundle = new Bundle();

            xingbiao.setVisibility(View.VISIBLE);

            // Each page is added to list and tabs in the same order, so the page index and tab
            // index refer to the same entry.
            list.add(new BaseViewPagerAdapter.PagerInfo("待审会诊", PendingConsultationFragment.class, bundle));
            tabs.add(new TabListBean("待审会诊",0+""));

            Bundle bundle1 = new Bundle();
            list.add(new BaseViewPagerAdapter.PagerInfo("评审评估", ReviewAndEvaluationFragment.class, bundle1));
            tabs.add(new TabListBean("评审评估",0+""));

            Bundle bundle2 = new Bundle();
            list.add(new BaseViewPagerAdapter.PagerInfo("会诊中", InConsultationFragment.class, bundle2));
            tabs.add(new TabListBean("会诊中",0+""));

        } else if ("4".equals(role)) {
            xingbiao.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            // These "type" values select the three-label, rejected-items and history layouts
            // inside ConsultationAssistantFragment.
            bundle.putString("type","1");
            list.add(new BaseViewPagerAdapter.PagerInfo("专家讨论", ConsultationAssistantFragment.class, bundle));
            tabs.add(new TabListBean("专家讨论",0+""));

            Bundle bundle1 = new Bundle();
            bundle1.putString("type","2");
            list.add(new BaseViewPagerAdapter.PagerInfo("驳回处理", ConsultationAssistantFragment.class, bundle1));
            tabs.add(new TabListBean("驳回处理",0+""));

            Bundle bundle2 = new Bundle();
            bundle2.putString("type","3");
            list.add(new BaseViewPagerAdapter.PagerInfo("讨论历史", ConsultationAssistantFragment.class, bundle2));
            tabs.add(new TabListBean("讨论历史",0+""));
        }
        commonNavigator = new CommonNavigator(mContext);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {

                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A fresh title view is inflated for each index whenever the navigator asks, which
                // is how notifyDataSetChanged later picks up new dot values.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getActivity());
                commonPagerTitleView.setContentView(R.layout.layout_inspec_item);

                final RelativeLayout pdfprent = commonPagerTitleView.findViewById(R.id.pdfprent);

                final ImageView dotView = commonPagerTitleView.findViewById(R.id.gzts2img);
                final ImageView insView = commonPagerTitleView.findViewById(R.id.imgins);
                final ImageView intorimg = commonPagerTitleView.findViewById(R.id.intorimg);
                TextView titleTextView = commonPagerTitleView.findViewById(R.id.txins);
                final View dividerView = commonPagerTitleView.findViewById(R.id.v3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each tab gets a third of the screen width minus 1dp. For example, on a 1080px
                // screen at density 3, (1080 - 3) / 3 = 359px with integer division.
                int width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(),1);
                params.width = width / 3;

                pdfprent.setLayoutParams(params);
                titleTextView.setText(tabs.get(index).title);
                if ("".equals(tabs.get(index).dot) || "0".equals( tabs.get(index).dot)) {
                    dotView.setVisibility(View.GONE);
                } else {
                    dotView.setVisibility(View.VISIBLE);
                }
                insView.setVisibility(View.GONE);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager; ViewPagerHelper carries the change
                        // back to the strip, which then fires onSelected and onDeselected.
                        viewpager.setCurrentItem(index);
                    }
                });
                if (index == tabs.size() - 1) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }
                // Selection is shown by toggling the container's selected state and the intorimg
                // marker, since getIndicator returns no indicator.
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
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        // The navigator gets its adapter before the strip is bound to the pager, so binding finds
        // titles to update.
        magicview.setNavigator(commonNavigator);
        adapter = new BaseViewPagerAdapter(getActivity() , getChildFragmentManager(), list);
        viewpager.setAdapter(adapter);
        // Forwards pager scrolls and page selections to magicview, so swipes highlight titles the
        // same way taps do.
        ViewPagerHelper.bind(magicview, viewpager);
        // With three pages, a limit of 3 keeps all of them alive across tab switches.
        viewpager.setOffscreenPageLimit(3 );

        xingbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), HistoryConsulationActivity.class);
                startActivity(intent);
            }
        });
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), CalenDarActivity.class);
                startActivity(intent);
            }
        });
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the popup anchored below the tapped icon without dimming the rest of the
                // screen.
                new XPopup.Builder(getActivity())
                        .atView(view)  // 依附于所点击的View
                        .hasShadowBg(false)
                        .asCustom(new GroupConsultationPopPartWindow(getActivity()))
                        .show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
        // The event carries the first tab's count in name and the second's in imid; the third
        // tab's dot is always reset to "0".
        if ("redotlittle".equals(messageBean.getmEventName())) {
            String inConsultationTotal = messageBean.name;
            String endTotal = messageBean.imid;
            // Clearing and re-adding replaces every bean; the titles change only after
            // notifyDataSetChanged makes the navigator call getTitleView again.
            tabs.clear();
            String role = SPUtils.get(mContext, "consultationRole", "") + "";
            if ("1".equals(role)) {
                tabs.add(new TabListBean("待审会诊", inConsultationTotal));
                tabs.add(new TabListBean("评审评估", endTotal));
                tabs.add(new TabListBean("会诊中", "0"));
            } else if ("4".equals(role)) {
                tabs.add(new TabListBean("专家讨论", inConsultationTotal));
                tabs.add(new TabListBean("驳回处理", endTotal));
                tabs.add(new TabListBean("讨论历史", "0"));
            }
            // Skips the refresh when the navigator or its adapter has not been set up yet.
            if (commonNavigator != null && commonNavigator.getAdapter() != null) {
                commonNavigator.notifyDataSetChanged();
            }
        }
        // The checks are separate ifs rather than else-ifs, so each event name is tested on its
        // own. Here getmEventName() is dereferenced and must be non-null, unlike the first check,
        // where the literal's equals tolerates null.
        if (messageBean.getmEventName().equals("notifimessage")){
            if (notifi !=null) {
                // "notifimessage" and "notNotifi" switch the calendar icon between its two
                // drawables; the null check covers events that arrive before initViews has
                // assigned notifi.
                notifi.loadDrawable(R.drawable.rilihaveimg);
            }
        }
        if (messageBean.getmEventName().equals("notNotifi")){

            if (notifi !=null) {
                notifi.loadDrawable(R.drawable.rinoimg);
            }
        }
    }
}
