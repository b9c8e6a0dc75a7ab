/*
 * Shows a grouped contact list: getDataList fetches groups with their members, then flattens them
 * into one adapter list where each group becomes a header row (itemType 1) followed by its member
 * rows (itemType 0). Every row carries its group's index in dataList as hintIndex. Tapping a
 * header collapses the group through mRefrefData, which removes its member rows, or expands it
 * through addDataMethod, which reinserts the members kept in dataList. Member rows open profile or
 * chat screens, and bus events reload the list or swap the notification icon. initViews must run
 * before onLazyInitView, which uses refreshLayout.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.ChatManageActivity;
import com.obvera.client.activity.DoctorInfoActivity;
import com.obvera.client.activity.MyInforMationActivity;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.activity.v2.UserInfoActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.BookListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.GroupConsultationPopPartWindow;
import com.obvera.client.popview.OutLoginPopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TongxunluFragment extends BaseFragment {

    private RecyclerView listView;
    private RefreshLayout refreshLayout;
    private List<BookListBean.DataBean.BookChildListBean> bookList=new ArrayList<>();
    /**
     * Holds the flattened rows, with headers and members mixed in one list, so positions from this
     * adapter are positions in that flat list.
     */
    private BaseQuickAdapter<BookListBean.DataBean.BookChildListBean, BaseViewHolder> mAdapter;
    private Toolbar mToolbar;
    private GlideImageView personal;
    private LinearLayout tipsview;
    private TextView mReswip;

    private TextView tipsTxt;
    private GlideImageView notifi;
    /**
     * Server groups from the last successful load, where the list index equals each row's
     * hintIndex; addDataMethod reads member lists from here when a group is re-expanded.
     */
    private List<BookListBean.DataBean>dataList=new ArrayList<>();

    /**
     * Sets an empty arguments bundle; the fragment reads no arguments.
     */
    public static TongxunluFragment newInstance() {
        Bundle args = new Bundle();
        TongxunluFragment fragment = new TongxunluFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registers on the activity-scoped bus so onEventMainThread receives events; the matching
        // unregister is in onDestroy.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        listView= (RecyclerView) holder.get(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mToolbar= (Toolbar) holder.get(R.id.toolbar);
        personal= (GlideImageView) holder.get(R.id.personal);
        personal.loadDrawable(R.drawable.huizhenada);
        tipsview= (LinearLayout) holder.get(R.id.tipsview);
        mReswip= (TextView) holder.get(R.id.mReswip);
        tipsTxt= (TextView) holder.get(R.id.tipsTxt);
        notifi= (GlideImageView) holder.get(R.id.notifi);
        notifi.loadDrawable(R.drawable.rinoimg);
        refreshLayout= (RefreshLayout) holder.get(R.id.refreshLayout);
        // Load-more is off because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);
        // convert binds both row kinds with one layout, showing lineView for headers and otherView
        // for members, so each branch must set both visibilities on recycled holders.
        mAdapter=new BaseQuickAdapter<BookListBean.DataBean.BookChildListBean, BaseViewHolder>( R.layout.layout_tongxunlu_item){
            @Override
            protected void convert(BaseViewHolder vHolder, BookListBean.DataBean.BookChildListBean doctorListBean) {

                LinearLayout lineView=vHolder.getView(R.id.Lineview);
                RelativeLayout otherView= vHolder.getView(R.id.otherview);
                TextView groupname=vHolder.getView(R.id.groupname);
                GlideImageView headerImg=vHolder.getView(R.id.headerimg);
                LinearLayout relView=vHolder.getView(R.id.relView);
                LinearLayout itemView=vHolder.getView(R.id.itemview);
                TextView bfaxiaoxiView=vHolder.getView(R.id.bfaxiaoxi);
                TextView faxiaoxiView=vHolder.getView(R.id.faxiaoxi);
                TextView hintDTv=vHolder.getView(R.id.hintDTv);
                if(doctorListBean.getItemType()==1){
                    lineView.setVisibility(View.VISIBLE);
                    otherView.setVisibility(View.GONE);
                    groupname.setText(doctorListBean.getName());
                    // more == 1 means expanded and shows the up arrow; getDataList builds headers
                    // with more = 1, so every group starts expanded.
                    if(doctorListBean.getMore()==1){
                        Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.planning_more_up);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        groupname.setCompoundDrawables(null, null, drawableLeft, null);

                    }else{
                        Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.planning_more_down);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        groupname.setCompoundDrawables(null, null, drawableLeft, null);

                    }
                    // Toggles the header in place: it flips more and swaps the arrow first, then
                    // edits the adapter list. Collapsing passes the group index to mRefrefData;
                    // expanding passes this header's current adapter position, so members are
                    // inserted right below it.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(doctorListBean.getMore( )==1){
                                doctorListBean.setMore(0);
                                Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.planning_more_down);
                                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                                groupname.setCompoundDrawables(null, null, drawableLeft, null);
                                mRefrefData(doctorListBean.getHintIndex(),true);
                            }else {
                                doctorListBean.setMore(1);
                                Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.planning_more_up);
                                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                                groupname.setCompoundDrawables(null, null, drawableLeft, null);
                                addDataMethod(vHolder.getAbsoluteAdapterPosition(),doctorListBean.getHintIndex());
                            }

                        }
                    });
                    relView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }else{
                    lineView.setVisibility(View.GONE);
                    // Rows flagged as hint keep the member area hidden even though they are member
                    // rows.
                    if(doctorListBean.isHint()){
                        otherView.setVisibility(View.GONE);
                    }else{
                        otherView.setVisibility(View.VISIBLE);
                    }
                    // The placeholder image depends on whether the row is a group or a person.
                    if(doctorListBean.getIsGroup()==1){
                        headerImg.load(doctorListBean.getHeadPic(),R.drawable.groupheader,5);

                    }else{
                        headerImg.load(doctorListBean.getHeadPic(),R.drawable.default_user_icon,5);
                    }

                    vHolder.setText(R.id.nikename,doctorListBean.getName());
                    // Both status labels are reset to GONE first because holders are recycled, and
                    // the checks below show at most one of them.
                    bfaxiaoxiView.setVisibility(View.GONE);
                    faxiaoxiView.setVisibility(View.GONE);
                    // Subtitle choice: department and hospital when a department is present,
                    // otherwise sex and age when sex is present, otherwise hidden.
                    if(TextUtils.isEmpty(doctorListBean.getDepart())){
                        if(TextUtils.isEmpty(doctorListBean.getSex())){
                            hintDTv.setVisibility(View.GONE);
                        }else{
                            hintDTv.setVisibility(View.VISIBLE);
                            hintDTv.setText(Html.fromHtml(doctorListBean.getSex()+"  "+doctorListBean.getAge()));

                        }

                    }else{
                        hintDTv.setVisibility(View.VISIBLE);
                        hintDTv.setText(Html.fromHtml(doctorListBean.getDepart()+"  "+doctorListBean.getHosName()));
                    }
                    // The row for the signed-in user, matched against the stored imIdentifier,
                    // shows only bfaxiaoxi; other rows show faxiaoxi when banTalk is 0 and
                    // bfaxiaoxi otherwise.
                    if(doctorListBean.getImIdentifier().equals(SPUtils.get(mContext,"imIdentifier",""))){
                        bfaxiaoxiView.setVisibility( View.VISIBLE );
                    }else{
                        if(doctorListBean.getBanTalk()==0){
                            bfaxiaoxiView.setVisibility( View.GONE );
                            faxiaoxiView.setVisibility( View.VISIBLE );
                        }else{
                            bfaxiaoxiView.setVisibility( View.VISIBLE );
                            faxiaoxiView.setVisibility( View.GONE );
                        }
                    }
                    // Routing by row kind: groups open ChatManageActivity, the user's own row
                    // opens MyInforMationActivity, identifiers containing "_p" open
                    // UserInfoActivity, and all other rows open DoctorInfoActivity with the uid.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(doctorListBean.getIsGroup()==1){
                                Intent intent=new Intent(getActivity(), ChatManageActivity.class);
                                intent.putExtra("imIdentifier",doctorListBean.getImIdentifier());
                                intent.putExtra("isTong",true);
                                startActivity(intent);

                            }else{

                                if(doctorListBean.getImIdentifier().equals(SPUtils.get(mContext,"imIdentifier",""))){
                                    Intent intent=new Intent(getActivity(), MyInforMationActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                else{
                                    if(doctorListBean.getImIdentifier().indexOf("_p")!=-1){
                                        Intent intent=new Intent(getActivity(), UserInfoActivity.class);
                                        intent.putExtra("imIdentifier",""+doctorListBean.getImIdentifier());
                                        intent.putExtra("isC2c",false);
                                        startActivity(intent);
                                    }else{
                                        Intent intent=new Intent(getActivity(), DoctorInfoActivity.class);
                                        intent.putExtra("imIdentifier",doctorListBean.getImIdentifier());
                                        intent.putExtra("uid",""+doctorListBean.getUid());
                                        intent.putExtra("flag",true);
                                        startActivity(intent);
                                    }

                                }
                            }

                        }
                    });
                    relView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(doctorListBean.getIsGroup()==1){
                                Util.gotoChatView(getActivity(),""+doctorListBean.getName(), ""+doctorListBean.getImIdentifier(), Conversation.ConversationType.GROUP);
                            }else{

                                // Private chat opens only under the same conditions that show
                                // faxiaoxi: not the user's own row and banTalk equal to 0. Group
                                // rows always open a group chat.
                                if(!doctorListBean.getImIdentifier().equals(SPUtils.get(mContext,"imIdentifier",""))&&doctorListBean.getBanTalk()==0) {
                                    Util.gotoChatView(getActivity(), "" + doctorListBean.getName(), "" + doctorListBean.getImIdentifier(), Conversation.ConversationType.PRIVATE);
                                }
                            }

                        }
                    });

                }


            }
        };
        listView.setAdapter(mAdapter);
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped avatar and drawn without a dimmed
                // background.
                new XPopup.Builder(   getActivity())
                        .atView( view )
                        .hasShadowBg( false )
                        .asCustom(new GroupConsultationPopPartWindow(getActivity()))
                        .show();
            }
        });
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), CalenDarActivity.class );
                startActivity(intent);

            }
        });
        // Retry button on the error tips view; it reloads the same way as a pull-to-refresh.
        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataList();
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh starts the first load; the listener set here sends later pulls to
        // getDataList.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataList();

            }
        });
    }

    /**
     * Posts the stored uid with both ownership flags set to "1". The response replaces the whole
     * adapter list, so collapse state is lost on every reload.
     */
    public void getDataList(){
        HttpParams params = new HttpParams();
        // The uid is sent as an empty string when none is stored.
        params.put( "uid","" + SPUtils.get(mContext,"uid","") ,new boolean[0]);
        params.put( "ownGroup","1" ,new boolean[0]);
        params.put( "ownCustomer","1" ,new boolean[0]);
        Observable<BookListBean> doctorListBeanObservable = HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().bookListUrl, BookListBean.class, params);
        doctorListBeanObservable.observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BookListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracking the subscription lets dispose() in onDestroy cancel a request that is
                // still running.
                addDisposable(d);
            }
            @Override
            public void onNext(BookListBean bean) {
                if (bean.getCode() == 0) {
                    // The server list is kept for addDataMethod, and its member objects are the
                    // same ones added to the adapter below.
                    dataList=bean.getData();
                    List<BookListBean.DataBean.BookChildListBean> list=new ArrayList<>();
                    // Flattening example: groups A with members a1 and a2, and B with b1, give
                    // [headerA(hint 0), a1, a2, headerB(hint 1), b1].
                    for(int i=0;i<bean.getData().size();i++){
                        BookListBean.DataBean.BookChildListBean beantxtle=new BookListBean.DataBean.BookChildListBean();
                        beantxtle.setName(bean.getData().get(i).getName());
                        beantxtle.setIsSelected(1);
                        beantxtle.setItemType(1);
                        beantxtle.setHintIndex(i);
                        beantxtle.setMore(1);
                        list.add(beantxtle);
                        // Members are tagged in place with itemType 0, their group index and more
                        // = 0, so both collapse and expand can find them.
                        for(int j=0;j<bean.getData().get(i).getBookList().size();j++){
                            bean.getData().get(i).getBookList().get(j).setItemType(0);
                            bean.getData().get(i).getBookList().get(j).setHintIndex(i);
                            bean.getData().get(i).getBookList().get(j).setMore(0);
                        }

                        list.addAll(bean.getData().get(i).getBookList());
                    }
                    mAdapter.setNewData(list);
                } else {
                 // Code 1000 shows a login popup that can't be dismissed by touch or back; any
                 // other nonzero code leaves the list as it was.
                 if(bean.getCode()==1000){
                     new XPopup.Builder(getActivity()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                             .asCustom(new OutLoginPopwindow(getActivity()))
                             .show();
                 }

                }
            }
            @Override
            public void onError(Throwable e) {
                // Clearing dataList makes the size check in addDataMethod fail, so expanding a
                // header does nothing after an error. The adapter rows are a separate list and
                // stay on screen.
                if(dataList!=null){
                    dataList.clear();
                }
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }
                // The message depends on connectivity: a request failure while online, or no
                // network.
                if(CommonUtil.isNetworkConnected(mContext)) {
                    tipsTxt.setText("服务请求异常，请重试...");
                }else{
                    tipsTxt.setText("当前无网络连接...");
                }
                tipsview.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();

            }

            @Override
            public void onComplete() {
                // This runs after onNext whatever the response code was, so the tips view is
                // hidden and the spinner stops even on code 1000.
                refreshLayout.finishRefresh();
                tipsview.setVisibility(View.GONE);


            }
        });
    }


    /**
     * Collapses a group by removing its member rows (itemType 0 with the given hintIndex) while
     * keeping its header. The loop walks backward so that removals don't shift rows still to be
     * checked. Example: [hA, a1, a2, hB, b1] with hintIndex 0: index 4 (b1) is kept, 2 (a2) and 1
     * (a1) are removed, giving [hA, hB, b1].
     */
    public void mRefrefData(int hintIndex,boolean flag){
        if(mAdapter.getData()!=null&&mAdapter.getData().size()>0){
            for(int i=mAdapter.getData().size()-1;i>=0;i--){
                if(mAdapter.getData().get(i).getHintIndex()==hintIndex&&mAdapter.getData().get(i).getItemType()==0){
                    mAdapter.getData().remove(i);
                }

            }
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Expands a group by inserting its members from dataList right after the header at position.
     * Example: [hA, hB, b1] with position 0 and hintIndex 0 gives [hA, a1, a2, hB, b1]. The size
     * check skips this when dataList is empty or the index is out of range.
     */
    public void addDataMethod(int position,int hintIndex){

        if(dataList!=null&&dataList.size()>hintIndex){
            if(mAdapter!=null) {
                // Re-tags each member so that later collapses match it by itemType and hintIndex.
                for(int i=0;i<dataList.get(hintIndex).getBookList().size();i++){
                    dataList.get(hintIndex).getBookList().get(i).setItemType(0);
                    dataList.get(hintIndex).getBookList().get(i).setHintIndex(hintIndex);
                    dataList.get(hintIndex).getBookList().get(i).setMore(0);
                }
                mAdapter.addData(position + 1, dataList.get(hintIndex).getBookList());
            }
            mAdapter.notifyDataSetChanged();
        }




    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean bean) {
        // Event names: "tongxunlu" reloads the list, "notifimessage" switches the icon to the
        // has-notification image, and "notNotifi" switches it back.
        if(bean.getmEventName().equals("tongxunlu")){
            getDataList();
        }
        if(bean.getmEventName().equals("notifimessage")) {
            // notifi is null-checked because registration happens at the start of initViews,
            // before notifi is assigned.
            if (notifi != null) {
                notifi.loadDrawable(R.drawable.rilihaveimg);
            }
        }
        if(bean.getmEventName().equals("notNotifi")){
            if(notifi!=null){
                notifi.loadDrawable(R.drawable.rinoimg);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tongxunlu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the bus listener and cancels tracked requests, so callbacks can't reach
        // views after the fragment is destroyed.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);

        dispose();
    }



}
