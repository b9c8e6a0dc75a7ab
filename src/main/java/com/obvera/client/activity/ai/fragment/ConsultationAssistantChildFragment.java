/*
 * Shows a paged, pull-to-refresh list of consultations for the current user, fetched from the
 * assistant consultation list endpoint, and renders each row with one of two layouts chosen by the
 * "type" argument. A pull refresh resets the page to 1 and a load-more advances it. The shared
 * response handler either replaces or appends the adapter data, and it steps the page counter back
 * when a later page comes back empty or fails. Buttons in the rows open detail, invite or share
 * screens, or send an audit decision to the audit endpoint, and a successful decision triggers a
 * fresh refresh. Events named "statusload" and "statusload2" on the activity-scoped event bus also
 * reload the list from page 1.
 */
package com.obvera.client.activity.ai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.InviteDoctorListActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.ai.bean.PendingConsultationBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupConSultationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomPendContentPopwindow;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.popview.ScreenPOpWindow;
import com.obvera.client.popview.SharePopWindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.SoftKeyBoardListener;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.ClearEditText;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The fragment registers itself on the activity-scoped event bus in initViews and unregisters in
 * onDestroy, so those two calls must stay paired on the same bus instance.
 */
public class ConsultationAssistantChildFragment extends BaseFragment {
    private RecyclerView listDataview;
    /**
     * Built once in initViews with either the group-card layout or the audit-flow layout. Both
     * network callbacks replace or append its data, so every list request in this class ends up
     * updating this one adapter.
     */
    private BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder> rejectAdapter;
    /**
     * One-based page number sent as "page". Load-more increments it before the request, and the
     * response handler decrements it when that page is empty, returns a non-zero code or errors.
     * For example, at page 2 a load-more sets 3; if page 3 is empty it drops back to 2, so the
     * next load-more asks for 3 again.
     */
    private int page = 1;
    private SmartRefreshLayout smartview;
    /**
     * Taken from the fragment arguments and sent as "type". "1" selects the group-card rows, "3"
     * additionally shows the search header and sends keywords, and any other value uses the
     * audit-flow rows.
     */
    private String type = "";
    /**
     * Filter value sent as "childType". It starts from the arguments and is replaced by whatever
     * the filter popup reports.
     */
    private String childType = "";
    /**
     * Stays false until the first list request starts. Because the first automatic refresh runs
     * before that request, only later pull refreshes post the "getHotDot" event.
     */
    private boolean isfirstLoad = false;
    /**
     * Search field, read only when type is "3"; the keyboard listener below also toggles its focus
     * and cursor.
     */
    public ClearEditText clearView;
    public ImageView shaixuanimg;
    public RelativeLayout searheader;

    @Override
    protected int getLayoutId() {
        // Both row styles share this layout, which must contain the list, refresh layout, search
        // header, search field and filter icon looked up in initViews.
        return R.layout.fragment_pending_consultation;
    }

