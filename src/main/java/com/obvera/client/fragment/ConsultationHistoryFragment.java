/*
 * Shows a paged, pull-to-refresh list of past consultation discussions for the stored user id.
 * Refresh and load-more gestures adjust the shared page counter and call getListData, which posts
 * the page to historyListApi and, on the main thread, either replaces or appends the adapter's
 * rows. Each row binds a thumbnail that opens an image viewer, summary text with an optional
 * coloured status line, a nested horizontal strip of member avatars that open a web page, and an
 * icon that opens the discussion's detail screen.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ConsultationHistoryBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;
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

public class ConsultationHistoryFragment  extends BaseFragment {

    /**
     * One-based page to request next; changed by the refresh and load-more listeners before each
     * request and rolled back by getListData when a later page fails or comes back empty.
     */
    private int page=1;

    private RecyclerView listView;
    private RefreshLayout refreshLayout;

    private BaseQuickAdapter<ConsultationHistoryBean.DataDTO,BaseViewHolder> adapter;
    private  List<ConsultationHistoryBean.DataDTO> dataList=new ArrayList<>();

    @Override
    protected void initViews(ViewHolder holder, View root) {
        listView = holder.get(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout = holder.get(R.id.refreshLayout);
        // A refresh always restarts at page 1 so the response replaces the whole list rather than
        // appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;

                getListData();
            }
        });
        // Load-more advances the page first; getListData undoes the increment if that page fails
        // or is empty, so the same page is asked for again next time.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;

                getListData();

            }
        });
        // Starts the first load; the network result is posted to the main thread later, after the
        // adapter below has been assigned, so onNext can use it.
        refreshLayout.autoRefresh();

        adapter = new BaseQuickAdapter<ConsultationHistoryBean.DataDTO, BaseViewHolder>(R.layout.layout_group_con_sultation_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ConsultationHistoryBean.DataDTO item) {
                GlideImageView pimg=baseViewHolder.getView(R.id.pimg);
                TextView title= baseViewHolder.getView(R.id.title);
                title.setMaxLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                TextView content=baseViewHolder.getView(R.id.content);
                TextView content2=baseViewHolder.getView(R.id.content2);
                TextView numText=baseViewHolder.getView(R.id.numText);
                pimg.load(item.getThumb());
                pimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only opens the viewer when the row has materials; the list is copied
                        // into a List of Object because that is what setImageUrls takes, and the
                        // viewer starts at index 0 anchored on the thumbnail.
                        if (item.getMaterialList().size()>0){
                            List<Object>  imgs=new ArrayList<>();
                            for (int i=0;i<item.getMaterialList().size();i++){
                                imgs.add(item.getMaterialList().get(i));
                            }

                            new XPopup.Builder(getActivity())
                                    .asCustom(new CustomImageViewerPopup(getActivity())
                                            .setXPopupImageLoader(new SmartGlideImageLoader())
                                            .isShowIndicator(false)
                                            .isInfinite(false)
                                            .isShowSaveButton(false)
                                            .setSrcView(pimg,0)
                                            .setImageUrls(imgs))
                                    .show();
                        }
                    }
                });
                title.setText(item.getTarget());
                // The count badge is hidden for rows without materials, but its text is still set
                // from getMaterialNum below.
                if (item.getMaterialList().size()>0){
                    numText.setVisibility(View.VISIBLE);
                }else {
                    numText.setVisibility(View.GONE);
                }
                numText.setText(item.getMaterialNum()+"张");
                content.setMaxLines(3);
                // Builds the initiator and completion-date lines; the status checks that follow
                // read this text back and extend it.
                content.setText("讨论发起人："+item.getCreatorName()+"<br/>完成日期："+item.getUpdateTime());
                content.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                content2.setVisibility(View.GONE);
                // Status "2" appends a closed label in one colour and "3" a
                // completed-certification label in another, both parsed with Html.fromHtml; any
                // other status leaves only the initiator and date lines.
                if (item.getStatus().equals("2")){
                    content.setText(Html.fromHtml(content.getText()+"<br/>讨论状态："+"<font color='#B94B56'>已关闭</font>"));
                }else if (item.getStatus().equals("3")){
                    content.setText(Html.fromHtml(content.getText()+"<br/>讨论状态："+"<font color='#0A51A1'>已完成结论认证</font>"));

                }

                RecyclerView recyclerView2 = baseViewHolder.getView(R.id.recy2);
                // Each row gets its own horizontal list for member avatars, laid out left to
                // right.
                recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));

                // Copies the member list into a new list that the nested adapter owns, so the
                // bean's list is not handed to it directly.
                List<ConsultationHistoryBean.DataDTO.MemberListDTO> finalei=new ArrayList<>();

                for (int i=0;i<item.getMemberList().size();i++){
                    finalei.add((item.getMemberList().get(i)));
                }

                BaseQuickAdapter<ConsultationHistoryBean.DataDTO.MemberListDTO,BaseViewHolder> adapterTwo=new BaseQuickAdapter<ConsultationHistoryBean.DataDTO.MemberListDTO, BaseViewHolder>(R.layout.layout_group_con_avatar,finalei) {
                    @Override
                    protected void convert(BaseViewHolder baseViewHolder1, ConsultationHistoryBean.DataDTO.MemberListDTO item1) {
                        CircleImageView im=baseViewHolder1.getView(R.id.avatar);
                        GlideApp.with(im.getContext()).load(item1.getAvatar()).into(im);
                        im.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping an avatar opens the member's description page; the
                                // empty-string concatenation turns a null URL into the text "null"
                                // rather than a null extra.
                                Intent intent=new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url",""+item1.getDescUrl());
                                intent.putExtra("title",""+item1.getName().toString());
                                startActivity(intent);
                            }
                        });

                    }
                };
                recyclerView2.setAdapter(adapterTwo);

                ImageView vericaltxt=baseViewHolder.getView(R.id.vericaltxt);
                vericaltxt.setImageResource(R.drawable.joinjiluimg);
                vericaltxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the discussion's detail screen, passing the discussion id, the uid
                        // read from SPUtils, the card id, empty title and account type, and the
                        // fixed addTrue value as strings.
                        Intent intent=new Intent(getActivity(), GroupConsalutationInforActivity.class);
                        intent.putExtra("consalutationID",""+item.getId());
                        intent.putExtra("uid",""+SPUtils.get(mContext,"uid", ""));
                        intent.putExtra("cardId",""+item.getCardId());
                        intent.putExtra("title","");
                        intent.putExtra("accouttype","");
                        intent.putExtra("addTrue","1000");
                        startActivity(intent);
                    }
                });
            }
        };

        listView.setAdapter(adapter);
        // The empty view is registered here and shown when the adapter has no rows, for example
        // after page 1 comes back with an empty list; its add button is hidden and its message set
        // to a no-history text.
        adapter.setEmptyView(R.layout.layout_group_null_item,listView);
        TextView button=adapter.getEmptyView().findViewById(R.id.addgroupconsalutation);
        TextView detail=adapter.getEmptyView().findViewById(R.id.detail);

        detail.setText("暂无讨论历史");
        button.setVisibility(View.GONE);

    }


    /**
     * Sends the uid and current page as POST parameters; the request runs on the io scheduler and
     * its callbacks run on the main thread, where the adapter and refresh layout are touched.
     */
    public void getListData(){
        HttpParams params = new HttpParams();
        params.put("uid",""+SPUtils.get(mContext,"uid", ""));
        params.put("page",""+page);

        HttpManagerService.<ConsultationHistoryBean>request(getActivity(), HttpMethod.POST,  new HttpManageApi().historyListApi, ConsultationHistoryBean.class,params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConsultationHistoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base fragment's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext( ConsultationHistoryBean bean) {

                        // Code 0 is treated as success; page 1 always replaces the rows, even with
                        // an empty list, while later pages append.
                        if (bean.getCode()==0){

                            if (page==1){
                                adapter.setNewData(bean.getData());
                                refreshLayout.finishRefresh();

                            }else {
                                // An empty later page means the end of the list: the page is
                                // rolled back, for example from 3 to 2, and the footer is switched
                                // to no-more-data.
                                if (bean.getData().size()>0){
                                    adapter.addData(bean.getData());
                                    refreshLayout.finishLoadMore();
                                }else {
                                    page--;
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }else {

                            // A non-zero code is handled like a failure: the page is rolled back
                            // unless it is already 1, and both refresh and load-more are finished
                            // as unsuccessful, since either gesture may have started the request.
                            if (page>1){
                                page--;
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors end both indicators as failed and undo the
                        // load-more increment, so a pull-up retried after a failure on page 2
                        // requests page 2 again.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page>1){
                            page--;
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds the listView and refreshLayout ids looked up in
        // initViews.
        return R.layout.fragment_group_consult;
    }
}
