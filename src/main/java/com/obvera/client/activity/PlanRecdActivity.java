/*
 * Lists a user's plan revision records in pages, with one drop-down for the record category and
 * one for the time order. Filter changes, pull-to-refresh and load-more all set the shared fields
 * type, status and page, then call initListData. initListData posts the uid, cardId and
 * indicatorId extras together with those three fields to the indicator-revision endpoint. A
 * response for page 1 replaces the list and builds a new adapter, while later pages are appended
 * to the same list. Each row shows a modification time, an optional other-drug note, and nested
 * lists of plan details and drug entries.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.PlanRecdBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedListView;
import com.obvera.client.widget.XCDropDownListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理记录
 */
public class PlanRecdActivity extends BaseActivity {
    private XCDropDownListView mXCd1; // 管理计划选择
    private XCDropDownListView mXCd2; // 时间排序选择
    private RelativeLayout relView;
    private TextView title;
    private TextView totalSize;
    private GlideImageView left_back;

    /**
     * type is the position picked in mXCd1 and is sent as sortType. status is the position picked
     * in mXCd2 and is sent as sortOrder. page is 1-based.
     */
    private int type = 0;
    private int status = 0;
    private int page = 1;

    /**
     * A new adapter is built for every non-empty page-1 response. It stays null until the first
     * such response arrives.
     */
    private CommAdapter<PlanRecdBean.DataChildBean> mComadapter;
    private ListView listview;
    private RefreshLayout refreshLayout;

