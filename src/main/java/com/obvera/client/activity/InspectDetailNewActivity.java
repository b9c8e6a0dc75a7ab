/*
 * Pages through inspection results, one page per group across all records passed in the launch
 * intent, beside a flowing side drawer that lists the same records. initView flattens every
 * record's group list into pages that remember their record and group indexes. getCurrPosition
 * maps a record/group pair back to a page, both at start and when the drawer menu reports a
 * choice. The page listener, the menu callback and changeImgStutas share the current page index,
 * the TurnOff flag and the page list; changeImgStutas picks the toggle icon for the page shown.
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
import com.obvera.client.fragment.InspecNew2Fragment;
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

/**
 * 描    述：历史检查的新检查可视化
 */
public class InspectDetailNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inspection records from the launch intent; each record's group list supplies pages, and the
     * same list is handed to the drawer menu as its datalist.
     */
    private List<InspectBean.DataBean> mDataBean = new ArrayList<>();
    private GlideImageView menu, left_back;
    private View viewbg;
    private TextView title;
    private ImageView icons;
    public FixedViewPager viewpager;
    private BaseViewPagerAdapter adapter;
    /**
     * Record index and group index of the page to show; first read from the intent, then replaced
     * by drawer menu choices.
     */
    private int groupposition, childposition;
    /**
     * Pages in record order, then group order; each entry keeps its record index as gPosition and
     * its group index as cPosition, which is how titles and icons find their group again.
     */
    private List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
    private FlowingDrawer mDrawer;
    private RelativeLayout relView;
    private MenuListFragment mMenuFragment;
    /**
     * Index into listviewpage of the page on screen.
     */
    private int currPosition = 0;
    /**
     * Toggled by the icons button; when true the icon reflects the group's web or PDF content,
     * when false the image of its screen entry.
     */
    public boolean TurnOff = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Above API 19 the top bar is pushed down by the status bar height so it sits below the
        // translucent status bar; relView must already have been found in initView, since it is
        // read right after super.onCreate.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void initView() {
        groupposition = getIntent().getExtras().getInt("groupposition");
        childposition = getIntent().getExtras().getInt("childposition");
        // Unchecked cast; a missing extra leaves mDataBean null, and then no pages or adapter are
        // created.
        mDataBean = (List<InspectBean.DataBean>) getIntent().getSerializableExtra("dataBean");
        viewpager = (FixedViewPager) findViewById(R.id.viewpager);
        mDrawer = (FlowingDrawer) findViewById(R.id.drawerlayout);
        relView = (RelativeLayout) findViewById(R.id.relView);
        viewbg = findViewById(R.id.viewbg);
        title = (TextView) findViewById(R.id.title);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        icons = (ImageView) findViewById(R.id.icons);
        icons.setVisibility(View.GONE);
        if (mDataBean != null && mDataBean.size() > 0) {
            for (int i = 0; i < mDataBean.size(); i++) {
                InspectBean.DataBean dataBean = mDataBean.get(i);
                if (dataBean.getGroupList() != null && dataBean.getGroupList().size() > 0) {
                    for (int j = 0; j < dataBean.getGroupList().size(); j++) {
                        InspectBean.DataBean.GroupListBean groupListBean = dataBean.getGroupList().get(j);
                        // Each group becomes one InspecNew2Fragment page; concatenating with an
                        // empty string turns a null number, URL or name into the text null instead
                        // of a null extra.
                        Bundle bundle = new Bundle();
                        bundle.putString("screenNum", groupListBean.getScreenNum() + "");
                        bundle.putString("webUrl", groupListBean.getWebUrl() + "");
                        bundle.putSerializable("imgurl", (Serializable) groupListBean.getScreenList());
                        bundle.putString("dicomUrl", groupListBean.getDicomUrl() + "");
                        bundle.putString("title", groupListBean.getGroupName() + "");
                        bundle.putSerializable("pdflist", (Serializable) groupListBean.getPdfList());
                        // Example: with two records holding three and two groups, five pages are
                        // added and the fourth, index 3, has gPosition 1 and cPosition 0;
                        // zPosition is always 0 here.
                        listviewpage.add(new BaseViewPagerAdapter.PagerInfo("", InspecNew2Fragment.class, bundle, i, j, 0));
                    }
                }
            }
            adapter = new BaseViewPagerAdapter(this, getSupportFragmentManager(), listviewpage);
            viewpager.setAdapter(adapter);
            // Jumps to the page for the record and group from the intent, before the page listener
            // below is attached.
            getCurrPosition();
        }
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDrawer.setTouchMode(1);
        mDrawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // Maps the drawer's open ratio to a dimming overlay: at 0 the scale is 1, so alpha
                // is 0 and the overlay is hidden; at 0.4 the scale is 0.8 and alpha 0.2; fully
                // open gives alpha 0.5.
                float scale = ((1 - openRatio) * 0.5f) + 0.5f;
                viewbg.setAlpha(1 - scale);
                if (scale < 1) {
                    viewbg.setVisibility(View.VISIBLE);
                } else {
                    viewbg.setVisibility(View.GONE);
                }
            }
        });
        menu = (GlideImageView) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        icons.setOnClickListener(this);
        // Initialises Fresco with downsampling enabled, so decoded images can be reduced in size.
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setDownsampleEnabled(true)
                        .build());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title, the drawer menu's highlighted entry and the icon in step with
                // the page swiped to; the menu may still be null if setupMenu has not run.
                currPosition = position;
                title.setText(mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList().
                        get(listviewpage.get(currPosition).cPosition).getGroupName());
                if (mMenuFragment != null) {

                    mMenuFragment.upData(listviewpage.get(currPosition).gPosition, listviewpage.get(currPosition).cPosition);
                }
                changeImgStutas();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Linear search for the first page whose record and group indexes match groupposition and
     * childposition; on a match it updates the title, moves the pager and refreshes the icon,
     * otherwise the current page stays. With the five pages above and positions 1 and 0 it selects
     * index 3.
     */
    public void getCurrPosition() {
        for (int i = 0; i < listviewpage.size(); i++) {
            if (groupposition == listviewpage.get(i).gPosition && childposition == listviewpage.get(i).cPosition) {
                currPosition = i;
                title.setText(mDataBean.get(listviewpage.get(i).gPosition).getGroupList().
                        get(listviewpage.get(currPosition).cPosition).getGroupName());
                // Once the page listener is attached and the index changes, this also triggers
                // onPageSelected, which repeats the title and icon update and notifies the menu.
                viewpager.setCurrentItem(currPosition);
                changeImgStutas();
                return;
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_inspect_detail;
    }

    /**
     * Reuses a menu fragment already in the container, as after the activity is recreated, and
     * only otherwise creates one with mDataBean as its argument; the callback is set in both
     * cases.
     */
    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();
        mMenuFragment = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            mMenuFragment = new MenuListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("datalist", (Serializable) mDataBean);
            mMenuFragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment).commit();
        }
        mMenuFragment.setmMenuImpinterface(new MenuListFragment.MenuImpinterface() {
            @Override
            public void getPosition(int gPosition, int cPosition) {
                // Closes the drawer without animation, then jumps to the page for the chosen
                // record and group.
                mDrawer.closeMenu(false);
                groupposition = gPosition;
                childposition = cPosition;
                getCurrPosition();
            }
        });
    }

    @Override
    public void initData() {
        setupMenu();
    }

    /**
     * 改变dicom图标的样式
     */
    public void changeImgStutas() {
        // Any lookup below can throw for a null list or an index out of range; the catch prints
        // the trace and leaves the icon as it was.
        try {
            String webType = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList()
                    .get(listviewpage.get(currPosition).cPosition).getWebType();
            String webUrl = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList()
                    .get(listviewpage.get(currPosition).cPosition).getWebUrl();
            List<InspectBean.DataBean.GroupListBean.ScreenList> screenList = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList()
                    .get(listviewpage.get(currPosition).cPosition).getScreenList();
            List<InspectBean.DataBean.GroupListBean.PDFList> pdfList = mDataBean.get(listviewpage.get(currPosition).gPosition).getGroupList()
                    .get(listviewpage.get(currPosition).cPosition).getPdfList();
            // Shadows the field: from here currPosition is the page's zPosition, used as the index
            // into screenList, while this.currPosition still names the page.
            int currPosition = listviewpage.get(this.currPosition).zPosition;
            if (TurnOff) {
                if (mDataBean != null && mDataBean.size() > 0) {
                    // Web type 2 chooses between the two DICOM icons by whether the URL is empty;
                    // a null URL counts as non-empty because equals is called on the literal.
                    if ("2".equals(webType)) {
                        if ("".equals(webUrl)) {
                            icons.setImageResource(R.drawable.dicomimg);
                        } else {
                            icons.setImageResource(R.drawable.dicomsimg);
                        }
                    } else {
                        // Other types show pwimg when there are PDFs or a URL other than the empty
                        // string, and pwnimg only when there are no PDFs and the URL is exactly
                        // empty.
                        if (pdfList != null && pdfList.size() > 0) {
                            icons.setImageResource(R.drawable.pwimg);
                        } else {
                            if ("".equals(webUrl)) {
                                icons.setImageResource(R.drawable.pwnimg);
                            } else {
                                icons.setImageResource(R.drawable.pwimg);
                            }
                        }
                    }
                }
            } else {
                // The screen entry at zPosition decides: an empty or null image URL gives pdimg,
                // and so does an empty or null screen list; only a present URL gives psimg.
                if (screenList != null && screenList.size() > 0) {
                    if (TextUtils.isEmpty(screenList.get(currPosition).getImgUrl())) {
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
                // Rapid repeated taps on the menu button are dropped before opening the drawer.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                mDrawer.openMenu();
                break;
            case R.id.icons:
                // Flips the mode, redraws the icon for it and posts a show_hide message to
                // EventBus subscribers scoped to this activity.
                TurnOff = !TurnOff;
                changeImgStutas();
                EventBusActivityScope.getDefault(InspectDetailNewActivity.this).post(new EventMessageBean("show_hide"));
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
    }
}
