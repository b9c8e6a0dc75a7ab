/*
 * Shows AI-generated suggestions for a consultation comment and lets the user pick some and send
 * them back. initView reads the intent extras, wires the views and a selectable list adapter, then
 * calls getConsalutationCommentList, which posts to one of three endpoints chosen by type and
 * either fills the list or shows a failure view. While a request runs, a TimeCount countdown
 * drives the progress bar in the list's empty view, and mTimecancel stops and drops it on error,
 * completion or destroy. Tapping items toggles their selection, changeMethod joins the selected
 * texts into selectedContent, and the edit button posts that text on the activity-scoped event bus
 * before finishing.
 */
package com.obvera.client.activity.ai;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.AIQuestionBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AIQuestioningActivity extends BaseActivity {
    private GlideImageView left_back;
    private RelativeLayout relView;
    private TextView title;
    private TextView tipsview;
    private TextView tipcontent;
    private RecyclerView recycleview;
    private LinearLayout headerview;
    private LinearLayout failView;

    /**
     * Sent with every request; both this and cmtIdStr come from the intent extras read in
     * initView.
     */
    private String consultationId = "";
    /**
     * Sent as the content parameter for types 1 and 2, or as the cmtIdStr parameter for any other
     * type.
     */
    private String cmtIdStr = "";
    private int page = 1;
    /**
     * Holds the suggestions from the latest response; each item's isSelect flag (1 selected, 0
     * not) drives its row's look and the joined selectedContent.
     */
    private BaseQuickAdapter<AIQuestionBean.DataDTO, BaseViewHolder> adapter;
    private ImageView resetdataview;
    private RelativeLayout btmfooter;
    private ImageView bjnr2img;
    private ProgressBar progressBar;
    private ImageView ghfa2img;
    /**
     * Created lazily when a request is subscribed and set back to null by mTimecancel, so each
     * request after a cancel starts a fresh countdown.
     */
    private TimeCount timeCount;

    /**
     * Newline-joined contents of the selected items, rebuilt by changeMethod; while it is empty
     * the send button does nothing.
     */
    String selectedContent = "";
    String commentid = "";
    /**
     * Mode switch: 1 is polish, 2 is error correction, and anything else is discussion topics; it
     * picks both the texts in onCreate and the endpoint in getConsalutationCommentList.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // 顶部留出状态栏高度
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0,statusBarHeight,0,0);
            relView.setLayoutParams(params);
        }
        // The comparison is written as "1".equals(type), so a missing extra falls through to the
        // default discussion texts.
        if ("1".equals(type)) {
            title.setText("AI润色");
            tipsview.setText("AI润色介绍");
            tipcontent.setText("系统通过医者智能算法为您的专业建议进行回复润色处理，请您选择合适方案审核编辑后发送最终内容。");
        }else if ("2".equals(type)) {
            title.setText("AI纠错");
            tipsview.setText("AI纠错介绍");
            tipcontent.setText("AI医疗助手可对您即将发表的内容进行纠错提示。AI纠错仅针对错词错句进行纠错，不提供专业意见。注意！纠错提示仅供您参考使用。");
        }
        else {
            title.setText("AI讨论推荐主题");
            tipsview.setText("AI讨论须知");
            tipcontent.setText("AI方案是为您提供更多角度的思考，请您在发送内容前，仔细核对并二次编辑修改内容。");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_questioning;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The extras are read from the launching intent, and type fixes the mode for the whole
        // screen.
        consultationId = getIntent().getExtras().getString("consultationId");
        cmtIdStr = getIntent().getExtras().getString("cmtIdStr");
        commentid = getIntent().getExtras().getString("commentid");
        type = getIntent().getExtras().getString("type");
        resetdataview = findViewById(R.id.resetdataview);
        failView = findViewById(R.id.failView);
        left_back = (GlideImageView)findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        title = (TextView)findViewById(R.id.title);
        tipsview = (TextView)findViewById(R.id.tipsview);
        tipcontent = (TextView)findViewById(R.id.tipcontent);
        bjnr2img = (ImageView)findViewById(R.id.bjnr2img);
        ghfa2img = (ImageView)findViewById(R.id.ghfa2img);
        btmfooter = (RelativeLayout)findViewById(R.id.btmfooter);
        // The bottom buttons and the header stay hidden until a response arrives.
        btmfooter.setVisibility(View.GONE);
        headerview = findViewById(R.id.headerview);
        headerview.setVisibility(View.GONE);
        recycleview = (RecyclerView)findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(layoutManager);
        relView = (RelativeLayout)findViewById(R.id.relView);

        // Binds one suggestion: the source icon is hidden when its URL is empty, the source row is
        // hidden when the source name is null or empty, and the selected state picks both the
        // check image and the row background.
        adapter = new BaseQuickAdapter<AIQuestionBean.DataDTO, BaseViewHolder>(R.layout.layout_ai_question) {
            @Override
            protected void convert(BaseViewHolder helper, AIQuestionBean.DataDTO item) {
                ImageView xuanzhongimg = helper.getView(R.id.xuanzhongimg);
                ImageView icon = helper.getView(R.id.icon);
                TextView title = helper.getView(R.id.title);
                TextView content = helper.getView(R.id.content);
                TextView fform = helper.getView(R.id.fform);
                LinearLayout linformview = helper.getView(R.id.linformview);

                title.setText(item.getTitle());
                content.setText(item.getContent());
                fform.setText(item.getSourceName());

                if (TextUtils.isEmpty(item.getSourceIcon())) {
                    icon.setVisibility(View.GONE);
                }else {
                    icon.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(item.getSourceIcon()).into(icon);
                }
                if (item.getSourceName() == null || "".equals(item.getSourceName())) {
                    linformview.setVisibility(View.GONE);
                }else {
                    linformview.setVisibility(View.VISIBLE);
                }
                if (item.getIsSelect() == 1) {
                    xuanzhongimg.setImageResource(R.drawable.xaunzhongimg);
                    helper.itemView.setBackgroundColor(Color.parseColor("#E2E7ED"));
                }else {
                    xuanzhongimg.setImageResource(R.drawable.weixuanzhong2img);
                    helper.itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                }

                // A tap flips isSelect between 0 and 1, rebinds every row so the new state shows,
                // then recomputes selectedContent and the send button image.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getIsSelect() == 1) {
                            item.setIsSelect(0);
                        }else {
                            item.setIsSelect(1);
                        }

                        notifyDataSetChanged();

                        changeMethod();
                    }
                });
            }
        };
        recycleview.setAdapter(adapter);
        // The empty view holds the progress bar that the countdown drives, so it is visible
        // whenever the list has no data, such as while a request is in flight.
        View footerview = getLayoutInflater().inflate(R.layout.layout_ai_empty, null);
        progressBar = (ProgressBar)footerview.findViewById(R.id.progressBar);
        adapter.setEmptyView(footerview);

        // First request, made only after the views and the adapter exist.
        getConsalutationCommentList();

        // Sends the selected text with commentid as a "comment" event to subscribers scoped to
        // this activity, then closes the screen; with nothing selected the tap is ignored.
        bjnr2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(selectedContent)) {
                    EventBusActivityScope.getDefault(AIQuestioningActivity.this).post(new EventMessageBean("comment", selectedContent, commentid));
                    finish();
                }
            }
        });

        // Retry after a failure: hides the header and the failure view and repeats the same
        // request without clearing the list.
        resetdataview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerview.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                getConsalutationCommentList();
            }
        });
    }

    /**
     * Rebuilds selectedContent from the items with isSelect 1, in list order, putting a newline
     * between entries; with items A, B and C where A and C are selected, the result is "A\nC". The
     * send button shows its active image only when the result is non-empty, and with no adapter
     * data nothing changes, so an earlier selectedContent is kept.
     */
    public void changeMethod() {
        if (adapter != null && adapter.getData().size() > 0) {
            selectedContent = "";
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getIsSelect() == 1) {
                    if (!TextUtils.isEmpty(selectedContent)) {
                        selectedContent = selectedContent + "\n";
                    }
                    selectedContent = selectedContent + adapter.getData().get(i).getContent();
                }
            }

            if (!TextUtils.isEmpty(selectedContent)) {
                bjnr2img.setImageResource(R.drawable.bjnr2processimg);
            }else {
                bjnr2img.setImageResource(R.drawable.bjnr2img);
            }
        }
    }

    /**
     * Posts uid from SPUtils, consultationId and cmtIdStr to the endpoint for the current type,
     * then updates the views from the AIQuestionBean it gets back.
     */
    public void getConsalutationCommentList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(this, "uid", ""));
        httpParams.put("consultationId", "" + consultationId);
        String URL;
        // Types 1 and 2 send cmtIdStr under the key content; every other type sends it under
        // cmtIdStr to the discussion endpoint.
        if (type.equals("1")) {
            httpParams.put("content", "" + cmtIdStr);
            URL = new HttpManageApi().polishBotapi;

        }else if (type.equals("2")) {
            httpParams.put("content", "" + cmtIdStr);
            URL = new HttpManageApi().errorCorrectBotapi;

        }else {
            httpParams.put("cmtIdStr", "" + cmtIdStr);
            URL = new HttpManageApi().askBotapi;

        }

        HttpManagerService.<AIQuestionBean>request(this, HttpMethod.POST, URL, AIQuestionBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Reuses an existing timer, otherwise makes a 4000 ms countdown that ticks
                        // every 40 ms, which gives about 100 progress steps.
                        if (timeCount == null) {
                            timeCount = new TimeCount(4000, 40);
                        }
                        timeCount.start();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AIQuestionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AIQuestionBean bean) {
                        // Only code 0 with at least one item counts as success; a non-zero code or
                        // an empty list both show the header and the failure view.
                        if (bean.getCode() == 0) {
                            if (bean.getData().size() > 0) {
                                failView.setVisibility(View.GONE);
                                adapter.setNewData(bean.getData());

                                ghfa2img.setImageResource(R.drawable.ghfaprocessimg);
                                bjnr2img.setImageResource(R.drawable.bjnr2img);
                                btmfooter.setVisibility(View.VISIBLE);

                                // The regenerate button gets its listener only after a successful
                                // response; it clears the selection and the list, so the empty
                                // view with the progress bar shows again, and then repeats the
                                // request.
                                ghfa2img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        selectedContent = "";
                                        failView.setVisibility(View.GONE);
                                        // The bar is set to 65 before the new request; the new
                                        // countdown's ticks then overwrite it.
                                        progressBar.setProgress(65);
                                        headerview.setVisibility(View.GONE);
                                        btmfooter.setVisibility(View.GONE);
                                        adapter.setNewData(new ArrayList<>());
                                        getConsalutationCommentList();
                                    }
                                });
                                headerview.setVisibility(View.VISIBLE);
                            }else {
                                headerview.setVisibility(View.VISIBLE);
                                failView.setVisibility(View.VISIBLE);
                            }
                        }else {
                            headerview.setVisibility(View.VISIBLE);
                            failView.setVisibility(View.VISIBLE);
                        }
                    }

                    // A failed request shows the failure view and stops the countdown, leaving the
                    // progress bar at its last value.
                    @Override
                    public void onError(Throwable e) {
                        headerview.setVisibility(View.VISIBLE);
                        failView.setVisibility(View.VISIBLE);

                        mTimecancel();
                    }

                    // After onNext the stream completes here, and the countdown stops at its
                    // current value.
                    @Override
                    public void onComplete() {
                        mTimecancel();
                    }
                });
    }

    /**
     * Cancels and forgets the timer; with no timer it does nothing, so onError, onComplete,
     * onFinish and onDestroy can each call it.
     */
    public void mTimecancel() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * Maps elapsed time to a progress value from 0 to 100: with 4000 ms in total and 40 ms steps,
     * 1000 ms remaining gives (4000 - 1000) / 40 = 75.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            if (progressBar != null)
            {
                // The 4000 and 40 here repeat the values passed in doOnSubscribe; changing one
                // pair without the other breaks the 0 to 100 scale.
                progressBar.setProgress((int)((4000 - millisUntilFinished) / 40));
            }
        }

        @Override
        public void onFinish()
        {
            // When the full 4000 ms pass without a response the bar rests at 99 rather than 100,
            // and the timer is dropped so the next request makes a new one.
            progressBar.setProgress(99);

            mTimecancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick touches the progress bar after the activity is gone.
        super.onDestroy();

        mTimecancel();
    }

    /**
     * Subscriber method with an empty body; it handles no events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean){

    }
}
