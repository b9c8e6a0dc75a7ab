/*
 * Shows inspection material as tabs in a pager: a web result page, pictures, PDFs and a second web
 * page loaded from dicomUrl. initViews reads the URLs, screenNum and the two Serializable lists
 * from the arguments. It fills the shared list of PagerInfo entries in an order that depends on
 * whether either URL is present. If nothing qualifies, it adds a single web tab as a fallback. A
 * CommonNavigator builds an icon-and-text title for each entry of the same list, and
 * BaseViewPagerAdapter builds the pages from it. With exactly four tabs, two arrow images follow
 * the tab strip's horizontal scroll.
 */
package com.obvera.client.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.CommonPagerTitleView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.fragment.ins.InsPdfFragment;
import com.obvera.client.fragment.ins.InsPicFragment;
import com.obvera.client.fragment.ins.InsWebFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于体检切换
 */
public class InspecNew2Fragment extends BaseFragment {

    private MagicIndicator magicview;
    private BaseViewPagerAdapter adapter;
    private ViewPager viewpager;
    ImageView lsimg2;
    ImageView rimsimg;
    /**
     * These defaults are overwritten in initViews; Bundle.getString returns null for a missing
     * key, and the checks below accept null.
     */
    private String webUrl="";
    private String screenNum="0";
    private String dicomUrl="";
    private List<InspectBean.DataBean.GroupListBean.ScreenList> screenList=new ArrayList<>();
    private List<InspectBean.DataBean.GroupListBean.PDFList> pdfList=new ArrayList<>();
    /**
     * Single source of tabs for both the navigator adapter and the pager adapter; it is only
     * filled in initViews, before either adapter is created.
     */
    private List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<>();
    private RelativeLayout relview;
    private int currPosition=0;

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle.
        screenNum = getArguments().getString("screenNum");
        webUrl = getArguments().getString("webUrl");
        dicomUrl = getArguments().getString("dicomUrl");
        // Unchecked casts of the Serializable extras; either list may be null, and pdfList is
        // null-checked before use.
        screenList= (List<InspectBean.DataBean.GroupListBean.ScreenList>) getArguments().getSerializable("imgurl");
        pdfList= (List<InspectBean.DataBean.GroupListBean.PDFList>) getArguments().getSerializable("pdflist");
        magicview=holder.get(R.id.magicview);
        viewpager=holder.get(R.id.viewpager);
        lsimg2=holder.get(R.id.lsimg2);
        rimsimg=holder.get(R.id.rimsimg);
        relview=holder.get(R.id.relview);


        // With no web or dicom URL, the order is PDF then pictures; otherwise it is web result,
        // pictures, PDF, then the dicom page.
        if (TextUtils.isEmpty(webUrl)&&TextUtils.isEmpty(dicomUrl)) {

            list.clear();

            if (pdfList!=null&&pdfList.size()>0) {

                Bundle mbundle = new Bundle();
                mbundle.putSerializable("pdflist", (Serializable) pdfList);
                list.add(new BaseViewPagerAdapter.PagerInfo("PDF资料", InsPdfFragment.class, mbundle));
            }
            // The picture tab is skipped only for "" or "0"; a null screenNum passes both checks
            // and adds the tab, passing screenList unchanged, even if it is null.
            if (!"".equals(screenNum) && !"0".equals(screenNum)) {
                Bundle mbundle1 = new Bundle();
                mbundle1.putSerializable("pic", (Serializable) screenList);
                list.add(new BaseViewPagerAdapter.PagerInfo("图片资料", InsPicFragment.class, mbundle1));
            }



        }else{
            list.clear();
            if (!TextUtils.isEmpty(webUrl)) {
                Bundle mbundle=new Bundle();
                mbundle.putString("weburl", webUrl);
                list.add(new BaseViewPagerAdapter.PagerInfo("检查结果", InsWebFragment.class,mbundle));
            }
            if (!"".equals(screenNum) && !"0".equals(screenNum)) {
                Bundle mbundle1 = new Bundle();
                mbundle1.putSerializable("pic", (Serializable) screenList);
                list.add(new BaseViewPagerAdapter.PagerInfo("图片资料", InsPicFragment.class, mbundle1));
            }
            if (pdfList!=null&&pdfList.size()>0) {
                Bundle mbundle2 = new Bundle();
                mbundle2.putSerializable("pdflist", (Serializable) pdfList);
                list.add(new BaseViewPagerAdapter.PagerInfo("PDF资料", InsPdfFragment.class, mbundle2));
            }
            if (!TextUtils.isEmpty(dicomUrl)) {
                Bundle mbundle1 = new Bundle();
                mbundle1.putString("weburl", dicomUrl);
                // isfobit is set only for the dicomUrl page; the web-result tab does not carry it.
                mbundle1.putBoolean("isfobit",true);
                list.add(new BaseViewPagerAdapter.PagerInfo("云胶片", InsWebFragment.class, mbundle1));
            }

        }