    /**
     * Expects an arguments bundle holding "type" and "childType". type is later dereferenced with
     * equals, so a missing "type" would throw rather than fall back to a default.
     */
    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // Registration happens before the first refresh, so a "statusload" event posted while the
        // first page is loading is still received.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        type = getArguments().getString("type");
        childType = getArguments().getString("childType");
        listDataview = holder.get(R.id.listDataview);
        searheader = holder.get(R.id.searheader);
        clearView = holder.get(R.id.clearView);
        shaixuanimg = holder.get(R.id.shaixuanimg);
        // The filter icon is shown for every type, unlike the search header, which only type "3"
        // gets.
        shaixuanimg.setVisibility(View.VISIBLE);
        smartview = holder.get(R.id.smartview);
        listDataview.setLayoutManager(new LinearLayoutManager(getActivity()));
        shaixuanimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup starts from the current childType. On a choice, it stores the new
                // value, swaps the icon between its two drawables and calls autoRefresh, so the
                // list reloads from page 1 with the new filter.
                new XPopup.Builder(getActivity()).asCustom(new ScreenPOpWindow(getActivity(), childType, new ScreenPOpWindow.ChangeType() {
                    @Override
                    public void mChangeType(String size) {
                        childType = size;
                        if (childType != "0") {
                            shaixuanimg.setImageResource(R.drawable.sxs2img);
                        } else {
                            shaixuanimg.setImageResource(R.drawable.sxd2img);
                        }
                        // autoRefresh goes through the refresh listener below, which resets the
                        // page and clears the no-more-data state before requesting.
                        smartview.autoRefresh();
                    }
                })).show();
            }
        });
        // The refresh listener is the single entry point for every autoRefresh call in this class,
        // whether it comes from the filter, the search, an audit result or the "statusload" event.
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // A previous load-more that reached the end leaves the layout in no-more-data
                // mode. Without this reset, load-more would stay disabled after the list is
                // refreshed.
                smartview.resetNoMoreData();
                // The hot-dot event goes out on every pull refresh except the very first automatic
                // one, because isfirstLoad only turns true once getAssistantConsultationList has
                // run.
                if (isfirstLoad == true) {
                    EventMessageBean eventMessageBean = new EventMessageBean("getHotDot");
                    EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
                }
                getAssistantConsultationList();
            }
        });
        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; the response handler is responsible for
                // undoing the increment when nothing new arrives.
                page = page + 1;
                getAssistantConsultationList();
            }
        });
        //设置adapter
        if ("1".equals(type)) {
            // Group-card rows show a thumbnail, target text with an urgent marker, an unread
            // badge, patient summary lines, a horizontal strip of member avatars and a button that
            // opens the group consultation screen.
            rejectAdapter = new BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder>(R.layout.layout_group_con_sultation_item) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, PendingConsultationBean.DataDTO item) {
                    GlideImageView pimg = holder.getView(R.id.pimg);
                    TextView title = holder.getView(R.id.title);
                    TextView js = holder.getView(R.id.iv_message_new2);
                    TextView titleview = holder.getView(R.id.content0);
                    TextView yejiao = holder.getView(R.id.content);
                    TextView type2 = holder.getView(R.id.content2);
                    TextView numText = holder.getView(R.id.numText);
                    TextView tvfast = holder.getView(R.id.tvfast);


                    // The final alias lets the click listener pass this thumbnail as the source
                    // view of the image viewer.
                    GlideImageView finalPimg = pimg;
                    pimg.load(item.getThumb());
                    pimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The viewer opens only when the item has materials. It gets a fresh
                            // list of every material and starts at index 0, with the indicator,
                            // looping and save button all turned off.
                            if (item.getMaterialList().size() > 0) {
                                List<Object> arrylist = new ArrayList<>();
                                for (int i = 0; i < item.getMaterialList().size(); i++) {
                                    arrylist.add(item.getMaterialList().get(i));
                                }
                                new XPopup.Builder(getActivity()).asCustom(new CustomImageViewerPopup(getActivity()).setXPopupImageLoader(new SmartGlideImageLoader()).isShowIndicator(false).isInfinite(false).isShowSaveButton(false).setSrcView(finalPimg, 0).
                                        setImageUrls(arrylist)).show();
                            }
                        }
                    });


                    // When isFast is "1", a red "[加急]" HTML prefix is put before the target text
                    // and the tvfast marker is shown. Otherwise the marker goes INVISIBLE, which
                    // keeps its layout space. isFast must not be null, since equals is called on
                    // it.
                    String targetStr = item.getTarget();
                    if (item.getIsFast().equals("1")) {
                        targetStr = "<font color='#B94B56'>[加急]</font>" + targetStr;
                        tvfast.setVisibility(View.VISIBLE);
                    } else {
                        tvfast.setVisibility(View.INVISIBLE);
                    }

                    // The whole string, including the server's target text, is parsed by
                    // Html.fromHtml, so any markup in the target is rendered too.
                    title.setText(Html.fromHtml(targetStr));
                    // Visibility of the count label follows the material list size, while its text
                    // below comes from the separate getMaterialNum value.
                    if (item.getMaterialList().size() > 0) {
                        numText.setVisibility(View.VISIBLE);
                    } else {
                        numText.setVisibility(View.INVISIBLE);
                    }
                    // A positive unread count shows the number. Otherwise the badge is hidden and
                    // its text cleared, so a recycled row does not keep another item's count.
                    if (item.getUnReadMsgNum() > 0) {
                        js.setVisibility(View.VISIBLE);
                        js.setText("" + item.getUnReadMsgNum());
                    } else {
                        js.setVisibility(View.GONE);
                        js.setText("");
                    }

                    numText.setText(item.getMaterialNum() + "张");
                    titleview.setVisibility(View.VISIBLE);
                    titleview.setText("客户姓名：" + item.getCardName());
                    yejiao.setText("主要诊断：" + item.getMajorResult());
                    type2.setText("简要病历：" + item.getBriefCase());

                    // Each bind creates a new horizontal layout manager and adapter for the member
                    // strip inside the row.
                    RecyclerView recy2 = holder.getView(R.id.recy2);
                    recy2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    // The members are copied into a new list, so the placeholder added below goes
                    // into this copy and not into the item's own member list.
                    List<GroupConSultationBean.DataBean.MemberListBean> dataAdapter = new ArrayList<>();
                    for (int k = 0; k < item.getMemberList().size(); k++) {
                        dataAdapter.add(item.getMemberList().get(k));
                    }
                    // An invitation placeholder is appended while the member count is below
                    // numbers plus one. For example, numbers 3 with 2 members gives 2 < 4, so a
                    // placeholder is added; with 4 members none is added. An empty did marks the
                    // placeholder.
                    if (item.getMemberList().size() < (item.getNumbers() + 1)) {
                        GroupConSultationBean.DataBean.MemberListBean obj = new GroupConSultationBean.DataBean.MemberListBean();
                        obj.setDid("");
                        dataAdapter.add(obj);

                    }
                    recy2.setAdapter(new BaseQuickAdapter<GroupConSultationBean.DataBean.MemberListBean, BaseViewHolder>(R.layout.layout_group_con_avatar, dataAdapter) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, GroupConSultationBean.DataBean.MemberListBean member) {
                            CircleImageView header = helper.getView(R.id.avatar);
                            // Placeholders are recognised only by an empty did, so real members
                            // need a non-empty did to get their own avatar and profile link.
                            if ("".equals(member.getDid())) {
                                GlideApp.with(header.getContext()).load(R.drawable.yaoimg).into(header);
                                header.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Choice 0 from the share popup opens the colleague
                                        // invitation screen with the consultation and card ids, an
                                        // empty list under "dataViavel" and "1100" under
                                        // "addTrue". Any other choice hands the item's invite URL
                                        // to CommonUtil.weixinShare with empty content.
                                        SharePopWindow pop = new SharePopWindow(getActivity(), "", new SharePopWindow.ClickVoidMethod() {
                                            @Override
                                            public void mClickVoidMethod(int size) {
                                                //邀请同事
                                                if (size == 0) {
                                                    Intent intent = new Intent(getActivity(), InviteDoctorListActivity.class);
                                                    intent.putExtra("consultationId", item.getConsultationId() + "");
                                                    intent.putExtra("dataViavel", new ArrayList<>());
                                                    intent.putExtra("cardId", item.getCardId() + "");
                                                    intent.putExtra("addTrue", "1100");
                                                    intent.putExtra("sharecontent", "");
                                                    startActivity(intent);
                                                    //邀请好友
                                                } else {
                                                    CommonUtil.weixinShare(getActivity(), "" + item.getInviteUrl(), "");
                                                }
                                            }
                                        });
                                        new XPopup.Builder(getActivity()).asCustom(pop).show();
                                    }
                                });
                            } else {
                                // A real member's avatar opens WebViewActivity with that member's
                                // description URL and name. getName must not be null, since
                                // toString is called on it.
                                GlideApp.with(header.getContext()).load(member.getAvatar()).into(header);
                                header.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", "" + member.getDescUrl());
                                        intent.putExtra("title", "" + member.getName().toString());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    });
                    ImageView vericaltxt = holder.getView(R.id.vericaltxt);
                    // auditProcess is turned into a string and compared with "0" to choose between
                    // the two button images; every other value gets the second image.
                    if (TextUtils.equals("" + item.getAuditProcess(), "0")) {
                        vericaltxt.setImageResource(R.drawable.nokaishi2img);
                    } else {
                        vericaltxt.setImageResource(R.drawable.joinhuiyi2img);
                    }
                    vericaltxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The unread count is cleared only on the local item, and
                            // notifyDataSetChanged redraws the badge before the detail screen
                            // opens. Nothing here tells the server about the change.
                            item.setUnReadMsgNum(0);
                            notifyDataSetChanged();
                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                            intent.putExtra("consalutationID", item.getConsultationId() + "");
                            // The uid comes from SPUtils storage with "" as its default; every
                            // request in this class reads it the same way.
                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                            intent.putExtra("cardId", item.getCardId());
                            intent.putExtra("title", "");
                            intent.putExtra("accouttype", "hzzs");
                            intent.putExtra("addTrue", "1100");
                            startActivity(intent);
                        }
                    });
                }
            };
            listDataview.setAdapter(rejectAdapter);
        } else {


            // Audit-flow rows show patient details, consultation type and progress, up to three
            // audit-history entries, a status badge with action buttons, and a hidden rejection
            // panel (bgview2).
            rejectAdapter = new BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder>(R.layout.layout_consultation_child) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, PendingConsultationBean.DataDTO item) {
                    CircleImageView header = holder.getView(R.id.header);
                    RelativeLayout bng1img = holder.getView(R.id.bng1img);
                    LinearLayout bng2img = holder.getView(R.id.bng2img);
                    TextView nickname = holder.getView(R.id.nickname);
                    TextView desc = holder.getView(R.id.desc);
                    TextView huizhenleixing = holder.getView(R.id.huizhenleixing);
                    TextView huizhenjindu = holder.getView(R.id.huizhenjindu);
                    TextView taolunmudi = holder.getView(R.id.taolunmudi);
                    TextView dangqianzhenduna = holder.getView(R.id.dangqianzhenduna);
                    TextView jianyaobingli = holder.getView(R.id.jianyaobingli);
                    TextView huizhenxiangqiang = holder.getView(R.id.huizhenxiangqiang);
                    TextView huizhenshenhe = holder.getView(R.id.huizhenshenhe);
                    TextView chakanhuizhenxiangqing = holder.getView(R.id.chakanhuizhenxiangqing);


                    TextView zhongzhishenhe = holder.getView(R.id.zhongzhishenhe);
                    ImageView jiaji2img = holder.getView(R.id.jiaji2img);
                    LinearLayout wtgBtn = holder.getView(R.id.wtgBtn);
                    LinearLayout fanhuiBtn = holder.getView(R.id.fanhuiBtn);
                    LinearLayout tgshenhebtn = holder.getView(R.id.tgshenhebtn);

                    RelativeLayout shenrenrel = holder.getView(R.id.shenrenrel);
                    CircleImageView shriv = holder.getView(R.id.shriv);
                    TextView shrtv = holder.getView(R.id.shrtv);
                    TextView shryjtv = holder.getView(R.id.shryjtv);

                    RelativeLayout fankuirenrel = holder.getView(R.id.fankuirenrel);
                    CircleImageView hc2img = holder.getView(R.id.hc2img);
                    TextView fankuiretv = holder.getView(R.id.fankuiretv);
                    TextView shhftv = holder.getView(R.id.shhftv);

                    RelativeLayout zhshenrenrel = holder.getView(R.id.zhshenrenrel);
                    CircleImageView shzhr2img = holder.getView(R.id.shzhr2img);
                    TextView zhshenherentv = holder.getView(R.id.zhshenherentv);

                    TextView timeStr1 = holder.getView(R.id.timeStr1);
                    TextView timeStr2 = holder.getView(R.id.timeStr2);
                    TextView timeStr3 = holder.getView(R.id.timeStr3);
                    TextView t2title = holder.getView(R.id.t2title);
                    TextView t3title = holder.getView(R.id.t3title);

                    // Entry 0 always fills the first audit section. A second entry fills the
                    // feedback section, and a third entry fills both the feedback and final-review
                    // sections. With one entry, or with more than three, only the first section is
                    // shown, because the other two are hidden just below.
                    if (item.getAuditList() != null && item.getAuditList().size() > 0) {
                        shenrenrel.setVisibility(View.VISIBLE);
                        // Statuses "1", "3", "4" and "5" use one background and "2" uses the
                        // other. Any other status sets no background on the section.
                        if ("1".equals(item.getAuditList().get(0).getAuditStatus())
                                || "4".equals(item.getAuditList().get(0).getAuditStatus())
                                || "3".equals(item.getAuditList().get(0).getAuditStatus())
                                || "5".equals(item.getAuditList().get(0).getAuditStatus())) {
                            shenrenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                            shenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }
                        // Both later sections are hidden first; the size checks below switch them
                        // back on only when the matching entries exist.
                        fankuirenrel.setVisibility(View.GONE);
                        zhshenrenrel.setVisibility(View.GONE);
                        // An empty avatar URL loads the bundled default head image; the same rule
                        // is used for every avatar in this row.
                        if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(shriv);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(0).getAuditUserAvatar()).into(shriv);

                        }
                        // Names longer than four characters are cut to the first three plus "...".
                        // For example, a five-character name shows three characters and "...",
                        // while a four-character name stays whole. The audit user name must not be
                        // null.
                        String nick1 = item.getAuditList().get(0).getAuditUserName();
                        if (nick1.length() > 4) {
                            nick1 = nick1.substring(0, 3) + "...";
                        } else {
                            nick1 = item.getAuditList().get(0).getAuditUserName();
                        }
                        // The header is HTML: a label, the name, some spacing entities, and then a
                        // coloured result phrase chosen by the audit status.
                        String js1 = "审核人：" + nick1 + "&#160;&#160;&#160;&#8195";
                        // Status "2" shows "通过审核" for either audit type. Status "1" shows the
                        // first-review or final-review failure text, depending on whether
                        // auditType is "1". "3" shows the rejection-feedback text, "4" the
                        // agree-to-terminate text, and every other status the terminate-review
                        // text.
                        if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                            if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                                js1 = js1 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                            } else {
                                js1 = js1 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                            }
                        } else {
                            if ("1".equals(item.getAuditList().get(0).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                                    js1 = js1 + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                } else {
                                    js1 = js1 + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(0).getAuditStatus())) {
                                js1 = js1 + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(0).getAuditStatus())) {
                                js1 = js1 + "结果：" + "<font color='#B94B56'>同意终止</font>";
                            } else {
                                js1 = js1 + "结果：" + "<font color='#B94B56'>终止审核</font>";
                            }
                        }
                        shrtv.setText(Html.fromHtml(js1));
                        // The opinion line is hidden when the remark is empty. Its text is still
                        // set, so a later non-empty remark only needs the visibility to change.
                        if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditRemark())) {
                            shryjtv.setVisibility(View.GONE);
                        } else {
                            shryjtv.setVisibility(View.VISIBLE);
                        }
                        shryjtv.setText("审核意见：" + item.getAuditList().get(0).getAuditRemark());
                        timeStr1.setText(item.getAuditList().get(0).getAuditTime());

                        // With exactly two entries, the second entry's label depends on isReply: 0
                        // gives "审核人：", and any other value gives "反馈人：".
                        if (item.getAuditList().size() == 2) {
                            zhshenrenrel.setVisibility(View.GONE);
                            fankuirenrel.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar())) {
                                Glide.with(getActivity()).load(R.drawable.headerdefault).into(hc2img);
                            } else {
                                Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(hc2img);

                            }
                            String nick2 = item.getAuditList().get(1).getAuditUserName();
                            if (nick2.length() > 4) {
                                nick2 = nick2.substring(0, 3) + "...";
                            } else {
                                nick2 = item.getAuditList().get(1).getAuditUserName();
                            }
                            String type1 = "";
                            if (item.getAuditList().get(1).getIsReply() == 0) {
                                type1 = "审核人：";
                            } else {
                                type1 = "反馈人：";
                            }
                            if ("1".equals(item.getAuditList().get(1).getAuditStatus())
                                    || "4".equals(item.getAuditList().get(1).getAuditStatus())
                                    || "3".equals(item.getAuditList().get(1).getAuditStatus())
                                    || "5".equals(item.getAuditList().get(1).getAuditStatus())) {
                                fankuirenrel.setBackgroundResource(R.drawable.shehe2img);
                            } else if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                fankuirenrel.setBackgroundResource(R.drawable.shenhereen2img);
                            }
                            String js2 = type1 + nick2 + "&#160;&#160;&#160;&#8195";
                            // In this section the result phrase is added only when the remark is
                            // empty. When there is a remark, the reply line is shown instead and
                            // the header holds only the label and name.
                            if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                                shhftv.setVisibility(View.GONE);
                                if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                    if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                        js2 = js2 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                    } else {
                                        js2 = js2 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                    }
                                } else {
                                    if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {
                                        if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                            js2 = js2 + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                        } else {
                                            js2 = js2 + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                        }
                                    } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {
                                        js2 = js2 + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                    } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {
                                        js2 = js2 + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                    } else {
                                        js2 = js2 + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                    }
                                }
                            } else {
                                shhftv.setVisibility(View.VISIBLE);
                            }

                            fankuiretv.setText(Html.fromHtml(js2));
                            shhftv.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());
                            timeStr2.setText(item.getAuditList().get(1).getAuditTime());
                        } else if (item.getAuditList().size() == 3) {
                            fankuirenrel.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar())) {
                                Glide.with(getActivity()).load(R.drawable.headerdefault).into(hc2img);
                            } else {
                                Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(hc2img);

                            }
                            String nick2 = item.getAuditList().get(1).getAuditUserName();
                            //处理过长的用户名
                            if (nick2.length() > 4) {
                                nick2 = nick2.substring(0, 3) + "...";
                            } else {
                                nick2 = item.getAuditList().get(1).getAuditUserName();
                            }
                            String js2 = "反馈人：" + nick2 + "&#160;&#160;&#160;&#8195";
                            // The remark rule matches the two-entry case: an empty remark adds the
                            // result phrase, and a non-empty one shows the reply line.
                            if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                                shhftv.setVisibility(View.GONE);
                                if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                    if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                        js2 = js2 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                    } else {
                                        js2 = js2 + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                    }
                                } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {
                                    if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                        js2 = js2 + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                    } else {
                                        js2 = js2 + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                    }
                                } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {
                                    js2 = js2 + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {
                                    js2 = js2 + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                } else {
                                    js2 = js2 + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                }
                            } else {
                                shhftv.setVisibility(View.VISIBLE);
                            }

                            fankuiretv.setText(Html.fromHtml(js2));
                            shhftv.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());
                            zhshenrenrel.setVisibility(View.VISIBLE);
                            timeStr2.setText(item.getAuditList().get(1).getAuditTime());
                            // The final-review section picks its background with the same status
                            // sets as the first two sections.
                            if ("1".equals(item.getAuditList().get(2).getAuditStatus())
                                    || "4".equals(item.getAuditList().get(2).getAuditStatus())
                                    || "3".equals(item.getAuditList().get(2).getAuditStatus())
                                    || "5".equals(item.getAuditList().get(2).getAuditStatus())) {
                                zhshenrenrel.setBackgroundResource(R.drawable.shehe2img);
                            } else if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                                zhshenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                            }
                            if (TextUtils.isEmpty(item.getAuditList().get(2).getAuditUserAvatar())) {
                                Glide.with(getActivity()).load(R.drawable.headerdefault).into(shzhr2img);
                            } else {
                                Glide.with(getActivity()).load(item.getAuditList().get(2).getAuditUserAvatar()).into(shzhr2img);

                            }
                            String nick2zhong = item.getAuditList().get(2).getAuditUserName();
                            //处理过长的用户名
                            if (nick2zhong.length() > 4) {
                                nick2zhong = nick2zhong.substring(0, 3) + "...";
                            } else {
                                nick2zhong = item.getAuditList().get(2).getAuditUserName();
                            }
                            // The third entry is always labelled "审核人：", and its result phrase is
                            // added whatever its remark; this section has no line that shows the
                            // remark.
                            String typeStrzhong = "审核人：";
                            String zhongshen = typeStrzhong + nick2zhong + "&#160;&#160;&#160;&#8195";
                            if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                    zhongshen = zhongshen + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                } else {
                                    zhongshen = zhongshen + "结果：" + "<font color='#0A51A1'>通过审核</font>";
                                }
                            } else {
                                if ("1".equals(item.getAuditList().get(2).getAuditStatus())) {
                                    if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                        zhongshen = zhongshen + "结果：" + "<font color='#B94B56'>初审未通过</font>";
                                    } else {
                                        zhongshen = zhongshen + "结果：" + "<font color='#B94B56'>终审未通过</font>";
                                    }
                                } else if ("3".equals(item.getAuditList().get(2).getAuditStatus())) {
                                    zhongshen = zhongshen + "结果：" + "<font color='#333333'>驳回反馈/发起终审</font>";
                                } else if ("4".equals(item.getAuditList().get(2).getAuditStatus())) {
                                    zhongshen = zhongshen + "结果：" + "<font color='#B94B56'>同意终止</font>";
                                } else {
                                    zhongshen = zhongshen + "结果：" + "<font color='#B94B56'>终止审核</font>";
                                }
                            }
                            zhshenherentv.setText(Html.fromHtml(zhongshen));
                            timeStr3.setText(item.getAuditList().get(2).getAuditTime());
                        }
                    } else {
                        // Without audit entries all three history sections are hidden, so recycled
                        // rows do not show another item's history.
                        shenrenrel.setVisibility(View.GONE);
                        fankuirenrel.setVisibility(View.GONE);
                        zhshenrenrel.setVisibility(View.GONE);
                    }
                    // The panel title and instructions are fixed text, the same for every row.
                    // They only become visible when bgview2 is opened from the status badge.
                    t2title.setText("处理讨论初审驳回意见");
                    t3title.setText("当前讨论已经被审核医生初审驳回，请你查看审核医生的初审意见进行相关处理操作\n" +
                            "\n" +
                            "1、如你同意审核医生初审驳回意见，可点击「同意终止」按钮终止该病例讨论；\n" +
                            "2、不同初审驳回意见时，请分享该讨论至审核医生，与审核医生沟通交流达成统一共识后，点击「发起终审」按钮，提交沟通结论并发起终审，由审核医生进行最终终审认定。");
                    LinearLayout bgview2 = holder.getView(R.id.bgview2);
                    // The rejection panel is closed on every bind, so a recycled row never opens
                    // with another item's panel already showing.
                    bgview2.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getAvatar())) {
                        Glide.with(getActivity()).load(item.getAvatar()).into(header);
                    } else {
                        Glide.with(getActivity()).load(R.drawable.headerdefault).into(header);
                    }
                    nickname.setText(item.getCardName());
                    // Each non-empty field adds a blue label, its value and spacing. For example,
                    // an archive id and sex with an empty age give "档案ID：… 性别：…" followed by
                    // trailing spaces, and no age part.
                    String desc1 = "";
                    if (!TextUtils.isEmpty(item.getArchivesId())) {
                        desc1 = desc1 + "<font color='#0A51A1'>档案ID：" + "</font>" + item.getArchivesId() + "&#160;&#160;&#160;";
                    }
                    if (!TextUtils.isEmpty(item.getSex())) {
                        desc1 = desc1 + "<font color='#0A51A1'>性别：" + "</font>" + item.getSex() + "&#160;&#160;&#160;";
                    }
                    if (!TextUtils.isEmpty(item.getAge())) {
                        desc1 = desc1 + "<font color='#0A51A1'>年龄：" + "</font>" + item.getAge();
                    }

                    desc.setText(Html.fromHtml(desc1));
                    //加急
                    if ("1".equals(item.getConsultationType())) {
                        // consultationType "1" gets the red urgent label and any other value the
                        // regular one. The urgent icon is hidden in both cases.
                        huizhenleixing.setBackgroundResource(R.drawable.shape_full_red_dark);
                        huizhenleixing.setText("加急讨论");
                        jiaji2img.setVisibility(View.GONE);
                    } else {
                        huizhenleixing.setBackgroundResource(R.drawable.shape_round_be9e6a);
                        huizhenleixing.setText("常规讨论");
                        jiaji2img.setVisibility(View.GONE);
                    }
                    // auditProcess values 1, 5 and 11 switch both card backgrounds to the
                    // alternate pair; every other value uses the default pair.
                    if (item.getAuditProcess() == 1
                            || item.getAuditProcess() == 5
                            || item.getAuditProcess() == 11) {
                        bng1img.setBackgroundResource(R.drawable.hjjxz1img);
                        bng2img.setBackgroundResource(R.drawable.hjjxz2img);
                    } else {
                        bng1img.setBackgroundResource(R.drawable.hjbgimg);
                        bng2img.setBackgroundResource(R.drawable.hj2bgimg);
                    }
                    //讨论进度
                    if ("0".equals(item.getProcessStatus())) {
                        huizhenjindu.setText("未开始");
                        huizhenjindu.setTextColor(Color.parseColor("#B94B56"));
                    } else if ("1".equals(item.getProcessStatus())) {
                        huizhenjindu.setText("讨论进行中...");
                        huizhenjindu.setTextColor(Color.parseColor("#333333"));
                    } else if ("2".equals(item.getProcessStatus())) {
                        huizhenjindu.setText("完成讨论结论");
                        huizhenjindu.setTextColor(Color.parseColor("#0A51A1"));
                    }
                    taolunmudi.setText("" + item.getTarget());
                    dangqianzhenduna.setText("" + item.getMajorResult());
                    jianyaobingli.setText("" + item.getBriefCase());
                    // The share button's default label and style are set before the state branches
                    // below hide it or relabel it. Its click handler then relies on the label text
                    // to decide between sharing and opening details.
                    chakanhuizhenxiangqing.setText("分享讨论");
                    chakanhuizhenxiangqing.setBackgroundResource(R.drawable.shape_gradint_2);
                    // The auditProcess value drives the badge. 2/6/8/12 show "审核通过", 5/11 show
                    // "终止会诊", and 3/9 show "驳回反馈" with the share button. 4/10 show "等待终审" with the
                    // share button, and 7 shows "讨论待审". Any other value hides the badge and turns
                    // the share button into "查看讨论详情".
                    if (item.getAuditProcess() == 2
                            || item.getAuditProcess() == 8
                            || item.getAuditProcess() == 6
                            || item.getAuditProcess() == 12) {
                        //审核通过
                        huizhenxiangqiang.setVisibility(View.VISIBLE);
                        huizhenshenhe.setVisibility(View.VISIBLE);
                        huizhenshenhe.setBackgroundResource(R.drawable.shape_round_emty_blue);
                        huizhenshenhe.setText("审核通过");
                        huizhenshenhe.setTextColor(Color.parseColor("#0D58A9"));
                        chakanhuizhenxiangqing.setVisibility(View.GONE);
                    } else {
                        if (item.getAuditProcess() == 5 || item.getAuditProcess() == 11) {
                            huizhenxiangqiang.setVisibility(View.VISIBLE);
                            huizhenshenhe.setVisibility(View.VISIBLE);
                            huizhenshenhe.setBackgroundResource(R.drawable.shape_empty_red);
                            chakanhuizhenxiangqing.setVisibility(View.GONE);
                            huizhenshenhe.setText("终止会诊");
                            huizhenshenhe.setTextColor(Color.parseColor("#B94B56"));
                        } else {
                            if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {
                                //反馈
                                huizhenshenhe.setBackgroundResource(R.drawable.shape_gradint_ff0a51a1);
                                huizhenxiangqiang.setVisibility(View.VISIBLE);
                                huizhenshenhe.setVisibility(View.VISIBLE);
                                chakanhuizhenxiangqing.setVisibility(View.VISIBLE);
                                huizhenshenhe.setTextColor(Color.parseColor("#ffffff"));
                                huizhenshenhe.setText("驳回反馈");
                            } else {
                                if (item.getAuditProcess() == 4 || item.getAuditProcess() == 10) {
                                    //等待终审
                                    huizhenshenhe.setBackgroundResource(R.drawable.shape_wait);
                                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                                    huizhenshenhe.setVisibility(View.VISIBLE);
                                    chakanhuizhenxiangqing.setVisibility(View.VISIBLE);
                                    huizhenshenhe.setTextColor(Color.parseColor("#333333"));
                                    huizhenshenhe.setText("等待终审...");

                                } else {
                                    if (item.getAuditProcess() == 7) {
                                        //待审核
                                        huizhenxiangqiang.setVisibility(View.VISIBLE);
                                        huizhenshenhe.setVisibility(View.VISIBLE);
                                        huizhenshenhe.setBackgroundResource(R.drawable.shape_round_emty_black);
                                        huizhenshenhe.setText("讨论待审");
                                        huizhenshenhe.setTextColor(Color.parseColor("#333333"));
                                        chakanhuizhenxiangqing.setVisibility(View.GONE);
                                    } else {
                                        huizhenxiangqiang.setVisibility(View.GONE);
                                        huizhenshenhe.setVisibility(View.GONE);
                                        chakanhuizhenxiangqing.setVisibility(View.VISIBLE);
                                        chakanhuizhenxiangqing.setText("查看讨论详情");
                                        chakanhuizhenxiangqing.setTextColor(Color.parseColor("#ffffff"));
                                        chakanhuizhenxiangqing.setBackgroundResource(R.drawable.shape_gradint_ff0a51a1);
                                    }
                                }
                            }
                        }
                    }
                    // The detail button opens the group consultation screen with "1000" under
                    // "addTrue", unlike the "1100" the group-card rows send.
                    huizhenxiangqiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                            intent.putExtra("consalutationID", item.getConsultationId() + "");
                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                            intent.putExtra("cardId", item.getCardId());
                            intent.putExtra("title", "");
                            intent.putExtra("accouttype", "hzzs");
                            intent.putExtra("addTrue", "1000");
                            startActivity(intent);
                        }
                    });
                    // After the user confirms in the popup, the decision is sent with optType "4"
                    // and an empty remark for this row's consultation.
                    wtgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new XPopup.Builder(getActivity()).asCustom(new ComCenter2Pop(getActivity(), 1114, new ComCenter2Pop.ComPopInterLisnter() {
                                @Override
                                public void mComPopInterLisnter() {
                                    getdoctorAudit("4", "", item.getConsultationId());
                                }
                            })).show();
                        }
                    });
                    //弹框
                    huizhenshenhe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only states 3 and 9 open the rejection panel from the badge; in
                            // every other state a tap only keeps the panel closed.
                            if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {
                                bgview2.setVisibility(View.VISIBLE);
                            } else {
                                bgview2.setVisibility(View.GONE);
                            }
                        }
                    });
                    chakanhuizhenxiangqing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The action is chosen by the button's current text. "分享讨论" opens the
                            // share popup with a patient-and-diagnosis summary, and any other
                            // label opens the detail screen.
                            if (chakanhuizhenxiangqing.getText().equals("分享讨论")) {
                                String shareContent = "患者：" + item.getCardName() + "\n主要诊断：" + item.getMajorResult();
                                // Choice 0 opens the colleague invitation screen with the summary
                                // as "sharecontent". Any other choice passes the item's share URL
                                // and the same summary to CommonUtil.weixinShare.
                                SharePopWindow pop = new SharePopWindow(getActivity(), shareContent, new SharePopWindow.ClickVoidMethod() {
                                    @Override
                                    public void mClickVoidMethod(int size) {
                                        //邀请同事
                                        if (size == 0) {
                                            Intent intent = new Intent(getActivity(), InviteDoctorListActivity.class);
                                            intent.putExtra("consultationId", item.getConsultationId() + "");
                                            intent.putExtra("cardId", item.getCardId() + "");
                                            intent.putExtra("sharecontent", shareContent + "");
                                            intent.putExtra("addTrue", "1000");
                                            intent.putExtra("dataViavel", new ArrayList<>());
                                            startActivity(intent);
                                            //邀请好友
                                        } else {
                                            CommonUtil.weixinShare(getActivity(), "" + item.getShareUrl(), shareContent);
                                        }
                                    }
                                });
                                new XPopup.Builder(getActivity()).asCustom(pop).show();
                            } else {
                                Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                                intent.putExtra("consalutationID", item.getConsultationId() + "");
                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                intent.putExtra("cardId", item.getCardId());
                                intent.putExtra("title", "");
                                intent.putExtra("accouttype", "hzzs");
                                intent.putExtra("addTrue", "1000");
                                startActivity(intent);
                            }
                        }
                    });
                    fanhuiBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The back button only closes the panel; no request is sent.
                            bgview2.setVisibility(View.GONE);
                        }
                    });
                    tgshenhebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Text entered in the bottom popup is sent as the remark with optType
                            // "3" for this row's consultation.
                            new XPopup.Builder(getActivity()).asCustom(new ButtomPendContentPopwindow(getActivity(), 1, new ButtomPendContentPopwindow.ClickImlMethod() {
                                @Override
                                public void mClickImlMethod(String content) {
                                    getdoctorAudit("3", content, item.getConsultationId());
                                }
                            })).show();
                        }
                    });

                }
            };
            listDataview.setAdapter(rejectAdapter);
        }
        // The empty view is inflated against the list without attaching it, and its add button is
        // hidden. The adapter shows it whenever its data is empty, for example after a page-1
        // response with no items.
        View el = getActivity().getLayoutInflater().inflate(R.layout.layout_group_null_item, listDataview, false);
        TextView tv = (TextView) el.findViewById(R.id.addgroupconsalutation);
        tv.setVisibility(View.GONE);
        rejectAdapter.setEmptyView(el);
        // Only type "3" shows the search header and wires up the search action; other types hide
        // the header, and their requests never include keywords.
        if (type.equals("3")) {
            searheader.setVisibility(View.VISIBLE);
            clearView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                    // This fires on the keyboard search action, or when a key event comes with the
                    // action, as with an Enter key press. It then refreshes from page 1 with the
                    // current text.
                    if (i == EditorInfo.IME_ACTION_SEARCH || (i == EditorInfo.IME_ACTION_UNSPECIFIED && keyEvent != null)) {
                        // Moving focus to the next view down, when one exists, takes focus off the
                        // search field before the refresh reads its text.
                        View vie = view.focusSearch(View.FOCUS_DOWN);
                        if (vie != null) {
                            vie.requestFocus(View.FOCUS_DOWN);
                        }
                        smartview.autoRefresh();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            searheader.setVisibility(View.GONE);
        }
        // This first automatic refresh runs the refresh listener while isfirstLoad is still false,
        // so it loads page 1 without posting "getHotDot".
        smartview.autoRefresh();
        // When the keyboard shows, the search field becomes focusable and gets the cursor; when it
        // hides, the cursor is removed and focus cleared. The null checks guard both callbacks.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (clearView != null) {
                    clearView.setFocusable(true);
                    clearView.setFocusableInTouchMode(true);
                    clearView.setCursorVisible(true);
                    clearView.requestFocus();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (clearView != null) {
                    clearView.setCursorVisible(false);
                    clearView.clearFocus();
                }
            }
        });

    }

    //提交审核处理（optType）
    public void getdoctorAudit(String optType, String remark, String idN) {
        // The request carries the stored uid, the consultation id, the optType chosen by the
        // calling button and the remark, which is empty for optType "4".
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        httpParams.put("consultationId", idN);
        httpParams.put("optType", optType);
        httpParams.put("remark", remark);
        // The request subscribes on the io scheduler, shows the loading indicator as soon as it is
        // subscribed, and delivers results on the main thread.
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().doctorAuditApi, String.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        try {
                            int code = -10;
                            String mess = "";
                            // Success requires the "code" field to be the string "0". Any other
                            // value shows the server's "msg" in a toast. A body that is not valid
                            // JSON is only printed, with no toast.
                            code = new JSONObject(result).optString("code").equals("0") == true ? 0 : -10;
                            if (code == 0) {
                                // A successful decision goes through autoRefresh, so the list
                                // reloads from page 1 and the row shows its new audit state.
                                smartview.autoRefresh();
                            } else {
                                mess = new JSONObject(result).optString("msg");
                                ToastUtil.toastShortMessage(mess);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Both error and completion dismiss the loading indicator that
                        // doOnSubscribe showed.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    //获取列表（分类型获取）
    public void getAssistantConsultationList() {
        // The flag turns true before the request is sent, whether or not it succeeds, so every
        // later pull refresh posts "getHotDot".
        isfirstLoad = true;
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        httpParams.put("type", "" + type);
        httpParams.put("page", "" + page);
        httpParams.put("childType", "" + childType);
        // Keywords are sent only for type "3" and only when the field is non-empty; an empty
        // search therefore lists everything.
        if (type.equals("3")) {
            if (!TextUtils.isEmpty(clearView.getText().toString())) {
                httpParams.put("keywords", "" + clearView.getText().toString());
            }
        }
        // No loading dialog is shown for list requests, because the refresh layout's own header or
        // footer shows progress.
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().assistantConsultationListApi, PendingConsultationBean.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PendingConsultationBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(PendingConsultationBean result) {
                        // On code 0 with items, page 1 replaces the data and ends the refresh,
                        // while later pages append and end the load-more. For example, after pull
                        // refresh page is 1, so the result replaces the list.
                        if (result.getCode() == 0) {
                            if (result.getData().size() > 0) {
                                if (page == 1) {
                                    rejectAdapter.setNewData(result.getData());
                                    smartview.finishRefresh(true);
                                } else {
                                    rejectAdapter.addData(result.getData());
                                    smartview.finishLoadMore(true);
                                }
                            } else {
                                // An empty later page rolls page back and puts the footer into
                                // no-more-data mode. An empty first page clears the list, so the
                                // empty view appears.
                                if (page > 1) {
                                    page--;
                                    smartview.finishLoadMoreWithNoMoreData();
                                } else {
                                    rejectAdapter.setNewData(new ArrayList<>());
                                    smartview.finishRefresh(true);
                                }
                            }
                        } else {
                            // A non-zero code is handled like a network error: a later page rolls
                            // back and ends load-more as failed, and page 1 ends the refresh as
                            // failed but keeps the old rows.
                            if (page > 1) {
                                page--;
                                smartview.finishLoadMore(false);
                            } else {
                                smartview.finishRefresh(false);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors use the same rollback as a non-zero code, so page
                        // always points at the last page that actually loaded.
                        if (page > 1) {
                            page--;
                            smartview.finishLoadMore(false);
                        } else {
                            smartview.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Completion closes both the refresh header and the load-more footer as
                        // successful, whichever one started the request.
                        smartview.finishRefresh(true);
                        smartview.finishLoadMore(true);
                    }
                });
    }

    //加入群数据
    public void getjoinconsultationData(String consalutationId) {
        // The join request sends the stored uid and the consultation id, with the same
        // loading-indicator pattern as the audit request.
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("consultationId", consalutationId + "");
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().joinConsultationApi, String.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is handed to the base fragment through addDisposable,
                        // unlike the other two requests in this class.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String result) {
                        try {
                            int code = 1;
                            String msg = "";
                            // optInt reads the code whether the server sends it as a number or as
                            // a numeric string. Code 0 refreshes the list, and any other value
                            // toasts the message.
                            code = new JSONObject(result).optInt("code");
                            msg = new JSONObject(result).optString("msg") + "";
                            if (code == 0) {
                                smartview.autoRefresh();
                            } else {
                                ToastUtil.toastShortMessage(msg + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on the same activity-scoped bus that initViews used stops events from
        // reaching the fragment once it is destroyed.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    /**
     * Events arrive on the main thread, so the list and refresh layout can be touched directly.
     * The event name must not be null, since equals is called on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean Event) {
        // "statusload" goes through autoRefresh, which shows the refresh animation and, after the
        // first load, also posts "getHotDot".
        if (Event.getmEventName().equals("statusload")) {
            smartview.autoRefresh();
        }
        if (Event.getmEventName().equals("statusload2")) {//刷新讨论列表
            // "statusload2" resets the page and no-more-data state itself and calls the list
            // request directly. It therefore skips the refresh animation and does not post
            // "getHotDot", and page 1 data still replaces the adapter contents.
            page = 1;
            smartview.resetNoMoreData();
            getAssistantConsultationList();
        }
    }
}
