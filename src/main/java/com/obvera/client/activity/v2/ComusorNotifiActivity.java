/*
 * Shows a paged, pull-to-refresh list of notifications. The list is fetched for the uid and cardId
 * kept in SPUtils and the "type" extra of the starting Intent. Pull-to-refresh sets page to 1 and
 * load-more raises it; both call getData, which replaces or appends rows and keeps data in step
 * with the adapter. Each row puts its replaceList texts into the message and colours them. It also
 * builds one button per optStatusList entry: that button either confirms and deletes the message
 * or opens another screen. Both delete paths end in smartView.autoRefresh() when the server
 * answers code "0", so the list is reloaded from page 1 after a delete.
 */
package com.obvera.client.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.InspectDataActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.bean.NotifityBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.widget.TextViewBorder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A notification list screen whose views are bound in initView and whose rows come from the server
 * through getData, deleMsg and deleAllMsg.
 */
public class ComusorNotifiActivity extends BaseActivity {
    private RecyclerView listView;
    public SmartRefreshLayout smartView;

    /**
     * Page number sent as the "page" parameter. A value of 1 means the response replaces the list,
     * and a higher value means it is appended. It is raised before a load-more request and lowered
     * again when that request fails, so it ends on the last page that loaded.
     */
    private int page = 1;
    private BaseQuickAdapter<NotifityBean.DataBean, BaseViewHolder> adapter;
    /**
     * Holds every row loaded since the last page-1 response. The adapter gets a copy on refresh,
     * so this list is only used to decide whether the empty-state view is shown.
     */
    private List<NotifityBean.DataBean> data = new ArrayList<>();
    private TextView tipsTxt;
    private RelativeLayout relView;
    private LinearLayout tipsview;
    private TextView shezhitixing;

