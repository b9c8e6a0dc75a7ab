/*
 * Lists the user's starred contacts and groups page by page from the server, with pull-to-refresh
 * and load-more. page holds the last requested page: refresh resets it to 1, load-more increments
 * it before getList runs, and getList rolls it back when a later page fails. The first page
 * replaces the adapter data and shows an empty view when there are no entries; later pages are
 * appended until an empty page marks the end. Tapping a row opens a chat titled with the remark or
 * the name, as a group chat when type is "2" and a private chat otherwise.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.StarListBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.SelectableRoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarActivity extends BaseActivity {
    private RecyclerView recycleid;
    private SmartRefreshLayout samrt;
    private GlideImageView left_back;
    private TextView title;
    private BaseQuickAdapter<StarListBean.DataDTO, BaseViewHolder> adapter;
    /**
     * Page number sent with getList, starting at 1.
     */
    int page = 1;
    private RelativeLayout relView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        //状态栏透明后，标题栏下移一个状态栏高度

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statuBarColor = StatusBarUtil.getStatusBarHeight(mContext);
            // Copies the current width and height so that only the top margin changes.
            LinearLayout.LayoutParams userParam = new LinearLayout.LayoutParams(relView.getLayoutParams());
            userParam.setMargins(0, statuBarColor, 0, 0);
            relView.setLayoutParams(userParam);

        }


    }

    @Override
    public void initView() {
        recycleid = (RecyclerView) findViewById(R.id.recycleid);
        recycleid.setLayoutManager(new LinearLayoutManager(this));

        samrt = (SmartRefreshLayout) findViewById(R.id.samrt);
        relView = (RelativeLayout) findViewById(R.id.relView);
        title = (TextView) findViewById(R.id.title);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        samrt.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 so the response replaces the list instead of
                // appending to it.
                page = 1;
                getList();
            }
        });
        samrt.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; onError undoes it so a retry asks for the same
                // page.
                page++;
                getList();

            }
        });
        // Triggers the refresh listener, which loads page 1.
        samrt.autoRefresh();

        adapter = new BaseQuickAdapter<StarListBean.DataDTO, BaseViewHolder>(R.layout.layout_star_item) {

            @Override
            protected void convert(BaseViewHolder helper, StarListBean.DataDTO item) {
                SelectableRoundedImageView imageView = helper.getView(R.id.iv_portrait);
                TextView iv_head = helper.getView(R.id.tv_name);
                TextView nameview = helper.getView(R.id.tv_title);
                // Calls toString on avatar and remark, so both must be non-null. An empty avatar
                // falls back to the default header image.
                if (!TextUtils.isEmpty(item.getAvatar().toString())) {
                    Glide.with(StarActivity.this).load(item.getAvatar()).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.headerdefault);
                }
                // A remark, when present, replaces the name as the shown label. The original-name
                // line is filled in but stays hidden in both branches.
                if (!TextUtils.isEmpty(item.getRemark().toString())) {
                    iv_head.setText(item.getRemark().toString());
                    nameview.setText("原名: " + item.getName());
                    nameview.setVisibility(View.GONE);

                } else {
                    iv_head.setText(item.getName().toString());
                    nameview.setVisibility(View.GONE);
                }
                //1单聊  2群聊
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = "";
                        if (!TextUtils.isEmpty(item.getRemark().toString())) {
                            title = item.getRemark().toString();

                        } else {
                            title = item.getName().toString();
                        }

                        // Any type other than "2" opens a private chat; getType must not be null.
                        Conversation.ConversationType type = item.getType().equals("2") ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE;
                        Util.gotoChatView(StarActivity.this, "" + title, "" + item.getImIdentifier(), type);
                    }
                });
            }
        };
        recycleid.setAdapter(adapter);

    }

    public void getList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("page", "" + page);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().starListApi, StarListBean.class, params).observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                //订阅者
                .subscribe(new Observer<StarListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(StarListBean model) {
                        // Both indicators stop first, whatever the response code, so no spinner
                        // stays up after a reply.
                        samrt.finishRefresh();
                        samrt.finishLoadMore();
                        if (model.getCode() == 0) {
                            // page 1 covers both the first load and every refresh.
                            if (page == 1) {
                                adapter.setNewData(model.getData());
                                if (model.getData().size() == 0) {
                                    // The empty layout is inflated with relView as its parent, and
                                    // its button closes the screen.
                                    adapter.setEmptyView(R.layout.layout_star_empty, relView);
                                    adapter.getEmptyView().findViewById(R.id.gototv).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                if (model.getData() != null && model.getData().size() > 0) {
                                    samrt.finishLoadMore();
                                    adapter.addData(model.getData());

                                } else {
                                    // An empty or null later page disables further loading, and
                                    // page stays at that page's number until a refresh resets it.
                                    samrt.finishLoadMoreWithNoMoreData();
                                }
                            }


                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        samrt.finishRefresh();
                        samrt.finishLoadMore();
                        // Only later pages roll back; page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_star;
    }

    @Override
    public void initData() {

    }

    /**
     * Receives EventMessageBean posts on the main thread and ignores every one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
    }
}
