/*
 * Shows the user's managed indicators: one request loads the indicator list and unread-message
 * count, and a second request loads the chart pages for the selected indicator. Pull-to-refresh,
 * the retry button, a successful record upload, the picker popup and an event-bus message all lead
 * to initManagerData. That method rebuilds the list adapter and, when the list is not empty, calls
 * initChartData for the indicator at chartPosition. chartPosition and the isSelect flags on
 * dataChartBean are the shared selection state: the popup reads the flags and writes
 * chartPosition, and the next list load rewrites the flags to match. Responses are observed on the
 * main thread, and each subscription is passed to addDisposable.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.LandChartViewActivity;
import com.obvera.client.activity.medicationadvice.TakeMedicineNewActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.activity.v2.IndexRecordActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ChatManagerDataBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.BubbleTextView;
import com.obvera.client.widget.CustomPopWindow;
import com.obvera.client.widget.NestedGridView;
import com.obvera.client.widget.NestedListView;
import com.obvera.client.widget.ViewPagerCompat;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A fragment whose views are bound in initViews. After that point every view field is non-null and
 * is only touched from main-thread callbacks.
 */
public class ManageFragment extends BaseFragment {

    private TextView leftmenu;
    private TextView rightmenu;
    private TextView unitchat;
    private ViewPagerCompat viewpager;
    private TextView qiahuan;
    private TextView scrall;
    private RelativeLayout rel_view;
    private ImageView managernull;
    private CustomPopWindow customPopWindow;
    private TextView mReswip;//重试
    private RefreshLayout refreshLayout;
    private NestedListView manageList;
    private LinearLayout xiaoxiLine2;
    private TextView xiaoxiTv;
    /**
     * Latest indicator list from the server, reassigned on each successful non-empty load. The
     * picker popup and the detail screen read it, and its isSelect flags mirror chartPosition.
     */
    private List<ManagerInfoBean.DataBean.ManageListBean> dataChartBean = new ArrayList<>();
    private CommAdapter<ManagerInfoBean.DataBean.ManageListBean> mAnagerAdapter;
    /**
     * Index into dataChartBean of the indicator whose chart is shown. The popup sets it and
     * initManagerData clamps it back to 0 when the new list is shorter.
     */
    private int chartPosition = 0;
    private LinearLayout tipsview;
    private LinearLayout lineview;
    private TextView tipsTxt;
    private TextView tipstext;
    private NestedScrollView srcview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manage;
    }

    public String[] mstrData = new String[]{

    };

    /**
     * Bubble colors for record names, indexed by grid position. Positions 0 to 7 get their own
     * color, and later positions fall back to a random pick.
     */
    public int[] mRandomColor = new int[]{
            R.color.plan_txt_color1,
            R.color.plan_txt_color2,
            R.color.plan_txt_color3,
            R.color.plan_txt_color4,
            R.color.plan_txt_color5,
            R.color.plan_txt_color6,
            R.color.plan_txt_color7,
            R.color.plan_txt_color8,
    };

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registration is activity-scoped and is paired with the unregister call in onDestroy.
        // Without that call, events would still reach this fragment after it is destroyed.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        manageList = holder.get(R.id.manageList);
        xiaoxiLine2 = holder.get(R.id.xiaoxiLine2);
        xiaoxiTv = holder.get(R.id.xiaoxiTv);
        unitchat = holder.get(R.id.unitchat);
        leftmenu = holder.get(R.id.leftmenu);
        rightmenu = holder.get(R.id.rightmenu);
        viewpager = holder.get(R.id.viewpager);
        srcview = holder.get(R.id.srcview);
        managernull = holder.get(R.id.managernull);
        qiahuan = holder.get(R.id.qiahuan);
        rel_view = holder.get(R.id.rel_view);
        scrall = holder.get(R.id.scrall);
        tipsview = (LinearLayout) holder.get(R.id.tipsview);
        lineview = (LinearLayout) holder.get(R.id.lineview);
        tipsTxt = (TextView) holder.get(R.id.tipsTxt);
        tipstext = (TextView) holder.get(R.id.tipstext);
        mReswip = (TextView) holder.get(R.id.mReswip);


        refreshLayout = holder.get(R.id.refreshLayout);
        // Load-more is switched off because the list comes back in one response. Only pull-down
        // refresh is used, and it reloads through initManagerData.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initManagerData();
            }
        });
        //切换曲线图
        qiahuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the indicator picker. Choosing a different indicator there changes
                // chartPosition and reloads the whole list.
                mChangeChartData(v);
            }
        });

        //查看详情
        scrall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the detail screen both the selected index and the full list, so it can
                // show the same indicator that is selected here.
                Intent intent = new Intent(getActivity(), LandChartViewActivity.class);
                intent.putExtra("chartPosition", chartPosition);
                intent.putExtra("dataChartBean", (Serializable) dataChartBean);
                startActivity(intent);
            }
        });
        // Retry button inside tipsview, which is only made visible by the error branch of
        // initManagerData. It repeats the same list request.
        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initManagerData();
            }
        });
    }

    /**
     * Posts uid and cardId from shared preferences, then rebuilds the whole screen from the
     * response. On code 0 with a non-empty list, it marks the selection, shows the list and chains
     * into initChartData. On code 0 with an empty list, or a non-zero code, it shows the empty
     * state. On error it shows tipsview with a message chosen by network state. The refresh
     * indicator is finished in onError or onComplete, and on a non-empty list also by
     * initChartData.
     */
    public  void initManagerData() {
        HttpParams params = new HttpParams();
        // The "" prefix turns the stored value into a String. A missing preference therefore goes
        // out as the default empty string rather than failing.
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        // The request runs on the io scheduler, and results are switched to the main thread before
        // any view is touched in onNext or onError.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().runManageListV2Api, ManagerInfoBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {


                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagerInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the subscription to addDisposable pairs it with the dispose()
                        // call in onDestroy.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final ManagerInfoBean bean) {
                        // A non-zero code is treated the same way as an empty list and falls
                        // through to the else branch that shows the empty placeholder.
                        if (bean.getCode() == 0) {
                            // An empty string or "0" hides the unread banner. Any other value, for
                            // example "3", shows the banner with that number followed by the
                            // unread-message text.
                            if (bean.getData().getMsgNum().equals("")||bean.getData().getMsgNum().equals("0")) {
                                xiaoxiLine2.setVisibility(View.GONE);
                            }else {
                                xiaoxiLine2.setVisibility(View.VISIBLE);
                                xiaoxiTv.setText(bean.getData().getMsgNum() + "条未读消息");
                            }
                            // Tapping the banner hides it right away, before the next load can
                            // recount, and opens the notification screen with type "1".
                            xiaoxiLine2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xiaoxiLine2.setVisibility(View.GONE);
                                    Intent intent=new Intent(getActivity(), ComusorNotifiActivity.class);
                                    intent.putExtra("type","1");
                                    startActivity(intent);
                                }
                            });
                            // With a null or empty list, only the empty placeholder and its tip
                            // stay visible. The early return skips the adapter and the chart
                            // request, and onComplete still finishes the refresh.
                            if (bean.getData().getManageList() == null || bean.getData().getManageList().size() == 0) {
                                srcview.setVisibility(View.GONE);
                                lineview.setVisibility(View.GONE);
                                managernull.setVisibility(View.VISIBLE);
                                tipstext.setVisibility(View.VISIBLE);
                                tipsview.setVisibility(View.GONE);
                                // Because of this return, dataChartBean keeps the previous list
                                // when the server sends an empty one, so the picker still shows
                                // the older entries.
                                return;
                            }

                            //标记当前选中的指标
                            dataChartBean = bean.getData().getManageList();
                            // Keeps the chart index in range when the list shrinks. For example,
                            // if chartPosition is 3 and the new list has 2 items, it resets to 0
                            // and the first indicator's chart is loaded.
                            if (chartPosition >= dataChartBean.size()) {
                                chartPosition = 0;
                            }
                            // Exactly one item gets isSelect "1", the one at chartPosition, and
                            // every other item gets "0". mChangeChartData relies on these flags
                            // for its check mark and to decide whether to reload.
                            for (int i = 0; i < dataChartBean.size(); i++) {
                                if (i == chartPosition) {
                                    dataChartBean.get(i).setIsSelect("1");
                                } else {
                                    dataChartBean.get(i).setIsSelect("0");
                                }

                            }

                            lineview.setVisibility(View.VISIBLE);
                            srcview.setVisibility(View.VISIBLE);
                            managernull.setVisibility(View.GONE);
                            tipstext.setVisibility(View.GONE);
                            tipsview.setVisibility(View.GONE);
                            // A new outer adapter is built on each load. Each row shows one
                            // indicator with its title, a grid of recorded values, a list of
                            // management notes and a record button.
                            mAnagerAdapter = new CommAdapter<ManagerInfoBean.DataBean.ManageListBean>(bean.getData().getManageList(), mContext, R.layout.layout_manage_item) {
                                @Override
                                protected void convert(com.obvera.client.adapters.ViewHolder holder, final ManagerInfoBean.DataBean.ManageListBean dataBean, int position) {
                                    holder.setText(R.id.planText, dataBean.getTitle());//标题
                                    NestedGridView gridView = (NestedGridView) holder.getView(R.id.nesGrid);
                                    NestedListView listView = (NestedListView) holder.getView(R.id.nesList);
                                    TextView mBtnRecord = (TextView) holder.getView(R.id.mBtnRecord);
                                    mBtnRecord.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the record screen for this row's indicator. An
                                            // empty recordId is sent along with it.
                                            Intent intent=new Intent(getActivity(), IndexRecordActivity.class);
                                            intent.putExtra("indicatorId",""+dataBean.getIndicatorId());
                                            intent.putExtra("cardId",""+SPUtils.get(getActivity(),"cardId",""));
                                            intent.putExtra("recordId","");
                                            startActivity(intent);
                                        }
                                    });
                                    //列表项显示布局
                                    if (dataBean.getRecordList() != null) {
                                        // The column count is based on the raw record list size,
                                        // before empty values are filtered out. For example, 3
                                        // records with 2 empty values still give 2 columns for the
                                        // single remaining cell. A null or single-record list gets
                                        // 1 column.
                                        if (dataBean.getRecordList().size() > 1) {
                                            gridView.setNumColumns(2);

                                        } else {
                                            gridView.setNumColumns(1);
                                        }

                                    } else {
                                        gridView.setNumColumns(1);
                                    }
                                    // Only records with a non-empty value are shown in the grid. A
                                    // null or empty record list gives an empty grid.
                                    List<ManagerInfoBean.DataBean.ManageListBean.RecordListBean> tries = new ArrayList<>();

                                    if (dataBean.getRecordList() != null && dataBean.getRecordList().size() > 0) {
                                        for (int i = 0; i < dataBean.getRecordList().size(); i++) {
                                            if (!"".equals(dataBean.getRecordList().get(i).getValue())) {
                                                tries.add(dataBean.getRecordList().get(i));
                                            }
                                        }
                                    }
                                    // The inner grid adapter shows each remaining record's name in
                                    // a colored bubble, its value, and a level icon.
                                    gridView.setAdapter(new CommAdapter<ManagerInfoBean.DataBean.ManageListBean.RecordListBean>(tries, mContext, R.layout.layout_plan) {
                                        @Override
                                        protected void convert(com.obvera.client.adapters.ViewHolder holder, final ManagerInfoBean.DataBean.ManageListBean.RecordListBean recordBean, final int position) {
                                            holder.setText(R.id.plandraw, recordBean.getName())
                                                    .setText(R.id.planvalue, recordBean.getValue());
                                            BubbleTextView mText = (BubbleTextView) holder.getView(R.id.plandraw);
                                            ImageView mImg = (ImageView) holder.getView(R.id.img);
                                            if ("".equals(recordBean.getValue())) {
                                                mImg.setVisibility(View.GONE);
                                            } else {
                                                mImg.setVisibility(View.VISIBLE);
                                            }
                                            //正常
                                            if (recordBean.getLevel().equals("0")) {
                                                // Level "0" selects the normal icon, "1" selects the
                                                // high icon, and any other value falls to the low
                                                // icon. getLevel must not be null here, because
                                                // equals is called on it.
                                                mImg.setImageResource(R.drawable.nomolimg);
                                            } else {//高
                                                if (recordBean.getLevel().equals("1")) {
                                                    mImg.setImageResource(R.drawable.hightimg);
                                                    //低
                                                } else {
                                                    mImg.setImageResource(R.drawable.lowimg);
                                                }
                                            }
                                            // Grid positions below the array length, 0 to 7, get a
                                            // fixed color. For position 8 or more, nextInt(7)
                                            // picks an index from 0 to 6. That choice is made on
                                            // every bind, so those bubbles can change color when
                                            // rebound.
                                            if (position < mRandomColor.length) {
                                                mText.setBubbleColor(mContext.getResources().getColor(mRandomColor[position]));
                                            } else {
                                                Random rand = new Random();
                                                mText.setBubbleColor(mContext.getResources().getColor(mRandomColor[rand.nextInt(7)]));
                                            }
                                            // The bubble can clip a long name, so tapping it shows
                                            // the full text in a toast.
                                            mText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ToastUtil.toastShortMessage("" + mText.getText().toString());
                                                }
                                            });
                                        }
                                    });

                                    // Only management entries with a non-empty description are
                                    // listed, so the click handler below indexes the same list the
                                    // adapter shows.
                                    List<ManagerInfoBean.DataBean.ManageListBean.ManageInfoBean> mangers = new ArrayList<>();
                                    if (dataBean.getManageInfo() != null && dataBean.getManageInfo().size() > 0) {
                                        for (int i = 0; i < dataBean.getManageInfo().size(); i++) {
                                            if (!TextUtils.isEmpty(dataBean.getManageInfo().get(i).getDesc())) {
                                                mangers.add(dataBean.getManageInfo().get(i));
                                            }
                                        }
                                    }
                                    listView.setAdapter(new CommAdapter<ManagerInfoBean.DataBean.ManageListBean.ManageInfoBean>(mangers, mContext, R.layout.layout_plan_list) {
                                        @Override
                                        protected void convert(com.obvera.client.adapters.ViewHolder holder, ManagerInfoBean.DataBean.ManageListBean.ManageInfoBean bean, int position) {
                                            LinearLayout linechild = (LinearLayout) holder.getView(R.id.linechild);
                                            GlideImageView icon_indicator_right = (GlideImageView) holder.getView(R.id.icon_indicator_right2);
                                            // Type 1 marks an entry that links to the medication
                                            // screen. It shows the right arrow, and the click
                                            // listener opens TakeMedicineNewActivity for it.
                                            if (bean.getType() == 1) {
                                                icon_indicator_right.setVisibility(View.VISIBLE);
                                            } else {
                                                icon_indicator_right.setVisibility(View.GONE);
                                            }
                                            if (!TextUtils.isEmpty(bean.getDesc())) {
                                                linechild.setVisibility(View.VISIBLE);
                                                holder.setText(R.id.planlisttxt, bean.getTitle())
                                                        .setText(R.id.planlistvalue, bean.getDesc());
                                            } else {
                                                linechild.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                                    // The position comes from the list view and indexes mangers
                                    // directly. This works because mangers is the exact list given
                                    // to its adapter.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (mangers.get(position).getType() == 1) {
                                                Intent intent = new Intent(getActivity(), TakeMedicineNewActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                }
                            };
                            // Setting a new adapter replaces the previous rows entirely, since the
                            // adapter is rebuilt on every successful load.
                            manageList.setAdapter(mAnagerAdapter);
                            // chartPosition is within range after the clamp above, so this get
                            // cannot go out of bounds. The chart request for that indicator then
                            // finishes the refresh.
                            initChartData(bean.getData().getManageList().get(chartPosition).getIndicatorId());
                        } else {
                            // Reached on a non-zero code. It shows the same empty placeholder as
                            // an empty list, and onComplete finishes the refresh.
                            srcview.setVisibility(View.GONE);
                            lineview.setVisibility(View.GONE);
                            managernull.setVisibility(View.VISIBLE);
                            tipstext.setVisibility(View.VISIBLE);
                            tipsview.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message depends on connectivity at the moment of failure, so a
                        // timeout while online shows the service-error text.
                        if (!CommonUtil.isNetworkConnected(mContext)) {
                            tipsTxt.setText("当前无网络连接...");
                        } else {
                            tipsTxt.setText("服务请求异常，请重试...");
                        }
                        // tipsview holds the retry button, so making it visible is what lets the
                        // user repeat the request after an error.
                        tipsview.setVisibility(View.VISIBLE);
                        srcview.setVisibility(View.GONE);
                        lineview.setVisibility(View.GONE);
                        managernull.setVisibility(View.GONE);
                        tipstext.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onComplete() {
                        // Finishes the refresh for the code-0 empty list and the non-zero code
                        // paths, where initChartData is not called.
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * Index of the chart page currently shown, updated by the page-change listener and used by the
     * left and right buttons to step pages.
     */
    int chartViewposition = 0;
    /**
     * Kept so the previous listener can be removed before a new one is added. Each reload would
     * otherwise stack listeners on the same ViewPager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    public int position = 0;

    /**
     * Loads chart data for one indicator and builds one ViewPager page per returned series. Each
     * page is a ChartViewFragment that receives its coordinates, records and dates in a Bundle,
     * and is titled with the series unit. The left and right buttons appear only when there is
     * more than one page. If the data is null or empty, a single page with empty lists is shown
     * instead.
     */
    public void initChartData(String indicatorId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        params.put("indicatorId", "" + indicatorId);
        String url;
        // The userType preference defaults to "1", so a user with no stored type gets the first
        // chart URL. Any other stored value selects the alternate URL.
        if(SPUtils.get(mContext, "userType","1").equals("1")){
            url=new HttpManageApi().getChartRecordlUrl;
        }else{
            url=new HttpManageApi().getdChartRecordlUrl;
        }

        // Runs after initManagerData has set up the list, and finishes the same refresh indicator
        // in onNext or onError.
        HttpManagerService.request(mContext, HttpMethod.POST, url, ChatManagerDataBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {


                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatManagerDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final ChatManagerDataBean chatManagerDataBean) {
                        if (chatManagerDataBean.getCode() == 0) {
                            // A non-zero code skips every view update and only finishes the
                            // refresh, so the previous chart pages stay on screen.
                            if (chatManagerDataBean.getData() != null && chatManagerDataBean.getData().size() > 0) {
                                // Paging arrows are only useful with two or more series. With a
                                // single series they are hidden.
                                if (chatManagerDataBean.getData().size() > 1) {
                                    leftmenu.setVisibility(View.VISIBLE);
                                    rightmenu.setVisibility(View.VISIBLE);
                                } else {
                                    leftmenu.setVisibility(View.GONE);
                                    rightmenu.setVisibility(View.GONE);
                                }
                                // The three Bundle keys must match the keys that ChartViewFragment
                                // reads. The page title is the series unit.
                                List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
                                for (int i = 0; i < chatManagerDataBean.getData().size(); i++) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("coordList", (Serializable) chatManagerDataBean.getData().get(i).getCoordList());
                                    bundle.putSerializable("dataList", (Serializable) chatManagerDataBean.getData().get(i).getRecordInfo());
                                    bundle.putSerializable("dataListX", (Serializable) chatManagerDataBean.getData().get(i).getDateList());
                                    pagerInfos.add(new BaseViewPagerAdapter.PagerInfo("" + chatManagerDataBean.getData().get(i).getUnit(), ChartViewFragment.class, bundle));
                                }
                                // The child fragment manager ties the chart pages to this
                                // fragment's lifecycle rather than the activity's.
                                BaseViewPagerAdapter pagerAdapter = new BaseViewPagerAdapter(mContext, getChildFragmentManager(), pagerInfos);
                                viewpager.setAdapter(pagerAdapter);
                                unitchat.setText("单位：" + chatManagerDataBean.getData().get(0).getUnit());
                                // Removing the old listener first means only one listener updates
                                // chartViewposition and the unit label after repeated loads.
                                if (mPageChangeListener != null) {
                                    viewpager.removeOnPageChangeListener(mPageChangeListener);
                                }
                                // The listener captures this response. onPageSelected therefore
                                // reads units from the data that built the current adapter.
                                mPageChangeListener = new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // This is the index the arrow buttons step from.
                                        chartViewposition = position;
                                        // If the position falls outside the data, the unit label
                                        // shows only its prefix.
                                        if (chatManagerDataBean.getData().size() > position) {
                                            unitchat.setText("单位：" + chatManagerDataBean.getData().get(position).getUnit());
                                        } else {
                                            unitchat.setText("单位：");
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                };
                                viewpager.addOnPageChangeListener(mPageChangeListener);

                                //上翻
                                leftmenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // At page 0 a toast replaces the move. Otherwise the pager
                                        // goes back one page, and onPageSelected then updates
                                        // chartViewposition.
                                        if (chartViewposition > 0) {
                                            viewpager.setCurrentItem(chartViewposition - 1);
                                        } else {
                                            ToastUtil.toastShortMessage("已处在第一位置");
                                        }
                                    }
                                });

                                //下翻
                                rightmenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // At the last index, size minus 1, a toast replaces the
                                        // move. With 3 series, a press at index 2 only shows the
                                        // toast, and a press at index 1 moves to 2.
                                        if (chartViewposition == chatManagerDataBean.getData().size() - 1) {
                                            ToastUtil.toastShortMessage("已处最后位置");
                                        } else {
                                            viewpager.setCurrentItem(chartViewposition + 1);
                                        }
                                    }
                                });
                            } else {
                                // With no series, one empty page is built so the pager area still
                                // shows a chart view instead of keeping the previous indicator's
                                // pages.
                                leftmenu.setVisibility(View.GONE);
                                rightmenu.setVisibility(View.GONE);
                                List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
                                // The loop runs once, giving one page with empty lists and a blank
                                // title.
                                for (int i = 0; i < 1; i++) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("coordList", new ArrayList<>());
                                    bundle.putSerializable("dataList", new ArrayList<>());
                                    bundle.putSerializable("dataListX", new ArrayList<>());
                                    pagerInfos.add(new BaseViewPagerAdapter.PagerInfo("", ChartViewFragment.class, bundle));
                                }
                                BaseViewPagerAdapter pagerAdapter = new BaseViewPagerAdapter(mContext, getChildFragmentManager(), pagerInfos);
                                viewpager.setAdapter(pagerAdapter);
                                unitchat.setText("单位：");
                            }
                        }
                        // Called on every onNext, including a non-zero code, so the refresh
                        // started by initManagerData always ends here on success.
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The chart error only ends the refresh and shows no message. The list
                        // built by initManagerData stays visible.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //切换图表
    public void mChangeChartData(View view) {
        // Inflated with a null parent, so the popup content takes its size from the builder
        // settings rather than from a container.
        View contentViews = LayoutInflater.from(mContext).inflate(R.layout.layout_user_list, null);
        // A new popup is built on every tap and stored in the field, so upRecordData dismisses
        // whichever popup was built last.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(contentViews)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.5f)
                .setOutsideTouchable(true)
                .size(-1, -2)
                .create();
        // The popup is anchored to the tapped view but placed at the bottom of the window.
        customPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        ListView mListview = (ListView) contentViews.findViewById(R.id.listView);
        TextView textView = (TextView) contentViews.findViewById(R.id.mCancle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.dissmiss();
            }
        });

        // The picker lists the current dataChartBean, so it reflects the last non-empty load and
        // the isSelect flags written there.
        mListview.setAdapter(new CommAdapter<ManagerInfoBean.DataBean.ManageListBean>(dataChartBean, mContext, R.layout.layout_people_pop) {
            @Override
            protected void convert(com.obvera.client.adapters.ViewHolder holder, final ManagerInfoBean.DataBean.ManageListBean dataBean, final int position) {
                TextView mTxtId = (TextView) holder.getView(R.id.mTxtId);
                // The item with isSelect "1" gets a check mark and the highlight color.
                // getIsSelect is set for every item by initManagerData before the popup can show
                // them.
                if (dataBean.getIsSelect().equals("1")) {
                    mTxtId.setText(dataBean.getTitle() + "   √");
                    mTxtId.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                } else {
                    mTxtId.setText(dataBean.getTitle());
                    mTxtId.setTextColor(mContext.getResources().getColor(R.color.authorCodeText));
                }
                mTxtId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the item that is already selected only shows a success toast
                        // with no request. Choosing any other item stores its index and reloads
                        // the list, which re-marks the flags and loads that indicator's chart.
                        if (dataBean.getIsSelect().equals("1")) {
                            ToastUtil.toastShortMessage("切换成功");
                        } else {
                            chartPosition = position;
                            initManagerData();
                        }
                        // Dismissed in both branches, so the popup closes whether or not a reload
                        // was started.
                        customPopWindow.dissmiss();
                    }
                });
            }
        });
    }

    /**
     * Clears the selected state of every child of the tab layout. Each child must be a TextView,
     * or the cast throws ClassCastException.
     */
    public void setTabView(LinearLayout mTab) {
        int mSize = mTab.getChildCount();
        for (int i = 0; i < mSize; i++) {
            ((TextView) mTab.getChildAt(i)).setSelected(false);
        }
    }

    /**
     * Posts one value for one indicator. If the response's code field is "0", it reloads the list
     * and closes the popup. Any other code is silently ignored. A response that is not JSON shows
     * the service-error toast.
     */
    public void upRecordData(String recordValue, String indicatorId) {

        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        params.put("indicatorId", "" + indicatorId);
        params.put("recordValue", "" + recordValue);
        String url;
            // Uses the same userType rule as initChartData: "1", or a missing value, selects the
            // first record URL.
            if(SPUtils.get(getActivity(), "userType","1").equals("1")){
                url=new HttpManageApi().mRecordIndicatorurl;
            }else{
                url=new HttpManageApi().mdRecordIndicatorurl;
            }
        // The response is requested as a raw String and parsed by hand in onNext.
        HttpManagerService.request(mContext, HttpMethod.POST, url, String.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {


                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final String chatManagerDataBean) {
                        // JSONObject throws on text that is not JSON, and the catch turns that
                        // into the service-error toast.
                        try {
                            JSONObject object=new JSONObject(chatManagerDataBean);
                            // optString returns an empty string for a missing code field, so a
                            // response without a code field counts as a failure.
                            if(object.optString("code").equals("0")){
                                initManagerData();
                                if (customPopWindow != null) {
                                    customPopWindow.dissmiss();
                                }

                            }
                        }catch (Exception e){
                            ToastUtil.toastShortMessage("服务请求异常，请重试...");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in initManagerData, connectivity picks the message. Unlike there, the
                        // screen layout is left unchanged and only a toast is shown.
                        if (!CommonUtil.isNetworkConnected(mContext)) {
                            ToastUtil.toastShortMessage("当前无网络连接...");
                        } else {
                            ToastUtil.toastShortMessage("服务请求异常，请重试...");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }




    /**
     * Runs on the main thread because both branches touch views or start view-updating requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程接收
    public void onEventMainThread(EventMessageBean event) {
        // Both names are checked independently, so an event matching neither name does nothing.
        if (event.getmEventName().equals("closenofi")) {//关闭消息提示
            xiaoxiLine2.setVisibility(View.GONE);
        }
        // This event reloads the list and chart with the current chartPosition, the same as a
        // pull-to-refresh.
        if (event.getmEventName().equals("mResultsuessful")) {//刷新列表
            initManagerData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister call matches the registration in initViews, and dispose() ends the
        // subscriptions collected through addDisposable, so no callbacks touch the views after
        // destruction.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();

    }
}