    /**
     * Makes the status bar translucent and shifts the title bar down by the status bar height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // relView is only assigned in initView, so the margin code below needs initView to have
        // run during super.onCreate; otherwise relView is still null here.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API 20 and above, relView gets a top margin equal to the status bar height. It is
        // built from a copy of the current params with only the top margin changed.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relView = findViewById(R.id.relView);
        tipsTxt = findViewById(R.id.tipsTxt);
        // The empty-state message is set once here; getData only toggles the visibility of
        // tipsview around it.
        tipsTxt.setText("暂无通知");
        tipsview = findViewById(R.id.tipsview);
        shezhitixing = findViewById(R.id.shezhitixing);
        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(mContext));

        smartView = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // Refresh always restarts at page 1, so a refresh replaces the whole list instead of
        // appending to it.
        smartView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
            }
        });
        smartView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getData();
            }
        });
        // Both listeners are set before this call, so the first automatic refresh runs the refresh
        // listener and loads page 1 through getData.
        smartView.autoRefresh();
        shezhitixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm in this popup, deleAllMsg clears every message of the current type; a
                // success then triggers a reload.
                ComCenter2Pop sharePop = new ComCenter2Pop(ComusorNotifiActivity.this, 1003);
                new XPopup.Builder(ComusorNotifiActivity.this)
                        .asCustom(sharePop)
                        .toggle();
                sharePop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        deleAllMsg();
                    }
                });
            }
        });
        // Binds a NotifityBean.DataBean to layout_processed_item. It sets the texts, puts the
        // replaceList texts into the message and rebuilds the row's action buttons each time a row
        // is bound.
        adapter = new BaseQuickAdapter<NotifityBean.DataBean, BaseViewHolder>(R.layout.layout_processed_item) {
            @Override
            protected void convert(BaseViewHolder helper, NotifityBean.DataBean item) {
                // These plain texts are shown when replaceList is null or empty; otherwise the
                // content text is set again below.
                helper.setText(R.id.title, item.getMsgTitle())
                        .setText(R.id.uptime, item.getMsgTime())
                        .setText(R.id.content, item.getMsgText());
                // Entries are applied in list order, so a later matchSymbol is matched against
                // text already changed by earlier entries. For example, with the symbol "#N#" and
                // the text "5", "Take #N# pills" becomes "Take 5 pills".
                if (item.getReplaceList() != null && item.getReplaceList().size() > 0) {
                    String message = item.getMsgText();
                    for (int i = 0; i < item.getReplaceList().size(); i++) {
                        try {
                            // matchSymbol is used as a regex and matchText is inserted literally.
                            // If replaceAll still throws, the catch strips the symbol instead of
                            // substituting it.
                            message = message.replaceAll(item.getReplaceList().get(i).getMatchSymbol(), Matcher.quoteReplacement(item.getReplaceList().get(i).getMatchText()));
                        } catch (Exception e) {
                            message = message.replaceAll(item.getReplaceList().get(i).getMatchSymbol(), "");
                        }
                    }
                    // The spans are set on a builder made from the fully substituted message, so
                    // match offsets found in message line up with the builder's characters.
                    try {
                        // Any failure while building spans falls back to the plain substituted
                        // message.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                        for (int i = 0; i < item.getReplaceList().size(); i++) {
                            // A new span object is made for each entry, because one span instance
                            // can only cover one range in a Spannable; reusing it would move the
                            // earlier highlight.
                            ForegroundColorSpan sp = new ForegroundColorSpan(Color.parseColor("#0A51A1"));
                            // matchText is matched literally and only its first match gets a
                            // span. For example, message "A 5 B 5" with matchText "5" colours
                            // characters 2 to 3 only.
                            Pattern pattern = Pattern.compile(Pattern.quote(item.getReplaceList().get(i).getMatchText()));
                            // Searches the substituted message rather than the original text,
                            // because the coloured text only exists after the replacements.
                            Matcher matcher = pattern.matcher(message);
                            if (matcher.find()) {
                                spannableStringBuilder.setSpan(sp, matcher.start(0), matcher.end(0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }

                        helper.setText(R.id.content, spannableStringBuilder);

                    } catch (Exception e) {
                        helper.setText(R.id.content, message);
                    }
                }
                // Row views are recycled, so buttons added for a previously bound item are removed
                // before this item's buttons are added.
                LinearLayout lineView = helper.getView(R.id.lineview);
                lineView.removeAllViews();
                // One button is inflated per optStatusList entry and added to lineview in list
                // order; an empty or null list leaves the row with no buttons.
                if (item.getOptStatusList() != null && item.getOptStatusList().size() > 0) {
                    for (int i = 0; i < item.getOptStatusList().size(); i++) {
                        View addview =
                                LayoutInflater.from(mContext)
                                        .inflate
                                                (R.layout.layout_buttom, null);
                        TextViewBorder mText = (TextViewBorder) addview.findViewById(R.id.mTextBorder);
                        // optType "1" gets one border colour and every other type gets a second
                        // one; the text colour is white in both cases.
                        if (item.getOptStatusList().get(i).getOptType().equals("1")) {
                            mText.setBorderColor(Color.parseColor("#B94B56"));
                        } else {
                            mText.setBorderColor(Color.parseColor("#4EAACE"));
                        }
                        mText.setText(item.getOptStatusList().get(i).getText());
                        mText.setTextColor(Color.parseColor("#ffffff"));
                        // A final copy of the loop index is needed so the anonymous click listener
                        // can read this entry's optType when clicked.
                        final int position = i;
                        mText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dispatches on optType. "1" asks for confirmation and then
                                // deletes this message. "2", "3", "4" and "9" open their own
                                // screens, and "5", "6" and "7" all open
                                // TechnologicalProcessActivity with no extras. "8" opens
                                // WebViewActivity with the item's webUrl and a fixed title. Any
                                // other value does nothing.
                                if (item.getOptStatusList().get(position).getOptType().equals("1")) {
                                    // Confirming in this popup calls deleMsg with this item's
                                    // msgId; a successful delete reloads the list from page 1.
                                    ComCenter2Pop sharePop = new ComCenter2Pop(ComusorNotifiActivity.this, 1004);
                                    new XPopup.Builder(ComusorNotifiActivity.this)
                                            .asCustom(sharePop)
                                            .toggle();
                                    sharePop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {
                                            deleMsg(item.getMsgId());
                                        }
                                    });
                                } else if (item.getOptStatusList().get(position).getOptType().equals("2")) {
                                    Intent intent = new Intent(ComusorNotifiActivity.this, InspectDataActivity.class);
                                    // SPUtils.get returns an Object, and adding "" turns it into
                                    // the String that putExtra stores; the default "" is used when
                                    // no value is saved.
                                    intent.putExtra("uid", SPUtils.get(mContext, "uid", "") + "");
                                    intent.putExtra("cardId", SPUtils.get(mContext, "cardId", "") + "");
                                    startActivity(intent);
                                } else if (item.getOptStatusList().get(position).getOptType().equals("3")) {
                                    Intent intent = new Intent(ComusorNotifiActivity.this, IndexRecordActivity.class);
                                    // indicatorId and cardId come from the notification itself,
                                    // not from preferences, and recordId is passed empty.
                                    intent.putExtra("indicatorId", item.getIndicatorId() + "");
                                    intent.putExtra("cardId", item.getCardId() + "");
                                    intent.putExtra("recordId", "");
                                    startActivity(intent);
                                } else if (item.getOptStatusList().get(position).getOptType().equals("4")) {
                                    Intent intent = new Intent(ComusorNotifiActivity.this, FamilyActivity.class);
                                    startActivity(intent);
                                } else if (item.getOptStatusList().get(position).getOptType().equals("5")) {
                                    Intent intent = new Intent(ComusorNotifiActivity.this, TechnologicalProcessActivity.class);
                                    startActivity(intent);
                                } else if(item.getOptStatusList().get(position).getOptType().equals("6")){
                                    Intent intent = new Intent(ComusorNotifiActivity.this, TechnologicalProcessActivity.class);
                                    startActivity(intent);
                                }else if(item.getOptStatusList().get(position).getOptType().equals("7")){
                                    Intent intent = new Intent(ComusorNotifiActivity.this, TechnologicalProcessActivity.class);
                                    startActivity(intent);
                                }else if(item.getOptStatusList().get(position).getOptType().equals("8")){
                                    //web
                                    Intent intent = new Intent(ComusorNotifiActivity.this, WebViewActivity.class);
                                    // The page address comes from the notification's webUrl; the
                                    // title extra is a fixed string.
                                    intent.putExtra("url",item.getWebUrl()+"");
                                    intent.putExtra("title","医者健康");
                                    startActivity(intent);
                                }else if(item.getOptStatusList().get(position).getOptType().equals("9")){
                                    Intent intent = new Intent(ComusorNotifiActivity.this, ReviewReminderActivity.class);
                                    // Passes the notification's own cardId, turned into a String,
                                    // to the review reminder screen.
                                    intent.putExtra("cardId",item.getCardId()+"");
                                    startActivity(intent);
                                }
                            }
                        });
                        lineView.addView(addview);
                    }
                }
            }
        };
        listView.setAdapter(adapter);


    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int getLayoutId() {
        // Layout resource holding every view id that initView looks up.
        return R.layout.activity_comusor_notifi;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean) {

    }


    /**
     * Loads one page of messages for the stored uid and cardId. The starting Intent must carry
     * extras, because getExtras() is dereferenced directly to read "type".
     */
    public void getData() {

        HttpParams httpParams = new HttpParams();

        httpParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        httpParams.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        httpParams.put("type", getIntent().getExtras().getString("type") + "");
        httpParams.put("page", page + "");
        // The request runs on the io scheduler and its results are delivered on the Android main
        // thread. That allows onNext and onError to touch smartView, the adapter and tipsview
        // directly.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().msgListApi, NotifityBean.class, httpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotifityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to addDisposable so the base activity keeps
                        // hold of it along with the other requests of this screen.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(NotifityBean response) {
                        // A non-zero code leaves the list unchanged; it ends the refresh, or fails
                        // the load-more and steps page back.
                        if (response.getCode() == 0) {
                            // A page-1 response clears data and refills it. The adapter gets a
                            // fresh copy, so later data.addAll calls do not change the adapter's
                            // list a second time.
                            if (page == 1) {
                                smartView.finishRefresh(true);
                                data.clear();
                                data.addAll(response.getData());
                                adapter.setNewData(new ArrayList<>(data));
                            } else {
                                smartView.finishLoadMore();
                                List<NotifityBean.DataBean> list = new ArrayList<>();
                                list = response.getData();
                                // A null or empty load-more page shows a toast and switches
                                // load-more to its no-more-data state. page is not stepped back
                                // here: if pages 1 and 2 have loaded and page 3 returns an empty
                                // list, page stays 3.
                                if (list != null && list.size() > 0) {
                                    // The same rows go into data and into the adapter's own list,
                                    // which keeps the two in step for the empty-state check below.
                                    data.addAll(list);
                                    adapter.addData(list);
                                } else {
                                    Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                    smartView.finishLoadMoreWithNoMoreData();
                                }

                            }
                        } else if (page == 1) {
                            smartView.finishRefresh(true);
                        } else {
                            smartView.finishLoadMore(false);
                            page--;
                        }

                        // This runs after every onNext, including non-zero codes, so the
                        // empty-state view follows whatever data now holds.
                        if (data != null && data.size() > 0) {
                            tipsview.setVisibility(View.GONE);
                        } else {
                            tipsview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh marks the refresh as unsuccessful and keeps the old
                        // rows. A failed load-more steps page back, so the next pull asks for the
                        // same page again: on page 2, load-more sets page to 3, and a failure
                        // returns it to 2.
                        if (page == 1) {
                            smartView.finishRefresh(false);
                        } else {
                            smartView.finishLoadMore(false);
                            page--;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Deletes one message by msgId for the stored uid and cardId, showing the loading indicator
     * from subscription until the stream ends or fails.
     */
    public void deleMsg(String msgId) {

        HttpParams httpParams = new HttpParams();

        httpParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        httpParams.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        httpParams.put("msgId", msgId + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().delMsgApi, String.class, httpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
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
                    public void onNext(String response) {
                        // optString returns the code as text even when the JSON holds the number
                        // 0, so both forms match "0". Any other code, or a body that is not JSON,
                        // leaves the list as it is.
                        try {
                            JSONObject response_json = new JSONObject(response);
                            if (response_json.optString("code").equals("0")) {
                                // autoRefresh runs the refresh listener, which resets page to 1
                                // and loads the list again without the deleted message.
                                smartView.autoRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is dismissed both here and in onComplete, because
                        // a stream ends with exactly one of the two.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Clears all messages of the current "type" for the stored uid and cardId. Like getData, it
     * needs the starting Intent to carry extras.
     */
    public void deleAllMsg() {

        HttpParams httpParams = new HttpParams();

        httpParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        httpParams.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        httpParams.put("type", getIntent().getExtras().getString("type") + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().clearMsgApi, String.class, httpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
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
                    public void onNext(String response) {
                        try {
                            // The response is parsed the same way as in deleMsg. A code "0"
                            // triggers a reload from page 1, and any other reply or a parse
                            // failure leaves the current rows on screen.
                            JSONObject response_json = new JSONObject(response);
                            if (response_json.optString("code").equals("0")) {
                                smartView.autoRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Either terminal event dismisses the loading indicator shown by
                        // doOnSubscribe.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


}
