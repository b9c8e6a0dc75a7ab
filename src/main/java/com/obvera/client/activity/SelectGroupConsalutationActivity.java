/*
 * Shows a searchable, paged list of customers from the server and returns the one the user taps to
 * the activity that started this one. initView wires the search box, the refresh and load-more
 * layout and the adapter. Both refresh and load-more go through getListData, which posts uid, page
 * and keywords and then replaces or extends dataList in onNext. The shared page counter goes up on
 * load-more and is moved back when that page brings no rows or fails. A row whose isConsultation
 * is "1" cannot be chosen. Tapping any other row marks it selected, sends its name and cardId back
 * with RESULT_OK, and closes the screen.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.SelectGroupConsalutationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.ClearEditText;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectGroupConsalutationActivity extends BaseActivity {
    public GlideImageView left_back;
    public ClearEditText sgedit;
    /**
     * Number of the last page requested, starting at 1. Refresh sets it to 1 and load-more raises
     * it before the request.
     */
    public int page =1;
    private RecyclerView listView;
    public RelativeLayout relView;
    private RefreshLayout refreshLayout;
    private BaseQuickAdapter<SelectGroupConsalutationBean.DataDTO, BaseViewHolder> adapter ;
    /**
     * Backing list for the adapter. A page-1 response replaces this reference and hands it to
     * setNewData, and later pages are appended into the same list.
     */
    private  List<SelectGroupConsalutationBean.DataDTO> dataList=new ArrayList<>();
    /**
     * Set from the "cardId" extra in initView. Rows whose cardId equals it show the ticked image
     * even while their isSelected is 0.
     */
    public  String cardId="";
    /**
     * Follows the search box through afterTextChanged, so every request sends whatever text is
     * typed at that moment, even if search was never pressed.
     */
    public String keywords="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Above KitKat, with the status bar made translucent, relView gets a top margin equal to
        // the status bar height so the header starts below the bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            int albumHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            lp.setMargins(0, albumHeight, 0, 0);
            relView.setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_group_con_saluation;
    }

    @Override
    public void initData() {

    }




    @Subscribe(threadMode = ThreadMode.MAIN)//要使用EventBus则需要该句。这样可以呈现一个新的订阅者
    public void onEventMainThread(EventMessageBean eventMessageBean) {

    }

    @Override
    public void initView() {
        // The starting intent must carry extras, because getExtras() is dereferenced directly. A
        // missing "cardId" key leaves cardId null.
        cardId=getIntent().getExtras().getString("cardId");
        relView=(RelativeLayout)findViewById(R.id.relView);
        sgedit=(ClearEditText) findViewById(R.id.sgedit);
        sgedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search action, or an unspecified action that comes with a KeyEvent, triggers
                // a search. autoRefresh leads to onRefresh, which resets page to 1 and sends the
                // current keywords.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null)) {

                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        sgedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keywords=s.toString();
            }
        });
        left_back=(GlideImageView)findViewById(R.id.left_back);
        listView=(RecyclerView)findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectGroupConsalutationActivity.this.finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onNext replace the list instead of appending to it.
                page=1;
                getListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. If that page comes back empty or fails,
                // onNext or onError lower it again, so page 3 returning nothing puts page back to
                // 2.
                page++;
                getListData();
            }
        });
        // Starts the first load at once. Results are delivered through
        // AndroidSchedulers.mainThread(), so they arrive after the adapter below has been
        // assigned.
        refreshLayout.autoRefresh();

       adapter = new BaseQuickAdapter<SelectGroupConsalutationBean.DataDTO, BaseViewHolder>(R.layout.layout_select_droup_con_salutation_item, dataList) {

            @Override
            protected void convert(BaseViewHolder holder, SelectGroupConsalutationBean.DataDTO dataDTO) {
                TextView yiyaoqing=(TextView) holder.getView(R.id.yiyaoqing);
                GlideImageView headerimg=(GlideImageView) holder.getView(R.id.headerimg);
                GlideImageView selectimg=(GlideImageView) holder.getView(R.id.selectimg);
                RelativeLayout relView=(RelativeLayout)holder.getView(R.id.relView);
                headerimg.load(dataDTO.getAvatar(), R.drawable.image_loading,5);
                TextView nikename=(TextView) holder.getView(R.id.nikename);
                TextView idtext=(TextView) holder.getView(R.id.idtext);
                nikename.setText(""+dataDTO.getName());
                // The archives ID is added to the label only when it is non-empty. Otherwise only
                // the card number is shown.
                if(TextUtils.isEmpty(dataDTO.getArchivesId())){
                    idtext.setText("卡号: "+dataDTO.getCardNumber());
                }else{
                    idtext.setText("卡号: "+dataDTO.getCardNumber()+"  档案ID:"+dataDTO.getArchivesId());
                }
                // A consultation row is greyed out, shows the yiyaoqing label and hides the
                // selection image, and its click handler below does nothing.
                if("1".equals(dataDTO.getIsConsultation())){
                    yiyaoqing.setVisibility(View.VISIBLE);
                    selectimg.setVisibility(View.GONE);
                    nikename.setTextColor(Color.parseColor("#B3B3B3"));
                }else{
                    nikename.setTextColor(Color.parseColor("#333333"));
                    yiyaoqing.setVisibility(View.GONE);
                    selectimg.setVisibility(View.VISIBLE);
                    // The tick shows if the row was chosen in this screen or matches the incoming
                    // cardId. Page 1 clears every isSelected, so at first only the cardId match is
                    // ticked.
                    if(dataDTO.getIsSelected()==1||(dataDTO.getCardId().equals(cardId))){
                        selectimg.setImageResource(R.drawable.xaunzhongimg);
                    }else{
                        selectimg.setImageResource(R.drawable.weixuanzhongimg);
                    }
                }
                // The listener is set again on every bind, so a recycled row always acts on the
                // dataDTO it currently shows.
                relView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("1".equals(dataDTO.getIsConsultation())){

                        }else{
                            // Clears isSelected on every loaded row before marking the tapped one,
                            // so at most one row holds 1.
                            if(adapter.getData()!=null){
                                if(adapter.getData().size()>0){
                                    for(SelectGroupConsalutationBean.DataDTO item:adapter.getData()){
                                        item.setIsSelected(0);
                                    }
                                }
                            }
                            dataDTO.setIsSelected(1);
                            notifyDataSetChanged();
                            // The result carries a "dataBundle" extra with nickname and cardId
                            // strings. The "" + concatenation turns a null field into the text
                            // "null".
                            Intent mIntent =new Intent();
                            Bundle mBundle=new Bundle();
                            mBundle.putString("nickname",""+dataDTO.getName());
                            mBundle.putString("cardId",""+dataDTO.getCardId());
                            mIntent.putExtra("dataBundle",mBundle);
                            setResult(RESULT_OK,mIntent);
                            SelectGroupConsalutationActivity.this.finish();
                        }
                    }
                });

            }
        };
        listView.setAdapter(adapter);
    }

    public void getListData() {
        HttpParams httpParams = new HttpParams();
        // The uid comes from SPUtils with an empty default. All three parameters are sent as
        // strings.
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("page", ""+page);
        httpParams.put("keywords", ""+ keywords);

        HttpManagerService
                .request(this,
                        HttpMethod.POST,
                        new HttpManageApi().customerListApi,
                        SelectGroupConsalutationBean.class, httpParams)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SelectGroupConsalutationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets dispose() in onDestroy cancel a
                        // request that is still running.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SelectGroupConsalutationBean t) {
                        // When the code is not 0, neither the list nor page changes, and closing
                        // the refresh or load-more indicator is left to onComplete.
                        if (t.getCode() == 0) {
                            if (page==1){
                                // Page 1 swaps in the server's list (an empty one when none
                                // came) and clears its isSelected flags. After that, only the
                                // cardId passed in shows as ticked.
                                dataList = t.getData() == null ? new ArrayList<>() : t.getData();
                                for(int i=0;i<dataList.size();i++){
                                    dataList.get(i).setIsSelected(0);
                                }
                                adapter.setNewData(dataList);
                                refreshLayout.finishRefresh();
                            }else {
                                // A later page that is null or empty undoes the page increment and
                                // shows the no-more-data footer, which stops further load-more.
                                if (t.getData()==null){
                                    page--;
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else {
                                    if (t.getData().size()>0){
                                        // Appends into the same list the adapter received from
                                        // setNewData, so notifyDataSetChanged is enough to show
                                        // the new rows.
                                        dataList.addAll(t.getData());
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadMore();
                                    }else {
                                        page--;
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more undoes its increment, for example page 2 failing sets
                        // page back to 1. A failed refresh leaves page at 1 and marks the refresh
                        // as failed.
                        if (page>1){
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }else {
                            refreshLayout.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Closes both indicators, which covers the case where onNext returned
                        // early on a non-zero code.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still registered through addDisposable, so no callback touches this
        // activity's views once it is destroyed.
        dispose();
    }
}
