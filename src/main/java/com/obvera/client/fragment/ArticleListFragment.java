/*
 * Shows a paged, pull-to-refresh list of articles for one category whose id arrives in the
 * fragment arguments as "cid". Pull-to-refresh and load-more both adjust the shared page counter
 * and then call getArticleList, which posts the stored card id, cid and page. The response handler
 * replaces the list for page 1, appends for later pages and steps the counter back when a later
 * page fails. Tapping a row opens WebViewActivity with that article's fields. The fragment
 * registers on an activity-scoped event bus in initViews and unregisters in onDestroy, where
 * pending requests are also disposed.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ArticleListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *顺势追导的列表
 * */
public class ArticleListFragment extends BaseFragment {
    /**
     * Category id sent as "cid". initViews replaces it from the arguments, or with "0" when there
     * is no arguments bundle.
     */
    private String cid="";
     public RecyclerView recyid;
     public BaseQuickAdapter<ArticleListBean.DataDTO, BaseViewHolder> adapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * One-based page number shared by both refresh listeners and the response handler. Page 1
     * means replace the list; any higher page means append.
     */
    public int page=1;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initViews(ViewHolder holder, View mRootView) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        // If a bundle exists but has no "cid" key, getString gives null, and the request then
        // sends the text "null" because of the "" + cid concatenation.
        cid=getArguments() !=null ? getArguments().getString("cid"):"0";
        refreshLayout=(SmartRefreshLayout)holder.get(R.id.refreshLayout);
        recyid=(RecyclerView)holder.get(R.id.recyid);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyid.setLayoutManager(linearLayoutManager);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onNext replace the adapter data instead of appending
                // to it.
                page=1;
                getArticleList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request is sent. If that page fails, onNext or
                // onError steps it back: for example, a failing page 3 returns the counter to 2,
                // so the next load-more asks for page 3 again.
                page++;
                getArticleList();
            }
        });
        // Starts the first load through the same refresh listener as a manual pull, so page is 1.
        refreshLayout.autoRefresh();

             adapter=new BaseQuickAdapter<ArticleListBean.DataDTO, BaseViewHolder>(R.layout.adapter_article_list_item) {
            @Override
            protected void convert(BaseViewHolder holder, ArticleListBean.DataDTO dataDTO) {
                     RoundedImageView img=holder.getView(R.id.img);
                     TextView title=holder.getView(R.id.title);
                     TextView hint=holder.getView(R.id.hinttv);
                     Glide.with(img.getContext()).load(dataDTO.getThumb()).into(img);
                     title.setText(dataDTO.getTitle());
                     // The hint row appears only when the item has related keywords. Setting it to
                     // GONE otherwise stops a recycled row from showing the previous item's hint.
                     if(!TextUtils.isEmpty(dataDTO.getRelatedKeywordStr())) {
                         // Only the keyword part is wrapped in a font tag, so Html.fromHtml
                         // colours just the keywords.
                         String articImp = "与您相关的内容：<font color='#B94B56'>" + dataDTO.getRelatedKeywordStr() + "</font>";
                         hint.setText(Html.fromHtml(articImp));
                         hint.setVisibility(View.VISIBLE);
                     }else {
                         hint.setVisibility(View.GONE);
                     }


            }
        };
        recyid.setAdapter(adapter);
         adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                 // Guards against a click arriving while the adapter holds no data.
                 if(adapter.getData() !=null && adapter.getData().size()>0){
                     Intent intent=new Intent(getActivity(), WebViewActivity.class);
                     intent.putExtra("url",((ArticleListBean.DataDTO)adapter.getData().get(position)).getUrl());
                     intent.putExtra("shareurl",""+((ArticleListBean.DataDTO)adapter.getData().get(position)).getShareUrl());
                     // Fixed page title for the web view. The article's own title travels
                     // separately under "titles".
                     intent.putExtra("title", "医者科普");
                     intent.putExtra("titles",((ArticleListBean.DataDTO)adapter.getData().get(position)).getTitle());
                     intent.putExtra("thume", ((ArticleListBean.DataDTO)adapter.getData().get(position)).getThumb());
                     intent.putExtra("artid", ""+((ArticleListBean.DataDTO)adapter.getData().get(position)).getArcId());
                     getActivity().startActivity(intent);
                 }

             }
         });
    }
    public void getArticleList(){
        HttpParams pa = new HttpParams();
        // The card id is read from saved preferences, with an empty-string default. Every value is
        // sent as a string.
        pa.put("cardId", "" + SPUtils.get(mContext,"cardId" ,""));
        pa.put("cid", "" + cid);
        pa.put("page", "" + page);
        HttpManagerService.request(mContext, HttpMethod.POST,
                new HttpManageApi().patientArticleListApi , ArticleListBean.class, pa)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArticleListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable lets dispose() in onDestroy cancel a request that is
                // still running.
                addDisposable(d);
            }

            @Override
            public void onNext(ArticleListBean res) {
                // Both indicators are finished whichever action started the request, so the active
                // spinner always stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A code of 0 marks success.
                if (res.getCode() == 0) {
                   if(page==1){
                           adapter.setNewData(res.getData());
                   }else{
                       if(res.getData() !=null && res.getData().size()>0){
                           adapter.addData(res.getData());
                       }else{
                           // An empty or null later page is treated as the end of the list. The
                           // footer switches to no-more-data and a toast is shown. The counter is
                           // not stepped back here.
                           refreshLayout.finishLoadMoreWithNoMoreData();
                           ToastUtil.toastShortMessage("没有更多科普喽~");
                       }
                   }

                }else if(page>1){
                    page--;
                }
            }
            @Override
            public void onError(Throwable e) {
                // Each error ends the matching indicator as failed. Only load-more rolls the page
                // back.
                if(page==1){
                    refreshLayout.finishRefresh(false);
                }else{
                    refreshLayout.finishLoadMore(false);
                    page--;
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {


    }

    @Override
    public void onDestroy() {
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        // Cancels every subscription added through addDisposable, including an in-flight list
        // request.
        dispose();
        super.onDestroy();

    }
}
