/*
 * Shows a pull-to-refresh list of finished plans for the user and card ids kept in
 * SharedPreferences, loaded by one POST request. initViews binds the views, registers the fragment
 * on an event bus scoped to its activity and starts an automatic refresh. The refresh listener,
 * the retry text and a matching bus event all reload through getObjData. getObjData runs the
 * request on an IO thread, handles the result on the main thread, and switches between three view
 * states: the list, an empty image with text, or an error panel. onDestroy unregisters from the
 * bus and disposes pending requests.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.ViewRecordActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.FinishManagerBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishManageFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Rebuilt from scratch on every successful non-empty response rather than updated in place.
     */
    private CommAdapter<FinishManagerBean.DataBean> mComAdapter;
    /**
     * Empty-state image, shown together with tipstext when the data list is empty or the response
     * code is not 0.
     */
    private GlideImageView finish_kong;
    /**
     * tipsTxt carries the error message inside the error panel, mReswip is the retry trigger, and
     * tipstext is the empty-state caption.
     */
    private TextView tipstext,tipsTxt,mReswip;
    private RefreshLayout refreshLayout;
    /**
     * Error panel, made visible only from onError and hidden by every other outcome.
     */
    private LinearLayout tipsview;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finish;
    }

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // Registration is paired with the unregister in onDestroy; both look up the bus through
        // getActivity(), so they must resolve to the same activity.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        finish_kong=(GlideImageView) holder.get(R.id.finish_kong);
        tipsview= (LinearLayout) holder.get(R.id.tipsview);
        tipsTxt=(TextView) holder.get(R.id.tipsTxt);
        mReswip=(TextView) holder.get(R.id.mReswip);
        tipstext=(TextView) holder.get(R.id.tipstext);
        // Retry requests again directly, without starting the refresh header.
        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getObjData();
            }
        });
        mListView = (ListView) holder.get(R.id.mListView);
        refreshLayout = (RefreshLayout) holder.get(R.id.refreshLayout);
        // Load-more is off because the request sends no paging parameters and the whole list
        // arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
        // This listener is what issues the request when a refresh starts, so the automatic refresh
        // above depends on it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getObjData();
            }
        });
    }

    /**
     * Reloads the whole list, and each success replaces the adapter, so calling it repeatedly is
     * harmless apart from the extra requests.
     */
    public void getObjData() {
        HttpParams params = new HttpParams();
        // Concatenating with "" turns whatever value is stored into a String, and a missing key
        // sends the default "".
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));


        // Subscribing on the IO scheduler and observing on the main thread lets every callback
        // below touch views directly.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mFinishManageList,
                FinishManagerBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FinishManagerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the disposable to the base fragment lets dispose() in onDestroy
                        // cancel a request still in flight.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final FinishManagerBean t) {
                        // Code 0 means success; any other code falls to the else branch, which
                        // shows the empty state, not the error panel.
                        if (t.getCode() == 0) {
                            // A null list and an empty list are treated alike.
                            if (t.getData() == null || t.getData().size() == 0) {
                                finish_kong.setVisibility(View.VISIBLE);
                                tipstext.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                tipsview.setVisibility(View.GONE);
                            } else {
                                finish_kong.setVisibility(View.GONE);
                                tipstext.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                tipsview.setVisibility(View.GONE);
                                // Each row uses layout_finish_item and binds one DataBean: title,
                                // nested manage-info list, record button and sub-item block.
                                mComAdapter = new CommAdapter<FinishManagerBean.DataBean>(t.getData(), mContext, R.layout.layout_finish_item) {
                                    @Override
                                    protected void convert(com.obvera.client.adapters.ViewHolder holder
                                            , final FinishManagerBean.DataBean dataBean, int position) {
                                        TextView planText = (TextView) holder.getView(R.id.planText);
                                        TextView record = (TextView) holder.getView(R.id.mBtnRecord);
                                        LinearLayout subList = (LinearLayout) holder.getView(R.id.subList);
                                        NestedListView listView = (NestedListView) holder.getView(R.id.listView);
                                        // The nested adapter is created on every bind, because a
                                        // recycled row view must show the new item's manage info.
                                        listView.setAdapter(new CommAdapter<FinishManagerBean.DataBean.ManageInfoBean>(dataBean.getManageInfo(), mContext, R.layout.layout_takemedchild) {
                                            @Override
                                            protected void convert(com.obvera.client.adapters.ViewHolder holder, FinishManagerBean.DataBean.ManageInfoBean manageInfoBean, int position) {
                                                TextView medNameTxt = (TextView) holder.getView(R.id.medName);
                                                TextView medeCTxt = (TextView) holder.getView(R.id.medec);
                                                medNameTxt.setText(manageInfoBean.getTitle());
                                                medeCTxt.setText(manageInfoBean.getDesc());
                                            }
                                        });
                                        planText.setText(dataBean.getTitle());


                                        // The listener captures the dataBean of this binding, so a
                                        // recycled row opens the record of the item it shows now.
                                        // For example, an indicatorId of 12 is sent as the string
                                        // "12".
                                        record.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), ViewRecordActivity.class);
                                                intent.putExtra("indicatorId", "" + dataBean.getIndicatorId());
                                                intent.putExtra("title", "" + dataBean.getTitle());
                                                startActivity(intent);
                                            }
                                        });
                                        // Row views are recycled, so sub-item views left from an
                                        // earlier item must be cleared before adding this item's,
                                        // or they would pile up.
                                        subList.removeAllViews();
                                        if (dataBean.getSubList().size() > 0) {
                                            for (int i = 0; i < dataBean.getSubList().size(); i++) {
                                                // Inflating with a null parent means the layout_*
                                                // attributes on the child layout's root are not
                                                // applied.
                                                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_finsh_childer_item, null);
                                                final TextView name = (TextView) view.findViewById(R.id.name);
                                                final GlideImageView img = (GlideImageView) view.findViewById(R.id.img);
                                                final TextView startValue = (TextView) view.findViewById(R.id.startValue);
                                                final TextView endValue = (TextView) view.findViewById(R.id.endValue);
                                                name.setText(dataBean.getSubList().get(i).getName());
                                                startValue.setText(dataBean.getSubList().get(i).getStartValue());
                                                endValue.setText(dataBean.getSubList().get(i).getEndValue());
                                                // the first eight rows get a fixed circle image, later rows a random one
                                                if (i < 8) {
                                                    img.setImageResource(App.mCircleValue[i]);
                                                } else {
                                                    img.setImageResource(App.mCircleValue[new Random().nextInt(7)]);
                                                }

                                                // Each of the three labels shows its current text as
                                                // a short toast when tapped.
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
                                };
                                mListView.setAdapter(mComAdapter);
                            }
                        } else {
                            // A non-zero code leaves any previous adapter in place but hides the
                            // list.
                            finish_kong.setVisibility(View.VISIBLE);
                            tipstext.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            tipsview.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is chosen from the connectivity state at the moment the
                        // error arrives.
                        if (CommonUtil.isNetworkConnected(mContext)) {
                            tipsTxt.setText("服务请求异常，请重试...");
                        } else {
                            tipsTxt.setText("当前无网络连接...");
                        }
                        // The error panel replaces both the list and the empty state.
                        finish_kong.setVisibility(View.GONE);
                        tipstext.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        tipsview.setVisibility(View.VISIBLE);
                        // RxJava does not call onComplete after onError, so the refresh must be
                        // finished here too or the header would keep spinning.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        // Ends the refresh on success; onNext itself never finishes it.
                        refreshLayout.finishRefresh();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
        // Only the event name "mResultsuessful" reloads the list; other events on the same bus are
        // ignored. MAIN thread mode keeps the reload on the UI thread.
        if (event.getmEventName().equals("mResultsuessful")) {
            getObjData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus is resolved through getActivity() after super.onDestroy(), so the activity has
        // to be reachable at this point.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        // Disposing cancels any request still running, so no callback updates views after the
        // fragment is destroyed.
        dispose();
    }
}
