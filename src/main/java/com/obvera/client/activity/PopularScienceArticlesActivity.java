/*
 * Shows popular-science articles in a tabbed pager, with one tab and one
 * PopularScienceArticlesFragment page per category returned by the server. initView binds the
 * views and sets up a CommonNavigator whose count and titles read mTitleList. It then attaches a
 * BaseViewPagerAdapter over vadapter, links indicator and pager, and calls getArtiList. A
 * successful category response rebuilds both lists and refreshes both navigator and adapter, so
 * tab i and page i stay aligned. onCreate then moves the header below a translucent status bar.
 */
package com.obvera.client.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.tablayout.MagicIndicator;
import cn.garlania.com.supporfragment.tablayout.ViewPagerHelper;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.SimplePagerTitleView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.PopularListBean;
import com.obvera.client.fragment.PopularScienceArticlesFragment;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularScienceArticlesActivity extends BaseActivity {
    /**
     * 返回按钮
     */
    public ImageView left_back;
    private RelativeLayout relView;
    /**
     * Categories from the last successful response; the navigator's getCount and getTitleView read
     * this field on each call, so reassigning it in onNext takes effect after
     * notifyDataSetChanged.
     */
    private List<PopularListBean.DataDTO> mTitleList = new ArrayList<>();
    /**
     * Page descriptors backing adapterContent; entry i here describes the page for tab i in
     * mTitleList.
     */
    private List<BaseViewPagerAdapter.PagerInfo> vadapter = new ArrayList<>();
    private BaseViewPagerAdapter adapterContent;
    public CommonNavigator commonNavigator;
    public ViewPager viewpage;
    public MagicIndicator magicIndview;
    /**
     * Copied into every page's arguments; stays empty until initView reads it from the intent
     * extras.
     */
    private String imIdentifier = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setStatusBarTranslucent(true);
        // The top margin equals the status bar height, e.g. a 72 px status bar gives relView a 72
        // px top margin, so the header is not drawn under the translucent bar; at API level 19 or
        // below no margin is added.
        int statusBar = 0;
        if (Build.VERSION.SDK_INT > 19) {
            statusBar = StatusBarUtil.getStatusBarHeight(mContext);
            // relView must already be assigned by initView at this point; the new params copy its
            // current width and height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBar, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives EventMessageBean posts on the main thread; the body does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

    @Override
    public void initView() {
        // The launching intent must carry an extras bundle; if the key is absent, imIdentifier
        // becomes null.
        imIdentifier = getIntent().getExtras().getString("imIdentifier");
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewpage = findViewById(R.id.viewpage);
        magicIndview = findViewById(R.id.magicIndview);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(mContext);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.font_normal_50));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.A51A1));
                // 15 dp of padding on each side, converted to pixels for the screen density.
                simplePagerTitleView.setPadding(CommonUtil.dip2px(mContext, 15), 0, CommonUtil.dip2px(mContext, 15), 0);
                simplePagerTitleView.setText(mTitleList.get(index).getName());
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab selects the page with the same index, which matches
                        // because tabs and pages are built from the same list in the same order.
                        viewpage.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setMode(2);
                indicator.setLineHeight(CommonUtil.dip2px(mContext, 2));
                // A 2 dp high, 28 dp wide line drawn in the same color as the selected title.
                indicator.setLineWidth(CommonUtil.dip2px(mContext, 28));
                indicator.setColors(mContext.getResources().getColor(R.color.A51A1));
                indicator.setEndInterpolator(new LinearInterpolator());

                return indicator;
            }
        });
        magicIndview.setNavigator(commonNavigator);
        // vadapter is still empty here, so the pager shows no pages until getArtiList fills it.
        adapterContent = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), vadapter);
        viewpage.setAdapter(adapterContent);
        // Keeps the indicator following pager swipes as well as tab taps.
        ViewPagerHelper.bind(magicIndview, viewpage);
        // Started last, because onNext refreshes both the navigator and the adapter created above.
        getArtiList();
    }

    public void getArtiList() {
        HttpParams params = new HttpParams();
        // POSTs empty params to navListApi on an IO thread and delivers the parsed PopularListBean
        // on the main thread, where views may be changed.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().navListApi,
                PopularListBean.class, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PopularListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(PopularListBean popularListBean) {
                // Only code 0 rebuilds the tabs; any other code, and any error reaching onError,
                // leaves the current tabs and pages as they were.
                if (popularListBean.getCode() == 0) {
                    // Empties the previous list object before the field is pointed at the new
                    // data.
                    mTitleList.clear();
                    mTitleList = popularListBean.getData();
                    commonNavigator.notifyDataSetChanged();
                    // Emptied and refilled in place rather than replaced, because this list object
                    // was passed to the adapter in initView.
                    vadapter.clear();
                    for (PopularListBean.DataDTO dataDTO : mTitleList) {
                        Bundle bundle = new Bundle();
                        // Concatenation turns the id into text, e.g. a cid of 12 becomes "12", and
                        // a null imIdentifier becomes the text "null".
                        bundle.putString("cid", dataDTO.getCid() + "");
                        bundle.putString("imIdentifier", imIdentifier + "");
                        vadapter.add(new BaseViewPagerAdapter.PagerInfo(dataDTO.getName(), PopularScienceArticlesFragment.class, bundle));
                    }
                    // Called once all pages are added, so the page count matches the tab count
                    // just published to the navigator.
                    adapterContent.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_popular_science_article;
    }

    @Override
    public void initData() {
    }

}
