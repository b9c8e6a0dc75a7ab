/*
 * Shows, in immersive landscape, the chart records of one indicator picked from a list in the
 * launch intent, one ViewPager page per data series the server returns. initData picks the
 * starting indicator and calls initChartData, which marks the selection in the shared list, posts
 * the request and rebuilds the pager, arrow buttons and unit label from the response. The switch
 * button opens a popup over the same list; a choice stores its position and reruns initChartData.
 * Preference userType 1 selects one URL and the stored card id; other types use the intent's card
 * id.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.ChatManagerDataBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.fragment.ChartViewLandFragment;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.LandChartPopwindow;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.CustomPopWindow;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描    述：图表可视化横屏
 */
public class LandChartViewActivity extends BaseActivity {
    private ViewPager viewpager;
    private TextView leftmenu, rightmenu, unitchat, qiahuan, exitscrall;
    private CustomPopWindow customPopWindow;
    /**
     * Index in dataChartBean of the indicator shown; from the intent at start, then from popup
     * choices.
     */
    private int chartPosition = 0;
    /**
     * Indicators to choose from; the isSelect flags set in initChartData travel with this list
     * into the popup.
     */
    private List<ManagerInfoBean.DataBean.ManageListBean> dataChartBean = new ArrayList<>();
    /**
     * Page index shown in the pager, read by the arrow buttons; reset to 0 whenever a non-empty
     * response rebuilds the pager.
     */
    int chartViewposition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar plus full-screen flags so the chart fills the landscape screen.
        setStatusBarTranslucent();
        setStickFullScreen();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_land_chart_view;
    }

    @Override
    public void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        leftmenu = (TextView) findViewById(R.id.leftmenu);
        rightmenu = (TextView) findViewById(R.id.rightmenu);
        unitchat = (TextView) findViewById(R.id.unitchat);
        qiahuan = (TextView) findViewById(R.id.qiahuan);
        exitscrall = (TextView) findViewById(R.id.exitscrall);
        qiahuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeChartData(v);
            }
        });
        exitscrall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users of type 1 just close the screen; others hand the indicator id back with
                // RESULT_OK. The id is read from the launching intent, so it is the one passed in
                // even after switching indicators here, and a missing extra becomes the text null.
                if (SPUtils.get(mContext, "userType", "").equals("1")) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("indicatorId", "" + getIntent().getExtras().getString("indicatorId"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Unchecked cast; a missing extra leaves the list null and nothing is loaded.
        dataChartBean = (List<ManagerInfoBean.DataBean.ManageListBean>) getIntent().getSerializableExtra("dataChartBean");
        // The switch button appears only when there is more than one indicator to switch to.
        if (dataChartBean != null && dataChartBean.size() > 1) {
            qiahuan.setVisibility(View.VISIBLE);
        } else {
            qiahuan.setVisibility(View.GONE);
        }
        // Defaults to the first indicator; a position beyond the list makes the get below throw.
        chartPosition = getIntent().getIntExtra("chartPosition", 0);
        if (dataChartBean != null && dataChartBean.size() > 0) {
            initChartData(dataChartBean.get(chartPosition).getIndicatorId());
        }
    }

    /**
     * 初始化指标数据
     */
    public void initChartData(String indicatorId) {
        // Marks only the entry at chartPosition as selected, using the strings 1 and 0;
        // chartPosition must be set before the call, as mChangeChartData does.
        for (int i = 0; i < dataChartBean.size(); i++) {
            if (i == chartPosition) {
                dataChartBean.get(i).setIsSelect("1");
            } else {
                dataChartBean.get(i).setIsSelect("0");
            }
        }
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        // Users of type 1 send their stored card id; others send the card id from the launching
        // intent.
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        } else {
            params.put("cardId", "" + getIntent().getExtras().getString("cardId"));
        }
        params.put("indicatorId", indicatorId + "");
        String url;
        // The endpoint follows the same userType split as the card id.
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            url = new HttpManageApi().getChartRecordlUrl;
        } else {
            url = new HttpManageApi().getdChartRecordlUrl;
        }
        // The request runs on the io scheduler, shows the loading view when subscribed and
        // delivers results on the main thread; addDisposable hands the subscription to the base
        // activity.
        HttpManagerService.request(mContext, HttpMethod.POST, url,
                ChatManagerDataBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatManagerDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ChatManagerDataBean chatManagerDataBean) {
                        // Only code 0 changes the screen; for any other code the earlier pages and
                        // labels stay.
                        if (chatManagerDataBean.getCode() == 0) {
                            if (chatManagerDataBean.getData() != null && chatManagerDataBean.getData().size() > 0) {
                                // The arrows appear only when there are at least two series to
                                // page between.
                                if (chatManagerDataBean.getData().size() > 1) {
                                    leftmenu.setVisibility(View.VISIBLE);
                                    rightmenu.setVisibility(View.VISIBLE);
                                } else {
                                    leftmenu.setVisibility(View.GONE);
                                    rightmenu.setVisibility(View.GONE);
                                }
                                // One chart page per series, titled by its unit; the fragment gets
                                // the coordinates, the record values as dataList and the dates as
                                // dataListX.
                                List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
                                for (int i = 0; i < chatManagerDataBean.getData().size(); i++) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("coordList", (Serializable) chatManagerDataBean.getData().get(i).getCoordList());
                                    bundle.putSerializable("dataList", (Serializable) chatManagerDataBean.getData().get(i).getRecordInfo());
                                    bundle.putSerializable("dataListX", (Serializable) chatManagerDataBean.getData().get(i).getDateList());
                                    listviewpage.add(new BaseViewPagerAdapter.PagerInfo(chatManagerDataBean.getData().get(i).getUnit() + ""
                                            , ChartViewLandFragment.class, bundle));
                                }
                                BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(),
                                        listviewpage);
                                viewpager.setAdapter(adapter);
                                // A new adapter starts at page 0, so the arrow index and unit
                                // label are reset to the first series.
                                chartViewposition = 0;
                                unitchat.setText("单位：" + chatManagerDataBean.getData().get(0).getUnit());
                                // Each load adds a listener that captures its own response;
                                // clearing first stops listeners from earlier loads from writing
                                // an outdated unit on later page changes.
                                viewpager.clearOnPageChangeListeners();
                                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        chartViewposition = position;
                                        // Guards against a page index past the response's series,
                                        // in which case the unit is left blank.
                                        if (chatManagerDataBean.getData().size() > position) {
                                            unitchat.setText("单位：" + chatManagerDataBean.getData().get(position).getUnit());
                                        } else {
                                            unitchat.setText("单位：");
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                leftmenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//前位
                                        // Previous arrow: at page 0 it only shows a toast that
                                        // this is already the first position.
                                        if (chartViewposition > 0) {
                                            viewpager.setCurrentItem(chartViewposition - 1);
                                        } else {
                                            ToastUtil.toastShortMessage("已处在第一位置");
                                        }
                                    }
                                });
                                rightmenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//后位
                                        // Next arrow: with three series, page 2 is the last and
                                        // only shows a toast, while page 1 moves to 2.
                                        if (chartViewposition == chatManagerDataBean.getData().size() - 1) {
                                            ToastUtil.toastShortMessage("已处最后位置");
                                        } else {
                                            viewpager.setCurrentItem(chartViewposition + 1);
                                        }
                                    }
                                });
                            } else {
                                // An empty data list still yields one page holding empty lists
                                // under the same keys, so the chart fragment gets its usual
                                // arguments, with both arrows hidden and no unit.
                                leftmenu.setVisibility(View.GONE);
                                rightmenu.setVisibility(View.GONE);
                                List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
                                for (int i = 0; i < 1; i++) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("coordList", (Serializable) new ArrayList<>());
                                    bundle.putSerializable("dataList", (Serializable) new ArrayList<>());
                                    bundle.putSerializable("dataListX", (Serializable) new ArrayList<>());
                                    listviewpage.add(new BaseViewPagerAdapter.PagerInfo("", ChartViewLandFragment.class, bundle));
                                }
                                BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(),
                                        listviewpage);
                                viewpager.setAdapter(adapter);
                                unitchat.setText("单位：");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only dismiss the loading view; no message is shown and the
                        // earlier pages stay.
                        dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        // The loading indicator is dismissed on completion and on error.
                        dismissLoading();
                    }
                });
    }

    /**
     * Picks flags by API level: 12 to 18 get a single raw flag value, 19 and above hide navigation
     * and status bars in sticky immersive mode, where a swipe shows the bars briefly before they
     * hide again; level 11 and below are left unchanged.
     */
    protected void setStickFullScreen() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * 点击更改数据
     *
     * @param view
     */
    public void mChangeChartData(View view) {
        // The popup lists the same dataChartBean, so it sees the isSelect flags from the last
        // load.
        LandChartPopwindow landChartPopwindow = new LandChartPopwindow(this, dataChartBean);
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(landChartPopwindow
                )
                .show();
        landChartPopwindow.setmTaceListener(new LandChartPopwindow.TaceListener() {
            @Override
            public void mTaceListener(int positon, String indicatorId) {
                // A choice stores the new position before initChartData so the selection flags
                // follow it, and re-applies the status bar and full-screen flags before loading
                // that indicator's charts.
                chartPosition = positon;
                setStatusBarTranslucent();
                setStickFullScreen();
                initChartData(indicatorId);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
    }
}
