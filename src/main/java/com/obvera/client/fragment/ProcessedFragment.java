/*
 * Shows a paged list of pending message items for one card and lets the user act on each of them.
 * initData posts uid, cardId, type and page to the schedule endpoint. Pull-to-refresh sets page to
 * 1, and load-more raises it by one before asking. A reply is applied only if page still equals
 * the page it was asked for. Page 1 replaces the list and builds a new adapter, and later pages
 * append to it. Each row shows the message with its placeholders filled in and highlighted, plus
 * one button per operation. A button either sends the operation through doSomethimg, which reloads
 * from page 1 on success, or opens another activity. The fragment is registered on the
 * activity-scoped EventBus from initViews until onDestroy, so an "onnewrefult" event can trigger a
 * reload.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.IndicatorRecordingActivity;
import com.obvera.client.activity.InspectDataActivity;
import com.obvera.client.activity.MedPlanActivity;
import com.obvera.client.activity.PlanRecdActivity;
import com.obvera.client.activity.PressurePlanningActivity;
import com.obvera.client.activity.RemindersActivity;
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
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.widget.NestedListView;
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

/**
 * 待处理事项
 */
public class ProcessedFragment extends BaseFragment {

    /**
     * Drives both the pull-to-refresh header and the load-more footer, and every reply path must
     * finish whichever one it started.
     */
    private RefreshLayout refreshLayout;
    private NestedListView listView;
    private TextView shezhitixing;
    /**
     * Stays null until the first non-empty page-1 reply and is rebuilt on each such reply.
     */
    private CommAdapter<ProcessedBean.DataBean> mAdapter;
    /**
     * Rows on screen. A page-1 reply replaces this reference with the reply's own list, and the
     * new adapter is built on that same list, so later pages appended here reach the adapter
     * through notifyDataSetChanged.
     */
    private List<ProcessedBean.DataBean> data = new ArrayList<>();
    /**
     * Sent with every list and operation request. It is only ever set to 0, here and in
     * onEventMainThread.
     */
    private int type = 0;
    /**
     * The 1-based page most recently asked for. It is raised before a load-more request and
     * lowered again by finishLoadingOnFailure if that request fails.
     */
    private int page = 1;
    private String cardId;
    private String title;
    private int first;
    private int last;