    /**
     * On page 1 this field is replaced by the response's list and given to the new adapter.
     * Load-more appends to that same object and then notifies the adapter.
     */
    private List<PlanRecdBean.DataChildBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Offsets the title bar by the status bar height. relView must already be assigned, so
        // initView has to have run before this point.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initView() {
        mXCd1 = findViewById(R.id.xcd1);
        mXCd2 = findViewById(R.id.xcd2);
        title = findViewById(R.id.title);
        listview = findViewById(R.id.listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        relView = findViewById(R.id.relView);
        totalSize = findViewById(R.id.totalSize);
        left_back = findViewById(R.id.left_back);

        // The title extra sets the header text. Like the other extras, it needs an extras bundle
        // to be present.
        title.setText(getIntent().getExtras().getString("title"));

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        ArrayList<String> data_list = new ArrayList<String>();
        data_list.add("查看全部 ");
        data_list.add("管理计划");
        data_list.add("用药方案");
        data_list.add("其他方案");
        // The order of these labels fixes the meaning of type: position 0 is the first label, up
        // to position 3 for the last.
        mXCd1.setItemsData(data_list);
        mXCd1.setmLocaltion(0);

        ArrayList<String> data_list2 = new ArrayList<String>();
        data_list2.add("时间降序");
        data_list2.add("时间正序");
        mXCd2.setItemsData(data_list2);
        mXCd2.setmLocaltion(1);

        mXCd1.setmPopListernerItem(new XCDropDownListView.mPopListerner() {
            @Override
            public void getTxtPosition(int position) {
                // Picking the entry that is already selected does nothing. A new choice resets to
                // page 1 and reloads, so the list is rebuilt under the new filter instead of
                // having rows appended to it.
                if (type != position) {
                    type = position;
                    page = 1;
                    initListData();
                }
            }
        });

        mXCd2.setmPopListernerItem(new XCDropDownListView.mPopListerner() {
            @Override
            public void getTxtPosition(int position) {
                // Works the same way for the order drop-down. For example, picking position 1
                // while status is 0 sets status to 1 and requests page 1 again.
                if (status != position) {
                    status = position;
                    page = 1;
                    initListData();
                }
            }
        });

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull always starts again from the first page, so onNext takes its
                // replace-and-rebuild path.
                page = 1;
                initListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request is made. For example, after pages 1 and 2
                // are shown, this asks for page 3.
                page += 1;
                initListData();
            }
        });
        // Calls the refresh listener above, which makes the first request with page 1.
        refreshLayout.autoRefresh();
    }

    public void initListData() {
        HttpParams params = new HttpParams();
        // Concatenating with "" turns a missing extra into the text "null" instead of a null
        // value.
        params.put("uid", "" + getIntent().getExtras().getString("uid"));
        params.put("cardId", "" + getIntent().getExtras().getString("cardId"));
        params.put("indicatorId", "" + getIntent().getExtras().getString("indicatorId"));
        params.put("sortType", "" + type);
        params.put("sortOrder", "" + status);
        params.put("page", "" + page);

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can touch views directly.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().indicatorRevisionUrl, PlanRecdBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlanRecdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to addDisposable; together with dispose in onDestroy, this lets a
                        // request still in flight be cancelled when the screen closes.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(PlanRecdBean response) {
                        // A code of 0 means success. Any other code shows the server's message and
                        // leaves the list as it is.
                        if (response.getCode() == 0) {
                            // getRecordList() is called without a null check, so any non-null data
                            // is expected to carry a list.
                            if (response.getData() != null && response.getData().getRecordList().size() > 0) {
                                if (page == 1) {
                                    dataList = response.getData().getRecordList();
                                    // Shows the server's total record count, not the number of
                                    // rows in this page.
                                    totalSize.setText("共有" + response.getData().getRecordNum() + "条数据");
                                    mComadapter = new CommAdapter<PlanRecdBean.DataChildBean>(dataList, mContext, R.layout.layout_plan_item) {
                                        @Override
                                        protected void convert(ViewHolder holder, PlanRecdBean.DataChildBean item, int position) {
                                            View view = holder.getView(R.id.view1);
                                            holder.setText(R.id.item_time, item.getModifyDate())
                                                    .setText(R.id.othertxt, item.getOtherDrug());
                                            LinearLayout view1 = (LinearLayout) holder.getView(R.id.lineview);
                                            // getOtherDrug() must not be null here. An empty
                                            // string hides the other-drug block.
                                            if (item.getOtherDrug().equals("")) {
                                                view1.setVisibility(View.GONE);
                                            } else {
                                                view1.setVisibility(View.VISIBLE);
                                            }
                                            NestedListView view3 = (NestedListView) holder.getView(R.id.mglistview);
                                            // Every convert call gives the row new nested
                                            // adapters, so a recycled row shows the current item's
                                            // entries instead of the previous ones.
                                            view3.setAdapter(new CommAdapter<PlanRecdBean.DataChildBean.ManageInfoBean>(item.getManageInfo(), mContext, R.layout.layout_text) {
                                                @Override
                                                protected void convert(ViewHolder holder, PlanRecdBean.DataChildBean.ManageInfoBean item, int position) {
                                                    ((TextView) holder.getView(R.id.text)).setText(item.getTitle() + "：" + item.getDesc());
                                                }
                                            });

                                            NestedListView view2 = (NestedListView) holder.getView(R.id.yongyaofangan);
                                            LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.yylineview);
                                            // A null or empty drug list hides the whole drug-plan
                                            // block.
                                            if (item.getDrugList() == null || item.getDrugList().size() == 0) {
                                                linearLayout.setVisibility(View.GONE);
                                            } else {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }
                                            view2.setAdapter(new CommAdapter<PlanRecdBean.DataChildBean.DrugListBean>(item.getDrugList(), mContext, R.layout.layout_text) {
                                                @Override
                                                protected void convert(ViewHolder holder, PlanRecdBean.DataChildBean.DrugListBean item, int position) {
                                                    ((TextView) holder.getView(R.id.text)).setText(item.getSubText());
                                                }
                                            });
                                            // The divider at the top of a row is hidden only for
                                            // the first row, so dividers appear only between rows.
                                            if (position == 0) {
                                                view.setVisibility(View.GONE);
                                            } else {
                                                view.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    };
                                    listview.setAdapter(mComadapter);
                                    // Stops the pull indicator. resetNoMoreData turns load-more
                                    // back on after an earlier end-of-data state.
                                    refreshLayout.finishRefresh();
                                    refreshLayout.resetNoMoreData();
                                } else {
                                    // Grows the list the adapter already holds, so
                                    // notifyDataSetChanged is enough to show the new rows.
                                    dataList.addAll(response.getData().getRecordList());
                                    mComadapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMore();
                                }
                            } else {
                                // This is also reached on page 1, for example when a filter
                                // matches nothing. In that case the previous rows and count are
                                // cleared.
                                if (page == 1) {
                                    dataList.clear();
                                    if (mComadapter != null) {
                                        mComadapter.notifyDataSetChanged();
                                    }
                                    totalSize.setText("共有0条数据");
                                }
                                // On a later page this is the normal end of the data. The footer
                                // switches to its no-more state and stays there until a non-empty
                                // page-1 response calls resetNoMoreData.
                                Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            ToastUtil.toastShortMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Both indicators are ended here, and a failed load-more gives its page
                        // back so the next attempt asks for it again.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (page > 1) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Only the refresh indicator is finished here; onNext ends the load-more
                        // indicator itself.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions registered through addDisposable so that no callback touches
        // views after the activity is gone.
        dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plan_recd;
    }

    /**
     * EventBus delivers EventMessageBean posts here on the main thread. The body is empty, so they
     * leave the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean msg) {
    }
}
