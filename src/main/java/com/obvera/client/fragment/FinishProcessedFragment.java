/*
 * Shows a paged list of schedule messages for one card, fetched from msgScheduleUrl, and lets the
 * user clear them all or act on a single message through buttons drawn under it. A pull-down sets
 * page to 1 and a pull-up increments it; both call initData, whose reply either rebuilds the
 * adapter (page 1) or appends to data (later pages). isStaleReply discards replies whose page no
 * longer equals the current page. A button either opens another activity or calls doSomethimg,
 * which posts an operation and then reloads page 1; deleData posts a clear request and empties the
 * list on success. The fragment uses an activity-scoped event bus: it may post "onnewrefult" and
 * reloads when it receives "onnewrefult2".
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.IndicatorRecordingActivity;
import com.obvera.client.activity.InspectDataActivity;
import com.obvera.client.activity.MedPlanActivity;
import com.obvera.client.activity.PlanRecdActivity;
import com.obvera.client.activity.PressurePlanningActivity;
import com.obvera.client.activity.ReportDetailedActivity;
import com.obvera.client.activity.ReservationReportActivity;
import com.obvera.client.activity.ReviewReminderServiceActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ProcessedBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.TextViewBorder;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FinishProcessedFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Rows currently shown. A successful non-empty page 1 replaces this reference with the list
     * from the reply, and that same list is handed to a new adapter; later pages are added to it
     * with addAll, and deleData empties it with clear.
     */
    private List<ProcessedBean.DataBean> data = new ArrayList<>();
    private CommAdapter<ProcessedBean.DataBean> mAdapter;
    /**
     * Sent as the "type" parameter by every request here. In the shown code it is only ever 1: it
     * starts at 1, and the "onnewrefult2" handler sets it back to 1.
     */
    private int type = 1;
    /**
     * Page number for the next msgScheduleUrl request, starting at 1. The refresh listener sets it
     * to 1, load-more increments it, a failed load-more decrements it again, and doSomethimg and
     * the event handler set it to 1 before reloading.
     */
    private int page = 1;
    private TextView shezhitixing;
    /**
     * Both are read from the fragment arguments. cardId is sent with every request and passed to
     * several activities; title is passed only to IndicatorRecordingActivity.
     */
    private String cardId, title;
    private int first, last;

    @Override
    protected void initViews(ViewHolder holder, View convertView) {
        // Registers on the bus scoped to the host activity, so events posted by other fragments of
        // the same activity reach onEventMainThread. onDestroy unregisters it.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        // The fragment must be created with an arguments Bundle, or this call throws. A missing
        // key gives null, which later goes out as the text "null" because of the "" +
        // concatenation.
        cardId = getArguments().getString("cardId");
        title = getArguments().getString("title");
        listView = holder.get(R.id.listView);
        shezhitixing = holder.get(R.id.shezhitixing);
        refreshLayout = holder.get(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1; the page-1 branch of initData then rebuilds
                // the whole list.
                page = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // page is raised before the request. If the request fails, onError lowers it
                // again, so the next pull-up asks for the same page.
                page++;
                initData();
            }
        });
        shezhitixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before clearing all completed reminders; deleData runs
                // only when the confirm button is pressed.
                new XPopup.Builder(getActivity()).asCustom(new ComCenterPop(getActivity(), "温馨提示", "是否确定删除全部已完成的提醒事项？", "确定", new ComCenterPop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        deleData();
                    }
                })).show();
            }
        });
        // Called after both listeners are attached, so the first load goes through onRefresh with
        // page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Posts uid, cardId and type to clearMsgScheduleUrl. If the reply's "code" is "0", the local
     * list is emptied without requesting again; any other code, or a request error, only shows a
     * failure toast.
     */
    public void deleData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("type", "" + type);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().clearMsgScheduleUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is passed to addDisposable; onDestroy calls dispose().
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            // optString turns a numeric code into text, so a reply with code 0 as
                            // a number or "0" as a string both count as success. A body that is
                            // not JSON throws and is only logged.
                            if (o.optString("code").equals("0")) {
                                ToastUtil.toastShortMessage("清除成功");
                                // Empties the list in place and, if an adapter exists, notifies
                                // it. Before the first non-empty page 1 has loaded, mAdapter is
                                // still null.
                                data.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.toastShortMessage("清除失败");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("清除失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Requests the current page from msgScheduleUrl. On success with code 0: non-empty page 1
     * builds a new adapter, non-empty later pages are appended, empty page 1 clears the list, and
     * an empty later page ends load-more. A non-zero code shows a toast and closes the spinner or
     * footer. A request error does the same, and on later pages also lowers page.
     */
    public void initData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("type", "" + type);
        params.put("page", "" + page);
        // Freezes the page this request was made for, because page can change while the request is
        // running. For example, a load-more for page 3 is in flight and the user pulls to refresh,
        // so page becomes 1; the page-3 reply then no longer matches.
        final int requestPage = page;
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().msgScheduleUrl, ProcessedBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProcessedBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final ProcessedBean processedBean) {
                        // Dropping the reply here stops a late page-3 reply from appending its
                        // rows to a list that a page-1 refresh has just replaced.
                        if (isStaleReply(requestPage)) {
                            return;
                        }
                        if (processedBean.getCode() == 0) {
                            // An empty page 1 clears the list. An empty later page ends load-more
                            // and marks the list as complete (see the else branch below).
                            if (processedBean.getData() != null && processedBean.getData().size() > 0) {
                                if (page == 1) {
                                    // Any non-empty page 1 replaces data and the adapter, so rows
                                    // from earlier pages are dropped instead of merged.
                                    data = processedBean.getData();
                                    mAdapter = new CommAdapter<ProcessedBean.DataBean>(data, mContext, R.layout.layout_processed_item) {
                                        @Override
                                        protected void convert(com.obvera.client.adapters.ViewHolder holder, final ProcessedBean.DataBean dataBean, final int position) {

                                            holder.setText(R.id.title, dataBean.getMsgTitle())
                                                    .setText(R.id.uptime, dataBean.getMsgTime());
                                            holder.setText(R.id.content, dataBean.getMsgText());
                                            // Each entry in the replace list pairs a placeholder
                                            // pattern (matchSymbol) with the text that replaces it
                                            // (matchText). That text is then coloured #0A51A1.
                                            // Example: msgText "Check #x# today" with matchSymbol
                                            // "#x#" and matchText "ECG" becomes "Check ECG today",
                                            // and characters 6 to 9 are coloured.
                                            if (dataBean.getReplaceList() != null && dataBean.getReplaceList().size() > 0) {
                                                String string = dataBean.getMsgText();
                                                try {
                                                    for (int i = 0; i < dataBean.getReplaceList().size(); i++) {
                                                        // matchSymbol is used as a regular expression and
                                                        // matchText is inserted as plain text.
                                                        string = string.replaceAll(dataBean.getReplaceList().get(i).getMatchSymbol(), Matcher.quoteReplacement(dataBean.getReplaceList().get(i).getMatchText()));
                                                    }
                                                    SpannableStringBuilder builder = new SpannableStringBuilder(string);
                                                    for (int i = 0; i < dataBean.getReplaceList().size(); i++) {
                                                        // matchText is now searched for as literal text to find
                                                        // where it landed in the new text. Only its first
                                                        // match is coloured.
                                                        Pattern pattern = Pattern.compile(Pattern.quote(dataBean.getReplaceList().get(i).getMatchText()));
                                                        Matcher matcher = pattern.matcher(string);
                                                        // The search covers the whole new text. If matchText
                                                        // also occurred in the message before a placeholder,
                                                        // that earlier occurrence gets the colour instead.
                                                        if (matcher.find()) {
                                                            ForegroundColorSpan styleColor = new ForegroundColorSpan(Color.parseColor("#0A51A1"));
                                                            builder.setSpan(styleColor, matcher.start(0), matcher.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        }
                                                    }
                                                    holder.setText(R.id.content, builder);
                                                } catch (Exception e) {
                                                    // Any failure, such as a matchSymbol
                                                    // that is not a valid regex, shows the text without
                                                    // colour. That text keeps whatever replacements were
                                                    // already made.
                                                    holder.setText(R.id.content, string);
                                                }
                                            }

                                            LinearLayout lineview = (LinearLayout) holder.getView(R.id.lineview);
                                            // If the row view is reused for another item, it would
                                            // otherwise keep the buttons added for the earlier
                                            // item next to the new ones.
                                            lineview.removeAllViews();
                                            if (dataBean.getOptStatusList() != null && dataBean.getOptStatusList().size() > 0) {
                                                for (int i = 0; i < dataBean.getOptStatusList().size(); i++) {
                                                    View v = LayoutInflater.from(mContext).inflate(R.layout.layout_buttom, null);
                                                    TextViewBorder textView = v.findViewById(R.id.mTextBorder);
                                                    // optType "1" and "4" get a red border and every
                                                    // other type a blue one; the button text is always
                                                    // white.
                                                    if (dataBean.getOptStatusList().get(i).getOptType().equals("1") || dataBean.getOptStatusList().get(i).getOptType().equals("4")) {
                                                        textView.setBorderColor(Color.parseColor("#B94B56"));//红色
                                                    } else {
                                                        textView.setBorderColor(Color.parseColor("#4EAACE"));//蓝色
                                                    }
                                                    textView.setText(dataBean.getOptStatusList().get(i).getText());
                                                    textView.setTextColor(Color.parseColor("#ffffff"));
                                                    // A final copy of the loop index is needed so the
                                                    // click listener can read the same status entry
                                                    // after the loop has moved on.
                                                    final int finalI = i;
                                                    textView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // optType "1", "4" and "11" send the operation to
                                                            // the server through doSomethimg. The other listed
                                                            // types open an activity or dial a number. An
                                                            // optType not listed here does nothing.
                                                            if (dataBean.getOptStatusList().get(finalI).getOptType().equals("1")) {
                                                                doSomethimg(dataBean.getOptStatusList().get(finalI).getOptType(), dataBean.getMsgId());
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("2")) {
                                                                Intent intent = new Intent(getActivity(), ReservationReportActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + dataBean.getCardId());
                                                                intent.putExtra("reportId", "" + dataBean.getReportId());
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("3")) {
                                                                // Dials the mobile number of the row at this
                                                                // position, read from data when the button is
                                                                // clicked.
                                                                CommonUtil.callPhone(getActivity(), data.get(position).getMobile());
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("4")) {
                                                                doSomethimg(dataBean.getOptStatusList().get(finalI).getOptType(), dataBean.getMsgId());
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("5")) {
                                                                Intent intent = new Intent(getActivity(), ReportDetailedActivity.class);
                                                                intent.putExtra("url", "" + data.get(position).getReportUrl());
                                                                intent.putExtra("reportId", data.get(position).getReportId());
                                                                intent.putExtra("status", data.get(position).getReportStatus());
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + cardId);
                                                                intent.putExtra("title", data.get(position).getReportName());
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("6")) {
                                                                Intent intent = new Intent(getActivity(), InspectDataActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + cardId);
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("7")) {
                                                                Intent intent = new Intent(getActivity(), IndicatorRecordingActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + dataBean.getCardId());
                                                                intent.putExtra("indtorId", "");
                                                                intent.putExtra("title", title);
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("8")) {//管理计划
                                                                Intent intent = new Intent(getActivity(), PressurePlanningActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + cardId);
                                                                intent.putExtra("manageId", "" + dataBean.getManageId());
                                                                intent.putExtra("indicatorId", "" + dataBean.getIndicatorId());
                                                                intent.putExtra("manageStatus", "0");
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("9")) {//记录详情
                                                                Intent intent = new Intent(getActivity(), PlanRecdActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + cardId);
                                                                intent.putExtra("indicatorId", "" + dataBean.getIndicatorId());
                                                                intent.putExtra("title", "" + dataBean.getManageName());
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("10")) {
                                                                Intent intent = new Intent(getActivity(), ReviewReminderServiceActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + cardId);
                                                                startActivity(intent);
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("11")) {
                                                                doSomethimg(dataBean.getOptStatusList().get(finalI).getOptType(), dataBean.getMsgId());
                                                            } else if (dataBean.getOptStatusList().get(finalI).getOptType().equals("12")) {//12 药物服药情况
                                                                Intent intent = new Intent(getActivity(), MedPlanActivity.class);
                                                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                                intent.putExtra("cardId", "" + cardId);
                                                                startActivity(intent);
                                                            }

                                                        }
                                                    });
                                                    lineview.addView(v);
                                                }
                                            }
                                        }
                                    };
                                    listView.setAdapter(mAdapter);
                                    refreshLayout.finishRefresh();
                                    // Re-enables load-more, which an earlier empty later page may
                                    // have turned off with finishLoadMoreWithNoMoreData.
                                    refreshLayout.resetNoMoreData();
                                } else {
                                    List<ProcessedBean.DataBean> list = new ArrayList<>();
                                    list = processedBean.getData();
                                    if (list != null && list.size() > 0) {
                                        // Appends to the same list the adapter was built with on
                                        // page 1, then notifies it so the new rows appear below
                                        // the old ones.
                                        data.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadMore();
                                    } else {
                                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else {
                                // An empty page 1 leaves no rows and closes the refresh spinner.
                                // The no-more-data state is left as it was.
                                if (page == 1) {
                                    data.clear();
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    refreshLayout.finishRefresh();
                                } else {
                                    // An empty later page marks the end of the list, so the footer
                                    // stops offering to load more.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            ToastUtil.toastShortMessage("加载失败");
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isStaleReply(requestPage)) {
                            return;
                        }
                        // A failed page 1 keeps the rows already shown and only closes the
                        // spinner.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Undoes the increment from onLoadMore. For example, if page 2 fails,
                            // page goes back to 1, and the next pull-up requests page 2 again.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * A reply for a page that a refresh has replaced since it was asked for is stale: it is
     * dropped, and a load-more footer it would have closed is finished.
     */
    private boolean isStaleReply(int requestPage) {
        // A reply is current only when its page equals the field at the time it arrives. Because
        // page is changed before each request, a newer request has always already moved page away
        // from an older one's value, unless both asked for the same page.
        if (requestPage == page) {
            return false;
        }
        // A stale page-1 reply is dropped without touching the refresh spinner. A stale later page
        // still closes the load-more footer, so the footer is not left spinning.
        if (requestPage > 1) {
            refreshLayout.finishLoadMore();
        }
        return true;
    }


    /**
     * The parameter type is the button's optType and hides the field of the same name. The field
     * goes out as "type" and the parameter as "optType", together with the message id. On code
     * "0", the list is reloaded from page 1.
     */
    public void doSomethimg(String type, String msgId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("type", this.type + "");
        params.put("cardId", cardId + "");
        params.put("optType", type + "");
        params.put("msgId", msgId + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().optMsgScheduleUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator is shown when the request is subscribed. It is
                        // hidden on completion or on error, so every outcome, including a failed
                        // reply, removes it.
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
                    public void onNext(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            if (o.optString("code").equals("0")) {
                                // The list is reloaded from page 1 so the server's new state of
                                // the message is shown.
                                page = 1;
                                initData();
                                // After an optType "11" operation, an "onnewrefult" event is also
                                // posted on the activity-scoped bus.
                                if (type.equals("11")) {
                                    EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("onnewrefult"));
                                }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean message) {
        // Only "onnewrefult2" is handled here; every other event name is ignored.
        if (message.getmEventName().equals("onnewrefult2")) {
            page = 1;
            // Resets type and page before reloading, so the request asks for page 1 with type 1.
            type = 1;
            initData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_processed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity-scoped bus used in initViews, then calls dispose()
        // for the subscriptions passed to addDisposable.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }

}
