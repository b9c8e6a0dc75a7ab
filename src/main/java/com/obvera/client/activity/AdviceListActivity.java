/*
 * Shows the user's consultation conversations in a pull-to-refresh list and opens a private chat
 * when a row is tapped. Each onResume calls autoRefresh, whose refresh listener runs
 * unReadAdviceList. That method posts the stored cardId to the adviceList endpoint on an io thread
 * and hands the response to the adapter on the main thread. The adapter's convert binds each
 * DataDTO to a row, and onComplete or onError closes the refresh animation. Views are looked up in
 * initView, and onCreate relies on that because it reads relView after super.onCreate.
 */
package com.obvera.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v3.bean.AddviceListBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdviceListActivity extends BaseActivity {

    private GlideImageView left_back;
    private RelativeLayout relView;
    private SmartRefreshLayout smartview;
    private RecyclerView recyview;
    /**
     * Row adapter shared by initView, which creates it, and the request callback, which replaces
     * its whole data set through setNewData.
     */
    private BaseQuickAdapter<AddviceListBean.DataDTO, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes the header container below the translucent status bar with a top margin equal to
        // the status bar height; relView is assigned only in initView, so that must already have
        // run inside super.onCreate.
        setStatusBarTranslucent(true);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            int top = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0, top, 0, 0);// 通过自定义坐标来放置你的控件
            relView.setLayoutParams(linearParams);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example when coming back from a chat, so
        // unread counts cleared locally on tap are replaced by the values the server returns.
        smartview.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advice_list;
    }

    @Override
    public void initView() {
        smartview = (SmartRefreshLayout) findViewById(R.id.smartview);
        recyview = (RecyclerView) findViewById(R.id.recyview);
        recyview.setLayoutManager(new LinearLayoutManager(this));
        relView = (RelativeLayout) findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only pull-down refresh is active, and each refresh replaces the list with the full
        // response.
        smartview.setEnableLoadMore(false);
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                unReadAdviceList();
            }
        });
        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        adapter = new BaseQuickAdapter<AddviceListBean.DataDTO, BaseViewHolder>(R.layout.layout_advice_item) {
            @Override
            protected void convert(BaseViewHolder holder, AddviceListBean.DataDTO item) {
                CircleImageView avatarimg = (CircleImageView) holder.getView(R.id.avatar);
                TextView title = (TextView) holder.getView(R.id.title);
                TextView content = (TextView) holder.getView(R.id.content);
                TextView tips = (TextView) holder.getView(R.id.tips);
                TextView count = (TextView) holder.getView(R.id.count);
                // An avatar is loaded only when its value contains "http"; anything else shows the
                // default user icon.
                if (item.getHeadPic().contains("http")) {
                    Glide.with(avatarimg.getContext()).load(item.getHeadPic()).into(avatarimg);
                } else {
                    avatarimg.setImageResource(R.drawable.default_user_icon);
                }
                title.setText(item.getName());
                content.setText("" + item.getLatestMsgText());
                // Rows with status "2" show the closed label in red, with the title and content
                // greyed. Every other row shows the last message time and an unread badge in
                // normal colours.
                if ("2".equals(item.getConsultationStatus())) {
                    tips.setText("已关闭");
                    tips.setTextColor(Color.parseColor("#B94B56"));
                    title.setTextColor(Color.parseColor("#9F9F9F"));
                    content.setTextColor(Color.parseColor("#9F9F9F"));
                } else {
                    tips.setText(item.getLatestMsgTime());
                    // A zero count hides the badge entirely (GONE), so it takes no space; a count
                    // of 3 shows "3".
                    if (item.getUnReadMsgNum() == 0) {
                        count.setText("");
                        count.setVisibility(View.GONE);
                    } else {
                        count.setText("" + item.getUnReadMsgNum());
                        count.setVisibility(View.VISIBLE);
                    }
                    tips.setTextColor(Color.parseColor("#9F9F9F"));
                    title.setTextColor(Color.parseColor("#333333"));
                    content.setTextColor(Color.parseColor("#333333"));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zeroes the count on the bound item and hides the badge at once, so the
                        // row looks read when the user comes back, until the onResume refresh
                        // reloads the counts.
                        item.setUnReadMsgNum(0);
                        count.setText("");
                        count.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.getName());
                        // Opens a private conversation keyed by the item's IM identifier and
                        // passes the contact name under "title".
                        RouteUtils.routeToConversationActivity(AdviceListActivity.this, Conversation.ConversationType.PRIVATE, item.getImIdentifier(), bundle);
                    }
                });
            }
        };
        recyview.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(EventMessageBean message) {
    }

    /**
     * Sends the cardId saved in SPUtils, defaulting to an empty string, and fills the list from
     * the reply. The string concatenation turns any stored value into a String.
     */
    public void unReadAdviceList() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        HttpManagerService.request(mContext, HttpMethod.POST,
                (new HttpManageApi()).adviceList,
                AddviceListBean.class, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AddviceListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to addDisposable so it is tracked with the activity's
                // other requests.
                addDisposable(d);
            }

            @Override
            public void onNext(AddviceListBean unReadListBean) {
                // Code 0 marks success. An empty list still goes through setNewData, so stale rows
                // disappear before the empty layout is attached.
                if (unReadListBean.getCode() == 0) {
                    if (unReadListBean.getData().size() > 0) {
                        adapter.setNewData(unReadListBean.getData());
                    } else {
                        adapter.setNewData(unReadListBean.getData());
                        // The empty layout is attached only while the adapter has no header
                        // layout.
                        if (adapter.getHeaderLayout() == null) {
                            adapter.setEmptyView(R.layout.layout_empty_convert, recyview);
                        }
                    }
                } else {
                    // On a non-zero code the existing rows are left in place, and only the empty
                    // view is ensured.
                    if (adapter.getHeaderLayout() == null) {
                        adapter.setEmptyView(R.layout.layout_empty_convert, recyview);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Both outcomes must end the refresh animation; here false reports the failure to
                // SmartRefreshLayout.
                smartview.finishRefresh(false);
            }

            @Override
            public void onComplete() {
                smartview.finishRefresh(true);
            }
        });
    }
}