    public ProcessedFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_processed;
    }

    @Override
    protected void initViews(ViewHolder holder, View mContentView) {
        // Registration is needed for onEventMainThread to receive events and is undone in
        // onDestroy.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        // Arguments must be set before the view is built. A missing cardId is later sent as the
        // text "null" because of the "" + concatenation.
        cardId = getArguments().getString("cardId");
        title = getArguments().getString("title");
        listView = (NestedListView) holder.get(R.id.listView);
        shezhitixing = (TextView) holder.get(R.id.shezhitixing);
        shezhitixing.setBackgroundResource(R.drawable.shape_full_blue);
        shezhitixing.setText("设置提醒");
        refreshLayout = (RefreshLayout) holder.get(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1, and the reply replaces the whole list.
                page = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with pages 1 and 2 shown, this asks for page 3. If that fails, page
                // falls back to 2, so the next load-more asks for page 3 again.
                page = page + 1;
                initData();
            }
        });
        shezhitixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemindersActivity.class);
                startActivity(intent);
            }
        });
        // Runs the refresh listener above, so the first load takes the same page-1 path as a
        // manual pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Reads page, type and cardId at call time, so callers set page before calling. The reply is
     * applied on the main thread.
     */
    public void initData() {
        HttpParams params = new HttpParams();
        // uid is read on every request, with an empty default when none is stored.
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("type", "" + type);
        params.put("page", "" + page);
        // Captured so the reply can be compared with the current page. Example: a load-more asks
        // for page 3 and a refresh then sets page to 1. The page-3 reply then sees page 1, is
        // dropped, and only its footer is closed.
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
                        // Hands the subscription to the base class so that dispose() in onDestroy
                        // can release it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ProcessedBean mWorksBean) {
                        // Must run before anything touches data, so a reply for an abandoned page
                        // cannot append to or clear a list that a refresh has already replaced.
                        if (isStaleReply(requestPage)) {
                            return;
                        }
                        // Only code 0 is handled. With any other code the list is left as it is
                        // and the refresh or load-more indicator is finished.
                        if (mWorksBean.getCode() == 0) {
                            // An empty or missing list clears the rows only on page 1. On later
                            // pages it shows the completion message, turns load-more off and
                            // leaves the rows as they are.
                            if (mWorksBean.getData() == null || mWorksBean.getData().size() <= 0) {
                                // Because the stale check passed, page here equals the page this
                                // reply was asked for.
                                if (page == 1) {
                                    data.clear();
                                    if (null != mAdapter) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    refreshLayout.finishRefresh();
                                } else {
                                    Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                return;
                            }
                            // A page-1 reply replaces the list and builds a fresh adapter, rather
                            // than clearing and refilling the old one.
                            if (page == 1) {
                                data = mWorksBean.getData();
                                mAdapter = new CommAdapter<ProcessedBean.DataBean>(data, mContext, R.layout.layout_processed_item) {

                                    @Override
                                    protected void convert(com.obvera.client.adapters.ViewHolder viewHolder, final ProcessedBean.DataBean item, final int position) {
                                        viewHolder.setText(R.id.title, item.getMsgTitle())
                                                .setText(R.id.uptime, item.getMsgTime())
                                                .setText(R.id.content, item.getMsgText());
                                        // Each replaceList entry pairs a placeholder, matchSymbol,
                                        // with the text that replaces it, matchText. Example:
                                        // msgText "Your X is ready" with symbol "X" and text
                                        // "report" becomes "Your report is ready", and "report" is
                                        // then colored.
                                        if (item.getReplaceList() != null && item.getReplaceList().size() > 0) {
                                            String result = item.getMsgText();
                                            for (int j = 0; j < item.getReplaceList().size(); j++) {
                                                try {
                                                    // replace treats matchSymbol and matchText as plain
                                                    // text. If the replacement throws, the catch removes
                                                    // the placeholder instead of leaving it in the text.
                                                    result = result.replace(item.getReplaceList().get(j).getMatchSymbol(), item.getReplaceList().get(j).getMatchText());
                                                } catch (Exception e) {
                                                    result = result.replace(item.getReplaceList().get(j).getMatchSymbol(), "");
                                                }
                                            }
                                            // Any exception while building the spans falls back to
                                            // the substituted text without color.
                                            try {
                                                //创建一个 SpannableStringBuilder对象
                                                SpannableStringBuilder sp = new SpannableStringBuilder(result);
                                                for (int j = 0; j < item.getReplaceList().size(); j++) {
                                                    //根据正则匹配要替换的文字的位置
                                                    //一次次地匹配
                                                    Matcher m = Pattern.compile(Pattern.quote(item.getReplaceList().get(j).getMatchText())).matcher(result);
                                                    if (m.find()) {
                                                        //设置前景色
                                                        ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#0A51A1"));
                                                        // The span's start and end indexes come from result,
                                                        // which holds the same characters as sp.
                                                        sp.setSpan(fSpan, m.start(0), m.end(0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    }
                                                }
                                                //显示出来
                                                viewHolder.setText(R.id.content, sp);
                                            } catch (Exception e) {
                                                viewHolder.setText(R.id.content, result);
                                            }
                                        }
                                        // The button row is cleared first so that buttons from an
                                        // earlier convert call on this row view are not kept
                                        // alongside the new ones.
                                        LinearLayout lineBottom = (LinearLayout) viewHolder.getView(R.id.lineview);
                                        lineBottom.removeAllViews();
                                        if (item.getOptStatusList() != null && item.getOptStatusList().size() > 0) {
                                            for (int j = 0; j < item.getOptStatusList().size(); j++) {
                                                // One button view is inflated per operation, in list
                                                // order.
                                                View buttomview = LayoutInflater.from(mContext).inflate(R.layout.layout_buttom, null);
                                                TextViewBorder mButton = (TextViewBorder) buttomview.findViewById(R.id.mTextBorder);
                                                // Operation types "1" and "4", the two that call the
                                                // server, get one border color, and every other type
                                                // gets the second color.
                                                if (item.getOptStatusList().get(j).getOptType().equals("1") || item.getOptStatusList().get(j).getOptType().equals("4")) {
                                                    mButton.setBorderColor(Color.parseColor("#B94B56"));
                                                } else {
                                                    mButton.setBorderColor(Color.parseColor("#4EAACE"));
                                                }
                                                mButton.setText(item.getOptStatusList().get(j).getText());
                                                mButton.setTextColor(Color.parseColor("#ffffff"));
                                                // A final copy of j for the click listener, which
                                                // runs after the loop has finished.
                                                final int postion = j;

                                                // Dispatches on the operation type string. Types not
                                                // tested here do nothing when clicked.
                                                mButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        //1 和 4 直接调用操作接口
                                                        if (item.getOptStatusList().get(postion).getOptType().equals("1")) {
                                                            // Type "1" is posted to the server with the message
                                                            // id. doSomethimg reloads page 1 when the server
                                                            // returns code "0".
                                                            doSomethimg(item.getOptStatusList().get(postion).getOptType(), item.getMsgId());
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("2")) {//2 查看报告
                                                            Intent intent = new Intent(getActivity(), ReservationReportActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + item.getCardId());
                                                            intent.putExtra("reportId", "" + item.getReportId());
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("3")) {//3 拨打电话
                                                            // Reads the row again from data by position at click
                                                            // time, rather than from the captured item.
                                                            CommonUtil.callPhone(getActivity(), data.get(position).getMobile());
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("4")) {
                                                            // Type "4" takes the same server call as "1", but on
                                                            // success doSomethimg also posts "onnewrefult2".
                                                            doSomethimg(item.getOptStatusList().get(postion).getOptType(), item.getMsgId());
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("5")) {// 5 报告详情
                                                            Intent intent = new Intent(getActivity(), ReportDetailedActivity.class);
                                                            intent.putExtra("url", "" + data.get(position).getReportUrl());
                                                            intent.putExtra("reportId", data.get(position).getReportId());
                                                            intent.putExtra("status", data.get(position).getReportStatus());
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            // Here, and for types 6, 8, 9, 10 and 12, the
                                                            // fragment's own cardId is passed. Types 2 and 7
                                                            // pass the item's card id instead.
                                                            intent.putExtra("cardId", "" + cardId);
                                                            intent.putExtra("title", data.get(position).getReportName());
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("6")) {// 6  监测数据
                                                            Intent intent = new Intent(getActivity(), InspectDataActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + cardId);
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("7")) {// 7  指标录入
                                                            Intent intent = new Intent(getActivity(), IndicatorRecordingActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + item.getCardId());
                                                            intent.putExtra("title", title);
                                                            // indtorId is always passed as an empty string.
                                                            intent.putExtra("indtorId", "");
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("8")) {// 8 血压计划
                                                            Intent intent = new Intent(getActivity(), PressurePlanningActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + cardId);
                                                            intent.putExtra("manageId", "" + item.getManageId());
                                                            intent.putExtra("indicatorId", "" + item.getIndicatorId());
                                                            // manageStatus is always passed as "0".
                                                            intent.putExtra("manageStatus", "" + "0");
                                                            intent.putExtra("title", "" + item.getManageName());
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("9")) {// 9 计划记录
                                                            Intent intent = new Intent(getActivity(), PlanRecdActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + cardId);
                                                            intent.putExtra("indicatorId", "" + item.getIndicatorId());
                                                            intent.putExtra("title", "" + item.getManageName());
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("10")) {// 10 复检提醒
                                                            Intent intent = new Intent(getActivity(), ReviewReminderServiceActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + cardId);
                                                            startActivity(intent);
                                                        } else if (item.getOptStatusList().get(postion).getOptType().equals("12")) {// 12 用药计划
                                                            Intent intent = new Intent(getActivity(), MedPlanActivity.class);
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + cardId);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                                lineBottom.addView(buttomview);
                                            }
                                        }
                                    }
                                };
                                // Each page-1 reply swaps in the new adapter built on the reply's
                                // list.
                                listView.setAdapter(mAdapter);
                                refreshLayout.finishRefresh();
                                // Turns load-more back on if an earlier page had ended it with no
                                // more data.
                                refreshLayout.resetNoMoreData();
                            } else {
                                List<ProcessedBean.DataBean> data2 = new ArrayList<>();
                                data2 = mWorksBean.getData();
                                if (data2 != null && data2.size() > 0) {
                                    // Appends to the list the adapter holds, so the new rows show
                                    // after notifyDataSetChanged.
                                    data.addAll(data2);
                                    mAdapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMore();
                                } else {
                                    Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // For any code other than 0, the list is kept as it is. On a later
                            // page the counter is also rolled back.
                            finishLoadingOnFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stale failure is dropped too, so it cannot roll back a page counter
                        // that a refresh has already reset.
                        if (isStaleReply(requestPage)) {
                            return;
                        }
                        finishLoadingOnFailure();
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
        // The reply matches the latest request, so the caller may apply it.
        if (requestPage == page) {
            return false;
        }
        // A request above page 1 was a load-more. Its footer is still spinning and is closed here,
        // because the current request will not close it.
        if (requestPage > 1) {
            refreshLayout.finishLoadMore();
        }
        return true;
    }

    /**
     * On page 1 this only stops the refresh. On a later page it also lowers page by one, so a
     * retry asks for the same page again.
     */
    private void finishLoadingOnFailure() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            page = page - 1;
            refreshLayout.finishLoadMore();
        }
    }


    /**
     * Posts one operation on one message with the current type and cardId. Only a reply whose code
     * reads as "0" reloads the list from page 1.
     */
    public void doSomethimg(final String optType, String msgId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("type", "" + type);
        params.put("cardId", "" + cardId);
        params.put("optType", "" + optType);
        params.put("msgId", "" + msgId);//消息记录id
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().optMsgScheduleUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator shows when the request is subscribed and is hidden
                        // in either onError or onComplete.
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
                            JSONObject json = new JSONObject(s);
                            // optString turns a numeric 0 into "0", so a code sent as a number or
                            // as a string both count as success. A reply that is not valid JSON is
                            // caught and logged, and the list is left unchanged.
                            if (json.optString("code").equals("0")) {
                                page = 1;
                                initData();
                                if (optType.equals("4")) {
                                    // Posted on the activity-scoped bus for other subscribers.
                                    // This fragment's own handler reacts only to "onnewrefult", so
                                    // it does not reload a second time.
                                    EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("onnewrefult2"));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initViews.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        // Releases the subscriptions added through addDisposable in initData and doSomethimg.
        dispose();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where it is safe to touch the refresh
     * layout and list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean name) {
        // Events with any other name are ignored.
        if (name.getmEventName().equals("onnewrefult")) {
            page = 1;
            // Resets type along with page before reloading, so the reload always sends type 0.
            type = 0;
            initData();
        }
    }
}
