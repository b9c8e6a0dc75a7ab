/*
 * Shows a paged, pull-to-refresh list of consultations waiting for this user's audit, and lets the
 * user pass or reject each one. initViews registers on the activity-scoped event bus, builds the
 * row adapter and loads page 1 through getConsalutationCommentList. Refresh and load-more change
 * the shared page counter before each fetch. The row buttons call getdoctorAudit, and its success
 * posts "statusload", which onEventMainThread turns into a reload from page 1. The page field is
 * shared by every fetch path. It is rolled back when a later page comes back empty or fails, so
 * the next load-more asks for the same page again.
 */
package com.obvera.client.activity.ai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.ai.bean.PendingConsultationBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomPendContentPopwindow;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 待审核页面
 **/
public class PendingConsultationFragment extends BaseFragment {

    /**
     * Holds one PendingConsultationBean.DataDTO per row. Page 1 results replace its data and later
     * pages are appended to it.
     */
    public BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder> adapter;
    private RecyclerView listDataview;
    private SmartRefreshLayout smartview;
    /**
     * A 1-based page number, read by getConsalutationCommentList and sent as the "page" parameter.
     * initViews, pull-to-refresh and "statusload" set it to 1, and load-more increments it before
     * fetching.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pending_consultation;
    }

    @Override
    protected void initViews(ViewHolder holder, View parentView) {
        // Uses the activity-scoped bus, so this fragment receives its own "statusload" posts and
        // those of other fragments in the same activity. The matching unregister is in onDestroyView.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        listDataview = holder.get(R.id.listDataview);
        smartview = holder.get(R.id.smartview);
        //listview
        listDataview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Resetting the no-more-data state matters here. After an empty later page calls
        // finishLoadMoreWithNoMoreData, the footer stays blocked until this reset.
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                smartview.resetNoMoreData();
                getConsalutationCommentList();
                // The "getHotDot" event goes to other subscribers on the same activity bus. This
                // fragment's own handler ignores it because it only checks for "statusload".
                EventMessageBean message = new EventMessageBean("getHotDot");
                EventBusActivityScope.getDefault(getActivity()).post(message);
            }
        });
        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The counter moves before the request. For example, page 2 becomes 3, and if page
                // 3 returns no rows, onNext sets it back to 2 and marks the list as having no more
                // data.
                page++;
                getConsalutationCommentList();
            }
        });
        // Rows are recycled, so convert rebinds every label, background, visibility and click
        // listener for the current item instead of relying on the previous state of the view.
        adapter = new BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder>(R.layout.layout_pend_con_item) {
            @Override
            protected void convert(BaseViewHolder holder, PendingConsultationBean.DataDTO item) {
                CircleImageView headerImg = holder.getView(R.id.header);
                RelativeLayout bng1img = holder.getView(R.id.bng1img);
                LinearLayout bng2img = holder.getView(R.id.bng2img);
                TextView nickname = holder.getView(R.id.nickname);
                TextView desc = holder.getView(R.id.desc);
                TextView huizhenleixing = holder.getView(R.id.huizhenleixing);
                TextView huizhenjindubtn = holder.getView(R.id.huizhenjindu);
                TextView taolunmudi = holder.getView(R.id.taolunmudi);
                TextView dangqianzhenduna = holder.getView(R.id.dangqianzhenduna);
                TextView jianyaobingli = holder.getView(R.id.jianyaobingli);
                TextView huizhenxiangqiang = holder.getView(R.id.huizhenxiangqiang);
                TextView huizhenshenhe = holder.getView(R.id.huizhenshenhe);
                TextView chakanhuizhenxiangqing = holder.getView(R.id.chakanhuizhenxiangqing);
                ImageView jiaji2img = holder.getView(R.id.jiaji2img);
                //审核
                LinearLayout wtgBtn = holder.getView(R.id.wtgBtn);
                LinearLayout fanhuiBtn = holder.getView(R.id.fanhuiBtn);
                LinearLayout tgshenhebtn = holder.getView(R.id.tgshenhebtn);
                LinearLayout bgview2 = holder.getView(R.id.bgview2);
                // The audit panel starts hidden on each bind, so a recycled row whose panel was
                // opened for another item does not show it open for this one.
                bgview2.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.getAvatar())) {
                    Glide.with(getActivity()).load(item.getAvatar()).into(headerImg);

                } else {
                    Glide.with(getActivity()).load(R.drawable.headerdefault).into(headerImg);

                }
                nickname.setText(item.getCardName());

                // Builds an HTML string and includes each labeled part only when its value is
                // non-empty. With an archive ID and sex set and age empty, the result is two
                // labeled parts, each followed by three non-breaking spaces (&#160;), and no age
                // part.
                String descStr = "";
                if (!TextUtils.isEmpty(item.getArchivesId())) {
                    descStr = descStr + "<font color='#0A51A1'>档案ID：</font>" + item.getArchivesId() + "&#160;&#160;&#160;";
                }
                if (!TextUtils.isEmpty(item.getSex())) {
                    descStr = descStr + "<font color='#0A51A1'>性别：</font>" + item.getSex() + "&#160;&#160;&#160;";
                }
                if (!TextUtils.isEmpty(item.getAge())) {
                    descStr = descStr + "<font color='#0A51A1'>年龄：</font>" + item.getAge();
                }
                desc.setText(Html.fromHtml(descStr));
                // Only a consultationType of exactly "1" gets the red badge. Any other value,
                // including null, gets the round style. jiaji2img is hidden in both branches.
                if ("1".equals(item.getConsultationType())) {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_full_red_dark);
                    huizhenleixing.setText("加急会诊");
                    jiaji2img.setVisibility(View.GONE);
                } else {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_round_be9e6a);
                    huizhenleixing.setText("常规会诊");
                    jiaji2img.setVisibility(View.GONE);
                }
                // An auditProcess of 1, 5 or 11 selects the first pair of backgrounds for both
                // containers. Every other value selects the second pair.
                if (item.getAuditProcess() == 1 || item.getAuditProcess() == 5 || item.getAuditProcess() == 11) {
                    bng1img.setBackgroundResource(R.drawable.hjjxz1img);
                    bng2img.setBackgroundResource(R.drawable.hjjxz2img);
                } else {
                    bng1img.setBackgroundResource(R.drawable.hjbgimg);
                    bng2img.setBackgroundResource(R.drawable.hj2bgimg);

                }

                // The details and audit links are shown and the third link is hidden on every
                // bind, so in this list a row offers details and audit only.
                huizhenxiangqiang.setVisibility(View.VISIBLE);
                huizhenshenhe.setVisibility(View.VISIBLE);
                chakanhuizhenxiangqing.setVisibility(View.GONE);
                // Only the processStatus values "0", "1" and "2" set the progress label text and
                // its color.
                if ("0".equals(item.getProcessStatus())) {
                    huizhenjindubtn.setText("未开始");
                    huizhenjindubtn.setTextColor(Color.parseColor("#B94B56"));
                } else if ("1".equals(item.getProcessStatus())) {
                    huizhenjindubtn.setText("会诊进行中...");
                    huizhenjindubtn.setTextColor(Color.parseColor("#333333"));
                } else if ("2".equals(item.getProcessStatus())) {
                    huizhenjindubtn.setText("完成会诊结论");
                    huizhenjindubtn.setTextColor(Color.parseColor("#0A51A1"));
                }
                taolunmudi.setText("" + item.getTarget());
                dangqianzhenduna.setText("" + item.getMajorResult());
                jianyaobingli.setText("" + item.getBriefCase());
                //会诊详情
                huizhenxiangqiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the consultation detail screen. The consultation and card IDs and
                        // the uid are passed as strings, and the uid is read through SPUtils with
                        // an empty-string default when the row is clicked.
                        Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                        intent.putExtra("consalutationID", "" + item.getConsultationId());
                        intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                        intent.putExtra("cardId", "" + item.getCardId());
                        intent.putExtra("title", "");
                        intent.putExtra("accouttype", "chexiaohuizhen");
                        intent.putExtra("addTrue", "1000");
                        startActivity(intent);
                    }
                });
                //审核
                huizhenshenhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the panel exposes the pass, reject and back controls. The back
                        // handler below only hides it again and sends nothing.
                        bgview2.setVisibility(View.VISIBLE);
                    }
                });
                //查看会诊详情
                chakanhuizhenxiangqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                        intent.putExtra("consalutationID", "" + item.getConsultationId());
                        intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                        intent.putExtra("cardId", "" + item.getCardId());
                        intent.putExtra("title", "");
                        intent.putExtra("accouttype", "chexiaohuizhen");
                        intent.putExtra("addTrue", "1000");
                        startActivity(intent);
                    }
                });
                //返回
                fanhuiBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgview2.setVisibility(View.GONE);
                    }
                });
                //通过
                tgshenhebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A pass sends optType "2" with an empty remark, so no text input is
                        // needed.
                        getdoctorAudit("2", "", item.getConsultationId());
                    }
                });
                //未通过
                wtgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A rejection first opens a custom XPopup. The remark typed there comes
                        // back through mClickImlMethod and is sent with optType "1".
                        new XPopup.Builder(getActivity()).asCustom(new ButtomPendContentPopwindow(getActivity(), new ButtomPendContentPopwindow.ClickImlMethod() {
                            @Override
                            public void mClickImlMethod(String remarkmessage) {
                                getdoctorAudit("1", remarkmessage, item.getConsultationId());
                            }
                        })).show();
                    }
                });
            }
        };
        listDataview.setAdapter(adapter);
        //设置空界面
        View nulldata_view = getActivity().getLayoutInflater().inflate(R.layout.layout_group_null_item, listDataview, false);
        TextView empty = nulldata_view.findViewById(R.id.addgroupconsalutation);
        TextView emptydetail = nulldata_view.findViewById(R.id.detail);
        emptydetail.setText("暂无会诊信息");
        empty.setVisibility(View.GONE);
        adapter.setEmptyView(nulldata_view);
        // The first load follows the same reset-then-fetch order as pull-to-refresh but does not
        // post "getHotDot".
        page = 1;
        smartview.resetNoMoreData();
        getConsalutationCommentList();
    }

    /**
     * Posts one audit decision for a consultation. Only a response code of "0" counts as success.
     * Success posts "statusload", and this fragment answers it by reloading from page 1. Any other
     * code shows the server "msg" as a toast. Parse errors are only printed, and network errors
     * show a toast.
     */
    public void getdoctorAudit(String audsttacc, String remark, String consutid) {
        HttpParams params = new HttpParams();
        // Each put passes an empty boolean array for the optional flag argument. The uid is turned
        // into text by concatenating it with an empty string.
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", consutid, new boolean[0]);
        params.put("optType", audsttacc, new boolean[0]);
        params.put("remark", remark, new boolean[0]);
        // The request runs on the IO scheduler, and results come back on the main thread because
        // onNext posts to the bus and can show toasts.
        Observable<String> observable = HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().doctorAuditApi, String.class, params);
        observable.subscribeOn(Schedulers.io()) // 订阅 request 请求在子线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //在主线程回调
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String t) {
                        // 获取数据
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            String code = jsonObject.optString("code");
                            // The code is compared as a string. A response without "code" gives an
                            // empty string from optString, so it takes the else branch and shows
                            // "msg", which is also empty if that key is missing.
                            if (code.equals("0")) {
                                EventMessageBean message = new EventMessageBean("statusload");
                                // The open audit panel is not hidden here. The reload triggered by
                                // "statusload" rebinds the rows, and each bind hides the panel.
                                EventBusActivityScope.getDefault(getActivity()).post(message);

                            } else {
                                ToastUtil.toastShortMessage(new JSONObject(t).optString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or subscription error shows the same fixed message, and
                        // the panel stays open so the user can retry.
                        ToastUtil.toastShortMessage("网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the current page and either replaces or appends rows, depending on whether page is
     * 1. A non-zero response code or a request error finishes the running refresh or load-more as
     * failed and rolls back the page counter.
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        // The page is sent as an int from the shared field, and "type" is always "1" for this
        // list.
        params.put("page", page, new boolean[0]);
        params.put("type", "1", new boolean[0]);
        Observable<PendingConsultationBean> observable = HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().auditConsultationListApi, PendingConsultationBean.class, params);
        observable.subscribeOn(Schedulers.io()) // 订阅 request 请求在子线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //在主线程回调
                .subscribe(new Observer<PendingConsultationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PendingConsultationBean t) {
                        // 获取数据
                        if (t.getCode() == 0) {
                            if (t.getData().size() > 0) {
                                // On page 1 the whole data set is replaced, so refreshing drops
                                // rows that were already audited. Later pages are appended after
                                // the existing rows.
                                if (page == 1) {
                                    adapter.setNewData(t.getData());
                                    smartview.finishRefresh(true);

                                } else {
                                    adapter.addData(t.getData());
                                    smartview.finishLoadMore(true);
                                }


                            } else {
                                // An empty later page means the end of the list. The counter goes
                                // back to the last page that had rows, and the footer stops
                                // offering load-more until the next refresh resets it.
                                if (page > 1) {
                                    page--;
                                    smartview.finishLoadMoreWithNoMoreData();

                                } else {
                                    // An empty first page clears the adapter with a new empty
                                    // list, which makes the adapter show the "no data" view set in
                                    // initViews.
                                    adapter.setNewData(new ArrayList<PendingConsultationBean.DataDTO>());
                                    smartview.finishRefresh(true);
                                }

                            }

                        } else {
                            // A non-zero code is handled like a transport failure. Only the
                            // running gesture is finished as failed, and a later page is rolled
                            // back so it can be retried.
                            if (page > 1) {
                                page--;
                                smartview.finishLoadMore(false);
                            } else {
                                smartview.finishRefresh(false);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the page value to decide which gesture was running. A value above 1
                        // means load-more and anything else means refresh.
                        if (page > 1) {
                            page--;
                            smartview.finishLoadMore(false);
                        } else {
                            smartview.finishRefresh(false);
                        }

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same activity-scoped bus used in initViews. Without this, a
        // destroyed view would still receive "statusload" and touch its old views.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    /**
     * Runs on the main thread because it touches smartview. Events with names other than
     * "statusload" arrive here too and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean myMessage) {
        if (myMessage.getmEventName().equals("statusload")) {
            // Follows the same reset order as pull-to-refresh. Page 1 makes the result replace the
            // rows, and the reset re-enables load-more after an earlier end of list.
            page = 1;
            smartview.resetNoMoreData();
            //请求数据
            getConsalutationCommentList();
        }
    }

}
