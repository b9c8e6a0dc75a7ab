/*
 * Shows a list of risk entries for one identifier and lets the user search them, expand them or
 * send one back to an earlier screen. initView binds the views, wires the search box and builds
 * the row adapter, then calls putMeeageContent to load the list. Tapping a row header toggles its
 * expanded state and, on the first tap, fetches related text for that row through
 * putpatientRiskRelatedInfo, which patches the row by adapter position. Tapping a row's send
 * button posts an RCTEXT event on the activity-scoped bus and closes this screen.
 */
package com.obvera.client.activity.highrisk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.HighRiskBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtonHighRiskPopWindow;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.StringUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HighRiskActivity extends BaseActivity {

    public ClearEditText clearView;
    public ImageView searchview;
    public RecyclerView recyviewid;
    public BaseQuickAdapter<HighRiskBean.DataBean.DataCBean, BaseViewHolder> adapter;
    public ImageView left_back;
    public RelativeLayout relView;
    public int index = 0;
    /**
     * Read from the intent extras in initView; it is sent with both requests and forwarded to the
     * search screen.
     */
    public String imIdentifier = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the content draws underneath it, so the header is pushed
        // down by the bar's height on API levels above 19.
        setStatusBarTranslucent(true);
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // Copying the current params keeps the header's width and height and only adds the top
            // margin; this relies on relView already being bound, which initView does.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        imIdentifier = extras.getString("imIdentifier", "");
        left_back = findViewById(R.id.left_back);
        relView = findViewById(R.id.relView);
        clearView = findViewById(R.id.clearView);
        // The 200 ms delay lets the window finish laying out before focus is requested. Without
        // it, showSoftInput can be ignored and the keyboard would not appear on entry.
        clearView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearView.findFocus();
                clearView.setFocusable(true);
                clearView.setFocusableInTouchMode(true);
                clearView.setCursorVisible(true);
                clearView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(clearView, 1);
            }
        }, 200);
        searchview = findViewById(R.id.searchview);
        recyviewid = findViewById(R.id.recyviewid);
        recyviewid.setLayoutManager(new LinearLayoutManager(this));
        searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty only checks length, so a keyword of spaces such as "  " still passes and
                // is sent as is.
                if (TextUtils.isEmpty(clearView.getText().toString())) {
                    ToastUtil.toastShortMessage("请输入搜索关键词");
                    return;
                }
                // Searching happens on a separate screen; this list itself is never filtered.
                Intent it = new Intent(HighRiskActivity.this, HighRiskSearchActivity.class);
                it.putExtra("imIdentifier", "" + imIdentifier);
                it.putExtra("keyword", "" + clearView.getText().toString());
                startActivity(it);
            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // UNSPECIFIED covers a hardware Enter key. The search runs for the search action or
                // when a KeyEvent comes with the action; any other action without one returns false
                // and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Moving focus to the next focusable view takes it off the edit box.
                        View view = v.focusSearch(View.FOCUS_DOWN);
                        if (null != view) {
                            view.requestFocus(View.FOCUS_DOWN);
                        }
                        if (TextUtils.isEmpty(clearView.getText().toString())) {
                            ToastUtil.toastShortMessage("请输入搜索关键词");
                            return true;
                        }
                        Intent it = new Intent(HighRiskActivity.this, HighRiskSearchActivity.class);
                        it.putExtra("imIdentifier", "" + imIdentifier);
                        it.putExtra("keyword", "" + clearView.getText().toString());
                        startActivity(it);
                        return true;
                    }
                }
                return false;
            }
        });
        // Each row reads its expand state and related text from its bean rather than from the
        // view. Recycled views therefore always show the right state after notifyDataSetChanged.
        adapter = new BaseQuickAdapter<HighRiskBean.DataBean.DataCBean, BaseViewHolder>(R.layout.layout_high_risk) {
            @Override
            protected void convert(BaseViewHolder helper, HighRiskBean.DataBean.DataCBean item) {
                TextView title = helper.getView(R.id.title);
                TextView level = helper.getView(R.id.level);
                TextView content = helper.getView(R.id.content);
                ImageView levelimg = helper.getView(R.id.levelimg);
                ImageView zkimg = helper.getView(R.id.zkimg);
                TextView keywordsList = helper.getView(R.id.keywordsList);
                TextView tips = helper.getView(R.id.tips);
                TextView qbimg = helper.getView(R.id.qbimg);
                TextView bfimg = helper.getView(R.id.bfimg);
                RelativeLayout relview = helper.getView(R.id.relview);
                LinearLayout lineView = helper.getView(R.id.lineView);
                title.setText("" + item.getTitle());
                level.setText("" + item.getRiskLevel());
                // The risk level is turned into a string before comparing, so a level of 3 gives
                // "3" and the img3 icon. Any value other than 2 to 5, including 1 or a null level
                // ("null"), falls through to img1.
                if ("5".equals("" + item.getRiskLevel())) {
                    levelimg.setImageResource(R.drawable.img5);
                } else if ("4".equals("" + item.getRiskLevel())) {
                    levelimg.setImageResource(R.drawable.img4);
                } else if ("3".equals("" + item.getRiskLevel())) {
                    levelimg.setImageResource(R.drawable.img3);
                } else if ("2".equals("" + item.getRiskLevel())) {
                    levelimg.setImageResource(R.drawable.img2);
                } else {
                    levelimg.setImageResource(R.drawable.img1);
                }
                List<String> keywordsList1 = item.keywordsList;
                // The text is cleared as well as hidden so a recycled view keeps no keywords from
                // an earlier row. A list of ["a","b"] is shown as "a/b".
                if (keywordsList1.isEmpty()) {
                    keywordsList.setVisibility(View.GONE);
                    keywordsList.setText("");
                } else {
                    keywordsList.setVisibility(View.VISIBLE);
                    keywordsList.setText(StringUtil.join(keywordsList1, "/"));
                }
                if (item.content != null && !"".equals(item.content)) {
                    String content1 = item.content;
                    // The four section labels are bolded in both the half-width and full-width
                    // colon forms. Every label but the first also gets a line break before it, so
                    // each section starts on its own line.
                    content1 = content1.replace("定义:", "<b>定义:</b>");
                    content1 = content1.replace("原因:", "<br/><b>原因:</b>");
                    content1 = content1.replace("表现:", "<br/><b>表现:</b>");
                    content1 = content1.replace("建议:", "<br/><b>建议:</b>");

                    content1 = content1.replace("定义：", "<b>定义：</b>");
                    content1 = content1.replace("原因：", "<br/><b>原因：</b>");
                    content1 = content1.replace("表现：", "<br/><b>表现：</b>");
                    content1 = content1.replace("建议：", "<br/><b>建议：</b>");

                    // This replaces the two-character sequence backslash-n, not a real newline.
                    // For example "定义:x\n原因:y" becomes "<b>定义:</b>x<br/><br/><b>原因:</b>y" before
                    // it is parsed as HTML.
                    content1 = content1.replace("\\n", "<br/>");
                    content.setText(Html.fromHtml(content1));
                } else {
                    content.setText("");
                }
                qbimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw content is posted, not the HTML-formatted text. Subscribers to
                        // the RCTEXT name, such as onEventMainThread below, finish on it.
                        EventBusActivityScope.getDefault(HighRiskActivity.this)
                                .post(new EventMessageBean("RCTEXT", item.content));
                        finish();
                    }
                });
                bfimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup gets the four section fields separately rather than the
                        // combined content string.
                        ButtonHighRiskPopWindow cpwin = new ButtonHighRiskPopWindow(HighRiskActivity.this, item.definition, item.reason, item.expression, item.suggest);
                        new XPopup.Builder(HighRiskActivity.this)
                                .asCustom(cpwin).show();
                    }
                });
                // "none" marks a row whose related text has not been fetched yet; its tips line
                // stays blank until putpatientRiskRelatedInfo fills it in.
                if (item.isRelated.equals("none")) {
                    tips.setText("");
                } else {
                    tips.setText(item.isRelated);
                }
                // A value of 1 means expanded, with the up arrow and the detail area shown; any
                // other value shows the collapsed layout.
                if (item.isSelected == 1) {
                    zkimg.setImageResource(R.drawable.planning_more_up);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    zkimg.setImageResource(R.drawable.planning_more_down);
                    lineView.setVisibility(View.GONE);
                }
                relview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isRelated.equals("none")) {
                            // The fetch is only made while the row still reads "none". If it fails
                            // or reports no relation, the row keeps "none" and the next tap tries
                            // again. The position is taken at tap time, because the reply arrives
                            // later and patches the row by index.
                            putpatientRiskRelatedInfo("" + item.tplId, helper.getAdapterPosition());
                        }
                        if (item.isSelected == 1) {
                            item.isSelected = 0;
                        } else {
                            item.isSelected = 1;
                        }
                        // The toggle is applied at once, so the row expands or collapses without
                        // waiting for the network reply.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyviewid.setAdapter(adapter);
        putMeeageContent();
    }


    public void putMeeageContent() {
        HttpParams params = new HttpParams();
        // The uid comes from shared preferences and defaults to an empty string. An empty keywords
        // value asks for the unfiltered list.
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("imIdentifier", imIdentifier);
        params.put("keywords", "");
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // adapter may only be touched from the main thread.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().riskListApi, HighRiskBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HighRiskBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is passed to addDisposable so the base class can track
                        // it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HighRiskBean bean) {
                        if (bean.code == 0) {
                            // setNewData replaces the whole list. Any other code leaves the
                            // current list untouched and shows the user nothing.
                            adapter.setNewData(bean.data.relatedTitleTplList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The reply is requested as a raw String and parsed by hand with JSONObject, not mapped to a
     * bean.
     */
    public void putpatientRiskRelatedInfo(String tplId, int adapterPosition) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("imIdentifier", imIdentifier);
        params.put("tplId", tplId);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().patientRiskRelatedInfoApi, String.class, params)
                .subscribeOn(Schedulers.io())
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
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString turns a numeric code into text, so a reply such as
                            // {"code":0,"data":{"isRelated":"1","relatedText":"t"}} passes this
                            // check. The row's tips then become "t".
                            String code = jsonObject.optString("code");
                            if (code.equals("0")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String isRelated = data.optString("isRelated");
                                String relatedText = data.optString("relatedText");
                                if ("1".equals(isRelated)) {
                                    // The size check guards against the list having shrunk or been
                                    // replaced between the tap and the reply. Without it, get
                                    // would throw when the saved position is past the end.
                                    if (adapter != null && adapter.getData().size() > adapterPosition) {
                                        HighRiskBean.DataBean.DataCBean dataCBean = adapter.getData().get(adapterPosition);
                                        dataCBean.setIsRelated(relatedText);
                                        // A full refresh is used, so the patched row rebinds and
                                        // shows the new text in its tips line.
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure is caught here, including a reply with a missing
                            // data object. The row then stays at "none".
                            e.printStackTrace();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBusBean) {
        // The same RCTEXT event that a row's send button posts closes this screen when it is
        // received here.
        if (eventBusBean.getmEventName().equals("RCTEXT")) {
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        // Supplies the layout that the base class inflates for this screen.
        return R.layout.activity_high_risk;
    }
}
