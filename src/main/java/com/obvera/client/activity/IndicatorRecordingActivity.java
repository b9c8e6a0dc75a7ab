/*
 * Shows one card's indicators as a selectable grid. For the selected indicator it shows three
 * parts: its plan sub-values, a pager of per-unit charts and a paged record list, each fetched by
 * POST through RxJava and rendered on the main thread. initData loads the grid. Selecting an item,
 * by a tap or by matching indicatorId after a load, sets indicatorId and then calls getObjData,
 * initChartData and getDRecdorList. Those calls share the fields indicatorId, cardId, uid,
 * manageId, page and onlyDrug, so the switch, load-more and plan actions change these fields
 * before they request again. Each subscription is handed to addDisposable, and onDestroy calls
 * dispose.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.v2.IndexRecordActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.ChatManagerDataBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.IndicationRecordBean;
import com.obvera.client.bean.IndicatorRecordBean;
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.bean.RecordListBean;
import com.obvera.client.fragment.ChartViewFragment;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CustomPopWindow;
import com.obvera.client.widget.NestedGridView;
import com.obvera.client.widget.NestedListView;
import com.obvera.client.widget.ViewPagerCompat;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 指标记录页面
 */

public class IndicatorRecordingActivity extends BaseActivity {


    /**
     * Back arrow; its click handler in initView finishes the activity.
     */
    private GlideImageView padding_left;
    private GlideImageView planimgid;
    private TextView totalSize;
    private NestedGridView nedGridview;
    private NestedListView listView;
    private RefreshLayout refreshLayout;
    private LinearLayout subList, planview;
    /**
     * Grid adapter, rebuilt from scratch on every successful getDataList, always wrapping the
     * current dataBeanList.
     */
    CommAdapter<IndicationRecordBean.DataBean> mAdapter;
    /**
     * Record-list adapter, created only when a page-1 request succeeds; later pages append to
     * recordList and notify it, so it stays null until the first successful page 1.
     */
    private CommAdapter<RecordListBean.DataBean.RecordListDataBean> mAdapterChild;
    /**
     * Replaced by the server's list on each successful grid load; the isSelectid flag on its items
     * decides which cell is highlighted.
     */
    private List<IndicationRecordBean.DataBean> dataBeanList = new ArrayList<>();

    private RelativeLayout relView;
    private RelativeLayout reldetailview;
    private TextView planText;
    private TextView scrall;
    private Switch switchs;
    private LinearLayout linid, showview;
    private CustomPopWindow customPopWindow;
    private TextView leftmenu, rightmenu, unitchat;
    private ViewPagerCompat viewpager;
    private LinearLayout btomview, chatview;

    /**
     * Detail of the selected indicator, null until a getObjData response with code 0 arrives; the
     * add-record button refuses to open while it is null.
     */
    private IndicatorRecordBean.DataBean mDataBean;
    private TextView tianjiajilu;
    private TextView tianjiaguanlijihua;
    /**
     * Read from intent extras in initData and sent as "" + value, so a missing extra is sent as
     * the text "null".
     */
    private String uid, cardId;
    /**
     * Page 1 replaces this with the list object the new adapter wraps; later pages addAll into it,
     * and the list item click indexes it by row position.
     */
    private List<RecordListBean.DataBean.RecordListDataBean> recordList = new ArrayList<>();
    /**
     * One-based page number for the record list. It is reset to 1 by the switch, by a grid tap and
     * by getObjData, raised by load-more, and lowered back after a failed later page.
     */
    private int page = 1;
    /**
     * Selected indicator. It starts from the "indtorId" extra and is overwritten by grid taps, by
     * the preselect loop and by onActivityResult; the plan buttons read this field when clicked.
     */
    private String indicatorId = "";

    /**
     * Plan id sent to the plan screen and to the delete and finish calls. It is "0" until
     * getObjData finds sub-values, and a grid tap resets it to "0".
     */
    private String manageId = "0";
    /**
     * Plan title from the last detail response with sub-values, inserted into the delete and
     * finish confirmation text.
     */
    private String mangeTxt;
    /**
     * "1" while the switch is checked, else "0"; it is sent with the record request and also picks
     * the row layout and whether rows open on tap.
     */
    private String onlyDrug = "0";
    public int position = 0;
    /**
     * Current page of the chart pager, kept in step by onPageSelected and read by the left and
     * right arrows.
     */
    int chartViewposition = 0;
    /**
     * Kept so the next initChartData can remove the previous listener before adding its own;
     * without that, listeners from earlier loads would pile up on the pager.
     */
    private ViewPager.OnPageChangeListener chartPageListener;

