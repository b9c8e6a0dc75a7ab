/*
 * Shows one customer's details as two swipeable tabs, an archives page and a management page,
 * under a title taken from the "title" extra. initView wires the views and calls initTab, which
 * builds a two-title navigator and then calls initViewPageData to create both fragments and bind
 * the indicator to the pager. Both fragments get the same argument Bundle, filled from the intent
 * extras. An event named "yiduidyi" opens a private chat with the customer's imIdentifier, and the
 * hidden top-right image does the same.
 */
package com.obvera.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.fragment.ArchivesFragment;
import com.obvera.client.fragment.CustomerManFragment;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerInformationActivity extends BaseActivity {
    private GlideImageView left_back;
    private GlideImageView mrightimg;
    private TextView title;
    private MagicIndicator mMagicIndicator;
    private RelativeLayout relView;
    private ViewPager viewpage;

    private List<String> mTitleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Same status bar offset as in other translucent screens: relView is pushed down by the
        // status bar height and must already be assigned after super.onCreate.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_information;
    }

    @Override
    public void initView() {
        left_back = (GlideImageView) findViewById(R.id.left_back);
        mrightimg = (GlideImageView) findViewById(R.id.mrightimg);
        title = (TextView) findViewById(R.id.title);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.mMagicIndicator);
        relView = (RelativeLayout) findViewById(R.id.relView);
        viewpage = (ViewPager) findViewById(R.id.viewpage);

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden, but it still gets a listener, so making it visible is enough to enable the chat
        // shortcut.
        mrightimg.setVisibility(View.GONE);
        /**
         * 消息
         */
        mrightimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs intent extras to be present; a missing or empty imIdentifier shows a
                // failure toast instead of opening the chat.
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("imIdentifier"))) {
                    Util.gotoChatView(CustomerInformationActivity.this, "" + getIntent().getExtras().getString("title"),
                            "" + getIntent().getExtras().getString("imIdentifier"), Conversation.ConversationType.PRIVATE);
                } else {
                    ToastUtil.toastShortMessage("进入失败");
                }
            }
        });
        // Because of string concatenation, a missing "title" extra shows as the text "null".
        title.setText("" + getIntent().getExtras().getString("title"));

        initTab();

    }

    /**
     * Clears the titles first, so calling this again does not duplicate tabs. Title index 0 is the
     * archives tab and index 1 the management tab, and initViewPageData depends on that order.
     */
    public void initTab() {
        mTitleList.clear();
        mTitleList.add("档案");
        mTitleList.add("管理");
        //初始化导航栏
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView colorFlipPagerTitleView = new ClipPagerTitleView(context);
                // Each title is half the screen width, so the two tabs together span the full
                // width.
                colorFlipPagerTitleView.setmItemWidth(CommonUtil.getScreenWidth(mContext) / 2);
                colorFlipPagerTitleView.setText(mTitleList.get(index));
                colorFlipPagerTitleView.setTextColor(Color.parseColor("#84B0D9"));
                colorFlipPagerTitleView.setClipColor(Color.parseColor("#ffffff"));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that title's index, and the indicator
                        // follows through the binding set up below.
                        viewpage.setCurrentItem(index);
                    }
                });
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator linePagerIndicator = new TriangularPagerIndicator(context);
                linePagerIndicator.setLineColor(Color.parseColor("#f2f2f2"));
                linePagerIndicator.setChange(false);
                return linePagerIndicator;
            }

        });
        mMagicIndicator.setNavigator(commonNavigator);
        initViewPageData();
    }

    /**
     * Both pages get the same Bundle: uid, cardId, title and imIdentifier copied from the intent
     * extras, plus the fixed values "addTrue" = "1" and an empty "consalutationID".
     */
    public void initViewPageData() {
        List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
        Bundle mBundle = new Bundle();
        mBundle.putString("uid", "" + getIntent().getExtras().getString("uid"));
        mBundle.putString("cardId", "" + getIntent().getExtras().getString("cardId"));
        mBundle.putString("title", "" + getIntent().getExtras().getString("title"));
        mBundle.putString("addTrue", "1");
        mBundle.putString("consalutationID", "");
        mBundle.putString("imIdentifier", "" + getIntent().getExtras().getString("imIdentifier"));

        pagerInfos.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(0), ArchivesFragment.class, mBundle));
        pagerInfos.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(1), CustomerManFragment.class, mBundle));
        BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), pagerInfos);
        viewpage.setAdapter(baseViewPagerAdapter);
        // The limit of 5 is above the page count of 2, so both fragments are kept alive once
        // created instead of being rebuilt on swipes.
        viewpage.setOffscreenPageLimit(5);
        viewpage.setCurrentItem(0);
        // Binds the indicator after the adapter is set, so swiping the pager moves the title
        // highlight.
        ViewPagerHelper.bind(mMagicIndicator, viewpage);
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
        // Only "yiduidyi" is handled and any other event name is ignored; the chat opens with the
        // same checks as the top-right image.
        if (messageBean.getmEventName().equals("yiduidyi")) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("imIdentifier"))) {
                Util.gotoChatView(CustomerInformationActivity.this, "" + getIntent().getExtras().getString("title"),
                        "" + getIntent().getExtras().getString("imIdentifier"), Conversation.ConversationType.PRIVATE);
            } else {
                ToastUtil.toastShortMessage("进入失败");
            }
        }
    }
}
