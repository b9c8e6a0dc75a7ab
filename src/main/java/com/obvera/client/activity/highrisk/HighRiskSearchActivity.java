/*
 * Shows the results of a high-risk template search. The query comes from the intent or the search
 * box and is posted to the server on each pull-to-refresh. The reply is laid out in a RecyclerView
 * as up to two collapsible sections, title matches first and keyword matches second, each under a
 * header row that shows its count. The two field lists keep each section's rows so a header click
 * can remove or reinsert them, and so a later relation lookup can find rows by template id.
 * Tapping a row's detail area expands it and, while its tip is still "none", asks the server
 * whether the template relates to the patient.
 */
package com.obvera.client.activity.highrisk;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
import org.json.JSONObject;

/**
 * 高危搜索
 */

public class HighRiskSearchActivity extends BaseActivity   {

    public SmartRefreshLayout samrtid;
    public ImageView left_back;
    public RelativeLayout relView;
    public ClearEditText clearView;
    public ImageView searchview;
    public RecyclerView recyviewid;
    /**
     * Holds both header rows (sectionType 1 or 2) and template rows in one list; convert tells
     * them apart by sectionType.
     */
    public BaseQuickAdapter<HighRiskBean.DataBean.DataCBean, BaseViewHolder> adapter;

    public int index = 0;
    /**
     * Read from the intent extras and sent with both the list request and the relation request.
     */
    public String imIdentifier = "";
    /**
     * The query last sent to the server; convert also uses it to wrap matches in a blue font tag.
     */
    public String keyword = "";
    /**
     * The title section's rows, kept apart from the adapter data so that collapsing the header can
     * remove exactly these objects and expanding can reinsert them.
     */
    public List<HighRiskBean.DataBean.DataCBean> relatedTitleTplList = new ArrayList<>();
    /**
     * The keyword section's rows, used the same way for the sectionType 2 header.
     */
    public List<HighRiskBean.DataBean.DataCBean> relatedKeywordsTplList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
            // With a translucent status bar the layout would draw under it, so the header gets a
            // top margin equal to the status bar height. relView is assigned in initView, so that
            // must have run before this point.
            if (Build.VERSION.SDK_INT > 19) {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
                params.setMargins(0, statusBarHeight, 0, 0);
                relView.setLayoutParams(params);
            }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_high_risk;
    }

    @Override
    public void initView() {
        // Both extras default to an empty string when absent; the keyword also pre-fills the
        // search box.
        keyword = getIntent().getExtras().getString("keyword","");
        imIdentifier = getIntent().getExtras().getString("imIdentifier","");

        samrtid = findViewById(R.id.samrtid);
        // All results arrive in one response, so only pull-to-refresh is enabled, and each refresh
        // reloads the list.
        samrtid.setEnableLoadMore(false);
        samrtid.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                putMeeageContent();
            }
        });
        left_back = findViewById(R.id.left_back);
        relView = findViewById(R.id.relView);
        clearView = findViewById(R.id.clearView);
        clearView.setText(keyword);
        // Puts the cursor after the pre-filled text so typing continues the query.
        clearView.setSelection(keyword.length());
        searchview = findViewById(R.id.searchview);
        recyviewid = findViewById(R.id.recyviewid);
        recyviewid.setLayoutManager(new LinearLayoutManager(this));

        searchview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty box only shows a toast; the previous keyword and results stay
                // unchanged.
                if(TextUtils.isEmpty(clearView.getText().toString())){
                    ToastUtil.toastShortMessage("请输入搜索关键词");
                }else {
                    keyword = clearView.getText().toString();
                    // Starts the refresh animation, which fires the refresh listener and so calls
                    // putMeeageContent with the new keyword.
                    samrtid.autoRefresh();
                }
            }
        });

        clearView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // IME_NULL comes with an Enter key. The search action is handled with or without a
                // key event; an Enter key only when it carries one.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //按搜索键后将焦点移到下方的视图
                        View view = textView.focusSearch(View.FOCUS_DOWN);
                        if(view != null){
                            view.requestFocus(View.FOCUS_DOWN);
                        }
                        if(TextUtils.isEmpty(clearView.getText().toString())){
                            ToastUtil.toastShortMessage("请输入搜索关键词");
                        }else {
                            keyword = clearView.getText().toString();
                            samrtid.autoRefresh();
                        }
                        // Returning true consumes the action; the false below lets the framework
                        // handle any other action.
                        return true;
                    }
                }
                return false;
            }
        });

        left_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Binds each row by sectionType: headers toggle their whole section, and template rows
        // show title, level, keywords and formatted content, with an expandable detail area.
        adapter = new BaseQuickAdapter<HighRiskBean.DataBean.DataCBean, BaseViewHolder>(R.layout.layout_high_risk) {

            @Override
            protected void convert(BaseViewHolder helper, HighRiskBean.DataBean.DataCBean item) {
                RelativeLayout searchRel = helper.getView(R.id.searchRel);
                TextView searTitle = helper.getView(R.id.searTitle);
                ImageView searchzkimg = helper.getView(R.id.searchzkimg);

                ImageView zkimg = helper.getView(R.id.zkimg);
                ImageView levelimg = helper.getView(R.id.levelimg);
                LinearLayout otherId = helper.getView(R.id.otherId);
                TextView title = helper.getView(R.id.title);
                TextView level = helper.getView(R.id.level);
                TextView content = helper.getView(R.id.content);
                TextView keywordsView = helper.getView(R.id.keywordsList);
                TextView tips = helper.getView(R.id.tips);
                TextView qbimg = helper.getView(R.id.qbimg);
                TextView bfimg = helper.getView(R.id.bfimg);
                RelativeLayout relview = helper.getView(R.id.relview);
                LinearLayout lineView = helper.getView(R.id.lineView);

                // Header row: its title already holds HTML built in putMeeageContent, and
                // isSelected 1 means the section is expanded.
                if(item.getSectionType() == 1 || item.getSectionType() == 2){
                    searchRel.setVisibility(View.VISIBLE);
                    otherId.setVisibility(View.GONE);

                    searTitle.setText(Html.fromHtml(item.title));
                    if(item.isSelected == 1){
                        searchzkimg.setImageResource(R.drawable.planning_more_up);
                    }else {
                        searchzkimg.setImageResource(R.drawable.planning_more_down);
                    }


                    searchRel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collapsing removes every row of the section's stored list from the
                            // adapter data. Expanding inserts the same list right after this
                            // header's current position, so the rows come back under the header
                            // they belong to.
                            if(item.isSelected == 1){
                                item.setIsSelected(0);
                                if(item.getSectionType() == 1){
                                    adapter.getData().removeAll(relatedTitleTplList);
                                }else {
                                    adapter.getData().removeAll(relatedKeywordsTplList);
                                }
                                notifyDataSetChanged();
                            }else {
                                item.setIsSelected(1);
                                if(item.getSectionType() == 1){
                                    adapter.getData().addAll(helper.getAdapterPosition()+1,relatedTitleTplList);
                                }else {
                                    adapter.getData().addAll(helper.getAdapterPosition()+1,relatedKeywordsTplList);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });

                }else {
                    searchRel.setVisibility(View.GONE);
                    otherId.setVisibility(View.VISIBLE);
                    // Rows from the title section (istitle 1) highlight the keyword in the title,
                    // while keyword-section rows highlight it in the keyword line below, so each
                    // section highlights the field that matched.
                    if(item.istitle == 1){
                        if(item.getTitle() == null || "".equals(item.getTitle())){
                            title.setText("");
                        }else {
                            // For example, keyword "fall" in title "fall risk" renders as "<font
                            // color='#0A51A1'>fall</font> risk".
                            title.setText(Html.fromHtml(item.getTitle().replace(keyword, "<font color='#0A51A1'>" + keyword + "</font>")));
                        }
                    }else {
                        title.setText(Html.fromHtml(item.getTitle()));
                    }
                    level.setText(item.getRiskLevel() + "");
                    // The level is compared as text: 5, 4, 3 and 2 pick their own icons, and any
                    // other value, such as 1, 0 or 6, falls through to img1.
                    if("5".equals(item.getRiskLevel() + "")){
                        levelimg.setImageResource(R.drawable.img5);
                    }else if("4".equals(item.getRiskLevel() + "")){
                        levelimg.setImageResource(R.drawable.img4);
                    }else if("3".equals(item.getRiskLevel() + "")){
                        levelimg.setImageResource(R.drawable.img3);
                    }else if("2".equals(item.getRiskLevel() + "")){
                        levelimg.setImageResource(R.drawable.img2);
                    }else {
                        levelimg.setImageResource(R.drawable.img1);
                    }

                    List<String> keywordsList = item.keywordsList;
                    // An empty keyword list hides the line; the text is also cleared because
                    // recycled views keep their old contents.
                    if(keywordsList.isEmpty()){
                        keywordsView.setVisibility(View.GONE);
                        keywordsView.setText("");
                    }else {
                        keywordsView.setVisibility(View.VISIBLE);
                        if(item.istitle == 1){
                            keywordsView.setText(Html.fromHtml(StringUtil.join(keywordsList, "/")));
                        }else {
                            keywordsView.setText(Html.fromHtml(StringUtil.join(keywordsList, "/").replace(keyword,
                                    "<font color='#0A51A1'>" + keyword + "</font>")));
                        }
                    }

                    if(item.content == null || "".equals(item.content)){
                        content.setText("");
                    }else {
                        // Each section label gets bold type, in both the half-width and full-width
                        // colon forms. Every label except the definition gets a line break before
                        // it. The last replace turns the literal two-character sequence
                        // backslash-n into a line break; a real newline character is not matched.
                        content.setText(Html.fromHtml(item.content
                                .replace("定义:", "<b>定义:</b>").replace("原因:", "<br/><b>原因:</b>")
                                .replace("表现:", "<br/><b>表现:</b>").replace("建议:", "<br/><b>建议:</b>")
                                .replace("定义：", "<b>定义：</b>").replace("原因：", "<br/><b>原因：</b>")
                                .replace("表现：", "<br/><b>表现：</b>").replace("建议：", "<br/><b>建议：</b>")
                                .replace("\\n", "<br/>")
                        ));
                    }

                    qbimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the raw, unformatted content to subscribers scoped to this
                            // activity, then closes the screen.
                            EventBusActivityScope.getDefault(HighRiskSearchActivity.this)
                                    .post(new EventMessageBean("RCTEXT", item.content));
                            finish();
                        }
                    });

                    bfimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows the definition, reason, expression and suggestion fields of
                            // this row in a popup.
                            new XPopup.Builder(HighRiskSearchActivity.this).
                                    asCustom(new ButtonHighRiskPopWindow(HighRiskSearchActivity.this,
                                            item.definition,item.reason,item.expression,item.suggest)).show();
                        }
                    });

                    // "none" marks a row whose relation has not been confirmed; any other value is
                    // the tip text set by markRelated.
                    if(item.isRelated.equals("none")){
                        tips.setText("");
                    }else {
                        tips.setText(item.isRelated);
                    }

                    // For template rows isSelected drives the expanded detail area and the arrow
                    // icon, not section membership.
                    if(item.isSelected == 1){
                        lineView.setVisibility(View.VISIBLE);
                        zkimg.setImageResource(R.drawable.planning_more_up);
                    }else {
                        zkimg.setImageResource(R.drawable.planning_more_down);
                        lineView.setVisibility(View.GONE);
                    }

                    relview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The server is queried only while the tip is still "none", so once a
                            // tip is set, further taps just toggle the detail area. The reply
                            // arrives later and updates the row through markRelated.
                            if(item.isRelated.equals("none")){
                                putpatientRiskRelatedInfo(item.tplId + "",helper.getAdapterPosition());
                            }

                            if(item.isSelected == 1){
                                item.isSelected = 0;
                            }else {
                                item.isSelected = 1;
                            }
                            notifyDataSetChanged();
                        }
                    });
                }

            }
        };
        recyviewid.setAdapter(adapter);
        // Starts the first load as soon as the list is ready, using the keyword from the intent.
        samrtid.autoRefresh();

    }

    @Override
    public void initData() {

    }

    //请求风险查询列表
    public void putMeeageContent(){
        // uid is read from shared preferences and turned into a string, so a missing value is sent
        // as an empty string.
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("imIdentifier", imIdentifier);
        params.put("keywords", keyword);
        // The request runs on the IO scheduler and its results are delivered on the main thread,
        // because onNext changes adapter data and views.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().riskListApi,
                HighRiskBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HighRiskBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the base activity's disposable
                        // collection.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HighRiskBean mutableHttpResponse) {
                        // Code 0 rebuilds the list from scratch. For example, 3 title matches and
                        // 2 keyword matches give 7 rows: header 1, three rows, header 2, two rows.
                        if(mutableHttpResponse.code == 0){
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            if (mutableHttpResponse.data.relatedTitleTplList.size() > 0) {
                                // The copy is a new list that holds the same row objects, so
                                // setIstitle below changes the objects that the adapter and the
                                // field list both hold.
                                List<HighRiskBean.DataBean.DataCBean> relatedTitleTplList1 = new ArrayList<>();
                                relatedTitleTplList1.addAll(mutableHttpResponse.data.relatedTitleTplList);

                                for (int i = 0; i < relatedTitleTplList1.size(); i++) {
                                    // istitle 1 marks title-section rows for the highlighting
                                    // choice in convert; the keyword section uses 2.
                                    relatedTitleTplList1.get(i).setIstitle(1);
                                }

                                HighRiskBean.DataBean.DataCBean data = new HighRiskBean.DataBean.DataCBean();
                                // The header title embeds the count in a blue font tag, for
                                // example "... <font color='#0A51A1'>3</font> ..." for three
                                // matches, and convert renders it as HTML.
                                data.setTitle("标题搜索结果 <font color='#0A51A1'>" + mutableHttpResponse.data.relatedTitleTplList.size() + "</font> 个");
                                data.setSectionType(1);
                                // Each section starts expanded, which matches its rows being added
                                // right after the header below.
                                data.setIsSelected(1);
                                adapter.addData(data);

                                // The field list is refilled with the same objects added to the
                                // adapter, so the removeAll and addAll calls in the header click
                                // find them.
                                relatedTitleTplList.clear();
                                relatedTitleTplList.addAll(relatedTitleTplList1);
                                adapter.addData(relatedTitleTplList1);
                            }

                            if (mutableHttpResponse.data.relatedKeywordsTplList.size() > 0) {
                                List<HighRiskBean.DataBean.DataCBean> relatedKeywordsTplList1 = new ArrayList<>();
                                relatedKeywordsTplList1.addAll(mutableHttpResponse.data.relatedKeywordsTplList);

                                for (int i = 0; i < relatedKeywordsTplList1.size(); i++) {
                                    relatedKeywordsTplList1.get(i).setIstitle(2);
                                }

                                HighRiskBean.DataBean.DataCBean data = new HighRiskBean.DataBean.DataCBean();
                                data.setTitle("关键词搜索结果 <font color='#0A51A1'>" + mutableHttpResponse.data.relatedKeywordsTplList.size() + "</font> 个");
                                data.setSectionType(2);
                                data.setIsSelected(1);
                                adapter.addData(data);

                                relatedKeywordsTplList.clear();
                                relatedKeywordsTplList.addAll(relatedKeywordsTplList1);
                                adapter.addData(relatedKeywordsTplList1);
                            }

                            // Neither section had rows, so the empty layout is shown in place of
                            // the list.
                            if(adapter.getData().isEmpty()){
                                adapter.setEmptyView(R.layout.layout_high_risk_empty,recyviewid);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // A non-zero code also clears the previous results and shows the empty
                            // layout.
                            adapter.getData().clear();
                            adapter.setEmptyView(R.layout.layout_high_risk_empty,recyviewid);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error only ends the refresh as failed, so the rows
                        // from the previous search stay visible.
                        samrtid.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        samrtid.finishRefresh(true);
                    }
                });
    }

    // 查询该高危模板是否与患者相关，相关时更新对应条目的提示文字
    public void putpatientRiskRelatedInfo(String tplId,int position){
        // Asks whether one template relates to the patient identified by uid and imIdentifier.
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("imIdentifier", imIdentifier);
        params.put("tplId", tplId);

        // The reply is taken as a raw string and parsed here instead of mapped to a bean.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().patientRiskRelatedInfoApi,
                String.class, params).subscribeOn(Schedulers.io())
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
                    public void onNext(String mutableHttpResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(mutableHttpResponse);
                            // Only when code is "0" and isRelated is "1" are rows changed. Any
                            // other reply leaves the tip at "none", so the next tap on that row
                            // asks again.
                            if(jsonObject.optString("code").equals("0")){
                                JSONObject jDate = jsonObject.optJSONObject("data");
                                String isRelated  = jDate.optString("isRelated");
                                String relatedText  = jDate.optString("relatedText");
                                if("1".equals(isRelated)){
                                    // The rows are found by template id, so a collapse, expand or
                                    // new search since the click cannot move the tip to another row.
                                    markRelated(relatedTitleTplList, tplId, relatedText);
                                    markRelated(relatedKeywordsTplList, tplId, relatedText);
                                    // The adapter is redrawn so convert shows the new tip text.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, such as malformed JSON or a missing data object,
                            // is printed and leaves every row unchanged.
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored; the row keeps its "none" tip and can be queried
                    // again.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Sets the tip on every row in the list whose template id, converted to a string, equals
     * tplId. The same template can appear in both sections, which is why the caller passes each
     * list in turn.
     */
    private void markRelated(List<HighRiskBean.DataBean.DataCBean> rows, String tplId, String text) {
        for (HighRiskBean.DataBean.DataCBean row : rows) {
            if (tplId.equals(row.tplId + "")) {
                row.setIsRelated(text);
            }
        }
    }

    /**
     * Receives EventMessageBean posts on the main thread; its body takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

}