        // This can only happen in the first branch, since the second always adds a tab for its
        // non-empty URL, so the fallback tab receives an empty or null webUrl.
        if (list.size()==0){
            Bundle mbundle=new Bundle();
            mbundle.putString("weburl", webUrl);
            list.add(new BaseViewPagerAdapter.PagerInfo("检查结果", InsWebFragment.class,mbundle));
        }

        // Four tabs at one third of the screen width each make the strip 4/3 of the screen wide,
        // so it starts with the right arrow shown and the left one hidden.
        if (list.size()==4){
            rimsimg.setVisibility(View.VISIBLE);
            lsimg2.setVisibility(View.GONE);
        }

        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is inflated from layout_inspec_item and holds the text, the icon, the
                // intorimg marker and the v3 separator.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getActivity());
                commonPagerTitleView.setContentView(R.layout.layout_inspec_item);
                final RelativeLayout pdfprent = commonPagerTitleView.findViewById(R.id.pdfprent);
                final ImageView imgView = commonPagerTitleView.findViewById(R.id.imgins);
                 final ImageView intorimg = commonPagerTitleView.findViewById(R.id.intorimg);
                TextView pdfView = commonPagerTitleView.findViewById(R.id.txins);
                 View v3 = commonPagerTitleView.findViewById(R.id.v3);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,-1);
                // Tab width, with W as the screen width: 1 tab takes W; 2 tabs take (W minus
                // 0.5dp)/2 each; 3 or more take (W minus 1dp)/3 each, so a fourth tab runs past
                // the screen edge.
                if (list.size()==1){
                    params.width = ScreenUtils.getScreenWidth(getActivity());
                }else if (list.size()==2){
                    params.width = (ScreenUtils.getScreenWidth(getActivity())-ScreenUtils.dip2px(getActivity(),0.5f))/2;
                }else {
                    params.width = (ScreenUtils.getScreenWidth(getActivity())-ScreenUtils.dip2px(getActivity(),1))/3;
                }

                pdfprent.setLayoutParams(params);
                pdfView.setText(list.get(index).title);
                // The icon is chosen by exact title text, so these strings must match the titles
                // used when list was filled; an unmatched title gets no icon set.
                if ("检查结果".equals(list.get(index).title)) {
                    imgView.setImageResource(R.drawable.select_jc);
                }else if ("图片资料".equals(list.get(index).title)){
                    imgView.setImageResource(R.drawable.select_pic);
                }else if ("PDF资料".equals(list.get(index).title)){
                    imgView.setImageResource(R.drawable.select_pdf);
                }else if ("云胶片".equals(list.get(index).title)){
                    imgView.setImageResource(R.drawable.select_yjp);
                }


                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewpager.setCurrentItem(index);
                    }
                });

                 // Initial state before any selection callback; with more than one tab the
                 // selection callbacks then show intorimg only on the selected tab.
                 if (list.size()>1){
                     intorimg.setVisibility(View.VISIBLE);
                 }else{
                     intorimg.setVisibility(View.GONE);
                 }

               // The last tab hides its v3 view; every other tab shows it.
               if (index==list.size()-1){
                   v3.setVisibility(View.GONE);
               }else{
                   v3.setVisibility(View.VISIBLE);
               }
                 commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index1, int totalCount) {

                        // Selection marks pdfprent as selected and shows intorimg when there are
                        // two or more tabs; onDeselected hides it in both of its branches.
                        pdfprent.setSelected(true);
                        if (totalCount>1) {
                            intorimg.setVisibility(View.VISIBLE);
                        }else{
                            intorimg.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onDeselected(int index1, int totalCount) {

                        pdfprent.setSelected(false);
                        if (totalCount>1) {
                            intorimg.setVisibility(View.GONE);
                        }else{
                            intorimg.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }
                });



                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Returns no indicator, so the selected tab is marked only through its title
                // view's selected state and intorimg.
                return null;
            }
        });
        magicview.setNavigator(commonNavigator);
         // The child fragment manager makes the tab pages children of this fragment.
         adapter = new BaseViewPagerAdapter(getActivity(), getChildFragmentManager(), list);
        viewpager.setAdapter(adapter);

        // View.OnScrollChangeListener exists only from API 23, so on older devices the arrows keep
        // the state set above.
        if (Build.VERSION.SDK_INT >= 23) {
            commonNavigator.mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if (list!=null&&list.size()==4) {

                        // scrollX of 0 or 1 counts as the start of the strip and shows the right
                        // arrow; any further scroll swaps to the left arrow.
                        if (scrollX <= 1) {
                            rimsimg.setVisibility(View.VISIBLE);
                            lsimg2.setVisibility(View.GONE);
                        } else {
                            rimsimg.setVisibility(View.GONE);
                            lsimg2.setVisibility(View.VISIBLE);
                        }

                    }


                }
            });
        }



        // Bound after both adapters are set, so taps and swipes keep the tab strip and the pager
        // in step.
        ViewPagerHelper.bind(magicview, viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                     // Records the index of the selected page.
                     currPosition=i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Gives the registered object a subscriber method, which greenrobot EventBus requires for
     * register() to succeed; received events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ins;
    }


}
