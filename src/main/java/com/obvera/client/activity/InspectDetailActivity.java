/*
 * Shows a pager of inspection pages built from a serialized group list passed in the intent, with
 * a flowing side drawer menu for jumping between groups. initView flattens the data into one page
 * per screen (or one page per screen-less item), then selects the page matching the requested
 * group and item. The page listener, the drawer menu callback and the icon toggle all go through
 * currPosition and the page's stored indices to find the current item. From there they update the
 * title, the menu highlight and the mode icon. Back and mode changes are posted as events on the
 * activity-scoped EventBus.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.fragment.InspecNewFragment;
import com.obvera.client.fragment.MenuListFragment;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.FixedViewPager;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspectDetailActivity extends BaseActivity implements View.OnClickListener {
    private GlideImageView left_back,menu;
    private FlowingDrawer mDrawer;
    private TextView title;
    private RelativeLayout relView;
    private ImageView icons;
    public FixedViewPager viewpager;
    private BaseViewPagerAdapter adapter;
    /**
     * Target group and item indices, taken from the intent and later overwritten by menu picks
     * before getCurrPosition searches for them.
     */
    private int groupposition, childposition;
    private View viewbg;
    /**
     * Nested source data: groups, each holding a group list whose items carry screens, a web URL,
     * a web type and PDFs. Page indices point back into this list.
     */
    private List<InspectBean.DataBean> mDataBean = new ArrayList<>();
    private MenuListFragment mMenuFragment;
    /**
     * Index into listviewpage of the page on screen, which is also the pager position since the
     * adapter is built from that list.
     */
    private int currPosition = 0;
    /**
     * Flat list of pages in pager order, one entry per screen, so every nested index trio maps to
     * exactly one pager position.
     */
    private List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
    /**
     * Mode flag flipped by the icons button; changeImgStutas picks a different icon family
     * depending on it.
     */
    public boolean TurnOff = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);//设置透明沉浸式状态栏
        // With a translucent status bar the layout draws beneath it, so the header is pushed down
        // by the status bar height. relView must already be looked up when this runs.
        if (Build.VERSION.SDK_INT > 19) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0, statusHeight, 0, 0);
            relView.setLayoutParams(linearParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inspect_detail;
    }

    @Override
    public void initView() {

        // getExtras() must be non-null; an intent without extras throws here.
        groupposition = getIntent().getExtras().getInt("groupposition");
        childposition = getIntent().getExtras().getInt("childposition");
        mDataBean = (List<InspectBean.DataBean>) getIntent().getSerializableExtra("dataBean");
        viewpager = (FixedViewPager) findViewById(R.id.viewpager);
        mDrawer = (FlowingDrawer) findViewById(R.id.drawerlayout);
        relView = (RelativeLayout) findViewById(R.id.relView);
        viewbg = (View) findViewById(R.id.viewbg);
        title = (TextView) findViewById(R.id.title);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        icons = (ImageView) findViewById(R.id.icons);

        // Flattening example: an item with 3 screens yields pages numbered 1/3, 2/3 and 3/3 with
        // screen indices 0 to 2, and a following item without screens yields one page with an
        // empty number and screen index 0. Concatenating with "" turns a null value into the text
        // null.
        if (mDataBean != null && mDataBean.size() > 0) {
            for (int i = 0; i < mDataBean.size(); i++) {
                InspectBean.DataBean bean = mDataBean.get(i);
                if (bean.getGroupList() != null && bean.getGroupList().size() > 0) {
                    for (int k = 0; k < bean.getGroupList().size(); k++) {
                        InspectBean.DataBean.GroupListBean list = bean.getGroupList().get(k);
                        Bundle bundle = null;
                        if (list.getScreenList() != null && list.getScreenList().size() > 0) {
                            for (int j = 0; j < list.getScreenList().size(); j++) {
                                InspectBean.DataBean.GroupListBean.ScreenList screen = list.getScreenList().get(j);
                                bundle = new Bundle();
                                bundle.putString("webUrl", "" + list.getWebUrl());
                                bundle.putString("url", "" + screen.getImgUrl());
                                bundle.putString("dec", "" + screen.getDesc());
                                bundle.putString("webtype", "" + list.getWebType());
                                bundle.putString("title", "" + list.getGroupName());
                                bundle.putSerializable("pdflist", (Serializable) list.getPdfList());
                                bundle.putString("num", (j + 1) + "/" + list.getScreenList().size());
                                // The last three arguments record the group, item and screen
                                // indices that the listeners read back as gPosition, cPosition and
                                // zPosition.
                                listviewpage.add(new BaseViewPagerAdapter.PagerInfo("", InspecNewFragment.class, bundle, i, k, j));
                            }
                        } else {
                            bundle = new Bundle();
                            bundle.putString("webUrl", "" + list.getWebUrl());
                            bundle.putString("url", "");
                            bundle.putString("dec", "");
                            bundle.putString("webtype", "" + list.getWebType());
                            bundle.putString("title", "" + list.getGroupName());
                            bundle.putString("num", "");
                            bundle.putSerializable("pdflist", (Serializable) list.getPdfList());
                            listviewpage.add(new BaseViewPagerAdapter.PagerInfo("", InspecNewFragment.class, bundle, i, k, 0));
                        }

                    }
                }
            }
            adapter = new BaseViewPagerAdapter(this, getSupportFragmentManager(), listviewpage);
            viewpager.setAdapter(adapter);
            // Only runs when there is data, so with an empty list the pager has no adapter and
            // currPosition stays 0.
            getCurrPosition();
        }
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any failure in the nested lookup, such as an empty page list, is caught and
                    // printed, and then no back event is posted. The activity does not finish
                    // itself here; it only posts the current item's web URL.
                    String web = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getWebUrl();
                    EventBusActivityScope.getDefault(InspectDetailActivity.this).post(new EventMessageBean("back", "", web));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mDrawer.setTouchMode(1);
        mDrawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {

            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // Net effect is alpha equal to half the open ratio. For example, a ratio of 0.6
                // gives 0.7, then alpha 0.3 and visible; fully closed gives exactly 1 and hides
                // the overlay.
                openRatio = (1 - openRatio) * 0.5f + 0.5f;
                viewbg.setAlpha(1 - openRatio);
                if (openRatio < 1) {
                    viewbg.setVisibility(View.VISIBLE);
                } else {
                    viewbg.setVisibility(View.GONE);
                }
            }
        });
        menu = (GlideImageView) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        icons.setOnClickListener(this);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        // Fresco is initialized with downsampling on, so images are decoded nearer to their view
        // size.
        Fresco.initialize(this, config);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The title, menu highlight and icon all follow the selected page, read through
                // its stored group and item indices.
                currPosition = i;
                title.setText(mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getGroupName());
                if (mMenuFragment != null) {
                    // The menu fragment is only set once initData has run, hence the null check.
                    mMenuFragment.upData(listviewpage.get(currPosition).gPosition, listviewpage.get(currPosition).cPosition);
                }
                changeImgStutas();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Picks the first page whose group and item match, which is that item's first screen; if none
     * matches, nothing changes. The title and icon are set directly here because the page listener
     * is added only after the first call from initView.
     */
    public void getCurrPosition() {
        for (int i = 0; i < listviewpage.size(); i++) {
            if (groupposition == listviewpage.get(i).gPosition && childposition == listviewpage.get(i).cPosition) {
                currPosition = i;
                title.setText(mDataBean.get(listviewpage.get(i).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getGroupName());
                viewpager.setCurrentItem(currPosition);
                changeImgStutas();
                break;
            }
        }
    }

    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a menu fragment already attached to the container, for example after recreation,
        // so a second copy is not added.
        mMenuFragment = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            mMenuFragment = new MenuListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("datalist", (Serializable) mDataBean);
            mMenuFragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment).commit();
        }
        // The callback is set on every call, including for a reused fragment, since the listener
        // object belongs to this activity instance.
        mMenuFragment.setmMenuImpinterface(new MenuListFragment.MenuImpinterface() {
            @Override
            public void getPosition(int i, int k) {
                // Closes the drawer without waiting for an animation, then jumps to the picked
                // item's first page.
                mDrawer.closeMenu(false);
                groupposition = i;
                childposition = k;
                getCurrPosition();
            }
        });
    }


    @Override
    public void initData() {
        setupMenu();
    }

    //切换图片状态
    public void changeImgStutas() {
        try {
            // All four values come from the item behind the current page. A bad index or an empty
            // page list lands in the catch below and leaves the icon unchanged.
            String WebType = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getWebType();
            String WebUrl = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getWebUrl();
            List<InspectBean.DataBean.GroupListBean.ScreenList> screen = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getScreenList();
            List<InspectBean.DataBean.GroupListBean.PDFList> pdflist = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().get(listviewpage.get(currPosition).cPosition).getPdfList();
            int z = listviewpage.get(currPosition).zPosition;
            if (TurnOff) {
                if (mDataBean != null && mDataBean.size() > 0) {
                    // In toggled mode: web type "2" picks dicomimg when the URL is empty and
                    // dicomsimg otherwise. Other types show pwimg when there are PDFs or a URL,
                    // and pwnimg only when both are missing.
                    if ("2".equals(WebType)) {
                        if ("".equals(WebUrl)) {
                            icons.setImageResource(R.drawable.dicomimg);
                        } else {
                            icons.setImageResource(R.drawable.dicomsimg);
                        }
                    } else {
                        if (pdflist != null && pdflist.size() > 0) {
                            icons.setImageResource(R.drawable.pwimg);
                        } else {
                            if ("".equals(WebUrl)) {
                                icons.setImageResource(R.drawable.pwnimg);
                            } else {
                                icons.setImageResource(R.drawable.pwimg);
                            }
                        }

                    }
                }

            } else {

                if (screen != null && screen.size() > 0) {

                    // In normal mode the icon reflects whether the shown screen has an image URL;
                    // an item without screens always gets pdimg.
                    if (TextUtils.isEmpty(screen.get(z).getImgUrl())) {
                        icons.setImageResource(R.drawable.pdimg);
                    } else {
                        icons.setImageResource(R.drawable.psimg);
                    }

                } else {
                    icons.setImageResource(R.drawable.pdimg);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // Rapid repeat taps are dropped so the drawer open call is not stacked.
                if (CommonUtil.isFastClick()) {
                    return;// 过快点击
                }
                mDrawer.openMenu();
                break;
            case R.id.icons:
                // Flips the mode, refreshes the icon for it, and tells subscribers in this
                // activity's event scope to show or hide.
                TurnOff = !TurnOff;
                changeImgStutas();
                EventBusActivityScope.getDefault(InspectDetailActivity.this).post(new EventMessageBean("show_hide"));
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes an open drawer first and only leaves the screen when the drawer is hidden.
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }


}
