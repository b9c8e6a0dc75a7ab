/*
 * Shows grouped canned message scripts from the server one group at a time, with a search box that
 * highlights matches and collapses rows that do not match. mpatientStat loads the groups into
 * data, and initViewData shows the group at a given position and records it in index. The bottom
 * bar's popup picks another group through the same method. Tapping a script's edit button reports
 * its trick id with putMeeageContent, posts its tag-free text as an RCTEXT event on the
 * activity-scoped event bus, and closes the screen. If the script was already sent, it asks for
 * confirmation first.
 */
package com.obvera.client.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import com.obvera.client.bean.StandardScriptBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomStandardPopwindow;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.widget.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArrayDeque;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StandardScriptActivity extends BaseActivity {
    public ImageView left_back;
    public TextView groupTitle;
    public RecyclerView recyviewid;
    /**
     * Rows are the trick list of the selected group only, replaced through setNewData whenever
     * initViewData switches groups.
     */
    public BaseQuickAdapter<StandardScriptBean.DataDTO.TrickListDTO, BaseViewHolder> adapter;
    public RelativeLayout relButtom, relView;
    /**
     * Groups from the last successful response; both requests replace the whole list at once.
     */
    private List<StandardScriptBean.DataDTO> data;
    public ClearEditText clearView;
    public ImageView searchview;
    /**
     * Position in data of the group on screen, passed to the bottom popup when it opens.
     */
    public int index = 0;
    /**
     * Read from the launching intent's extras in initView, defaulting to an empty string, and sent
     * with both requests.
     */
    public String imIdentifier = "";

    @Override
    public void initData() {


    }

    public StandardScriptActivity() {
        // Starts empty so the size checks in the bottom-bar click and initViewData find no groups
        // before the first response arrives.
        data = new ArrayDeque<>();
    }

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
        imIdentifier = getIntent().getExtras().getString("imIdentifier", "");

        left_back = (ImageView) findViewById(R.id.left_back);
        groupTitle = (TextView) findViewById(R.id.groupTitle);
        relButtom = (RelativeLayout) findViewById(R.id.relButtom);
        relView = (RelativeLayout) findViewById(R.id.relView);
        clearView = (ClearEditText) findViewById(R.id.clearView);
        searchview = (ImageView) findViewById(R.id.searchview);
        recyviewid = (RecyclerView) findViewById(R.id.recyviewid);
        recyviewid.setLayoutManager(new LinearLayoutManager(this));

        searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search only redraws rows. Each rebind in convert reads the box text again,
                // highlights it and shrinks rows that do not contain it, so the adapter data
                // itself is never filtered.
                adapter.notifyDataSetChanged();
            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        relButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded groups the tap does nothing.
                if (data != null && data.size() > 0) {
                    new XPopup.Builder(StandardScriptActivity.this).asCustom(new ButtomStandardPopwindow(StandardScriptActivity.this, index, data, new ButtomStandardPopwindow.ButtomStanardClick() {
                        @Override
                        public void mButtomStanardClick(int postion) {
                            // Choosing a group in the popup shows it through initViewData, which
                            // also updates index.
                            initViewData(postion);
                        }
                    })).show();
                }
                  }
        });

        adapter = new BaseQuickAdapter<StandardScriptBean.DataDTO.TrickListDTO, BaseViewHolder>(R.layout.layout_standard_child_item) {

            @Override
            protected void convert(BaseViewHolder helper, StandardScriptBean.DataDTO.TrickListDTO item) {
                View v1 = helper.getView(R.id.v1);
                TextView t1 = helper.getView(R.id.t1);
                TextView contentTv = helper.getView(R.id.contentTv);
                ImageView rationIv = helper.getView(R.id.rationIv);
                LinearLayout lineviewstandard = helper.getView(R.id.lineviewstandard);
                LinearLayout standardLine = helper.getView(R.id.standardLine);
                LinearLayout itemNewView = helper.getView(R.id.itemNewView);
                TextView editView = helper.getView(R.id.bianjiview);

                // The selected flag lives on the item, so a recycled row restores its expanded
                // state. 0 means collapsed with the arrow at 0 degrees; any other value means
                // expanded with the arrow turned 180.
                if (item.getSelected() == 0) {
                    lineviewstandard.setVisibility(View.GONE);
                    rationIv.setRotation(0);
                } else {
                    lineviewstandard.setVisibility(View.VISIBLE);
                    rationIv.setRotation(180);

                }

                // Newlines become <br/> after highlighting, because Html.fromHtml collapses raw
                // line breaks into spaces.
                String contentqnew = item.getTitle();
                String contentnew = item.getContent();


                // Matching uses case-sensitive contains on both title and content. Pattern.quote
                // and quoteReplacement keep the search text literal, so searching a.b wraps only
                // the exact text a.b in a red font tag and does not treat the dot as a wildcard.
                if (!TextUtils.isEmpty(clearView.getText().toString())) {
                    if (contentqnew.contains(clearView.getText().toString()) || contentnew.contains(clearView.getText().toString())) {
                        contentnew = contentnew.replaceAll(Pattern.quote(clearView.getText().toString()), Matcher.quoteReplacement("<font color='#B94B56' font-weight='bold'>" + clearView.getText().toString() + "</font>"));
                        contentqnew = contentqnew.replaceAll(Pattern.quote(clearView.getText().toString()), Matcher.quoteReplacement("<font color='#B94B56' font-weight='bold'>" + clearView.getText().toString() + "</font>"));
                        // Passing 0 keeps the row full width with wrapped height; 8 shrinks it to
                        // zero size so it takes no space while still bound.
                        setVivavle(helper.itemView, 0);

                    } else {
                        setVivavle(helper.itemView, 8);
                    }
                } else {
                    setVivavle(helper.itemView, 0);
                }
                t1.setText(Html.fromHtml(contentqnew.replaceAll("\n", "<br/>")));
                contentTv.setText(Html.fromHtml(contentnew.replaceAll("\n", "<br/>")));

                // Toggles both the view and the item's flag, so later rebinds match what the user
                // sees.
                standardLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getSelected() == 0) {
                            lineviewstandard.setVisibility(View.VISIBLE);
                            item.setSelected(1);
                            rationIv.setRotation(180);

                        } else {
                            lineviewstandard.setVisibility(View.GONE);
                            item.setSelected(0);
                            rationIv.setRotation(0);
                        }
                    }
                });

                //quoteStatus
                //1-已发送，0未发送
                String quteselect = item.getQuoteStatus();
                // Sent scripts get a gray dot, gray title and gray edit button; any other status
                // gets a black title and a blue button.
                if ("1".equals(quteselect)) {
                    v1.setBackgroundResource(R.drawable.shape_oval_77c06b);
                    t1.setTextColor(Color.parseColor("#b3b3b3"));
                    editView.setBackgroundResource(R.drawable.shape_full_gray_color);
                } else {
                    v1.setBackgroundResource(R.drawable.shape_oval_b3b3b3);
                    t1.setTextColor(Color.parseColor("#000000"));
                    editView.setBackgroundResource(R.drawable.shape_full_blue);
                }
                // Built from the raw content rather than the highlighted copy, so the posted text
                // carries neither the search font tags nor markup already in the content; for
                // example, <b>Hi</b> becomes Hi.
                String finalContentnew1 = item.getContent().replaceAll("<[^>]*>", "").replaceAll("</[^>]*>", "");
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Already-sent scripts go through a confirmation popup. Both branches then
                        // do the same three steps, and finish runs right after the report request
                        // starts, without waiting for its reply.
                        if ("1".equals(item.getQuoteStatus())){
                            //已发过使用提示弹框
                            new XPopup.Builder(StandardScriptActivity.this).
                                    asCustom(new ComCenter2Pop(StandardScriptActivity.this, 1104,new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {
                                            putMeeageContent(item.getTrickId()+"");
                                            EventBusActivityScope.getDefault(StandardScriptActivity.this).post(new EventMessageBean("RCTEXT", finalContentnew1));
                                            finish();
                                        }
                                    })).show();

                        }else {
                            putMeeageContent(item.getTrickId()+"");
                            EventBusActivityScope.getDefault(StandardScriptActivity.this).post(new EventMessageBean("RCTEXT", finalContentnew1));
                            finish();
                        }
                    }
                });
            }
        };
        // Loading starts only after the adapter exists, because the response path calls
        // adapter.setNewData.
        recyviewid.setAdapter(adapter);
        mpatientStat();
    }

    /**
     * Changes width and height on the row's existing params object. A value of 0 shows the row,
     * and any other value hides it by giving it zero size.
     */
    public void setVivavle(View view, int visiviment) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (visiviment == 0) {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = 0;
            params.height = 0;
        }
    }

    public void mpatientStat() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        // Keywords are always sent empty; searching happens locally in convert.
        httpParams.put("keywords", "");
        httpParams.put("imIdentifier", imIdentifier);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().trickListApi, StandardScriptBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StandardScriptBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(StandardScriptBean model) {
                        // Only code 0 is handled; other codes and errors leave the current list
                        // and the bottom bar as they were.
                        if (model.getCode() == 0) {
                            data = model.getData();
                            if (data != null && data.size() > 0) {
                                // The group picker bar appears only when there is at least one
                                // group, and the first group is shown.
                                relButtom.setVisibility(View.VISIBLE);
                                initViewData(0);
                            } else {
                                relButtom.setVisibility(View.GONE);
                            }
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
     * Tells the server that the script with this trick id was used for the chat in imIdentifier. A
     * code 0 reply carries the group list again, so the screen reloads and jumps back to the first
     * group.
     */
    public void putMeeageContent(String teachId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("trickId", teachId);
        httpParams.put("imIdentifier", imIdentifier);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().sendTrickNotifyApi, StandardScriptBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StandardScriptBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(StandardScriptBean model) {
                        if (model.getCode() == 0) {
                            data = model.getData();
                            initViewData(0);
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
     * postion must be a valid index into data, because it is not range-checked here. index is
     * updated first so the popup later opens on this group.
     */
    public void initViewData(int postion) {
        if (data != null && data.size() > 0) {
            index = postion;
            groupTitle.setText(data.get(postion).getGroupName());
            adapter.setNewData(data.get(postion).getTrickList());
        }
    }


    /**
     * Receives EventMessageBean posts on the main thread and ignores every one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_standard_script;
    }
}
