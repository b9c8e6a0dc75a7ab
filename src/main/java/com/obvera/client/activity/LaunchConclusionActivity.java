/*
 * Shows a consultation's comment thread and lets the user write, or have the server generate, a
 * discussion conclusion, then posts it. initView reads the "isshowbtn" and "consalutationID"
 * extras, builds two adapters (department chips and nested comments) and starts two loads: the
 * comment list and the department list. The AI button calls getaidata, whose reply is typed into
 * the edit box one character every 50 ms by typingHandler. The fields isLoad, isLoadTxting and
 * charIndex link that typing to the AI button and to the send button's colour. Send calls
 * sendResult, which checks the input, posts it, broadcasts a "finshjielun" event on success and
 * closes the screen.
 */
package com.obvera.client.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GetCommentConsalutationBean;
import com.obvera.client.bean.ScopeOfNoticeBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomjlrzPopwindow;
import com.obvera.client.popview.CopyPopwindow;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.StringUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared between click listeners, adapter binds and network
 * callbacks. All of these run on the main thread, because each request switches to
 * AndroidSchedulers.mainThread before its subscriber runs.
 */
public class LaunchConclusionActivity  extends BaseActivity {

    public TextView send;
    public GlideImageView left_back;
    public EditText edit;
    public RelativeLayout relView;
    public BaseQuickAdapter<GetCommentConsalutationBean.DataBean,BaseViewHolder> adapter;
    public  BaseQuickAdapter<ScopeOfNoticeBean.DataDTO,BaseViewHolder> adapterScope;
    /**
     * Consultation id from the launching intent. It is sent with the comment list, AI and submit
     * requests, and a missing extra is sent as the text "null" because of the ""+ concatenation.
     */
    public String consalutationID;

    /**
     * Only the exact string "1" shows the AI button; any other value, including null, takes the
     * plain layout with a centred send button.
     */
    public String isshowbtn;
    public ImageView aizjjlimg;
    /**
     * Guards the AI button against repeat taps. It is set on tap and cleared in onError or
     * onComplete, so it is cleared once the request ends, even while the typing animation is still
     * running.
     */
    public boolean isLoad;
    public RecyclerView recyviewid;
    public TextView rhfqjlview;
    /**
     * True while the typing animation is mid-text. It stops afterTextChanged from recolouring the
     * send button on every animated frame.
     */
    public boolean isLoadTxting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Build check below reads relView, which initView assigns, so it relies on the base
        // class having run initView during super.onCreate.
        super.onCreate(savedInstanceState);
        // 设置activity全屏
        setStatusBarTranslucent(true);