    /**
     * Pushes the top bar below the status bar, because the status bar is made translucent and
     * content would otherwise draw under it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // relView is assigned in initView, so this block depends on that having run during
        // super.onCreate. The bar's top margin becomes the status bar height.
        if (Build.VERSION.SDK_INT > 19) {
            int height = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    relView.getLayoutParams());
            params.setMargins(0, height, 0, 0);

            relView.setLayoutParams(params);
        }
        // The key here is "indtorId". The launching intent must carry extras, since getExtras()
        // returns null when it has none.
        indicatorId = getIntent().getExtras().getString("indtorId");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_indicator_recording;
    }

    /**
     * Binds every view and wires the listeners that do not depend on loaded data; the grid, chart
     * and list listeners are set later in the response handlers.
     */
    @Override
    public void initView() {
        linid = findViewById(R.id.linid);
        chatview = findViewById(R.id.chatview);
        btomview = findViewById(R.id.btomview);
        planview = findViewById(R.id.planview);
        padding_left = (GlideImageView) findViewById(R.id.left_back);
        scrall = (TextView) findViewById(R.id.scrall);
        padding_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nedGridview = findViewById(R.id.nedGridview);
        relView = findViewById(R.id.relView);
        reldetailview = findViewById(R.id.reldetailview);
        planimgid = findViewById(R.id.planimgid);
        planText = findViewById(R.id.planText);
        subList = findViewById(R.id.subList);
        showview = findViewById(R.id.showview);
        tianjiajilu = findViewById(R.id.tianjiajilu);
        tianjiaguanlijihua = findViewById(R.id.tianjiaguanlijihua);
        totalSize = findViewById(R.id.totalSize);
        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        leftmenu = (TextView) findViewById(R.id.leftmenu);
        rightmenu = (TextView) findViewById(R.id.rightmenu);
        viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
        unitchat = (TextView) findViewById(R.id.unitchat);
        switchs = (Switch) findViewById(R.id.switchs);
        //切换开关
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling sets onlyDrug and restarts at page 1, so getDRecdorList builds a fresh
                // list instead of appending to the old filter's rows.
                if (isChecked) {
                    onlyDrug = "1";
                } else {
                    onlyDrug = "0";
                }
                page = 1;
                getDRecdorList(indicatorId);
            }
        });

        //添加记录
        tianjiajilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // indicatorId is empty only when the launch had no "indtorId" value and nothing
                // has been selected yet.
                if (TextUtils.isEmpty(indicatorId)) {
                    ToastUtil.toastShortMessage("请选择相关指标后操作");
                    return;
                }

                // mDataBean is set by getObjData; a failed or pending detail load keeps this
                // button inactive.
                if (mDataBean == null) {
                    ToastUtil.toastShortMessage("加载数据异常");
                    return;
                }
                // An empty recordId opens the record screen for a new entry; a list row tap passes
                // that row's real recordId instead.
                Intent intent = new Intent(IndicatorRecordingActivity.this, IndexRecordActivity.class);
                intent.putExtra("indicatorId", "" + indicatorId);
                intent.putExtra("cardId", "" + cardId);
                intent.putExtra("recordId", "");
                startActivity(intent);

            }
        });
        reldetailview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapses or expands the indicator grid and swaps the arrow drawable to match.
                if (nedGridview.getVisibility() == View.GONE) {
                    nedGridview.setVisibility(View.VISIBLE);
                    planimgid.loadDrawable(R.drawable.plan_down);
                } else {
                    nedGridview.setVisibility(View.GONE);
                    planimgid.loadDrawable(R.drawable.plan_up);
                }
            }
        });


        // The header height is zero, so only the footer load-more is used; each load-more asks for
        // the next page.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setHeaderHeight(0);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; the request's onError lowers it again if
                // that page fails.
                page++;
                getDRecdorList(indicatorId);
            }
        });

        // The grid area is hidden when the stored userType is "1", which is also the default when
        // nothing is stored. Otherwise it is shown only if the "isManager" extra is "1", which
        // also defaults to "1".
        if (SPUtils.get(mContext, "userType", "1").toString().equals("1")) {
            linid.setVisibility(View.GONE);
        } else {
            if ("1".equals(getIntent().getExtras().getString("isManager", "1"))) {
                linid.setVisibility(View.VISIBLE);
            } else {
                linid.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void initData() {
        // uid and cardId must be read before getDataList, because the request parameters are built
        // from these fields.
        uid = getIntent().getExtras().getString("uid");
        cardId = getIntent().getExtras().getString("cardId");
        getDataList();
    }

    /**
     * Loads the indicator grid and, if indicatorId is already set, preselects the matching item.
     * Here userType defaults to "", so with no stored value this takes dindicatorListUrl, while
     * initChartData and getDRecdorList default to "1" and take their first URLs.
     */
    public void getDataList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        params.put("cardId", "" + cardId);
        String requestUrl;
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            requestUrl = new HttpManageApi().indicatorListUrl;
        } else {
            requestUrl = new HttpManageApi().dindicatorListUrl;
        }
        HttpManagerService.request(mContext, HttpMethod.POST, requestUrl, IndicationRecordBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<IndicationRecordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(IndicationRecordBean baseResultBeanBaseResultBean) {
                        // Only a code-0 response with a non-empty list rebuilds the grid;
                        // otherwise the previous grid and selection stay on screen.
                        if (baseResultBeanBaseResultBean.getCode() == 0) {
                            if (baseResultBeanBaseResultBean.getData() != null && baseResultBeanBaseResultBean.getData().size() > 0) {
                                dataBeanList = baseResultBeanBaseResultBean.getData();
                                mAdapter = new CommAdapter<IndicationRecordBean.DataBean>(dataBeanList
                                        , mContext, R.layout.layout_indication_item) {
                                    @Override
                                    protected void convert(ViewHolder holder, IndicationRecordBean.DataBean dataBean, int position) {
                                        TextView indicationName = (TextView) holder.getView(R.id.mTxtId);
                                        GlideImageView guanli = (GlideImageView) holder.getView(R.id.guanli);
                                        indicationName.setText(dataBean.getName());
                                        if (dataBean.getIsSelectid() == 1) {
                                            if (dataBean.getStatus() == 1 || dataBean.getStatus() == 2) {
                                                indicationName.setAlpha(1);
                                                indicationName.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                                            } else {
                                                indicationName.setBackgroundResource(R.color.white);
                                                indicationName.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                                            }
                                        } else {
                                            if (dataBean.getStatus() == 1 || dataBean.getStatus() == 2) {
                                                indicationName.setAlpha((float) 0.7);
                                                indicationName.setTextColor(mContext.getResources().getColor(R.color.bgfontcolor));
                                            } else {
                                                indicationName.setBackgroundResource(R.drawable.shape_dash);
                                                indicationName.setTextColor(mContext.getResources().getColor(R.color.white));
                                            }
                                        }
                                        // The guanli icon shows only for status 1, which is also
                                        // the status that turns the plan button into the popup
                                        // trigger.
                                        if (dataBean.getStatus() == 1) {
                                            guanli.setVisibility(View.VISIBLE);
                                        } else {
                                            guanli.setVisibility(View.GONE);
                                        }

                                        indicationName.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Clearing every flag before setting this item's
                                                // flag leaves exactly one selected cell in the grid.
                                                for (int index = 0; index < dataBeanList.size(); index++) {
                                                    dataBeanList.get(index).setIsSelectid(0);
                                                }
                                                dataBean.setIsSelectid(1);
                                                notifyDataSetChanged();
                                                // Status 1 turns the plan button into "more
                                                // operations", which opens the bottom popup. Any
                                                // other status makes it "add plan", which opens
                                                // PressurePlanningActivity with manageStatus "0" and
                                                // isNew true.
                                                if (dataBean.getStatus() == 1) {
                                                    tianjiaguanlijihua.setBackgroundResource(R.drawable.shape_full_red_dark);
                                                    tianjiaguanlijihua.setText("更多操作");
                                                    tianjiaguanlijihua.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // This checks the indicatorId field at click time,
                                                            // not the item captured by this listener.
                                                            if (TextUtils.isEmpty(indicatorId)) {
                                                                ToastUtil.toastShortMessage("请选择相关指标后操作");
                                                                return;
                                                            }
                                                            showPop(v, dataBean.getName());
                                                        }
                                                    });
                                                } else {
                                                    tianjiaguanlijihua.setBackgroundResource(R.drawable.shape_full_blue);
                                                    tianjiaguanlijihua.setText("添加计划");
                                                    tianjiaguanlijihua.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (TextUtils.isEmpty(indicatorId)) {
                                                                ToastUtil.toastShortMessage("请选择相关指标后操作");
                                                                return;
                                                            }
                                                            Intent intent = new Intent(IndicatorRecordingActivity.this, PressurePlanningActivity.class);
                                                            intent.putExtra("uid", "" + uid);
                                                            intent.putExtra("cardId", "" + cardId);
                                                            intent.putExtra("manageId", "" + manageId);
                                                            intent.putExtra("indicatorId", "" + indicatorId);
                                                            intent.putExtra("manageStatus", "0");
                                                            intent.putExtra("isNew", true);
                                                            intent.putExtra("title", "" + dataBean.getName());
                                                            startActivity(intent);
                                                        }
                                                    });
                                                }
                                                // The state is reset before the three loads: chart
                                                // page 0, manageId "0" (getObjData may set it again
                                                // from its response), an empty list and page 1.
                                                // indicatorId is set first, because the plan buttons
                                                // and later events read that field.
                                                tianjiajilu.setBackgroundResource(R.drawable.shape_full_blue);
                                                chartViewposition = 0;
                                                manageId = "0";
                                                recordList.clear();
                                                page = 1;
                                                indicatorId = dataBean.getIndicatorId();
                                                getObjData(dataBean.getIndicatorId());
                                                initChartData(dataBean.getIndicatorId());
                                                getDRecdorList(dataBean.getIndicatorId());

                                            }
                                        });
                                    }
                                };
                                nedGridview.setAdapter(mAdapter);
                                // With no indicatorId, the grid is shown with nothing selected and
                                // no detail, chart or record request is made.
                                if (TextUtils.isEmpty(indicatorId)) {
                                    return;
                                }
                                // This pre-selects the indicator whose id matches indicatorId,
                                // which comes from the launching intent, from onActivityResult, or
                                // from the last grid tap. It then wires the buttons and loads
                                // detail, chart and records exactly as a tap would. Unlike a tap,
                                // it does not reset manageId or recordList first; the chart load
                                // resets chartViewposition.
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    // The loop has no break, so if several items share the id,
                                    // each match sets its flag and starts its own three loads.
                                    if (indicatorId.equals(dataBeanList.get(i).getIndicatorId())) {
                                        dataBeanList.get(i).setIsSelectid(1);
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        if (dataBeanList.get(i).getStatus() == 1) {
                                            tianjiaguanlijihua.setBackgroundResource(R.drawable.shape_full_red_dark);
                                            tianjiaguanlijihua.setText("更多操作");
                                            // The loop index is copied into a final local so the
                                            // anonymous listener can read it later.
                                            int finalI = i;
                                            tianjiaguanlijihua.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (TextUtils.isEmpty(indicatorId)) {
                                                        ToastUtil.toastShortMessage("请选择相关指标后操作");
                                                        return;
                                                    }
                                                    showPop(v, dataBeanList.get(finalI).getName());
                                                }
                                            });
                                        } else {
                                            tianjiaguanlijihua.setBackgroundResource(R.drawable.shape_full_blue);
                                            tianjiaguanlijihua.setText("添加计划");
                                            int finalI1 = i;
                                            tianjiaguanlijihua.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (TextUtils.isEmpty(indicatorId)) {
                                                        ToastUtil.toastShortMessage("请选择相关指标后操作");
                                                        return;
                                                    }
                                                    Intent intent = new Intent(IndicatorRecordingActivity.this, PressurePlanningActivity.class);
                                                    intent.putExtra("uid", "" + uid);
                                                    intent.putExtra("cardId", "" + cardId);
                                                    intent.putExtra("manageId", "" + manageId);
                                                    intent.putExtra("indicatorId", "" + indicatorId);
                                                    intent.putExtra("manageStatus", "0");
                                                    intent.putExtra("isNew", true);
                                                    intent.putExtra("title", "" + dataBeanList.get(finalI1).getName());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                        tianjiajilu.setBackgroundResource(R.drawable.shape_full_blue);
                                        indicatorId = dataBeanList.get(i).getIndicatorId();
                                        getObjData(dataBeanList.get(i).getIndicatorId());
                                        initChartData(dataBeanList.get(i).getIndicatorId());
                                        getDRecdorList(dataBeanList.get(i).getIndicatorId());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed grid request only hides the loading indicator; the old grid
                        // stays.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * "PressurePlanningActivity" reloads the whole grid, and with it the preselected indicator.
     * "mResultsuessful" reloads only the three detail parts for the current indicatorId. Both
     * names are checked independently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean _data) {
        if (_data.getmEventName().equals("PressurePlanningActivity")) {
            getDataList();
        }
        if (_data.getmEventName().equals("mResultsuessful")) {
            getObjData(indicatorId);
            initChartData(indicatorId);
            getDRecdorList(indicatorId);
        }
    }


    /**
     * 获取指标详情数据
     */
    public void getObjData(String indicatorId) {
        page = 1;
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("indicatorId", "" + indicatorId);
        String requestUrl;
        // As in getDataList, the userType default here is "", so with no stored value the
        // d-prefixed detail URL is used.
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            requestUrl = new HttpManageApi().indicatorDetailUrl;
        } else {
            requestUrl = new HttpManageApi().dindicatorDetailUrl;
        }
        HttpManagerService.request(mContext, HttpMethod.POST, requestUrl, IndicatorRecordBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<IndicatorRecordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(IndicatorRecordBean indicatorRecordBean) {
                        if (indicatorRecordBean.getCode() == 0) {
                            // mDataBean is taken as returned, so a code-0 response without data
                            // leaves it null and the add-record button disabled.
                            mDataBean = indicatorRecordBean.getData();
                            showview.setVisibility(View.VISIBLE);
                            // Old sub-value rows are removed first so that repeated loads do not
                            // stack rows.
                            subList.removeAllViews();
                            // With no data or no sub-values the plan block is hidden, and manageId
                            // and mangeTxt keep whatever they held before.
                            if (indicatorRecordBean.getData() == null || indicatorRecordBean.getData().getRecordSubList().size() == 0) {
                                planview.setVisibility(View.GONE);
                            } else {
                                planview.setVisibility(View.VISIBLE);
                                planText.setText("" + indicatorRecordBean.getData().getTitle());
                                mangeTxt = indicatorRecordBean.getData().getTitle();
                                // This manageId is what the popup's change, delete and finish
                                // actions send.
                                manageId = indicatorRecordBean.getData().getManageId();
                                if (indicatorRecordBean.getData().getRecordSubList().size() > 0) {
                                    for (int i = 0; i < indicatorRecordBean.getData().getRecordSubList().size(); i++) {
                                        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_finsh_childer_item, null);
                                        TextView name = view.findViewById(R.id.name);
                                        GlideImageView img = view.findViewById(R.id.img);
                                        TextView startValue = view.findViewById(R.id.startValue);
                                        TextView endValue = view.findViewById(R.id.endValue);
                                        name.setText(indicatorRecordBean.getData().getRecordSubList().get(i).getName());
                                        startValue.setText(indicatorRecordBean.getData().getRecordSubList().get(i).getStartValue());
                                        endValue.setText(indicatorRecordBean.getData().getRecordSubList().get(i).getEndValue());
                                        // The first eight rows take image i from App.mCircleValue.
                                        // Later rows use nextInt(7), whose bound is exclusive, so
                                        // the index is one of 0 to 6; the tenth row, for example,
                                        // gets a random image from those seven.
                                        if (i < 8) {
                                            img.setImageResource(App.mCircleValue[i]);
                                        } else {
                                            Random rand = new Random();
                                            int num = rand.nextInt(7);
                                            img.setImageResource(App.mCircleValue[num]);
                                        }
                                        // Tapping the name, start or end cell shows that cell's
                                        // text as a toast.
                                        name.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastUtil.toastShortMessage("" + name.getText().toString());
                                            }
                                        });
                                        startValue.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastUtil.toastShortMessage("" + startValue.getText().toString());
                                            }
                                        });
                                        endValue.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastUtil.toastShortMessage("" + endValue.getText().toString());
                                            }
                                        });
                                        subList.addView(view);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // A failed detail load hides the plan block but leaves mDataBean
                        // unchanged.
                        planview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Opens a full-width bottom popup over a half-dimmed background. Each call replaces
     * customPopWindow, and the four option handlers dismiss whichever popup is current.
     */
    public void showPop(View view, String title) {
        View contView = LayoutInflater.from(this).inflate(R.layout.layout_indicator_item, null);
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.5f)
                .setOutsideTouchable(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        customPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        TextView changeplan = (TextView) contView.findViewById(R.id.changeplan);
        TextView lookplan = (TextView) contView.findViewById(R.id.lookplan);
        TextView lookallplan = (TextView) contView.findViewById(R.id.lookallplan);
        TextView cancle = (TextView) contView.findViewById(R.id.cancle);

        // Opens the plan screen with manageStatus "1" and no isNew extra, unlike the add-plan
        // path, which sends "0" and true. The plan title is the grid item name passed in.
        changeplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.dissmiss();
                Intent intent = new Intent(IndicatorRecordingActivity.this, PressurePlanningActivity.class);
                intent.putExtra("uid", "" + uid);
                intent.putExtra("cardId", "" + cardId);
                intent.putExtra("manageId", "" + manageId);
                intent.putExtra("indicatorId", "" + indicatorId);
                intent.putExtra("manageStatus", "1");
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        // Mode 1 builds the delete confirmation, which calls getInfoData; mode 2 below builds the
        // finish confirmation, which calls getfinishInfoData.
        lookplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.dissmiss();
                showDialogTips(v, 1);
            }
        });
        lookallplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.dissmiss();
                showDialogTips(v, 2);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopWindow.dissmiss();
            }
        });
    }

    /**
     * Mode 1 confirms a delete and any other value confirms a finish. Both texts are built from
     * the intent's "title" extra and mangeTxt, so they read "null" in those places if either was
     * never set.
     */
    public void showDialogTips(View view, int i) {
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_reupimg, null, false);
        AlertDialog mAlertView = new AlertDialog.Builder(this)
                .setView(view1)
                .create();
        mAlertView.show();
        TextView textView = (TextView) view1.findViewById(R.id.texttips);
        TextView mCancle = (TextView) view1.findViewById(R.id.mCancle);
        TextView oktxt = (TextView) view1.findViewById(R.id.oktxt);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertView.dismiss();
                if (customPopWindow != null) {
                    customPopWindow.dissmiss();
                }
            }
        });
        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only started here and completes asynchronously; the dialog and
                // popup close straight away without waiting for it.
                if (i == 1) {
                    getInfoData();
                } else {
                    getfinishInfoData();
                }
                mAlertView.dismiss();
                if (customPopWindow != null) {
                    customPopWindow.dissmiss();
                }
            }
        });
        if (i == 1) {
            textView.setText("您确定删除" + getIntent().getExtras().getString("title") + "的" + mangeTxt + "。" +
                    "确认后，该客户将关闭该计划，并关闭与计划相关的记录提醒及吃药提醒等模块");
        } else {
            textView.setText("您确定完成" + getIntent().getExtras().getString("title") + "的" + mangeTxt + "。" +
                    "确认后，该客户将关闭该计划，并关闭与计划相关的记录提醒及吃药提醒等模块");
        }
    }

    /**
     * 完成计划
     */
    public void getfinishInfoData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("manageId", "" + manageId);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().finishManageUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String st) {
                        try {
                            JSONObject jsonObject = new JSONObject(st);
                            if (jsonObject.optString("code").equals("0")) {
                                // On success the grid is reloaded, the detail area is hidden, and
                                // an "mResultsuessful" event is posted. A non-zero code or
                                // unparsable text only prints a stack trace.
                                getDataList();
                                showview.setVisibility(View.GONE);
                                EventBusActivityScope.getDefault(IndicatorRecordingActivity.this).post(new EventMessageBean("mResultsuessful"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 删除计划
     */
    public void getInfoData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("manageId", "" + manageId);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().delManageUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String st) {
                        try {
                            JSONObject jsonObject = new JSONObject(st);
                            if (jsonObject.optString("code").equals("0")) {
                                getDataList();
                                showview.setVisibility(View.GONE);
                                EventBusActivityScope.getDefault(IndicatorRecordingActivity.this).post(new EventMessageBean("mResultsuessful"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 记录指标
     */
    public void upRecordData(String data, String indicatorId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        params.put("cardId", "" + cardId);
        params.put("indicatorId", "" + indicatorId);
        params.put("recordValue", "" + data);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().recordIndicatorUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optString("code").equals("0")) {
                                getObjData(indicatorId);
                                initChartData(indicatorId);
                                getDRecdorList(indicatorId);
                                if (customPopWindow != null) {
                                    customPopWindow.dissmiss();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Clears the selected state of every child; each child must be a TextView, or the cast throws.
     */
    public void setTabView(LinearLayout linid) {
        int size = linid.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView view = (TextView) linid.getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * Builds one chart page per element of the response and the unit label and arrows that go with
     * them. With an empty response it builds a single blank page and hides the chart area.
     */
    public void initChartData(String indicatorId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        params.put("cardId", "" + cardId);
        params.put("indicatorId", "" + indicatorId);
        String requestUrl;
        if (SPUtils.get(mContext, "userType", "1").equals("1")) {
            requestUrl = new HttpManageApi().getChartRecordlUrl;
        } else {
            requestUrl = new HttpManageApi().getdChartRecordlUrl;
        }
        HttpManagerService.request(mContext, HttpMethod.POST, requestUrl, ChatManagerDataBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ChatManagerDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ChatManagerDataBean chatManagerDataBean) {
                        if (chatManagerDataBean.getCode() == 0) {
                            if (chatManagerDataBean.getData() != null && chatManagerDataBean.getData().size() > 0) {
                                // A one-element list naming this indicator, titled from the
                                // intent's "title" extra, is handed to the landscape chart screen.
                                List<ManagerInfoBean.DataBean.ManageListBean> dataChartBean = new ArrayList<>();
                                ManagerInfoBean.DataBean.ManageListBean chartListBean = new ManagerInfoBean.DataBean.ManageListBean();
                                chartListBean.setIndicatorId(indicatorId);
                                chartListBean.setTitle("" + getIntent().getStringExtra("title"));
                                dataChartBean.add(chartListBean);

                                chatview.setVisibility(View.VISIBLE);
                                showview.setVisibility(View.VISIBLE);
                                // The arrows are shown only when there is more than one unit page
                                // to move between.
                                if (chatManagerDataBean.getData().size() > 1) {
                                    leftmenu.setVisibility(View.VISIBLE);
                                    rightmenu.setVisibility(View.VISIBLE);
                                } else {
                                    leftmenu.setVisibility(View.GONE);
                                    rightmenu.setVisibility(View.GONE);
                                }
                                List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
                                for (int i = 0; i < chatManagerDataBean.getData().size(); i++) {
                                    Bundle bundle = new Bundle();
                                    // Each page receives its axis, value and date lists in a
                                    // bundle. The casts need the lists returned by the bean to be
                                    // Serializable.
                                    bundle.putSerializable("coordList", (Serializable) chatManagerDataBean.getData().get(i).getCoordList());
                                    bundle.putSerializable("dataList", (Serializable) chatManagerDataBean.getData().get(i).getRecordInfo());
                                    bundle.putSerializable("dataListX", (Serializable) chatManagerDataBean.getData().get(i).getDateList());
                                    pagerInfos.add(new BaseViewPagerAdapter.PagerInfo(chatManagerDataBean.getData().get(i).getUnit() + "",
                                            ChartViewFragment.class, bundle));
                                }
                                BaseViewPagerAdapter viewpagerAdapter = new BaseViewPagerAdapter(mContext,
                                        getSupportFragmentManager(), pagerInfos);
                                viewpager.setAdapter(viewpagerAdapter);
                                // A new adapter starts at page 0, so the stored position and the
                                // unit label are reset to match it.
                                chartViewposition = 0;
                                unitchat.setText("单位：" + chatManagerDataBean.getData().get(0).getUnit());
                                if (chartPageListener != null) {
                                    viewpager.removeOnPageChangeListener(chartPageListener);
                                }
                                viewpager.addOnPageChangeListener(chartPageListener = new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        chartViewposition = i;
                                        // The bounds check falls back to an empty unit rather than
                                        // indexing past the list.
                                        if (chatManagerDataBean.getData().size() > i) {
                                            unitchat.setText("单位：" + chatManagerDataBean.getData().get(i).getUnit());
                                        } else {
                                            unitchat.setText("单位：");
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });

                                // Left stops at page 0 with a toast. chartViewposition follows the
                                // pager through onPageSelected and is reset with each new adapter.
                                leftmenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // chartViewposition follows onPageSelected, so this stays
                                        // correct after the user swipes instead of tapping an
                                        // arrow.
                                        if (chartViewposition > 0) {
                                            viewpager.setCurrentItem(chartViewposition - 1);
                                        } else {
                                            ToastUtil.toastShortMessage("已处在第一位置");
                                        }
                                    }
                                });
                                rightmenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With 3 pages: at position 2 this shows the last-page
                                        // toast; at position 1 it moves to page 2.
                                        if (chartViewposition == chatManagerDataBean.getData().size() - 1) {
                                            ToastUtil.toastShortMessage("已处最后位置");
                                        } else {
                                            if (chartViewposition + 1 > chatManagerDataBean.getData().size() - 1) {
                                                return;
                                            }
                                            viewpager.setCurrentItem(chartViewposition + 1);
                                        }
                                    }
                                });

                                scrall.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(IndicatorRecordingActivity.this, LandChartViewActivity.class);
                                        // The landscape screen always opens at chart 0, whichever
                                        // page is showing. Its result comes back to
                                        // onActivityResult, which does not check the 1000 request
                                        // code.
                                        intent.putExtra("chartPosition", 0);
                                        intent.putExtra("dataChartBean", (Serializable) dataChartBean);
                                        intent.putExtra("cardId", "" + cardId);
                                        intent.putExtra("indicatorId", "" + indicatorId);
                                        startActivityForResult(intent, 1000);
                                    }
                                });
                            } else {
                                // No chart data: the chart area and arrows are hidden and a single
                                // blank page is set so the pager still has an adapter. Arrow and
                                // full-screen listeners from an earlier load are left attached.
                                chatview.setVisibility(View.GONE);
                                leftmenu.setVisibility(View.GONE);
                                rightmenu.setVisibility(View.GONE);
                                List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
                                for (int i = 0; i < 1; i++) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("coordList", (Serializable) new ArrayList<>());
                                    bundle.putSerializable("dataList", (Serializable) new ArrayList<>());
                                    bundle.putSerializable("dataListX", (Serializable) new ArrayList<>());
                                    pagerInfos.add(new BaseViewPagerAdapter.PagerInfo("", ChartViewFragment.class, bundle));
                                }
                                BaseViewPagerAdapter viewpagerAdapter = new BaseViewPagerAdapter(mContext,
                                        getSupportFragmentManager(), pagerInfos);
                                viewpager.setAdapter(viewpagerAdapter);
                                unitchat.setText("单位：");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 获取记录列表（分页）
     */
    public void getDRecdorList(String indicatorId) {
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        params.put("cardId", "" + cardId);
        params.put("indicatorId", "" + indicatorId);
        params.put("onlyDrug", "" + onlyDrug);
        params.put("page", "" + page);
        String requestUrl;
        if (SPUtils.get(mContext, "userType", "1").equals("1")) {
            requestUrl = new HttpManageApi().mDrecordlistUrl;
        } else {
            requestUrl = new HttpManageApi().mdDrecordlistUrl;
        }
        HttpManagerService.request(mContext, HttpMethod.POST, requestUrl, RecordListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<RecordListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RecordListBean baseResultBean) {

                        try {
                            if (baseResultBean.getCode() == 0) {
                                showview.setVisibility(View.VISIBLE);
                                // Page 1 replaces the list and builds a new adapter and click
                                // handler; any other page appends to the existing list.
                                if (page == 1) {
                                    totalSize.setText("共有" + baseResultBean.getData().getTotalNum() + "条数据");
                                    recordList = baseResultBean.getData().getRecordList();
                                    mAdapterChild = new CommAdapter<RecordListBean.DataBean.RecordListDataBean>(recordList
                                            , mContext, R.layout.layout_ind_item) {
                                        @Override
                                        protected void convert(ViewHolder holder, RecordListBean.DataBean.RecordListDataBean dataBean, int position) {
                                            View view = holder.getView(R.id.view1);
                                            View view1 = holder.getView(R.id.view);
                                            // view1 is hidden on the first row only.
                                            if (position == 0) {
                                                view.setVisibility(View.GONE);
                                            } else {
                                                view.setVisibility(View.VISIBLE);
                                            }

                                            ImageView img = (ImageView) holder.getView(R.id.rightimg);
                                            NestedGridView nestedGridview = (NestedGridView) holder.getView(R.id.mgridview);
                                            // The per-row value grid is made non-clickable and
                                            // disabled, and gets a new adapter over that row's
                                            // value list on every bind.
                                            nestedGridview.setClickable(false);
                                            nestedGridview.setPressed(false);
                                            nestedGridview.setEnabled(false);
                                            CommAdapter mAdapterGried = new CommAdapter<RecordListBean.DataBean.RecordListDataBean.ValueListBean>(dataBean.getValueList()
                                                    , mContext, R.layout.layout_view_item) {

                                                @Override
                                                protected void convert(ViewHolder holder, RecordListBean.DataBean.RecordListDataBean.ValueListBean valueListBean, int item) {
                                                    holder.
                                                            setText(R.id.mTextname, valueListBean.getName())
                                                            .setText(R.id.mTextvalue, valueListBean.getValue());
                                                }
                                            };

                                            nestedGridview.setAdapter(mAdapterGried);

                                            LinearLayout lineview = (LinearLayout) holder.getView(R.id.lineview);
                                            LinearLayout line1 = (LinearLayout) holder.getView(R.id.line1);
                                            LinearLayout line2 = (LinearLayout) holder.getView(R.id.line2);
                                            // With onlyDrug "1", the drug line and the row divider
                                            // are shown, line2 and the arrow are hidden. With "0",
                                            // the drug line and divider appear only when the drug
                                            // text is non-empty, and line2 and the arrow are
                                            // shown.
                                            if (onlyDrug.equals("1")) {
                                                lineview.setVisibility(View.VISIBLE);
                                                line1.setVisibility(View.VISIBLE);
                                                line2.setVisibility(View.GONE);
                                                img.setVisibility(View.GONE);
                                                view1.setVisibility(View.VISIBLE);
                                            } else {
                                                if (dataBean.getDrug() == null || dataBean.getDrug().equals("")) {
                                                    lineview.setVisibility(View.GONE);
                                                    view1.setVisibility(View.GONE);
                                                } else {
                                                    view1.setVisibility(View.VISIBLE);
                                                    lineview.setVisibility(View.VISIBLE);
                                                }
                                                line1.setVisibility(View.VISIBLE);
                                                line2.setVisibility(View.VISIBLE);
                                                img.setVisibility(View.VISIBLE);
                                            }

                                            holder
                                                    .setText(R.id.item_time, dataBean.getDate())
                                                    .setText(R.id.item_jihua, "用药建议：" + dataBean.getDrug());

                                        }
                                    };
                                    listView.setAdapter(mAdapterChild);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Rows open the record screen only in the unfiltered
                                            // mode, with the tapped row's recordId from
                                            // recordList.
                                            if (onlyDrug.equals("0")) {
                                                Intent intent = new Intent(IndicatorRecordingActivity.this, IndexRecordActivity.class);
                                                intent.putExtra("indicatorId", "" + indicatorId);
                                                intent.putExtra("cardId", "" + cardId);
                                                intent.putExtra("recordId", "" + recordList.get(position).getRecordId());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    // An empty later page marks the end, so load-more stops; a
                                    // non-empty one is appended and the footer is released.
                                    if (baseResultBean.getData().getRecordList().size() == 0) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        recordList.addAll(baseResultBean.getData().getRecordList());
                                        mAdapterChild.notifyDataSetChanged();
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                                // The bottom action bar appears only after a code-0 record
                                // response.
                                btomview.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page 1 empties the list and shows zero records. A failed later
                        // page lowers the page number back, so if page 3 fails, page returns to 2
                        // and the next load-more asks for page 3 again.
                        Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh(false);//传入false表示刷新失败
                        if (page == 1) {
                            recordList.clear();
                            // the adapter only exists after a first successful load
                            if (mAdapterChild != null) {
                                mAdapterChild.notifyDataSetChanged();
                            }
                            totalSize.setText("共有0条数据");
                        } else {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete ends only the refresh state; load-more is ended in onNext or
                        // onError.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // dispose pairs with the addDisposable call made in every request's onSubscribe.
        super.onDestroy();
        dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with RESULT_OK and data is handled. Its "indicatorId" becomes the selection,
        // and the grid reload then reselects it through the preselect loop and reloads its detail,
        // chart and records.
        if (data != null && resultCode == RESULT_OK) {
            indicatorId = data.getExtras().getString("indicatorId");
            getDataList();
        }
    }
}
