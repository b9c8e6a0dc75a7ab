/*
 * Shows a paged list of articles in a pull-to-refresh RecyclerView and lets the user either open
 * one in a WebViewActivity or, after confirming in a popup, send it back to the host activity.
 * initViews reads the imIdentifier and cid arguments, builds the row adapter and starts an
 * automatic refresh. The refresh and load-more listeners set page and call getList, whose result
 * either replaces or extends the adapter's data. The shared page field is the only pagination
 * state, and getList's success and error branches both read it to choose between refresh and
 * load-more handling.
 */
package com.obvera.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.PopularItemBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PopularScienceArticlesFragment extends BaseFragment {
    public SmartRefreshLayout refreshid;
    public RecyclerView dataView;
    /**
     * Page number sent to the server. It starts at 1, is reset to 1 on refresh, is incremented
     * before each load-more and is stepped back when a request fails.
     */
    public int page = 1;
    BaseQuickAdapter<PopularItemBean.DataDTO, BaseViewHolder> adapter;
    /**
     * Both come from the fragment arguments and are sent with every list request; imIdentifier
     * also goes with each send notification.
     */
    public String imIdentifier, cid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_popular_science;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; a missing key only leaves the field null.
        imIdentifier = getArguments().getString("imIdentifier");
        cid = getArguments().getString("cid");
        refreshid = (SmartRefreshLayout) holder.get(R.id.refreshid);
        dataView = (RecyclerView) holder.get(R.id.dataView);
        dataView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseQuickAdapter<PopularItemBean.DataDTO, BaseViewHolder>(R.layout.layout_popular_item) {
            @Override
            protected void convert(BaseViewHolder helper, PopularItemBean.DataDTO item) {
                ImageView himg = (ImageView) helper.getView(R.id.himg);
                TextView titlee = (TextView) helper.getView(R.id.titlee);
                TextView hintdetal = (TextView) helper.getView(R.id.hintdetal);
                LinearLayout zdbgline = (LinearLayout) helper.getView(R.id.zdbgline);
                ImageView sendimg = (ImageView) helper.getView(R.id.sendimg);
                TextView readtv = (TextView) helper.getView(R.id.readtv);
                Glide.with(getActivity()).load(item.getThumb()).into(himg);
                titlee.setText(item.getTitle());
                // INVISIBLE rather than GONE keeps the hint's space reserved, so rows with and
                // without keyword matches lay out alike.
                if (TextUtils.isEmpty(item.getRelatedKeywordStr())) {
                    hintdetal.setVisibility(View.INVISIBLE);
                } else {
                    // The matched keywords are wrapped in a font tag so that Html.fromHtml colours
                    // them after the fixed label.
                    String str = "内容匹配结果" + "：<font color='#B94B56'>" + item.getRelatedKeywordStr() + "</font>";
                    hintdetal.setVisibility(View.VISIBLE);
                    hintdetal.setText(Html.fromHtml(str));
                }

                // The status overlay shows when either flag is 1. The read check runs second, so
                // when both flags are 1 the read label and its background overwrite the sent ones.
                if (item.getReadStatus() == 1 || item.getSendStatus() == 1) {
                    zdbgline.setVisibility(View.VISIBLE);
                    if (item.getSendStatus() == 1) {
                        readtv.setText("已发送");
                        zdbgline.setBackgroundColor(Color.parseColor("#bb0A51A1"));
                    }
                    if (item.getReadStatus() == 1) {
                        readtv.setText("已阅读");
                        zdbgline.setBackgroundColor(Color.parseColor("#bb77C06B"));
                    }

                } else {
                    // Rows are recycled, so GONE must be set explicitly; otherwise an overlay
                    // shown for an earlier item would stay on this one.
                    zdbgline.setVisibility(View.GONE);
                }

                // Listeners are reassigned on every bind so they capture the item now shown, not
                // the one a recycled view was first bound to.
                sendimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(getActivity()).
                                asCustom(new ComCenter2Pop(getActivity(), 1105, "《" + item.getTitle() + "》", new ComCenter2Pop.ComPopInterLisnter() {
                                    @Override
                                    public void mComPopInterLisnter() {
                                        // The send notification is fired without waiting for its
                                        // reply. The item then goes back to the calling activity
                                        // under shareData with RESULT_OK, and that activity is
                                        // finished.
                                        putTab(item.getArcId() + "");
                                        Intent intent = new Intent();
                                        intent.putExtra("shareData", item);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();

                                    }
                                }))
                                .show();
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("title", "医者科普");
                        startActivity(intent);
                    }
                });
            }
        };
        dataView.setAdapter(adapter);
        refreshid.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getList();
            }
        });
        refreshid.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getList();
            }
        });
        // autoRefresh triggers the refresh listener, so the first page loads through the same path
        // as a pull-down.
        refreshid.autoRefresh();

    }

    /**
     * Posts the current page for cid and imIdentifier with empty keywords. The request runs on an
     * io thread, and results are delivered on the main thread, where the adapter and refresh
     * layout may be touched.
     */
    public void getList() {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cid", cid);
        params.put("keywords", "");
        params.put("imIdentifier", imIdentifier);
        params.put("page", page);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().navarticleListApi, PopularItemBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PopularItemBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(PopularItemBean bean) {
                        // Only code 0 changes the list; any other code leaves the shown data
                        // unchanged.
                        if (bean.getCode() == 0) {
                            // Page 1 replaces the whole list, so a pull-down refresh discards any
                            // pages loaded earlier.
                            if (page == 1) {
                                refreshid.finishRefresh(true);
                                adapter.setNewData(bean.getData());
                            } else {
                                // An empty later page marks the end. For example, if pages 1 and 2
                                // loaded and page 3 returns nothing, load-more closes with
                                // no-more-data and page stays at 3.
                                if (bean.getData().size() > 0) {
                                    refreshid.finishLoadMore(true);
                                    adapter.addData(bean.getData());
                                } else {
                                    refreshid.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshid.finishRefresh(false);
                        refreshid.finishLoadMore(false);
                        // Undoing the increment makes the next load-more ask for the same page
                        // again. For example, a failed request for page 4 sets page back to 3, so
                        // the next attempt requests 4 again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Ends whichever indicator is still running, including after a response
                        // whose code was not 0.
                        refreshid.finishRefresh();
                        refreshid.finishLoadMore();
                    }
                });
    }

    /**
     * Posts a send notification for the given article id. Every callback ignores the reply, so a
     * failure gives the user no feedback.
     */
    public void putTab(String str) {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("arcId", str + "");
        params.put("imIdentifier", imIdentifier);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().sendArcNotifyApi, String.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }


                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }
}
