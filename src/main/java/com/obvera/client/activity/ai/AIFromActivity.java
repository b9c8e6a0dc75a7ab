/*
 * Shows a paged list of comments for one consultation, each with its nested replies. The user
 * selects comments and sends their ids to AIQuestioningActivity. initView reads the consultation
 * id from the intent, binds the views and wires pull-to-refresh and load-more to
 * getConsalutationCommentList, which keeps the shared page counter in step with what the adapter
 * holds. Selection lives only in each comment's and reply's isSelect flag. Row clicks, reply
 * clicks and the linequanxuan control all rewrite those flags, and calcSelect then rebuilds the
 * xzimg2 icon and isFanxuan from the top-level flags. A main-thread event named comment closes the
 * screen.
 */
package com.obvera.client.activity.ai;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GetCommentConsalutationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AIFromActivity extends BaseActivity {

    /**
     * Consultation id read from the "consalutationID" extra in initView. It is sent as
     * consultationId both in the list request and to the questioning screen.
     */
    private String consalutationID;
    public GlideImageView left_back;
    /**
     * One-based index of the last requested page. Load-more raises it before requesting, and a
     * failed load-more lowers it again so the next attempt asks for the same page.
     */
    private int page = 1;
    private ImageView aibtmimg;
    private LinearLayout linequanxuan;
    private ImageView xzimg2;
    /**
     * True when every top-level comment is selected. The linequanxuan click reads it to choose
     * between clearing and selecting everything, and both that click and calcSelect keep it
     * matched to the xzimg2 icon.
     */
    private boolean isFanxuan;
    /**
     * Top-level adapter whose data list is the only store of selection state, read by calcSelect,
     * the linequanxuan click and the aibtmimg click.
     */
    public BaseQuickAdapter<GetCommentConsalutationBean.DataBean, BaseViewHolder> adapter;
    private RecyclerView recycleview;
    private RelativeLayout relView;
    private SmartRefreshLayout smartview;

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Above KitKat the header relView is pushed down by the status bar height so it is not
        // drawn under the translucent status bar. New params are built from relView's current ones
        // and only the top margin is set, so relView must already be bound when this runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    /**
     * Posts uid from shared preferences, consultationId and page, all as strings, to the comment
     * list API. The request runs on the io scheduler and results are handled on the main thread.
     * Callers set page first: refresh sets it to 1 and load-more adds one.
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(this, "uid", ""));
        params.put("consultationId", "" + consalutationID);
        params.put("page", "" + page);
        HttpManagerService.request(this, HttpMethod.POST, new HttpManageApi().cmtListApi, GetCommentConsalutationBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetCommentConsalutationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetCommentConsalutationBean getCommentBeanBean) {
                        // A response code of 0 is treated as success. Any other code only undoes a
                        // load-more's page increment and ends the load-more as failed.
                        if (getCommentBeanBean.getCode() == 0) {
                            // Page 1 replaces the list, while later pages append. A later page
                            // with no items sets the no-more-data state, which blocks load-more
                            // until a refresh calls resetNoMoreData; page then stays at that empty
                            // page's number.
                            if (page == 1) {
                                adapter.setNewData(getCommentBeanBean.getData());
                            } else {
                                if (getCommentBeanBean.getData().size() > 0) {
                                    adapter.addData(getCommentBeanBean.getData());
                                    smartview.finishLoadMore();
                                } else {
                                    smartview.finishLoadMoreWithNoMoreData();
                                }
                            }
                            // Newly loaded rows can be unselected, so the select-all state is
                            // recomputed after each successful load. For example, with 10 of 10
                            // selected, appending 10 unselected rows gives 10 of 20, so the icon
                            // turns unselected and isFanxuan becomes false.
                            calcSelect();
                        } else {
                            // If page 4 fails, page drops back to 3 so the next load-more asks for
                            // 4 again. A failed page 1 leaves page at 1, and its refresh indicator
                            // is closed by onComplete.
                            if (page > 1) {
                                smartview.finishLoadMore(false);
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the RxJava contract onComplete is not called after onError. This
                        // is therefore where both indicators are closed as failed when the request
                        // throws.
                        smartview.finishRefresh(false);
                        smartview.finishLoadMore(false);
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after a normal finish whatever the code was, so a finished refresh
                        // is always reported as successful. Load-more indicators are finished in
                        // onNext instead.
                        smartview.finishRefresh(true);
                    }
                });
    }

    @Override
    public void initView() {
        // The activity must be started with extras present, since getExtras() is dereferenced
        // directly.
        consalutationID = getIntent().getExtras().getString("consalutationID");
        left_back = findViewById(R.id.left_back);
        smartview = findViewById(R.id.smartview);
        aibtmimg = findViewById(R.id.aibtmimg);
        linequanxuan = findViewById(R.id.linequanxuan);
        xzimg2 = findViewById(R.id.xzimg2);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        relView = findViewById(R.id.relView);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and clears a no-more-data state left by an earlier
                // empty page, so load-more works again.
                page = 1;
                smartview.resetNoMoreData();
                getConsalutationCommentList();
            }
        });
        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request; getConsalutationCommentList rolls it back on
                // failure.
                page++;
                getConsalutationCommentList();
            }
        });
        // Binds one top-level comment per row and builds a new nested adapter for its replies on
        // every bind.
        adapter = new BaseQuickAdapter<GetCommentConsalutationBean.DataBean, BaseViewHolder>
                (R.layout.lauout_consalutation_item2) {
            @Override
            protected void convert(BaseViewHolder helper, GetCommentConsalutationBean.DataBean item) {
                CircleImageView circleImageView = helper.getView(R.id.circleimg);
                LinearLayout linearLayout = helper.getView(R.id.linComView);
                TextView textView = helper.getView(R.id.name);
                TextView reply = helper.getView(R.id.reply);
                reply.setVisibility(View.GONE);
                ImageView isSelectImg = helper.getView(R.id.xuanzhongid);
                // A flag of 1 draws the selected icon and background; any other value draws the
                // unselected look.
                if (item.getIsSelect() == 1) {
                    isSelectImg.setImageResource(R.drawable.xaunzhongimg);
                    helper.itemView.setBackgroundColor(Color.parseColor("#E2E7ED"));
                } else {
                    isSelectImg.setImageResource(R.drawable.weixuanzhong2img);
                    helper.itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                }
                // The listener captures the item bound at this moment. A flag of 0 becomes 1, and
                // any other value becomes 0. The new value is copied to every reply, so selecting
                // a comment here always selects its replies too. The whole list is then redrawn
                // and the select-all state recomputed.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIsSelect() == 0) {
                            item.setIsSelect(1);
                            if (item.getChildList().size() > 0) {
                                for (int i = 0; i < item.getChildList().size(); i++) {
                                    item.getChildList().get(i).setIsSelect(1);
                                }
                            }
                        } else {
                            item.setIsSelect(0);
                            if (item.getChildList().size() > 0) {
                                for (int i = 0; i < item.getChildList().size(); i++) {
                                    item.getChildList().get(i).setIsSelect(0);
                                }
                            }
                        }
                        notifyDataSetChanged();
                        calcSelect();
                    }
                });
                TextView quote = helper.getView(R.id.yinwentxt);
                TextView contentTxt = helper.getView(R.id.content);
                ImageView imageView = helper.getView(R.id.imageurl);
                RecyclerView childListView = helper.getView(R.id.childList);
                // Each nested list gets its own layout manager and has nested scrolling disabled,
                // so it grows with its row and scrolling stays with the outer list.
                childListView.setLayoutManager(new LinearLayoutManager(AIFromActivity.this));
                childListView.setHasFixedSize(true);
                childListView.setNestedScrollingEnabled(false);
                // Reply adapter over this comment's reply list, binding each reply row with the
                // same selection look as the parent.
                com.chad.library.adapter.base.BaseQuickAdapter<GetCommentConsalutationBean.DataBean.ChildListBean,
                        com.chad.library.adapter.base.BaseViewHolder> adpter =
                        new com.chad.library.adapter.base.BaseQuickAdapter
                                <GetCommentConsalutationBean.DataBean.ChildListBean,
                                        com.chad.library.adapter.base.BaseViewHolder>
                                (R.layout.layout_consalutation_child_item2, item.getChildList()) {
                            @Override
                            protected void convert(com.chad.library.adapter.base.BaseViewHolder childHelper,
                                                   GetCommentConsalutationBean.DataBean.ChildListBean item) {
                                LinearLayout linearLayout = childHelper.getView(R.id.linComView);
                                CircleImageView circleImageView = childHelper.getView(R.id.circleimg);
                                View viewBottom = childHelper.getView(R.id.viewbottum);
                                TextView name = childHelper.getView(R.id.name);
                                TextView reply = childHelper.getView(R.id.reply);
                                reply.setVisibility(View.GONE);
                                viewBottom.setVisibility(View.GONE);
                                TextView quote = childHelper.getView(R.id.yinwentxt);
                                TextView contentTxt = childHelper.getView(R.id.content);
                                ImageView imageUrl = childHelper.getView(R.id.imageurl);
                                // Reply avatars are loaded at 20dp square, smaller than the 30dp
                                // used for top-level avatars.
                                GlideApp.with(circleImageView.getContext()).load(item.getAvatar())
                                        .apply(new RequestOptions().override(UIUtil.dip2px(AIFromActivity.this, 20),
                                                UIUtil.dip2px(AIFromActivity.this, 20))).into(circleImageView);
                                // A 30dp left margin indents reply rows under their parent.
                                LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                linearLp.setMargins(UIUtil.dip2px(AIFromActivity.this, 30), 0, 0, 0);
                                linearLayout.setLayoutParams(linearLp);
                                name.setText(item.getName());
                                // Replies never show a quote line, unlike top-level comments.
                                quote.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(item.getContent())) {
                                    contentTxt.setVisibility(View.GONE);
                                } else {
                                    contentTxt.setVisibility(View.VISIBLE);
                                }
                                ImageView isSelectImg = childHelper.getView(R.id.xuanzhongid);
                                // A reply's look follows its own flag, which parent-row clicks,
                                // reply clicks and the select-all control all set.
                                if (item.getIsSelect() == 1) {
                                    isSelectImg.setImageResource(R.drawable.xaunzhongimg);
                                    childHelper.itemView.setBackgroundColor(Color.parseColor("#E2E7ED"));
                                } else {
                                    isSelectImg.setImageResource(R.drawable.weixuanzhong2img);
                                    childHelper.itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                                }
                                contentTxt.setText(item.getContent());

                                if (item.getThumb().equals("")) {
                                    imageUrl.setVisibility(View.GONE);
                                } else {
                                    imageUrl.setVisibility(View.GONE);
                                    GlideApp.with(imageUrl.getContext()).load(item.getThumb()).into(imageUrl);
                                }
                                // Clicking a reply toggles the parent comment together with all of its replies
                                childHelper.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The parent is found by the outer row's current adapter
                                        // position rather than a captured item. The parent's flag
                                        // alone decides the direction: for a parent at 0, the
                                        // parent and every reply become 1, even replies that were
                                        // already 1.
                                        if (adapter.getData().get(helper.getBindingAdapterPosition()).getIsSelect() == 0) {
                                            adapter.getData().get(helper.getBindingAdapterPosition()).setIsSelect(1);
                                            if (adapter.getData().get(helper.getBindingAdapterPosition()).getChildList().size() > 0) {
                                                for (int i = 0; i < adapter.getData().get(helper.getBindingAdapterPosition())
                                                        .getChildList().size(); i++) {
                                                    adapter.getData().get(helper.getBindingAdapterPosition())
                                                            .getChildList().get(i).setIsSelect(1);
                                                }
                                            }
                                        } else {
                                            adapter.getData().get(helper.getBindingAdapterPosition()).setIsSelect(0);
                                            if (adapter.getData().get(helper.getBindingAdapterPosition()).getChildList().size() > 0) {
                                                for (int i = 0; i < adapter.getData().get(helper.getBindingAdapterPosition())
                                                        .getChildList().size(); i++) {
                                                    adapter.getData().get(helper.getBindingAdapterPosition())
                                                            .getChildList().get(i).setIsSelect(0);
                                                }
                                            }
                                        }
                                        // Redraws the whole outer list so the parent row and every
                                        // nested reply list show the new flags.
                                        adapter.notifyDataSetChanged();
                                        calcSelect();
                                    }
                                });
                            }
                        };
                // Top-level avatars are loaded at 30dp square.
                GlideApp.with(circleImageView.getContext()).load(item.getAvatar())
                        .apply(new RequestOptions().override(UIUtil.dip2px(AIFromActivity.this, 30),
                                UIUtil.dip2px(AIFromActivity.this, 30))).into(circleImageView);
                childListView.setAdapter(adpter);
                textView.setText(item.getName());
                // A flag of 1 shows a quote line that starts with @ and the quoted user's name in
                // a coloured font. If the quoted comment has a thumbnail, fixed text plus an icon
                // set through CommonUtil stand in for its content. Otherwise the quoted text is
                // shown and the compound drawables are cleared, since a recycled row may still
                // hold the icon from an earlier bind.
                if (item.getIsQuote() == 1) {
                    quote.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.getQuoteContentThumb())) {
                        quote.setText(Html.fromHtml("<font color='#0A51A1'>@" + item.getQuoteUserName()
                                + ": </font>" + "[图片]"));
                        CommonUtil.modifyTextViewDrawable(quote,  ContextCompat.getDrawable(AIFromActivity.this, R.drawable.imgd2), 2);
                    } else {
                        quote.setText(Html.fromHtml("<font color='#0A51A1'>@" + item.getQuoteUserName()
                                + ": </font>" + item.getQuoteContent()));
                        quote.setCompoundDrawables(null, null, null, null);
                        quote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                } else {
                    quote.setVisibility(View.GONE);
                }

                // Empty content hides the text view so the row leaves no blank line.
                if (TextUtils.isEmpty(item.getContent())) {
                    contentTxt.setVisibility(View.GONE);
                } else {
                    contentTxt.setVisibility(View.VISIBLE);
                }
                contentTxt.setText(item.getContent());
                if (item.getThumb().equals("")) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        };
        recycleview.setAdapter(adapter);
        // Starts a refresh, which runs the refresh listener and loads page 1 into the adapter set
        // just before.
        smartview.autoRefresh();
        linequanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when at least one comment is loaded. With isFanxuan true it clears
                // every comment and reply; otherwise it selects them all. It sets the icon and
                // isFanxuan directly instead of calling calcSelect. For example, with 1 of 3
                // comments selected, isFanxuan is false, so all 3 comments and their replies
                // become 1.
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    if (isFanxuan) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).setIsSelect(0);
                            if (adapter.getData().get(i).getChildList().size() > 0) {
                                for (int j = 0; j < adapter.getData().get(i).getChildList().size(); j++) {
                                    adapter.getData().get(i).getChildList().get(j).setIsSelect(0);
                                }
                            }
                        }
                        isFanxuan = false;
                        xzimg2.setImageResource(R.drawable.weixuanzhong2img);
                    } else {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).setIsSelect(1);
                            if (adapter.getData().get(i).getChildList().size() > 0) {
                                for (int j = 0; j < adapter.getData().get(i).getChildList().size(); j++) {
                                    adapter.getData().get(i).getChildList().get(j).setIsSelect(1);
                                }
                            }
                        }
                        isFanxuan = true;
                        xzimg2.setImageResource(R.drawable.xaunzhongimg);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        aibtmimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated id string from each selected top-level comment followed
                // by all of its replies, without checking the reply flags. For example, comment 5
                // with replies 7 and 8 plus comment 9 with none gives "5,7,8,9,", and the trailing
                // comma is cut before sending.
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    String guid = "";
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getIsSelect() == 1) {
                            guid = guid + adapter.getData().get(i).getId() + ",";
                            if (adapter.getData().get(i).getChildList() != null && adapter.getData().get(i).getChildList().size() > 0) {
                                for (int j = 0; j < adapter.getData().get(i).getChildList().size(); j++) {
                                    guid = guid + adapter.getData().get(i).getChildList().get(j).getId() + ",";
                                }
                            }
                        }
                    }
                    // With no selected comment the string stays empty, so a short toast is shown
                    // and nothing is started.
                    if (TextUtils.isEmpty(guid)) {
                        ToastUtil.toastShortMessage("请选择提问内容");
                        return;
                    }
                    // The questioning screen gets the consultation id, the id string, an empty
                    // commentid and type "0".
                    Intent intent = new Intent(AIFromActivity.this, AIQuestioningActivity.class);
                    intent.putExtra("consultationId", consalutationID);
                    intent.putExtra("cmtIdStr", guid.substring(0, guid.length() - 1));
                    intent.putExtra("commentid", "");
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Counts only top-level flags equal to 1 and shows the selected icon only when every comment
     * is counted. An empty list gives 0 == 0, so the icon shows selected and isFanxuan becomes
     * true, although the linequanxuan click ignores an empty list.
     */
    public void calcSelect() {
        if (adapter != null && adapter.getData() != null) {
            int seleCount = 0;
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getIsSelect() == 1) {
                    seleCount++;
                }
            }
            if (seleCount == adapter.getData().size()) {
                xzimg2.setImageResource(R.drawable.xaunzhongimg);
                isFanxuan = true;
            } else {
                xzimg2.setImageResource(R.drawable.weixuanzhong2img);
                isFanxuan = false;
            }
        }
    }

    /**
     * Handled on the main thread. Only the event name comment closes this screen, and the name
     * must be non-null because equals is called on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean) {
        if (eventMessageBean.getmEventName().equals("comment")) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_from;
    }
}
