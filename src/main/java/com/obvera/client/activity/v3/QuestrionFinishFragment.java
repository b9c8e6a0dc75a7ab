/*
 * Lists questionnaires for the stored card in a pull-to-refresh RecyclerView, filtered by the type
 * passed in the fragment arguments. initViews wires the refresh listener, the row adapter and the
 * empty view, then calls autoRefresh so the first load takes the same path as a manual pull.
 * getListData posts cardId and type and receives the result on the main thread. On code 0 it
 * replaces the adapter data, and it ends the refresh animation with success or failure. Tapping a
 * row opens the item's URL in WebViewActivity.
 */
package com.obvera.client.activity.v3;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v3.bean.QuestionFisnishBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class QuestrionFinishFragment extends BaseFragment {

    public SmartRefreshLayout sametView;
    public RecyclerView recyView;
    public BaseQuickAdapter<QuestionFisnishBean.DataDTO, BaseViewHolder> adapter;
    /**
     * Defaults to "1", and initViews also falls back to "1" when the argument is missing. It is
     * sent as the type parameter of every request.
     */
    public String type = "1";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_finish;
    }

    @Override
    protected void initViews(ViewHolder viewHolder, View rootView) {
        type = getArguments().getString("type","1");
        sametView = viewHolder.get(R.id.sametView);
        recyView = viewHolder.get(R.id.recyView);
        recyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-to-refresh is enabled, and each request fetches the whole list with no paging.
        sametView.setEnableLoadMore(false);
        sametView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getListData();
            }
        });
        adapter = new BaseQuickAdapter<QuestionFisnishBean.DataDTO, BaseViewHolder>(R.layout.layout_question_finish_item) {
            @Override
            protected void convert(BaseViewHolder holder, final QuestionFisnishBean.DataDTO item) {
                RoundedImageView images = holder.getView(R.id.report_item);
                TextView title2 = holder.getView(R.id.title2);
                TextView times = holder.getView(R.id.times);
                TextView btntv = holder.getView(R.id.btntv);

                // Memory and disk caching are both turned off, so the poster is fetched again
                // every time a row is bound.
                Glide.with(getActivity()).load(item.getPoster()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(images);

                title2.setText(item.getTitle());

                // Status "1" shows the expiry time as the fill time, with an enter button. Any
                // other status shows the finish time, with a view button.
                if (item.getStatus().equals("1")){
                    times.setText("填写时间："+item.getExpireTime());
                    btntv.setText("进入");
                    if (TextUtils.isEmpty(item.getExpireTime())){
                        // INVISIBLE rather than GONE keeps the row height the same whether or not
                        // a time is shown.
                        times.setVisibility(View.INVISIBLE);
                    }else{
                        times.setVisibility(View.VISIBLE);
                    }
                }else{
                    times.setText("完成时间："+item.getFinishTime());
                    btntv.setText("查看");
                    if (TextUtils.isEmpty(item.getFinishTime())){
                        times.setVisibility(View.INVISIBLE);
                    }else{
                        times.setVisibility(View.VISIBLE);
                    }
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // String concatenation turns a null url or title into the text "null"
                        // rather than passing null.
                        intent.putExtra("url",""+item.getUrl());
                        intent.putExtra("title",""+item.getTitle());
                        getActivity().startActivity(intent);
                    }
                });

            }
        };
        recyView.setAdapter(adapter);
        // This view is shown whenever the adapter has no rows.
        adapter.setEmptyView(R.layout.layout_empty_wenjuan,recyView);
        // Triggers the refresh listener, so the first load runs through getListData.
        sametView.autoRefresh();
    }

    public void getListData(){
        HttpParams httpParams =new HttpParams();
        // Reads cardId through SPUtils, with "" as the default when nothing is stored.
        httpParams.put("cardId"  ,""+ SPUtils.get(mContext,"cardId",""));
        httpParams.put("type"  ,type);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().questionnaireList,
                QuestionFisnishBean.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QuestionFisnishBean>() { @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(QuestionFisnishBean data) {
                // Any non-zero code leaves the previous rows in place, yet onComplete still ends
                // the refresh as successful.
                if (data.getCode() == 0){
                    adapter.setNewData(data.getData());
                }
            }

            @Override public void onError(Throwable e) {
                // A failed request ends the refresh as failed and keeps the current rows.
                sametView.finishRefresh(false);
            }

            @Override public void onComplete() {
                sametView.finishRefresh(true);
            }
        });
    }
}
