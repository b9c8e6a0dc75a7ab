/*
 * Shows the record history for one indicator, taking the title and indicatorId from the launching
 * Intent and uid, cardId and userType from SPUtils. initData starts a POST for the record list;
 * when it answers with code 0 the activity fills a list of management notes, a record count and a
 * list of dated records, then starts a second POST for chart data. Each chart response entry
 * becomes one ViewPager page backed by a ChartViewFragment, and the same response arms a tap on
 * scrall that opens LandChartViewActivity. Both requests show loading on subscribe, register their
 * Disposable through addDisposable and dismiss loading on completion or error.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.ChatManagerDataBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.bean.ViewRecordBean;
import com.obvera.client.fragment.ChartViewFragment;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedGridView;
import com.obvera.client.widget.NestedListView;
import com.obvera.client.widget.ViewPagerCompat;

import io.reactivex.Observable;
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
 * @name 查看记录
 * @pageName 查看记录
 */
public class ViewRecordActivity extends BaseActivity {
    private TextView title;
    private GlideImageView share;
    private GlideImageView leftback;
    /**
     * Bound to the manageInfo entries of the record response, one title and description row per
     * entry.
     */
    private NestedListView newlistView;
    /**
     * Shows how many records the record response returned.
     */
    private TextView totalSize;
    /**
     * Opens the landscape chart once a usable chart response has arrived; until then it has no
     * click listener.
     */
    private TextView scrall;
    /**
     * One row per record, each row holding its own nested grid of name and value cells.
     */
    private NestedListView listView;
    /**
     * Header container that receives a top margin equal to the status bar height in onCreate.
     */
    private RelativeLayout relView;
    /**
     * Gets one page per entry of the chart response, titled by that entry's unit.
     */
    private ViewPagerCompat viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式状态
        setStatusBarTranslucent( true );
        // relView is only assigned in initView, so this block relies on initView having run during
        // super.onCreate. On API levels above 19 the translucent status bar overlays the content,
        // so the header is pushed down by the bar height, e.g. a 24 px bar gives a 24 px top
        // margin.
        if (Build.VERSION.SDK_INT > 19) {
            int height= StatusBarUtil.getStatusBarHeight(mContext);
            // Copies the current width and height into LinearLayout params, so only the top margin
            // changes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, height, 0, 0);//4个参数按顺序分别是左上右下
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        relView = (RelativeLayout) findViewById(R.id.relView);
        leftback = (GlideImageView) findViewById(R.id.leftback);
        // The back icon simply closes the activity.
        leftback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        share = (GlideImageView) findViewById(R.id.share);
        newlistView = (NestedListView) findViewById(R.id.newlistView);
        totalSize = (TextView) findViewById(R.id.totalSize);
        scrall = (TextView) findViewById(R.id.scrall);
        listView = (NestedListView) findViewById(R.id.listView);
        viewpager= (ViewPagerCompat) findViewById(R.id.viewpager);
        // The empty-string prefix turns a missing title extra into the text null instead of
        // throwing.
        title.setText(""+getIntent().getStringExtra("title"));
    }

    @Override
    public void initData() {
        getListData();
    }

