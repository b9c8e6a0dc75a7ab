/*
 * Shows a paged list of face-consultation bookings, filtered by the type and status passed in as
 * fragment arguments. Pull-to-refresh resets the page to 1 and load-more advances it; both call
 * getHosDepartList, whose callbacks fill the adapter and close the refresh indicators. Each row's
 * status decides which actions (cancel, share, edit) are active. Confirming a cancel calls
 * cancelFaceOrder, which on success starts a refresh so the list reloads from page 1. initViews
 * must run before either request method, since both use the views and fields it assigns.
 */
package com.obvera.client.activity.v3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.obvera.client.activity.v3.AgentWebViewActivity;
import com.obvera.client.activity.v3.bean.InterviewBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.SharePop3Window;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 预约面诊内部fragment
 */
public class InterviewFragment extends BaseFragment {
    /**
     * Drives both pull refresh and load more; the request callbacks are what end its indicators.
     */
    public SmartRefreshLayout smartView;
    public RecyclerView recyvieew;
    /**
     * Binds one booking per row; set up once in initViews and then replaced or appended to by
     * getHosDepartList.
     */
    public BaseQuickAdapter<InterviewBean.DataBean, BaseViewHolder> adapter;
    /**
     * One-based page number sent with every list request. Refresh sets it to 1, load more raises
     * it before the request, and a failed load-more lowers it back.
     */
    public int page = 1;
    /**
     * Read once from the arguments and sent unchanged as request parameters on every page.
     */
    public String type, status;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interview;
    }

    @Override
    protected void initViews(ViewHolder holder, View convertView) {
        // The arguments bundle must carry these keys before the views are set up; a missing key
        // leaves the field null, which is then sent as the text null.
        type = getArguments().getString("type");
        status = getArguments().getString("status");
        smartView = holder.get(R.id.smartView);
        recyvieew = holder.get(R.id.recyvieew);
        recyvieew.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Refresh always restarts from page 1, so the response replaces the whole list.
        smartView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getHosDepartList();
            }
        });
        smartView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request so the callback can tell a first page from
                // a later one; failures lower it again.
                page++;
                getHosDepartList();
            }
        });
        // Rows are recycled, so every branch below sets the icon, the text color and a click
        // listener for each action. This way a row never keeps the state or the handler of the
        // item it showed before.
        adapter = new BaseQuickAdapter<InterviewBean.DataBean, BaseViewHolder>(R.layout.layout_interview_child_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, InterviewBean.DataBean item) {
                CircleImageView avvatar = helper.getView(R.id.avvatar);
                TextView timee = helper.getView(R.id.timee);
                TextView yykhTv = helper.getView(R.id.yykhTv);
                TextView yyksTv = helper.getView(R.id.yyksTv);
                TextView msddTv = helper.getView(R.id.msddTv);
                TextView qxyy2Tv = helper.getView(R.id.qxyy2Tv);
                TextView fxyy2Tv = helper.getView(R.id.fxyy2Tv);
                TextView xgyy2Tv = helper.getView(R.id.xgyy2Tv);
                ImageView mzztTv = helper.getView(R.id.mzztTv);
                RelativeLayout ysdaTv = helper.getView(R.id.ysdaTv);
                RelativeLayout zxzxTv = helper.getView(R.id.zxzxTv);
                RelativeLayout mztxTv = helper.getView(R.id.mztxTv);
                //头像
                Glide.with(avvatar.getContext()).load(item.avatar).into(avvatar);
                //预约时间
                timee.setText(item.faceTime);
                //面诊状态图标
                if ("4".equals(item.getStatus())) {
                    // Status values 4, 3, 2 and 1 each pick their own badge.
                    mzztTv.setImageResource(R.drawable.mzqximg);
                    mzztTv.setVisibility(View.VISIBLE);
                } else if ("3".equals(item.getStatus())) {
                    mzztTv.setImageResource(R.drawable.mzjsimg);
                    mzztTv.setVisibility(View.VISIBLE);
                } else if ("2".equals(item.getStatus())) {
                    mzztTv.setImageResource(R.drawable.mzjxzimg);
                    mzztTv.setVisibility(View.VISIBLE);
                } else if ("1".equals(item.getStatus())) {
                    mzztTv.setImageResource(R.drawable.mzwksimg);
                    mzztTv.setVisibility(View.VISIBLE);
                } else {
                    // Any other status hides the badge, which also clears a badge left on a
                    // recycled row.
                    mzztTv.setVisibility(View.GONE);
                }
                //预约客户
                yykhTv.setText("预约客户: " + item.getUserName());
                //预约科室
                yyksTv.setText("预约科室: " + item.getDepart());
                //面诊地点
                msddTv.setText("面诊地点: " + item.getLocation());
                //状态为1时可取消、分享、修改
                if ("1".equals(item.getStatus())) {
                    //取消预约
                    Drawable drawable = getResources().getDrawable(R.drawable.qxyy2img);
                    // setCompoundDrawables draws using the drawable's bounds, so the intrinsic
                    // size is set first; without it the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    qxyy2Tv.setCompoundDrawables(drawable, null, null, null);
                    qxyy2Tv.setTextColor(Color.parseColor("#B94B56"));
                    //分享预约
                    Drawable drawable2 = getResources().getDrawable(R.drawable.fx2img);
                    drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                    fxyy2Tv.setCompoundDrawables(drawable2, null, null, null);
                    fxyy2Tv.setTextColor(Color.parseColor("#333333"));
                    //修改预约
                    Drawable drawable3 = getResources().getDrawable(R.drawable.bj2img);
                    drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
                    xgyy2Tv.setCompoundDrawables(drawable3, null, null, null);
                    xgyy2Tv.setTextColor(Color.parseColor("#333333"));

                    //取消预约
                    ysdaTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows a confirmation popup that includes the booking time; only the
                            // confirm callback cancels, using this row's order id.
                            new XPopup.Builder(getActivity()).asCustom(new ComCenter2Pop(getActivity(), "温馨提示", item.getFaceTime(), 1110, new ComCenter2Pop.ComPopInterLisnter() {
                                @Override
                                public void mComPopInterLisnter() {
                                    cancelFaceOrder(item.orderId);
                                }
                            })).show();
                        }
                    });
                    //修改预约
                    mztxTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the edit page in a web view; the empty-string prefix turns a
                            // null address into the text null rather than failing.
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", "" + item.getEditUrl());
                            intent.putExtra("title", "修改预约");
                            getActivity().startActivity(intent);
                        }
                    });
                    //分享预约
                    zxzxTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup reports which share target was chosen as a flag, and that
                            // flag is passed unchanged to the share call along with the row's
                            // link, name, time and avatar.
                            SharePop3Window sharePopWindow = new SharePop3Window(getActivity(), new SharePop3Window.ClickVoidMethod() {
                                @Override
                                public void mClickVoidMethod(int wxFlag) {
                                    CommonUtil.weixShare(getActivity(), item.shareUrl, "预约面诊订单", "预约人:" + item.getUserName() + "\n预约时间:" + item.getFaceTime(), item.avatar, wxFlag);
                                }
                            });
                            // toggle shows the share popup, or hides it if it is already open.
                            new XPopup.Builder(getActivity()).asCustom(sharePopWindow).toggle();
                        }
                    });
                } else {
                    // Any status other than 1 disables cancel, which gets the muted icon and
                    // color.
                    Drawable drawable = getResources().getDrawable(R.drawable.nqxyy2img);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    qxyy2Tv.setCompoundDrawables(drawable, null, null, null);
                    qxyy2Tv.setTextColor(Color.parseColor("#DEDEDE"));

                    // Status 2 still allows sharing, with the same active icon and handler as
                    // status 1.
                    if ("2".equals(item.getStatus())) {
                        //分享预约
                        Drawable drawable2 = getResources().getDrawable(R.drawable.fx2img);
                        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                        fxyy2Tv.setCompoundDrawables(drawable2, null, null, null);
                        fxyy2Tv.setTextColor(Color.parseColor("#333333"));

                        //分享预约
                        zxzxTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharePop3Window sharePopWindow = new SharePop3Window(getActivity(), new SharePop3Window.ClickVoidMethod() {
                                    @Override
                                    public void mClickVoidMethod(int wxFlag) {
                                        CommonUtil.weixShare(getActivity(), item.shareUrl, "预约面诊订单", "预约人:" + item.getUserName() + "\n预约时间:" + item.getFaceTime(), item.avatar, wxFlag);
                                    }
                                });
                                new XPopup.Builder(getActivity()).asCustom(sharePopWindow).toggle();
                            }
                        });
                    } else {
                        //分享预约
                        Drawable drawable2 = getResources().getDrawable(R.drawable.nfx2img);
                        // Every other status also disables share.
                        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                        fxyy2Tv.setCompoundDrawables(drawable2, null, null, null);
                        fxyy2Tv.setTextColor(Color.parseColor("#DEDEDE"));

                        //分享不可用
                        zxzxTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }


                    //修改预约
                    Drawable drawable3 = getResources().getDrawable(R.drawable.nbj2img);
                    // Edit is disabled for every status other than 1.
                    drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
                    xgyy2Tv.setCompoundDrawables(drawable3, null, null, null);
                    xgyy2Tv.setTextColor(Color.parseColor("#DEDEDE"));

                    //取消预约不可用
                    ysdaTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    //修改预约不可用
                    mztxTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                }
                // A tap anywhere on the row opens the detail page. Every field is passed as a
                // string with an empty prefix, so a null value arrives as the text null.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AgentWebViewActivity.class);
                        intent.putExtra("url", "" + item.getDetailUrl());
                        intent.putExtra("status", "" + item.status);
                        intent.putExtra("shareUrl", "" + item.shareUrl);
                        intent.putExtra("avatar", "" + item.avatar);
                        intent.putExtra("userName", "" + item.userName);
                        intent.putExtra("faceTime", "" + item.faceTime);
                        intent.putExtra("title", "预约面诊");
                        getActivity().startActivity(intent);
                    }
                });
            }
        };

        // The empty view is attached after the adapter and shows while the list has no items.
        recyvieew.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyvieew);
        // Its booking entry opens a web page whose address is read from SPUtils, defaulting to an
        // empty string when no address is stored.
        adapter.getEmptyView().findViewById(R.id.mianzhenview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "" + SPUtils.get(getActivity(), "faceUrl", ""));
                intent.putExtra("title", "预约专家");
                getActivity().startActivity(intent);
            }
        });
        //先进行一次刷新
        smartView.autoRefresh();

    }

    ///预约面诊列表查询
    public void getHosDepartList() {
        // Builds the query from the stored card id, the argument filters and the current page;
        // each value is sent as a string.
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        params.put("type", "" + type);
        params.put("status", "" + status);
        params.put("page", "" + page);
        // The request runs on an io thread and its results arrive on the main thread, where the
        // adapter and the refresh layout are touched.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().faceOrderList, InterviewBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Does nothing on subscribe; no loading dialog is shown for list loads, since
                    // the refresh layout shows progress.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InterviewBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription so the base fragment can dispose of it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(InterviewBean model) {
                        // Only code 0 changes the list. Page 1 replaces all rows, even with an
                        // empty or null list, which brings up the empty view. A later page appends
                        // its rows, and an empty later page marks the end without lowering the
                        // page number.
                        if (model.code == 0) {
                            if (page == 1) {
                                adapter.setNewData(model.getData());
                                smartView.finishRefresh(true);
                            } else {
                                if (model.getData() != null && model.getData().size() > 0) {
                                    adapter.addData(model.getData());
                                    smartView.finishLoadMore(true);
                                } else {
                                    smartView.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else if (page > 1) {
                            // A nonzero code on a later page undoes the increment: for example, a
                            // failed page 3 sets page back to 2, so the next load-more asks for
                            // page 3 again. A nonzero code on page 1 leaves the indicators for
                            // onComplete to close.
                            page--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends whichever indicator is active as failed and rolls back a load-more
                        // page, so retrying asks for the same page.
                        smartView.finishRefresh(false);
                        smartView.finishLoadMore(false);
                        if (page > 1)
                            page--;
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext whenever no error occurred, closing both indicators
                        // even when onNext closed neither of them.
                        smartView.finishRefresh(true);
                        smartView.finishLoadMore(true);
                    }
                });
    }

    ///取消面诊
    public void cancelFaceOrder(String orderId) {
        // Cancels one booking for the stored card; it is called only from the confirm callback of
        // a status-1 row.
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        params.put("orderId", "" + orderId);
        // The response is requested as a raw string and parsed here, because only its code field
        // is needed.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().cancelFaceOrder, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opens on subscribe and is closed by either onError or
                        // onComplete, so each outcome closes it once.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String model) {
                        try {
                            // A code of 0 starts a refresh, which goes through the refresh
                            // listener: the page resets to 1 and the list is fetched again,
                            // showing the changed status.
                            JSONObject jobj = new JSONObject(model);
                            int code = jobj.optInt("code");
                            if (code == 0) {
                                // The null check skips the refresh if the layout was never
                                // assigned.
                                if (smartView != null)
                                    smartView.autoRefresh();
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON is only logged; the list is not
                            // refreshed, and onComplete still closes the loading dialog.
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
}
