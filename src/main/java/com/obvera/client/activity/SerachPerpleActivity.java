/*
 * Lets the user search customers by text and opens the details screen of the tapped result. A
 * search starts only from the search icon or the keyboard's search action, and only when the box
 * is non-empty. Both paths reset page to 1, store the text in searchtext and call getData, which
 * posts uid, searchWords and page. A page-1 response builds a new CommAdapter over the returned
 * list, and later load-more pages append into that list. Pull-to-refresh is turned off, so new
 * results come only from a new search or from load-more. Tapping a row starts
 * CustomerInformationActivity with the row's cardId, name and imIdentifier.
 */
package com.obvera.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.obvera.client.bean.SearchItemBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SerachPerpleActivity extends BaseActivity {
    private GlideImageView left_back;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private ImageView searchIv;
    private EditText searchedit;
    private TextView jieguo;
    /**
     * Text taken at the last search. Load-more keeps sending it even if the box has been edited
     * since.
     */
    private String searchtext;
    private CommAdapter<SearchItemBean.DataBean> mAdapter;
    private RelativeLayout relView;
    /**
     * Page number of the last request. A search resets it to 1, and load-more raises it before the
     * request.
     */
    private int page=1;
    /**
     * Rows currently listed. A page-1 response replaces this reference, and item clicks read from
     * it by position.
     */
    List<SearchItemBean.DataBean> dataList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Gives relView a top margin of the status bar height, building LinearLayout params from
        // its current ones.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            int albumHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(relView.getLayoutParams());
            lp.setMargins(0, albumHeight, 0, 0);
            relView.setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_serach_perple;
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//要使用EventBus则需要该句。这样可以呈现一个新的订阅者
    public void onEventMainThread(EventMessageBean eventMessageBean) {

    }

    @Override
    public void initView() {
        searchIv=(ImageView)findViewById(R.id.searchIv);
        listView=(ListView)findViewById(R.id.listView);
        relView=(RelativeLayout)findViewById(R.id.relView);
        searchedit=(EditText)findViewById(R.id.searchedit);
        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        jieguo=(TextView)findViewById(R.id.jieguo);
        // Only load-more stays active. Fresh results come only from a new search.
        refreshLayout.setEnableRefresh(false);
        left_back=(GlideImageView)findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerachPerpleActivity.this.finish();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request. Only a non-zero code or an error moves it back, while
                // an empty page just shows the no-more-data footer.
                page++;
                getData();
            }
        });
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is ignored, but text made only of spaces still counts and is
                // searched.
                if (!searchedit.getText().toString().equals("")){
                    page=1;
                    searchtext=searchedit.getText().toString();
                    getData();
                }
            }
        });
        // The 200 ms delay lets the screen lay out before the box takes focus. toggleSoftInput
        // then brings up the keyboard.
        searchedit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchedit.requestFocus();
                //获取EditText焦点
                searchedit.findFocus();
                InputMethodManager imm = (InputMethodManager) searchedit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        searchedit.setOnEditorActionListener(mOnEditorActionListener);

    }
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled. Any other action returns false so the
            // default handling runs.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH: {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard and consumes the action even when the box is empty and no
                    // search runs.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!searchedit.getText().toString().equals("")){
                        page=1;
                        searchtext=searchedit.getText().toString();
                        getData();
                    }
                    return true;
                }
                default:
                    break;
            }
            return false;
        }
    };
    public void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("searchWords",""+searchtext);
        httpParams.put("page", ""+page);
        HttpManagerService
                .request(mContext,
                        HttpMethod.POST,
                        new HttpManageApi().searchCustomerUrl,
                        SearchItemBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchItemBean s) {
                        if (s.getCode()==0){
                            // The results heading becomes visible after the first response with
                            // code 0 and stays visible.
                            jieguo.setVisibility(View.VISIBLE);
                            if (page==1){
                                dataList = s.getData();

                                // Each page-1 response builds a new adapter over the new list, so
                                // nothing from an earlier search survives.
                                mAdapter=new CommAdapter<SearchItemBean.DataBean>(dataList, mContext, R.layout.search_item) {
                                    @Override
                                    protected void convert(ViewHolder holder, SearchItemBean.DataBean bean,int position) {
                                        holder.setText(R.id.nikename, bean.getName()).setText(R.id.idtext, "ID:" + bean.getCardNumber()).setText(R.id.statustxt, "状态:" + bean.getStatus());
                                        TextView statustxt = (TextView) holder.getView(R.id.statustxt);
                                        // The status text is filled in but then hidden, so rows
                                        // show only name, card number and avatar.
                                        statustxt.setVisibility(View.GONE);
                                        GlideImageView headerimg = (GlideImageView) holder.getView(R.id.headerimg);
                                        headerimg.load(bean.getAvatar(), R.drawable.image_placeholder, 10);
                                    }

                                };
                               listView.setAdapter(mAdapter);
                                refreshLayout.finishRefresh();
                                // Re-enables load-more after an earlier search had reached its
                                // last page.
                                refreshLayout.setNoMoreData(false);
                            }else {
                                // A null or empty later page shows the no-more-data footer and
                                // keeps page at its raised value.
                                if (s.getData()!=null){
                                    if (s.getData().size()>0){
                                        dataList.addAll(s.getData());
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishLoadMore();
                                    }else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                            // Reset on every successful response. It reads dataList by position,
                            // so it always uses the list currently shown.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    Intent mIntent = new Intent(SerachPerpleActivity.this, CustomerInformationActivity.class);
                                    mIntent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                    mIntent.putExtra("cardId", "" + dataList.get(position).getCardId());
                                    mIntent.putExtra("title", "" + dataList.get(position).getName());
                                    mIntent.putExtra("imIdentifier", "" + dataList.get(position).getImIdentifier());
                                    startActivity(mIntent);
                                }
                            });
                        }else{
                            // A non-zero code on load-more undoes the increment and marks the load
                            // as failed. On page 1 nothing changes, and the previous results stay.
                            if (page > 1) {
                                page--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page > 1) {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    @Override
                    public void onComplete() {


                    }
                });
    }
    /**
     * On ACTION_DOWN, the keyboard is hidden when isShouldHideInput returns true for the focused
     * view and this touch, and the touch is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Touches other than ACTION_DOWN go to the window first and fall back to onTouchEvent only
        // if nothing consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
