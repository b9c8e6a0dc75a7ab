/*
 * Loads a report list for the uid and cardId saved in SPUtils and shows each report as a poster
 * image in a list. It switches between the list, an empty state and an error state based on the
 * response. initViews binds the views and registers with the activity-scoped EventBus.
 * Pull-to-refresh, the mReswip retry text and an "mResultsuessful" event all call getListData.
 * getListData posts the two ids, observes the result on the main thread and toggles the views.
 * Tapping a poster opens its URL in WebViewActivity, and onDestroy unregisters and calls dispose.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ReportAllBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportAllFragment extends BaseFragment {

    /**
     * lineview and reportnull form the empty state, listView shows results, and tipsview with
     * tipsTxt is the error state; each branch of getListData makes exactly one of these three
     * groups visible.
     */
    private LinearLayout lineview;
    private ListView listView;
    private TextView phonenum;
    private ImageView reportnull;
    private LinearLayout tipsview;
    private TextView tipsTxt;
    private TextView mReswip;
    private RefreshLayout refreshLayout;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registration uses the hosting activity's scope, so events posted through
        // EventBusActivityScope by other fragments of the same activity reach onEventMainThread;
        // onDestroy unregisters from the same scope.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        listView = holder.get(R.id.listView);
        lineview = holder.get(R.id.lineview);
        phonenum = holder.get(R.id.phonenum);
        phonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials whatever text the phonenum view currently shows, so the number comes from
                // the layout or whatever last set that text.
                CommonUtil.callPhone(getActivity(),phonenum.getText().toString());
            }
        });
        reportnull = holder.get(R.id.reportnull);
        tipsview = holder.get(R.id.tipsview);
        tipsTxt = holder.get(R.id.tipsTxt);
        mReswip = holder.get(R.id.mReswip);
        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error state runs the same request as pull-to-refresh.
                getListData();
            }
        });
        refreshLayout = (RefreshLayout) holder.get(R.id.refreshLayout);
        // Only pull-down refresh is used, because the whole list arrives in one request with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getListData();
            }
        });
    }

    /**
     * A new adapter is built and set on every successful non-empty response rather than updating
     * the old one.
     */
    private CommAdapter<ReportAllBean.DataBean> mComAdapter;
    public void getListData(){
        HttpParams params = new HttpParams();
        // SPUtils.get falls back to "" and the concatenation turns any stored value into text, so
        // a missing uid or cardId is sent as an empty parameter rather than left out.
        params.put("uid",""+SPUtils.get(mContext,"uid",""));
        params.put("cardId",""+SPUtils.get(mContext,"cardId",""));
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the observer methods can change views directly.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mReportListUrl,ReportAllBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportAllBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is handed to addDisposable, and onDestroy later calls
                        // dispose().
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(ReportAllBean mBean) {
                        // Only code 0 changes the views; any other code leaves whatever state was
                        // showing before.
                        if (mBean.getCode() == 0) {
                            // A null data list is treated the same as an empty one, and both show
                            // the empty state instead of the list.
                            if (mBean.getData() != null && mBean.getData().size() != 0) {
                                reportnull.setVisibility(View.GONE);
                                lineview.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                tipsview.setVisibility(View.GONE);
                                mComAdapter = new CommAdapter<ReportAllBean.DataBean>(mBean.getData(), mContext, R.layout.layout_report_item) {
                                    @Override
                                    protected void convert(com.obvera.client.adapters.ViewHolder viewHolder, ReportAllBean.DataBean item, int position) {
                                        GlideImageView mImageView = (GlideImageView) viewHolder.getView(R.id.report_item);
                                        mImageView.load(item.getPoster(),R.drawable.baogaodefault);
                                        mImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // A poster without a URL shows a toast instead of
                                                // opening a blank page; the "" + prefix turns a null
                                                // report name into the text "null" for the title
                                                // extra.
                                                if(!TextUtils.isEmpty(item.getUrl())){
                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                    intent.putExtra("url", "" + item.getUrl());
                                                    intent.putExtra("title", "" + item.getReportName());
                                                    startActivity(intent);
                                                }else{
                                                    ToastUtil.toastShortMessage("很抱歉，暂无相关报告");
                                                }

                                            }
                                        });
                                    }
                                };
                                listView.setAdapter(mComAdapter);
                            } else {
                                reportnull.setVisibility(View.VISIBLE);
                                lineview.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                tipsview.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The error text tells a failed request while connected apart from having
                        // no network at all.
                        if (CommonUtil.isNetworkConnected(mContext)){
                            tipsTxt.setText("服务请求异常，请重试...");
                        }else{
                            tipsTxt.setText("当前无网络连接...");
                        }

                        reportnull.setVisibility(View.GONE);
                        lineview.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        tipsview.setVisibility(View.VISIBLE);

                        // Stops the refresh animation on failure; on a normal finish onComplete
                        // does the same.
                        refreshLayout.finishRefresh();
                    }
                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh();
                    }
                });
    }

    //EventBus主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
        // Only the exact event name "mResultsuessful" triggers a reload; other names posted in
        // this activity scope are ignored here.
        if(event.getmEventName().equals("mResultsuessful")){
            getListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity scope used in initViews, then calls dispose() for the
        // subscriptions passed to addDisposable.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }

    @Override
    protected int getLayoutId() {
        // The inflated layout must contain every id looked up in initViews, or holder.get returns
        // nothing to bind.
        return R.layout.fragment_reportall;
    }
}