        // With a translucent status bar the content would draw under it. Pushing relView down by
        // the status bar height keeps the header visible below the bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            //获取状态栏高度
            int statusBarHeight1 = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            //距离顶部距离为statusBarHeight1
            params.setMargins(0,statusBarHeight1,0,0);
            relView.setLayoutParams(params);
        }

        AndroidBug5497Workaround.assistActivity(this);

    }
    /**
     * Number of characters of the AI text shown so far. Each typing tick shows substring(0,
     * charIndex) and then advances it by one.
     */
    private int charIndex = 0;
    /**
     * Runs the typing ticks on the main thread. Clearing all of its callbacks cancels any
     * animation in progress.
     */
    private final Handler typingHandler = new Handler();
    private RecyclerView yiyuanview;
    private List<ScopeOfNoticeBean.DataDTO> scopeList = new ArrayList<>();
    private EditText otherzy;
    private TextView jyzy;
    private TextView nojyzy;
    private LinearLayout linzyjyview;
    /**
     * 1 when the "needs admission" option is chosen, otherwise 0. The two option buttons set it,
     * and sendResult sends it and uses it to decide whether departments are required.
     */
    private int isNeedHos = 0;

    @Override
    public void initView(){
        // getExtras() is dereferenced directly, so this screen expects to be started with an
        // extras bundle.
        isshowbtn = getIntent().getExtras().getString("isshowbtn");
        consalutationID = getIntent().getExtras().getString("consalutationID");
        nojyzy = (TextView) findViewById(R.id.nojyzy);
        jyzy = (TextView) findViewById(R.id.jyzy);
        yiyuanview = (RecyclerView)findViewById(R.id.yiyuanview);
        yiyuanview.setLayoutManager(new GridLayoutManager(this, 4));
        otherzy = (EditText)findViewById(R.id.otherzy);
        linzyjyview = (LinearLayout)findViewById(R.id.linzyjyview);
        // Defaults to "no admission", matching isNeedHos = 0 and the hidden department panel.
        nojyzy.setSelected(true);
        linzyjyview.setVisibility(View.GONE);

        // The two option buttons act as a pair: each selects itself, deselects the other, shows or
        // hides the department panel and sets isNeedHos.
        nojyzy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nojyzy.setSelected(true);
                jyzy.setSelected(false);
                linzyjyview.setVisibility(View.GONE);
                isNeedHos = 0;
            }
        });

        jyzy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyzy.setSelected(true);
                nojyzy.setSelected(false);
                linzyjyview.setVisibility(View.VISIBLE);
                isNeedHos = 1;
            }
        });
        adapterScope = new BaseQuickAdapter<ScopeOfNoticeBean.DataDTO, BaseViewHolder>(R.layout.layout_yy_launch) {
            @Override
            protected void convert(BaseViewHolder helper, ScopeOfNoticeBean.DataDTO item) {
                TextView yytview    = helper.getView(R.id.yytview);
                yytview.setText(item.getName());

                // Selection is kept on the data item itself (isSelected 1 or 0), not in the view.
                // sendResult can then read the choices back from adapterScope.getData(), and a
                // recycled view rebinds to the right state.
                yytview.setSelected(item.getIsSelected() == 1);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the item's flag between 0 and 1 and updates only this view,
                        // without notifying the adapter.
                        item.setIsSelected(item.getIsSelected() == 1?0:1);
                        yytview.setSelected(item.getIsSelected() == 1);
                    }
                });

            }
        };
        yiyuanview.setAdapter(adapterScope);


        aizjjlimg = (ImageView)findViewById(R.id.aizjjlimg);
        recyviewid = (RecyclerView)findViewById(R.id.recyviewid);
        recyviewid.setLayoutManager(new LinearLayoutManager(LaunchConclusionActivity.this));
        recyviewid.setHasFixedSize(true);
        recyviewid.setNestedScrollingEnabled(false);
        rhfqjlview = (TextView)findViewById(R.id.rhfqjlview);

        SpannableString spannableStr = new SpannableString("如何发起结论认证？");
        // The prompt string has nine characters; the span covers indices 0 to 8 exclusive, so
        // every character except the final question mark is underlined.
        spannableStr.setSpan(new UnderlineSpan(), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        rhfqjlview.setText(spannableStr);


        send = (TextView) findViewById(R.id.send);
        edit = (EditText) findViewById(R.id.edit);
        relView  = (RelativeLayout) findViewById(R.id.relView);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While an animation is typing, every frame would fire this watcher. The final
                // frame clears isLoadTxting before its setText, so the colour is set once the full
                // text is in.
                if (!isLoadTxting) {
                    // Empty text gives a grey outlined send button; any text gives white on blue.
                    // The colour is only a hint, because the click handler checks emptiness
                    // itself.
                    if (TextUtils.isEmpty(s.toString())) {
                        send.setTextColor(Color.parseColor("#b3b3b3"));
                        send.setBackgroundResource(R.drawable.shape_kong_gray);
                    } else {
                        send.setTextColor(Color.parseColor("#ffffff"));
                        send.setBackgroundResource(R.drawable.shape_full_blue_dark);
                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs non-empty conclusion text. Whitespace alone counts as content
                // here, since the text is not trimmed.
                if (TextUtils.isEmpty(edit.getText().toString())){
                    ToastUtil.toastShortMessage("请输入讨论结论内容");
                }else{
                    sendResult();
                }
            }
        });

        rhfqjlview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(LaunchConclusionActivity.this)
                        .asCustom(new ButtomjlrzPopwindow(LaunchConclusionActivity.this))
                        .show();
            }
        });

        aizjjlimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a request is in flight is ignored. Otherwise any earlier animation
                // is stopped and charIndex is reset to 0, so a new reply is typed from the start
                // instead of merging with the old one.
                if (!isLoad) {
                    // The icon is switched to its busy image; onError and onComplete in getaidata
                    // switch it back.
                    aizjjlimg.setImageResource(R.drawable.aizjjl2img);
                    isLoad = true;
                    isLoadTxting = false;
                    typingHandler.removeCallbacksAndMessages(null);
                    charIndex = 0;
                    getaidata();
                }
            }
        });



        // Binds each top-level comment. On every bind it builds a fresh child adapter over that
        // comment's getChildList(), so replies are redrawn with the parent.
        adapter = new BaseQuickAdapter<GetCommentConsalutationBean.DataBean, BaseViewHolder>(R.layout.layout_consalutation_item) {
            @Override
            protected void convert(BaseViewHolder helper, GetCommentConsalutationBean.DataBean item) {

                CircleImageView circleimg = helper.getView(R.id.circleimg);
                LinearLayout linComView = helper.getView(R.id.linComView);

                TextView name = helper.getView(R.id.name);
                TextView reply = helper.getView(R.id.reply);

                TextView yinwentxt = helper.getView(R.id.yinwentxt);

                TextView content = helper.getView(R.id.content);
                ImageView imageurl = helper.getView(R.id.imageurl);

                RecyclerView childList = helper.getView(R.id.childList);
                childList.setLayoutManager(new LinearLayoutManager(LaunchConclusionActivity.this));
                childList.setHasFixedSize(true);
                childList.setNestedScrollingEnabled(false);

                // Replies use the same item views as parents, but with a 20 dp avatar, a 30 dp
                // left margin, no quote line, no reply button and no bottom divider.
                BaseQuickAdapter<GetCommentConsalutationBean.DataBean.ChildListBean, BaseViewHolder> adapater1 = new BaseQuickAdapter<GetCommentConsalutationBean.DataBean.ChildListBean, BaseViewHolder>(R.layout.layout_consalutation_child_item,item.getChildList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, GetCommentConsalutationBean.DataBean.ChildListBean item) {

                        LinearLayout linComView = helper.getView(R.id.linComView);

                        CircleImageView circleimg = helper.getView(R.id.circleimg);
                        View viewbottum = helper.getView(R.id.viewbottum);

                        TextView name = helper.getView(R.id.name);
                        TextView reply = helper.getView(R.id.reply);
                        TextView yinwentxt = helper.getView(R.id.yinwentxt);
                        TextView content = helper.getView(R.id.content);
                        ImageView imageurl = helper.getView(R.id.imageurl);

                        GlideApp.with(circleimg.getContext())
                                .load(item.getAvatar())
                                .apply(new RequestOptions().override(UIUtil.dip2px(LaunchConclusionActivity.this,20), UIUtil.dip2px(LaunchConclusionActivity.this,20)))
                                .into(circleimg);

                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        params1.setMargins(UIUtil.dip2px(LaunchConclusionActivity.this,30),0,0,0);
                        linComView.setLayoutParams(params1);


                        name.setText(item.getName());
                        yinwentxt.setVisibility(View.GONE);
                        // A reply with empty content hides its text view; the click handler and
                        // setText still run, so a rebind keeps it in step.
                        if (TextUtils.isEmpty(item.getContent())){
                            content.setVisibility(View.GONE);
                        }else{
                            content.setVisibility(View.VISIBLE);
                        }
                        content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popCopyText(""+content.getText().toString());
                            }
                        });
                        content.setText(item.getContent());
                        // An empty thumb string means the reply has no image. Only a non-empty
                        // thumb makes the image view visible and loads it.
                        if (item.getThumb().equals("")) {
                            imageurl.setVisibility(View.GONE);
                        } else {
                            imageurl.setVisibility(View.VISIBLE);

                            GlideApp.with(imageurl.getContext()).load(item.getThumb()).into(imageurl);


                        }

                        reply.setVisibility(View.GONE);
                        viewbottum.setVisibility(View.GONE);

                    }
                };
                childList.setAdapter(adapater1);



                // Parent comments get a 30 dp avatar and a 40 dp left margin, against 20 dp and 30
                // dp for replies, so replies look indented under their parent.
                GlideApp.with(circleimg.getContext())
                        .load(item.getAvatar())
                        .apply(new RequestOptions().override(UIUtil.dip2px(LaunchConclusionActivity.this,30), UIUtil.dip2px(LaunchConclusionActivity.this,30)))
                        .into(circleimg);
                name.setText(item.getName());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(UIUtil.dip2px(LaunchConclusionActivity.this,40),0,0,0);
                linComView.setLayoutParams(params);

                // isQuote == 1 marks a comment that quotes another. The quoted user's name is
                // shown in blue with an @ prefix.
                if (item.getIsQuote() == 1){
                    yinwentxt.setVisibility(View.VISIBLE);
                    // A quote with a thumbnail shows the "[图片]" placeholder plus a drawable
                    // instead of the quoted text, and gets no copy-on-click. A text quote shows
                    // its content, clears any drawable left by a recycled view, and can be tapped
                    // to copy.
                    if (!TextUtils.isEmpty(item.getQuoteContentThumb())) {
                        yinwentxt.setText(Html.fromHtml( "<font color='#0A51A1'>@" +item.getQuoteUserName()+ ": </font>"+"[图片]"));
                        CommonUtil.modifyTextViewDrawable(yinwentxt, ContextCompat.getDrawable(LaunchConclusionActivity.this, R.drawable.imgd2),2);

                    }else{

                        yinwentxt.setText(Html.fromHtml( "<font color='#0A51A1'>@" +item.getQuoteUserName()+ ": </font>"+item.getQuoteContent()));
                        yinwentxt.setCompoundDrawables(null,null,null,null);
                        yinwentxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popCopyText(""+yinwentxt.getText().toString());
                            }
                        });
                    }
                }else{
                    yinwentxt.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.getContent())){
                    content.setVisibility(View.GONE);
                }else{
                    content.setVisibility(View.VISIBLE);
                }
                content.setText(item.getContent());
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popCopyText(""+content.getText().toString());
                    }
                });
                // As with replies, an empty thumb hides the image. Only parent images open the
                // full-screen viewer on tap.
                if (item.getThumb().equals("")) {
                    imageurl.setVisibility(View.GONE);
                } else {
                    imageurl.setVisibility(View.VISIBLE);

                    GlideApp.with(imageurl.getContext()).load(item.getThumb()).into(imageurl);

                    imageurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets a one-element list holding this thumb, and starts
                            // its animation from position 0 at this image view.
                            List<Object> list = new ArrayList<>();
                            list.add(item.getThumb());
                            new XPopup.Builder(LaunchConclusionActivity.this )
                                    .asCustom(new CustomImageViewerPopup(LaunchConclusionActivity.this )
                                            .setXPopupImageLoader(new SmartGlideImageLoader())
                                            .isShowIndicator(false)
                                            .isInfinite(false)
                                            .isShowSaveButton(false)
                                            .setSrcView(imageurl, 0)  //设置起始View
                                            .setImageUrls(list)
                                    )
                                    .show();
                        }
                    });


                }

                reply.setVisibility(View.GONE);

            }
        };
        recyviewid.setAdapter(adapter);

        // Fetched right after the comment adapter is attached, so the response can fill it at
        // once.
        getConsalutationCommentList();

        if ("1".equals(isshowbtn)){
            edit.setHint("请您编辑输入讨论结论，可尝试通过AI生成结论");
            aizjjlimg.setVisibility(View.VISIBLE);
        }else{
            aizjjlimg.setVisibility(View.GONE);
            edit.setHint("请您编辑输入讨论结论");

            // Without the AI button the send button would sit alone on the right, so its
            // right-align rule is swapped for centring. removeRule needs the layout params object
            // taken from the view.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) send.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            send.setLayoutParams(layoutParams);
        }

        getTongZfwData();


    }

    /**
     * 获取医院科室
     */
    public void getTongZfwData() {
        HttpParams params = new HttpParams();
        params.put("uid",""+ SPUtils.get(mContext,"uid",""));

        // The response's getData() list replaces the department chips only when code is 0. Any
        // other code, or a failed request, leaves the grid unchanged.
        HttpManagerService.request(LaunchConclusionActivity.this, HttpMethod.POST,new HttpManageApi().inHosSubjectListApi, ScopeOfNoticeBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScopeOfNoticeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Every request registers its Disposable with the base class, so dispose()
                        // in onDestroy can cover it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ScopeOfNoticeBean entity) {
                        if(entity.getCode() == 0){
                            adapterScope.setNewData(entity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows a copy popup for the tapped text. Callers add "" to the text so they always pass a
     * String.
     */
    public void popCopyText(String txtconten) {

        new XPopup.Builder(this)
                .asCustom(new CopyPopwindow(this,txtconten))
                .show();

    }

    /**
     * 获取会诊评论列表
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid",""+ SPUtils.get(this,"uid",""));
        params.put("consultationId",""+consalutationID);
        // Only page 1 is requested, and setNewData replaces the whole list, so later pages are
        // never appended here.
        params.put("page","1");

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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(GetCommentConsalutationBean entity) {
                        if(entity.getCode() == 0){
                            adapter.setNewData(entity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getaidata() {
        HttpParams params = new HttpParams();
        params.put("uid",""+ SPUtils.get(this,"uid",""));
        params.put("consultationId",""+consalutationID);


        // Asks for the raw String response and parses the JSON by hand, expecting
        // {"code":0,"data":{"content":...}}.
        HttpManagerService.request(this, HttpMethod.POST,new HttpManageApi().consultationBotapi, String.class, params)
                .subscribeOn(Schedulers.io())//上游工作线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String entity) {
                        try {

                            JSONObject obj = new JSONObject(entity);
                            if (obj.optInt("code") == 0) {
                                // If "data" is absent, optJSONObject returns null and the next
                                // line throws; the catch below prints it and nothing is typed.
                                JSONObject data = obj.optJSONObject("data");
                                String txt = data.optString("content");

                                final String content = txt;
                                // Each tick shows one more character and reposts itself after 50
                                // ms. For "abc" the box shows "", "a", "ab" and "abc" over four
                                // ticks. When charIndex passes the length, the runnable stops
                                // reposting.
                                typingHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (charIndex <= content.length()) {
                                            String displayText = content.substring(0, charIndex);
                                            // isLoadTxting stays true until the last frame, so
                                            // afterTextChanged recolours the send button only
                                            // once, when the full text is in.
                                            if(charIndex == content.length()){
                                                isLoadTxting = false;
                                            }else{
                                                isLoadTxting = true;
                                            }
                                            edit.setText(displayText);
                                            if(edit != null) {
                                                // After every setText the cursor moves to the end,
                                                // so the text appears to grow at the cursor.
                                                edit.setSelection(edit.getText().length());
                                            }
                                            charIndex++;
                                            typingHandler.postDelayed(this, 50); // 延迟一段时间后再执行，控制打字速度
                                        }
                                    }
                                }, 50);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoad = false;
                        if (aizjjlimg != null) {
                            aizjjlimg.setImageResource(R.drawable.aizjjlimg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete usually arrives right after onNext, long before the animation
                        // ends. From then on isLoad is false, and a new tap stops the running text
                        // and restarts it.
                        isLoad = false;
                        if (aizjjlimg != null) {
                            aizjjlimg.setImageResource(R.drawable.aizjjlimg);
                        }
                    }
                });
    }

    public void sendResult() {
        List<String> list = new ArrayList<>();

        HttpParams params = new HttpParams();
        params.put("uid",""+ SPUtils.get(mContext,"uid",""));
        params.put("consultationId",""+consalutationID);
        params.put("consultation",""+edit.getText().toString());
        params.put("isNeedHos",""+isNeedHos);
        // When admission is needed, the departments are the selected chips plus the "other" text
        // if it holds more than whitespace. The other text is added untrimmed, even though its
        // emptiness is checked after trimming.
        if (isNeedHos == 1){
            if (adapterScope !=null && adapterScope.getData().size()>0){
                List<ScopeOfNoticeBean.DataDTO> dta =adapterScope.getData();
                for (int i= 0;i<dta.size();i++){
                    if (dta.get(i).getIsSelected() == 1){
                        list.add(dta.get(i).getName());
                    }
                }
            }
            if (!otherzy.getText().toString().trim().equals("")){
                list.add(otherzy.getText().toString());
            }

            // With admission chosen but no department selected or typed, a toast is shown and
            // nothing is sent.
            if (list.size() <=0){
                ToastUtils.show("请选择住院科室");
                return;
            }
            
            // The names are passed to StringUtil.join with a comma separator. For chips A and C
            // plus other text X, the list is A, C, X in that order.
            params.put("departName",""+ StringUtil.join(list,","));

        }


        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().launchConclusionApi, String.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator is shown when the request is subscribed, and
                        // dismissLoading in onError or onComplete hides it.
                        showLoading();

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String entity) {
                        try {
                            JSONObject obj = new JSONObject(entity);
                            if(obj.optInt("code") == 0){

                                // On code 0 a "finshjielun" event is posted through
                                // EventBusActivityScope for listeners scoped to this activity,
                                // then the screen finishes.
                                EventMessageBean commentBean = new EventMessageBean("finshjielun");
                                EventBusActivityScope.getDefault(LaunchConclusionActivity.this).post(commentBean);

                                finish();
                            }

                            // The server's msg is shown for every parsed response, success or
                            // failure. JSON parse errors are caught and produce no toast.
                            ToastUtil.toastShortMessage(new JSONObject(entity).optString("msg"));
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending typing ticks, so the animation never writes to edit after the activity is
        // destroyed.
        typingHandler.removeCallbacksAndMessages(null);

        // Base class dispose(), paired with the addDisposable calls made in each request's
        // onSubscribe.
        dispose();
    }


    @Override
    public int getLayoutId(){
        // Layout inflated by the base class. The view ids used in initView come from it.
        return R.layout.activity_launch_conclusion;
    }

    @Override
    public void initData(){

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean commentBean) {

    }

}
