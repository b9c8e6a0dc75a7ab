/*
 * Shows the user's cards in a paged, filterable list, and opens a card's url in WebViewActivity
 * when it is tapped. initView wires the views, builds the adapter and makes the first getData
 * call. Scrolling to the end raises page and calls getData again. Picking an entry in the footer
 * popup stores it in status, resets page to 1 and refetches. getData posts uid, cardId, status and
 * page, then replaces the list for page 1 or appends later pages, so status and page are the state
 * shared by the filter, the load-more listener and the response handling.
 */
package com.obvera.client.activity.qcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.CardListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtonCardListPopWinow;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCardRollActivity extends BaseActivity {
    private SmartRefreshLayout refreview;
    private TextView showview;
    private RelativeLayout footerview;
    private RecyclerView cardlistview;
    private RelativeLayout relView;
    private GlideImageView left_back;
    private BaseQuickAdapter<CardListBean.DataDTO, BaseViewHolder> adapter;
    /**
     * Filter sent as the request's type field and passed to the popup as its current selection; it
     * starts at 0 and is replaced by the position chosen in the popup.
     */
    private int status = 0;
    /**
     * One-based page of the current list; it is raised before each load-more request and stepped
     * back when a later page fails, so the next load-more asks for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar color to the white color resource after the base class has created
        // the activity.
        StatusBarUtil.setColor(this, mContext.getResources().getColor(R.color.white), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_card_roll;
    }

    @Override
    public void initView() {
        refreview = findViewById(R.id.refreview);
        // Pull-to-refresh is off, so only load-more at the bottom sends further requests, and a
        // filter change is the only way back to page 1.
        refreview.setEnableRefresh(false);
        showview = findViewById(R.id.showview);
        footerview = findViewById(R.id.footerview);
        cardlistview = findViewById(R.id.cardlistview);
        cardlistview.setLayoutManager(new LinearLayoutManager(this));
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page is raised before the request and getData undoes it on failure; for example,
                // a failed page 3 request leaves page at 2, and the next load-more asks for 3
                // again.
                page++;
                getData();
            }
        });
        //初始化数据
        adapter = new BaseQuickAdapter<CardListBean.DataDTO, BaseViewHolder>(R.layout.layout_card_item) {
            @Override
            protected void convert(BaseViewHolder holder, CardListBean.DataDTO item) {
                RelativeLayout carelview = holder.getView(R.id.carelview);
                RelativeLayout writview = holder.getView(R.id.writview);
                ImageView vyhjimg = holder.getView(R.id.vyhjimg);
                TextView yhjksyimg = holder.getView(R.id.yhjksyimg);
                CircleImageView iconview = holder.getView(R.id.iconview);
                TextView titkeview = holder.getView(R.id.titkeview);
                TextView desciew = holder.getView(R.id.desciew);
                TextView datetv = holder.getView(R.id.datetv);
                TextView pricevalue = holder.getView(R.id.pricevalue);
                // Text colors go back to dark before the status branch because holders are
                // recycled; statuses 1 to 4 then switch them to white.
                titkeview.setTextColor(Color.parseColor("#333333"));
                desciew.setTextColor(Color.parseColor("#333333"));
                datetv.setTextColor(Color.parseColor("#333333"));
                // The price is shown with the yuan sign appended, so a price of 10 reads "10元".
                pricevalue.setText(item.getPrice() + "元");
                Glide.with(iconview.getContext()).load(item.getIcon()).into(iconview);
                titkeview.setText(item.getTitle());
                desciew.setText(item.getWay());
                // An empty or null expiry date clears the label so a recycled row does not keep an
                // old date; otherwise the label reads "valid until" followed by the date.
                if (!TextUtils.isEmpty(item.getExpireDate())) {
                    datetv.setText("有效期至：" + item.getExpireDate() + "");
                } else {
                    datetv.setText("");
                }

                // The overlay is cleared for every row, so after recycling it shows only on rows
                // with status 3 or 4, which set it.
                writview.setBackgroundResource(R.color.transparent);
                // Status 2 is the available card: standard background, gold price and a vertical
                // "available" badge on a light badge shape.
                if (item.getStatus() == 2) {
                    carelview.setBackgroundResource(R.drawable.yhjbg);
                    vyhjimg.setImageResource(R.drawable.vyhjimg);
                    yhjksyimg.setBackgroundResource(R.drawable.shape_sy_bg);
                    yhjksyimg.setText("可\n使\n用");
                    yhjksyimg.setTextColor(Color.parseColor("#ffffff"));
                    titkeview.setTextColor(Color.parseColor("#ffffff"));
                    desciew.setTextColor(Color.parseColor("#ffffff"));
                    datetv.setTextColor(Color.parseColor("#ffffff"));
                    pricevalue.setTextColor(Color.parseColor("#EECB93"));
                } else if (item.getStatus() == 1) {
                    carelview.setBackgroundResource(R.drawable.yhj_bg02);
                    vyhjimg.setImageResource(R.drawable.vyhjimg02);
                    yhjksyimg.setBackgroundResource(R.drawable.shape_sy_bg);
                    yhjksyimg.setTextColor(Color.parseColor("#ffffff"));
                    titkeview.setTextColor(Color.parseColor("#ffffff"));
                    desciew.setTextColor(Color.parseColor("#ffffff"));
                    datetv.setTextColor(Color.parseColor("#ffffff"));
                    yhjksyimg.setText("未\n获\n得");
                    pricevalue.setTextColor(Color.parseColor("#EECB93"));
                } else if (item.getStatus() == 3) {
                    carelview.setBackgroundResource(R.drawable.yhj_bg03);
                    vyhjimg.setImageResource(R.drawable.vyhjimg03);
                    yhjksyimg.setBackgroundResource(R.drawable.shape_ysy_bg);
                    yhjksyimg.setTextColor(Color.parseColor("#333333"));
                    titkeview.setTextColor(Color.parseColor("#ffffff"));
                    desciew.setTextColor(Color.parseColor("#ffffff"));
                    datetv.setTextColor(Color.parseColor("#ffffff"));
                    pricevalue.setTextColor(Color.parseColor("#FFFFFF"));
                    yhjksyimg.setText("已\n使\n用");
                    writview.setBackgroundResource(R.drawable.shape_ysy2_bg);
                } else if (item.getStatus() == 4) {
                    carelview.setBackgroundResource(R.drawable.yhj_bg03);
                    vyhjimg.setImageResource(R.drawable.vyhjimg04);
                    yhjksyimg.setBackgroundResource(R.drawable.shape_ygq_bg);
                    yhjksyimg.setTextColor(Color.parseColor("#333333"));
                    titkeview.setTextColor(Color.parseColor("#ffffff"));
                    desciew.setTextColor(Color.parseColor("#ffffff"));
                    datetv.setTextColor(Color.parseColor("#ffffff"));
                    yhjksyimg.setText("已\n过\n期");
                    pricevalue.setTextColor(Color.parseColor("#FFFFFF"));
                    writview.setBackgroundResource(R.drawable.shape_ysy2_bg);
                }
                // The listener is bound again on every bind so the captured item matches the row's
                // current data; the web page receives the card's url and title as extras.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyCardRollActivity.this, WebViewActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                });
            }
        };
        cardlistview.setAdapter(adapter);
        // The empty layout shows whenever the adapter holds no items, for example after a page 1
        // response with an empty list.
        adapter.setEmptyView(R.layout.layout_empty_card, cardlistview);
        // First load uses page 1 and status 0.
        getData();

        footerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored at the footer and given the current status so it can mark
                // the active choice; the callback runs with the chosen position and label.
                new XPopup.Builder(MyCardRollActivity.this)
                        .atView(v)
                        .hasShadowBg(true)
                        .asCustom(new ButtonCardListPopWinow(MyCardRollActivity.this, status, new ButtonCardListPopWinow.ClickListener() {
                            @Override
                            public void mClickMethod(int position, String mString) {
                                status = position;
                                showview.setText(mString);
                                // Clears an earlier no-more-data state so load-more works again
                                // for the new filter; the page 1 response then replaces the whole
                                // list through setNewData.
                                refreview.resetNoMoreData();
                                page = 1;
                                getData();
                            }
                        }))
                        .show();

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

    @Override
    public void initData() {

    }

    public void getData() {
        HttpParams httpParams = new HttpParams();
        // Stored uid and cardId are read with empty-string defaults and turned into strings, so
        // the request carries both keys even when nothing is saved.
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        httpParams.put("type", "" + status);
        httpParams.put("page", "" + page);
        // The request runs on the io scheduler, the loading indicator is shown at subscription,
        // and results arrive on the main thread so the adapter and refresh layout can be updated.
        HttpManagerService.request(this, HttpMethod.POST, new HttpManageApi().couponListApi, CardListBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CardListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CardListBean cardListBean) {
                        // A code of 0 marks success. Page 1 replaces the whole list. A later page
                        // appends its items, or, when it comes back empty, ends load-more until
                        // resetNoMoreData is called.
                        if (cardListBean.getCode() == 0) {
                            if (page == 1) {
                                adapter.setNewData(cardListBean.getData());
                            } else {
                                if (cardListBean.getData().size() > 0) {
                                    adapter.addData(cardListBean.getData());
                                    refreview.finishLoadMore(true);
                                } else {
                                    refreview.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else if (page > 1) {
                            page--;
                            refreview.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is dismissed here because onComplete is not called
                        // after an error.
                        dismissLoading();
                        if (page > 1) {
                            page--;
                            refreview.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // On success the loading indicator closes after onNext has updated the
                        // list.
                        dismissLoading();
                    }
                });
    }
}
