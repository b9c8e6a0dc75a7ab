/*
 * Shows a refreshable two-level list of inspection groups for the user and card passed in the
 * launching intent, and opens detail or preview screens from it. A pull-to-refresh or a tap on the
 * retry label calls getListData, which posts uid and cardId to the screenList endpoint. The
 * response either fills an outer list whose rows each hold an inner list of groups, or switches to
 * an empty or an error view. Tapping a group marks it as the only selected one in the loaded data
 * and opens InspectDetailNewActivity with the whole list. getImageData posts a groupId to
 * screenDetail and opens MultiPreviewActivity with the returned pictures.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ImageDetailBean;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.NestedListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspectDataActivity extends BaseActivity {

    /**
     * Retry label inside the error view; tapping it reloads the list directly, without the refresh
     * gesture.
     */
    private TextView mReswip;
    ListView listView;
    private RefreshLayout refreshLayout;
    private RelativeLayout relView;
    private GlideImageView left_back;
    /**
     * Read once from the intent extras in initView and sent with every request; uid falls back to
     * an empty string, cardId has no default.
     */
    private String uid,cardId;
    /**
     * lineview is the empty-result view and tipsview the error view; each finished load leaves
     * just one of them, or listView, visible.
     */
    private LinearLayout tipsview,lineview;
    private TextView tipsTxt;
    /**
     * Replaced by a fresh adapter on every successful non-empty load, so nothing is carried over
     * between refreshes.
     */
    CommAdapter<InspectBean.DataBean> mConAdapter;
    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_insprc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Only above API 19 is the title bar pushed down by the status bar height, so it is not
        // drawn under the translucent status bar; relView must already be bound when this runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        relView = (RelativeLayout) findViewById(R.id.relView);
        listView = (ListView) findViewById(R.id.listView);
        lineview = (LinearLayout) findViewById(R.id.lineview);
        tipsview = (LinearLayout) findViewById(R.id.tipsview);
        tipsTxt = (TextView) findViewById(R.id.tipsTxt);
        mReswip = (TextView) findViewById(R.id.mReswip);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击重试
        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData();
            }
        });
        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // bundle.
        uid = getIntent().getExtras().getString("uid" ,"");
        cardId = getIntent().getExtras().getString("cardId");
        /**
         * 关闭上拉加载
         * */
        refreshLayout.setEnableLoadMore(false);
        // Refresh starts the first load; the same listener serves later pull gestures, and
        // load-more is disabled because the endpoint returns the whole list at once.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout mRefreshLayout) {
                getListData();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    /**
    * 列表数据
    * */
    public void getListData() {
        HttpParams params = new HttpParams();
        // The string concatenation means a missing cardId is sent as the text "null", while uid is
        // never null thanks to its empty default.
        params.put("uid", ""+uid);
        params.put("cardId", ""+cardId);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().screenList, InspectBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator appears on subscribe and is hidden only in onError
                        // or onComplete, never in onNext.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InspectBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(final InspectBean inspectBean) {
                        // Views change only when code is 0; any other code keeps whatever the
                        // previous load showed and just ends the refresh below.
                        if (inspectBean.getCode() == 0) {
                            // A null or empty data list shows the empty view and returns early, so
                            // the refresh is ended by onComplete instead.
                            if(inspectBean.getData() == null || inspectBean.getData().size() == 0){
                                lineview.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                tipsview.setVisibility(View.GONE);
                                return;
                            }else{
                                lineview.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                tipsview.setVisibility(View.GONE);
                                // groupPosition is the outer row index; the inner click handler
                                // captures it to locate the tapped group in inspectBean.
                                mConAdapter = new CommAdapter<InspectBean.DataBean>(inspectBean.getData(), mContext,R.layout.layout_inspect_list) {
                                    @Override
                                    protected void convert(ViewHolder holder, InspectBean.DataBean dataBean, final int groupPosition) {
                                        ImageView icon = (ImageView) holder.getView(R.id.icon);
                                        // Each inner list is a NestedListView so it can sit inside
                                        // a row of the outer ListView.
                                        GlideApp.with(InspectDataActivity.this).load(dataBean.getIcon()).into(icon);
                                        holder.setText(R.id.groupname,dataBean.getName());

                                        NestedListView listViewitem = (NestedListView) holder.getView(R.id.listViewitem);
                                        listViewitem.setAdapter(new CommAdapter<InspectBean.DataBean.GroupListBean>(dataBean.getGroupList(), mContext,R.layout.layout_inspect) {
                                            @Override
                                            protected void convert(ViewHolder holder, final InspectBean.DataBean.GroupListBean groupListBean, final int position) {
                                                holder.setText(R.id.insprc_name,groupListBean.getGroupName());
                                                TextView insprc_num = (TextView) holder.getView(R.id.insprc_num);
                                                // The count is compared as a string: "0" leaves the
                                                // label blank, while for example "3" shows "3张".
                                                if ("0".equals(groupListBean.getScreenNum())) {
                                                    insprc_num.setText("");
                                                } else {
                                                    insprc_num.setText(groupListBean.getScreenNum() + "张");
                                                }

                                                LinearLayout lineView = (LinearLayout) holder.getView(R.id.lineView);
                                                lineView.setOnClickListener(new View.OnClickListener(){
                                                    @Override
                                                    public void onClick(View v) {
                                                        //点击查询数据
                                                        if (groupListBean != null && groupListBean.getGroupId() != null){
                                                            // Clears isSelect on every group of every outer row,
                                                            // so after the next line exactly one group in the
                                                            // list carries "1".
                                                            for (int j = 0; j < inspectBean.getData().size(); j++) {
                                                                for (int k = 0; k < inspectBean.getData().get(j).getGroupList().size(); k++) {
                                                                    inspectBean.getData().get(j).getGroupList().get(k).setIsSelect("0");
                                                                }
                                                            }
                                                            // Example: tapping the third group of the second row
                                                            // sets data[1].groupList[2] to "1", matching
                                                            // groupposition 1 and childposition 2 sent below.
                                                            inspectBean.getData().get(groupPosition).getGroupList().get(position).setIsSelect("1");
                                                            Intent intent = new Intent(InspectDataActivity.this,InspectDetailNewActivity.class);
                                                            // The cast requires the list returned by getData to
                                                            // be Serializable at runtime, otherwise it throws
                                                            // ClassCastException here.
                                                            intent.putExtra("dataBean", (Serializable) inspectBean.getData());
                                                            intent.putExtra("uid", ""+uid);
                                                            intent.putExtra("cardId", ""+cardId);
                                                            intent.putExtra("groupId", ""+groupListBean.getGroupId());
                                                            intent.putExtra("groupposition", groupPosition);
                                                            intent.putExtra("childposition", position);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                };
                                listView.setAdapter(mConAdapter);
                            }
                        }
                        // Reached for every response except the empty-data case, including a
                        // non-zero code.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message depends on connectivity: with a network the server request
                        // failed, without one the device is offline.
                        if (CommonUtil.isNetworkConnected(mContext)) {
                            tipsTxt.setText("服务请求异常，请重试...");
                        } else {
                            tipsTxt.setText("当前无网络连接...");
                        }
                        //显示错误
                        lineview.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        tipsview.setVisibility(View.VISIBLE);
                        dismissLoading();
                        // Passing false ends the refresh animation as failed rather than
                        // successful.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        // Also ends a refresh left open by the early return in the empty-data
                        // case, and hides the loader that onNext never dismisses.
                        refreshLayout.finishRefresh();
                        dismissLoading();
                    }
                });
    }

    /**
     * 读取预览图
     *
     * @param groupId
     */
    public void getImageData(String groupId,final String title) {
        // Sends the same uid and cardId as the list request plus the chosen groupId; title is only
        // forwarded to the preview screen.
        HttpParams params = new HttpParams();
        params.put("uid", ""+uid);
        params.put("cardId", ""+cardId);
        params.put("groupId", ""+groupId);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().screenDetail, ImageDetailBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(ImageDetailBean imageBean) {
                        // On any non-zero code nothing opens; the loader is still hidden by
                        // onComplete.
                        if (imageBean.getCode() == 0) {
                            //多图片预览
                            Intent intent = new Intent(InspectDataActivity.this, MultiPreviewActivity.class);
                            // The picture list must also be Serializable at runtime for this cast
                            // to succeed.
                            intent.putExtra("mPictures", (Serializable) imageBean.getData());
                            intent.putExtra("titlelayout", ""+title);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the loader; unlike the list request no error view or
                        // message is shown.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and releases the subscriptions that each request registered
        // through addDisposable in onSubscribe.
        dispose();
    }
}
