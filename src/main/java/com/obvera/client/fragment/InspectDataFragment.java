/*
 * Loads the inspection groups for the uid and cardId stored in SPUtils and shows them as a
 * two-level list: each outer row is a category with an optional icon, and each holds a nested list
 * of groups with a picture count. getListData posts both ids, then on the main thread switches
 * between the list, an empty-state pair of views and an error tips panel. Tapping a group marks it
 * selected in the response data and opens the detail screen with the whole list and that group's
 * positions. Pull-to-refresh, the retry text and an activity-scoped bus event all call getListData
 * again.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.InspectDetailNewActivity;
import com.obvera.client.activity.MultiPreviewActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ImageDetailBean;
import com.obvera.client.bean.InspectBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspectDataFragment extends BaseFragment{
    ListView listView;
    private ImageView reportnull;
    private RefreshLayout refreshLayout;
    /**
     * Replaced with a new adapter on every successful non-empty load, so it always wraps the
     * latest response list.
     */
    CommAdapter<InspectBean.DataBean> mConAdapter;
    private TextView phonenum;
    private RelativeLayout relView;
    /**
     * Error panel, shown only by onError after tipsTxt is set, and hidden again by any successful
     * response with code zero.
     */
    private LinearLayout tipsview;
    private TextView tipsTxt,mReswip;
    /**
     * Shown together with reportnull when the server returns no data.
     */
    private LinearLayout lineview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_insprc;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initViews(ViewHolder viewHolder, View v) {
        // Registers on the bus scoped to the hosting activity so onEventMainThread receives its
        // events; onDestroy unregisters from the same scope.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        listView=(ListView)viewHolder.get(R.id.listView);
        reportnull=(ImageView)viewHolder.get(R.id.reportnull);
        tipsview=(LinearLayout)viewHolder.get(R.id.tipsview);
        tipsTxt=(TextView)viewHolder.get(R.id.tipsTxt);
        mReswip=(TextView)viewHolder.get(R.id.mReswip);
        lineview=(LinearLayout)viewHolder.get(R.id.lineview);
        relView=(RelativeLayout)viewHolder.get(R.id.relView);
        phonenum=(TextView)viewHolder.get(R.id.phonenum);
        phonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.callPhone(getActivity(),phonenum.getText().toString());
            }
        });
        // relView is hidden here, and nothing in this fragment makes it visible again.
        relView.setVisibility(View.GONE);
        // Retry from the error panel reruns the same request as pull-to-refresh.
        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListData();
            }
        });
        refreshLayout=(RefreshLayout)viewHolder.get(R.id.refreshLayout);
        // Only pull-down refresh is used, because the whole list comes back in one response and
        // there is no paging.
        refreshLayout.setEnableLoadMore(false);
        // Starts the first load once the views are set up; each refresh is ended by finishRefresh
        // in onNext or onError.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getListData();
            }
        });

    }
    /**
     * Requests the group list and rebuilds the screen from it. Both ids are read from SPUtils with
     * an empty default and concatenated with an empty string so they are sent as strings. The call
     * runs on the io scheduler and results are handled on the main thread, so the view updates
     * below can touch views directly.
     */
    public void getListData(){
        HttpParams httpParams=new HttpParams();
        httpParams.put("uid","" + SPUtils.get(mContext,"uid",""));
        httpParams.put("cardId","" + SPUtils.get(mContext,"cardId",""));
        HttpManagerService.request(mContext, HttpMethod.POST,new HttpManageApi().mScreenListUrl,InspectBean.class,httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InspectBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to addDisposable, matched by the dispose call in onDestroy.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final InspectBean inspectBean) {
                        // Any non-zero code leaves the current views as they are; only the refresh
                        // indicator is stopped below.
                        if(inspectBean.getCode()==0){
                            // A null or empty data list shows the empty-state image and line and
                            // hides both the list and the error panel.
                            if(inspectBean.getData()==null || inspectBean.getData().size()==0){
                                reportnull.setVisibility(View.VISIBLE);
                                lineview.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                tipsview.setVisibility(View.GONE);
                            }else {
                                reportnull.setVisibility(View.GONE);
                                lineview.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                tipsview.setVisibility(View.GONE);
                                final List<InspectBean.DataBean> listdata=inspectBean.getData();
                                // Outer adapter with one row per DataBean; positions is the row
                                // index into listdata and is used later to find the tapped group.
                                mConAdapter=new CommAdapter<InspectBean.DataBean>(listdata,mContext,R.layout.layout_inspect_list) {
                                    @Override
                                    protected void convert(com.obvera.client.adapters.ViewHolder holder, InspectBean.DataBean dataBean, final int positions) {
                                        ImageView imgIcon=(ImageView) holder.getView(R.id.icon);
                                        // Only an exact empty string hides the icon; any other
                                        // value, null included, is handed to Glide.
                                        if("".equals(dataBean.getIcon())){
                                            imgIcon.setVisibility(View.GONE);
                                        }else {
                                            imgIcon.setVisibility(View.VISIBLE);
                                            GlideApp.with(getActivity())
                                                    .load(dataBean.getIcon())
                                                    .into(imgIcon);
                                        }
                                        holder.setText(R.id.groupname,dataBean.getName());
                                        NestedListView nestedListView=(NestedListView) holder.getView(R.id.listViewitem);
                                        // Each outer row gets a fresh inner adapter over its own
                                        // groupList, so group rows are rebuilt whenever the outer
                                        // row is bound.
                                        nestedListView.setAdapter(new CommAdapter<InspectBean.DataBean.GroupListBean>(dataBean.getGroupList(),mContext,R.layout.layout_inspect) {
                                            @Override
                                            protected void convert(com.obvera.client.adapters.ViewHolder holder, final InspectBean.DataBean.GroupListBean groupListBean, final int position) {
                                                holder.setText(R.id.insprc_name,groupListBean.getGroupName());
                                                TextView textView=(TextView)holder.getView(R.id.insprc_num);
                                                // A count of "0" shows nothing; otherwise the count
                                                // gets the 张 suffix, so "12" displays as "12张".
                                                if("0".equals(groupListBean.getScreenNum())){
                                                    textView.setText("");
                                                }else {
                                                    textView.setText(groupListBean.getScreenNum() + "张");
                                                }
                                                LinearLayout linearLayout=(LinearLayout)holder.getView(R.id.lineView);
                                                linearLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Taps on a null group or a group without an id do
                                                        // nothing.
                                                        if(groupListBean!=null && groupListBean.getGroupId()!=null){
                                                            // Clears the selection flag on every group in the
                                                            // response before marking one, so only one group
                                                            // carries "1" when the list is sent.
                                                            for(int i=0;i<inspectBean.getData().size();i++){
                                                                for (int k=0;k<inspectBean.getData().get(i).getGroupList().size();k++){
                                                                    inspectBean.getData().get(i).getGroupList().get(k).setIsSelect("0");
                                                                }
                                                            }
                                                            // positions picks the outer category and position
                                                            // the group within it; for example the third group
                                                            // of the second category is data[1].groupList[2].
                                                            inspectBean.getData().get(positions).getGroupList().get(position).setIsSelect("1");
                                                            Intent intent=new Intent(getActivity(), InspectDetailNewActivity.class);
                                                            // The full list, with its selection flag set, goes
                                                            // to the detail screen along with the group id and
                                                            // both indices, so the receiver gets the same
                                                            // grouping and can locate the chosen entry.
                                                            intent.putExtra("dataBean", (Serializable)inspectBean.getData());
                                                            intent.putExtra("uid",""+ SPUtils.get(mContext,"uid",""));
                                                            intent.putExtra("cardId",""+ SPUtils.get(mContext,"cardId",""));
                                                            intent.putExtra("groupId",""+groupListBean.getGroupId());
                                                            intent.putExtra("groupposition",positions);
                                                            intent.putExtra("childposition",position);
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
                         // Runs for every response code, so the refresh indicator stops even when
                         // the code is non-zero.
                         refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error text depends on connectivity: one message when a network is
                        // available but the request failed, another when the device is offline.
                        if (CommonUtil.isNetworkConnected(mContext)) {
                            tipsTxt.setText("服务请求异常，请重试...");
                        } else {
                            tipsTxt.setText("当前无网络连接...");
                        }
                        // An error hides the list and the empty state, leaving only the tips panel
                        // with its retry text.
                        reportnull.setVisibility(View.GONE);
                        lineview.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        tipsview.setVisibility(View.VISIBLE);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Fetches the pictures of one group and opens the multi-picture preview with them and the
     * given title. showLoading runs on subscription, and dismissLoading runs in both onError and
     * onComplete, so the indicator is removed on either ending.
     */
    public void getImageData(final String groupId, final String title){
        HttpParams httpParams=new HttpParams();
        httpParams.put("uid",""+ SPUtils.get(mContext,"uid",""));
        httpParams.put("cardId",""+ SPUtils.get(mContext,"cardId",""));
        httpParams.put("groupId",""+groupId);
        HttpManagerService.request(mContext, HttpMethod.POST,new HttpManageApi().mscreenDetailUrl,ImageDetailBean.class,httpParams)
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
                    public void onNext(ImageDetailBean imageDetailBean) {
                        // Only a zero code opens the preview; with any other code nothing opens
                        // and onComplete still removes the loading indicator.
                        if(imageDetailBean.getCode()==0){
                            Intent intent = new Intent(getActivity(), MultiPreviewActivity.class);
                            intent.putExtra("mPictures", (Serializable) imageDetailBean.getData());
                            intent.putExtra("titlelayout", ""+title);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Same connectivity-based choice of message as in getListData, shown as a
                        // short toast.
                        Toast.makeText(mContext, CommonUtil.isNetworkConnected(mContext) ? "服务请求异常，请重试..." : "当前无网络连接...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Called on the main thread for events posted to the activity-scoped bus; only the event named
     * "mResultsuessful" reloads the list, and every other name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean msg){
        if(msg.getmEventName().equals("mResultsuessful")){
            getListData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity-scoped bus used in initViews, then calls dispose to
        // match the addDisposable calls in both request observers.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }
}