    public void getListData() {
        HttpParams httpParams1 = new HttpParams();
        // Prefixing with an empty string turns whatever SPUtils returns into a String request
        // parameter.
        httpParams1.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        httpParams1.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        httpParams1.put("indicatorId", ""+getIntent().getExtras().getString("indicatorId"), new boolean[0]);

        Observable<ViewRecordBean> observable = HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mIndicatorRecordUrl, ViewRecordBean.class, httpParams1);
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable v) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ViewRecordBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable lets dispose() in onDestroy reach this request.
                addDisposable(d);
            }

            @Override
            public void onNext(ViewRecordBean viewRecordBean) {
                // Any exception while reading the response or binding views is printed and
                // swallowed, so the stream still reaches onComplete and loading is dismissed.
                try {
                    // Only code 0 fills the views; any other code leaves them as they were, with
                    // loading closed by onComplete.
                    if (viewRecordBean.getCode() == 0) {
                        CommAdapter manageInfoAdapter = new CommAdapter<ViewRecordBean.DataBean.ManageInfoBean>(viewRecordBean.getData().getManageInfo(), mContext, R.layout.layout_takemedchild) {
                            @Override
                            protected void convert(ViewHolder viewHolder, ViewRecordBean.DataBean.ManageInfoBean manageInfoBean, int position) {
                                TextView medName=(TextView)viewHolder.getView(R.id.medName);
                                TextView medec=(TextView)viewHolder.getView(R.id.medec);
                                medName.setText(manageInfoBean.getTitle());
                                medec.setText(manageInfoBean.getDesc());
                            }
                        };
                        newlistView.setAdapter(manageInfoAdapter);
                        // The count comes from the record list size, e.g. three records give
                        // 共有3条数据.
                        totalSize.setText("共有"+viewRecordBean.getData().getRecordList().size() + "条数据");
                        CommAdapter adapter = new CommAdapter<ViewRecordBean.DataBean.RecordListBean>(viewRecordBean.getData().getRecordList(), mContext, R.layout.layout_viewrecorditem) {
                            @Override
                            protected void convert(ViewHolder viewHolder, ViewRecordBean.DataBean.RecordListBean recordListBean, int position) {
                                View view=(View) viewHolder.getView(R.id.view1);
                                NestedGridView ngv=(NestedGridView)viewHolder.getView(R.id.mgridview);
                                LinearLayout lineview=(LinearLayout)viewHolder.getView(R.id.lineview);
                                // A fresh grid adapter is built every time a row is bound, because
                                // each record carries its own valueList.
                                CommAdapter adapter1 = new CommAdapter<ViewRecordBean.DataBean.RecordListBean.ValueListBean>(recordListBean.getValueList(), mContext, R.layout.layout_view_item) {
                                    @Override
                                    protected void convert(ViewHolder viewHolder, ViewRecordBean.DataBean.RecordListBean.ValueListBean valueListBean, int position) {
                                        viewHolder.setText(R.id.mTextname, valueListBean.getName())
                                                .setText(R.id.mTextvalue, valueListBean.getValue());
                                        final TextView mTextname= (TextView) viewHolder.getView(R.id.mTextname);
                                        final TextView mTextvalue= (TextView) viewHolder.getView(R.id.mTextvalue);
                                        // Tapping a name or value cell shows that cell's full text
                                        // as a toast.
                                        mTextname.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastUtil.toastShortMessage(mTextname.getText().toString()+"");
                                            }
                                        });
                                        mTextvalue.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastUtil.toastShortMessage(mTextvalue.getText().toString()+"");
                                            }
                                        });
                                    }
                                };
                                ngv.setAdapter(adapter1);
                                // The separator view is hidden on the first row only, so dividers
                                // appear between records and not above the first.
                                if(position==0){
                                    view.setVisibility(View.GONE);
                                }else{
                                    view.setVisibility(View.VISIBLE);
                                }
                                // TextUtils.isEmpty covers both null and empty, so records without
                                // a drug suggestion hide that section while its text is still set
                                // below.
                                if(TextUtils.isEmpty(recordListBean.getDrug())){
                                    lineview.setVisibility(View.GONE);
                                }else{
                                    lineview.setVisibility(View.VISIBLE);
                                }
                                viewHolder.setText(R.id.item_time, recordListBean.getDate())
                                        .setText(R.id.item_jihua, "用药建议：" + recordListBean.getDrug());
                            }
                        };
                        listView.setAdapter(adapter);

                        // The chart request starts only after a successful record response, using
                        // the same indicatorId extra.
                        initChartData(""+getIntent().getExtras().getString("indicatorId"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.toastShortMessage("加载失败");
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Loads chart series for the indicator and turns each returned entry into a ViewPager page;
     * indicatorId is final because the response callback captures it.
     */
    public void initChartData(final String indicatorId){
        HttpParams httpParams1 = new HttpParams();
        httpParams1.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        httpParams1.put("cardId", ""+SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        httpParams1.put("indicatorId", indicatorId+"", new boolean[0]);
        String httpUrl="";
        // userType defaults to "1", which selects getChartRecordlUrl; any other stored value
        // selects getdChartRecordlUrl.
        if(SPUtils.get(mContext, "userType","1").equals("1")){
            httpUrl=new HttpManageApi().getChartRecordlUrl;
        }else{
            httpUrl=new HttpManageApi().getdChartRecordlUrl;
        }

            Observable<ChatManagerDataBean> observable = HttpManagerService.request(mContext, HttpMethod.POST, httpUrl, ChatManagerDataBean.class, httpParams1);
            observable.subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable v) throws Exception {
                            // Runs on the subscribing thread, the same as in getListData.
                            showLoading();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ChatManagerDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ChatManagerDataBean responseBean) {
                            // A non-zero code, null data or an empty list leaves the ViewPager
                            // without an adapter and scrall without a listener.
                            if (responseBean.getCode() != 0||responseBean.getData()==null||responseBean.getData().size()<=0) {
                                return;
                            }
                            // A single-entry list carrying this indicator's id and title, handed
                            // to the landscape chart screen.
                            final List<ManagerInfoBean.DataBean.ManageListBean> dataChartBean=new ArrayList();
                            ManagerInfoBean.DataBean.ManageListBean  data=new ManagerInfoBean.DataBean.ManageListBean();
                            data.setIndicatorId(indicatorId);
                            data.setTitle(""+ViewRecordActivity.this.getIntent().getStringExtra("title"));
                            dataChartBean.add(data);
                            List<BaseViewPagerAdapter.PagerInfo> mData = new ArrayList<>();
                            // For each entry, coordList, recordInfo and dateList are packed under
                            // coordList, dataList and dataListX for ChartViewFragment, and the
                            // unit becomes the page title; two entries give two pages.
                            for (int j = 0; j < responseBean.getData().size(); j++) {
                                Bundle b=new Bundle();
                                b.putSerializable("coordList",(Serializable) responseBean.getData().get(j).getCoordList());
                                b.putSerializable("dataList",(Serializable) responseBean.getData().get(j).getRecordInfo());
                                b.putSerializable("dataListX",(Serializable) responseBean.getData().get(j).getDateList());
                                mData.add(new BaseViewPagerAdapter.PagerInfo(""+responseBean.getData().get(j).getUnit(), ChartViewFragment.class,b));
                            }
                            BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), mData);
                            viewpager.setAdapter(baseViewPagerAdapter);
                            // The listener is replaced on every successful chart response, always
                            // pointing at the latest dataChartBean.
                            scrall.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent =new Intent(ViewRecordActivity.this, LandChartViewActivity.class);
                                    // Position 0 selects the only entry in dataChartBean.
                                    intent.putExtra("chartPosition",0);
                                    intent.putExtra("dataChartBean", (Serializable) dataChartBean);
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            // A failed chart request only shows a toast; views filled by the
                            // record request stay as they are.
                            ToastUtil.toastShortMessage("加载失败");
                        }

                        @Override
                        public void onComplete() {
                            dismissLoading();
                        }
                    });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, it pairs with the addDisposable calls in both requests.
        dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_record;
    }

    /**
     * EventBus delivers EventMessageBean posts here on the main thread; the body takes no action
     * on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }
}
