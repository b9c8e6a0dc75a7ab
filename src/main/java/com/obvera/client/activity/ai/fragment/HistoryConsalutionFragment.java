/*
 * Shows a paged, pull-to-refresh list of consultation audit records and lets the user act on them.
 * The list comes from the audit-history endpoint and is filtered by the "type" argument. initViews
 * connects refresh and load-more to getConsalutationCommentList, builds an adapter that draws each
 * record with up to three audit-step panels, status badges and buttons, sets an empty view, and
 * starts the first load through autoRefresh. The page field is shared state: refresh resets it to
 * 1, load-more increments it, and the response handler steps it back when a later page comes back
 * empty or fails. Button taps post an audit action through getdoctorAudit, and a success code
 * triggers a fresh page-1 reload.
 */
package com.obvera.client.activity.ai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.ai.bean.PendingConsultationBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment whose list content is driven entirely by the network responses handled in
 * getConsalutationCommentList and getdoctorAudit.
 */
public class HistoryConsalutionFragment extends BaseFragment {
    private RecyclerView listDataview;
    /**
     * Public so other code holding the fragment can reach the list data; it is created in
     * initViews, so it is null before the view is built.
     */
    public BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder> adapter;
    private SmartRefreshLayout smartview;
    /**
     * One-based page index sent with each list request; 1 means the list is replaced rather than
     * appended to.
     */
    private int page = 1;
    /**
     * Read from the fragment arguments in initViews and sent unchanged as the "type" request
     * parameter, so each fragment instance shows one history category.
     */
    private String type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pending_consultation;
    }

    @Override
    protected void initViews(ViewHolder holder, View mRootView) {
        // getArguments() is read before anything else, so the fragment must be created with a
        // Bundle that has a "type" entry.
        type = getArguments().getString("type");
        listDataview = (RecyclerView) holder.get(R.id.listDataview);
        smartview = (SmartRefreshLayout) holder.get(R.id.smartview);

        listDataview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh restarts paging: page goes back to 1 and the no-more-data flag is
        // cleared, so load-more works again after it had been stopped by an empty page.
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                smartview.resetNoMoreData();
                getConsalutationCommentList();
            }
        });

        // Load-more increments page before the request; if that page fails or comes back empty,
        // the response handler decrements it again so the counter always matches what is shown.
        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getConsalutationCommentList();
            }
        });

        // Row binder for layout_pspg_item. Every view's visibility, background and text is set
        // again on each bind because recycled rows keep the state of the record they showed
        // before.
        adapter = new BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder>(R.layout.layout_pspg_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, PendingConsultationBean.DataDTO item) {
                CircleImageView header = (CircleImageView) baseViewHolder.getView(R.id.header);
                RelativeLayout bngimg = (RelativeLayout) baseViewHolder.getView(R.id.bng1img);
                LinearLayout bng2img = (LinearLayout) baseViewHolder.getView(R.id.bng2img);

                TextView nickname = (TextView) baseViewHolder.getView(R.id.nickname);
                TextView desc = (TextView) baseViewHolder.getView(R.id.desc);
                TextView huizhenleixing = (TextView) baseViewHolder.getView(R.id.huizhenleixing);

                TextView huizhenjindu = (TextView) baseViewHolder.getView(R.id.huizhenjindu);
                TextView taolunmudi = (TextView) baseViewHolder.getView(R.id.taolunmudi);
                TextView dangqianzhenduna = (TextView) baseViewHolder.getView(R.id.dangqianzhenduna);
                TextView jianyaobingli = (TextView) baseViewHolder.getView(R.id.jianyaobingli);
                TextView huizhenxiangqiang = (TextView) baseViewHolder.getView(R.id.huizhenxiangqiang);
                TextView huizhenshenhe = (TextView) baseViewHolder.getView(R.id.huizhenshenhe);
                TextView chakanhuizhenxiangqing = (TextView) baseViewHolder.getView(R.id.chakanhuizhenxiangqing);
                TextView zhongzhishenhe = (TextView) baseViewHolder.getView(R.id.zhongzhishenhe);
                ImageView jiaji2img = (ImageView) baseViewHolder.getView(R.id.jiaji2img);
                LinearLayout wtgBtn = (LinearLayout) baseViewHolder.getView(R.id.wtgBtn);
                LinearLayout fanhuiBtn = (LinearLayout) baseViewHolder.getView(R.id.fanhuiBtn);
                LinearLayout tgshenhebtn = (LinearLayout) baseViewHolder.getView(R.id.tgshenhebtn);


                RelativeLayout shenrenrel = (RelativeLayout) baseViewHolder.getView(R.id.shenrenrel);
                CircleImageView shriv = (CircleImageView) baseViewHolder.getView(R.id.shriv);
                TextView shrtv = (TextView) baseViewHolder.getView(R.id.shrtv);
                TextView shryjtv = (TextView) baseViewHolder.getView(R.id.shryjtv);

                RelativeLayout fankuirenrel = (RelativeLayout) baseViewHolder.getView(R.id.fankuirenrel);
                CircleImageView hc2img = (CircleImageView) baseViewHolder.getView(R.id.hc2img);
                TextView fankuiretv = (TextView) baseViewHolder.getView(R.id.fankuiretv);
                TextView shhftv = (TextView) baseViewHolder.getView(R.id.shhftv);

                RelativeLayout zhshenrenrel = (RelativeLayout) baseViewHolder.getView(R.id.zhshenrenrel);
                CircleImageView shzhr2img = (CircleImageView) baseViewHolder.getView(R.id.shzhr2img);
                TextView zhshenherentv = (TextView) baseViewHolder.getView(R.id.zhshenherentv);


                TextView timeStr1 = (TextView) baseViewHolder.getView(R.id.timeStr1);
                TextView timeStr2 = (TextView) baseViewHolder.getView(R.id.timeStr2);
                TextView timeStr3 = (TextView) baseViewHolder.getView(R.id.timeStr3);

                TextView t2title = (TextView) baseViewHolder.getView(R.id.t2title);
                TextView t3title = (TextView) baseViewHolder.getView(R.id.t3title);

                // auditList entries are read by position: index 0 goes to the first panel, index 1
                // to the second, index 2 to the third. With no list, all three panels are hidden.
                if (item.getAuditList() != null && item.getAuditList().size() > 0) {
                    shenrenrel.setVisibility(View.VISIBLE);
                    // auditStatus "1", "3", "4" and "5" give the first panel the shehe2img
                    // background and "2" gives shenhereen2img. Any other value sets no background
                    // here.
                    if ("1".equals(item.getAuditList().get(0).getAuditStatus())
                            || "4".equals(item.getAuditList().get(0).getAuditStatus())
                            || "3".equals(item.getAuditList().get(0).getAuditStatus())
                            || "5".equals(item.getAuditList().get(0).getAuditStatus())) {
                        shenrenrel.setBackgroundResource(R.drawable.shehe2img);
                    } else if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                        shenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                    }
                    // Both later panels are hidden first and then shown again only by the size
                    // checks below. As a result a list of size 1, or of more than 3, shows only
                    // the first panel.
                    fankuirenrel.setVisibility(View.GONE);
                    zhshenrenrel.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditUserAvatar()))
                        Glide.with(getActivity()).load(R.drawable.headerdefault).into(shriv);
                    else
                        Glide.with(getActivity()).load(item.getAuditList().get(0).getAuditUserAvatar()).into(shriv);

                    // Names longer than four characters are cut to three plus an ellipsis. For
                    // example "ABCDEF" becomes "ABC...", while a four-character name stays whole.
                    String auditusername = item.getAuditList().get(0).getAuditUserName();
                    if (auditusername.length() > 4)
                        auditusername = auditusername.substring(0, 3) + "...";

                    // The HTML entities add non-breaking and em spacing between the reviewer name
                    // and the result, and the string is rendered through Html.fromHtml so the font
                    // colors apply.
                    String namte = "审核人：" + auditusername + "&#160;&#160;&#160;&#8195";
                    // Result label by status: "2" reads passed in blue, whatever the audit type.
                    // "1" reads failed first review when auditType is "1" and failed final review
                    // otherwise. "3" reads reject feedback / start final review in grey and "4"
                    // reads agreed to terminate. Every other status, "5" included, falls through
                    // to the terminate-audit label.
                    if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                        if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                            namte += "结果：<font color='#0A51A1'>通过审核</font>";
                        } else
                            namte += "结果：<font color='#0A51A1'>通过审核</font>";
                    } else if ("1".equals(item.getAuditList().get(0).getAuditStatus())) {

                        if ("1".equals(item.getAuditList().get(0).getAuditType())) {

                            namte += "结果：<font color='#B94B56'>初审未通过</font>";
                        } else {

                            namte += "结果：<font color='#B94B56'>终审未通过</font>";
                        }
                    } else if ("3".equals(item.getAuditList().get(0).getAuditStatus())) {

                        namte += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                    } else if ("4".equals(item.getAuditList().get(0).getAuditStatus())) {

                        namte += "结果：<font color='#B94B56'>同意终止</font>";
                    } else {
                        namte += "结果：<font color='#B94B56'>终止审核</font>";
                    }


                    shrtv.setText(Html.fromHtml(namte));
                    // The opinion line is hidden when the remark is empty, but its text is still
                    // set below with the "审核意见：" prefix either way.
                    if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditRemark())) {
                        shryjtv.setVisibility(View.GONE);
                    } else {
                        shryjtv.setVisibility(View.VISIBLE);

                    }
                    shryjtv.setText("审核意见：" + item.getAuditList().get(0).getAuditRemark());
                    timeStr1.setText(item.getAuditList().get(0).getAuditTime());


                    // Two entries show the middle panel and hide the third. Three entries show
                    // both the middle and the last panel.
                    if (item.getAuditList().size() == 2) {
                        zhshenrenrel.setVisibility(View.GONE);
                        fankuirenrel.setVisibility(View.VISIBLE);
                        // The avatar falls back to the bundled default header image when the URL
                        // is empty, so the ImageView never keeps a recycled row's picture.
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar()))
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(hc2img);
                        else
                            Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(hc2img);

                        String auditusername2 = item.getAuditList().get(1).getAuditUserName();
                        if (auditusername2.length() > 4)
                            auditusername2 = auditusername2.substring(0, 3) + "...";

                        String title = "";

                        // An isReply value of 0 labels the second person as a reviewer ("审核人：").
                        // Any other value labels them as the one giving feedback ("反馈人：").
                        if (item.getAuditList().get(1).getIsReply() == 0) {
                            title = "审核人：";
                        } else {
                            title = "反馈人：";
                        }
                        String namte2 = title + auditusername2 + "&#160;&#160;&#160;&#8195";

                        // Same background choice as the first panel, applied to the second entry's
                        // status.
                        if ("1".equals(item.getAuditList().get(1).getAuditStatus())
                                || "4".equals(item.getAuditList().get(1).getAuditStatus())
                                || "3".equals(item.getAuditList().get(1).getAuditStatus())
                                || "5".equals(item.getAuditList().get(1).getAuditStatus())) {
                            fankuirenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                            fankuirenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }
                        // The colored result label is added only when this entry has no remark.
                        // When it has one, the reply line "审核回复：" is shown instead and the header
                        // holds just the name.
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                            shhftv.setVisibility(View.GONE);
                            if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    namte2 += "结果：<font color='#0A51A1'>通过审核</font>";
                                } else
                                    namte2 += "结果：<font color='#0A51A1'>通过审核</font>";
                            } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {

                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {

                                    namte2 += "结果：<font color='#B94B56'>初审未通过</font>";
                                } else {

                                    namte2 += "结果：<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {

                                namte2 += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {

                                namte2 += "结果：<font color='#B94B56'>同意终止</font>";
                            } else {
                                namte2 += "结果：<font color='#B94B56'>终止审核</font>";
                            }
                        } else {
                            shhftv.setVisibility(View.VISIBLE);
                        }

                        fankuiretv.setText(Html.fromHtml(namte2));
                        shhftv.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());
                        timeStr2.setText(item.getAuditList().get(1).getAuditTime());


                    } else if (item.getAuditList().size() == 3) {
                        // In the three-entry case the second entry is always labeled as feedback
                        // ("反馈人：") whatever its isReply value, and this branch sets no background
                        // on fankuirenrel.
                        fankuirenrel.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar()))
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(hc2img);
                        else
                            Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(hc2img);
                        String auditusername2 = item.getAuditList().get(1).getAuditUserName();
                        if (auditusername2.length() > 4)
                            auditusername2 = auditusername2.substring(0, 3) + "...";

                        // Same truncation and spacing as the first panel. For example a
                        // five-character name becomes its first three characters followed by
                        // "...".
                        String namte2 = "反馈人：" + auditusername2 + "&#160;&#160;&#160;&#8195";
                        // The result label follows the same status table as the first panel and
                        // again appears only when the remark is empty.
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                            shhftv.setVisibility(View.GONE);
                            if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    namte2 += "结果：<font color='#0A51A1'>通过审核</font>";
                                } else
                                    namte2 += "结果：<font color='#0A51A1'>通过审核</font>";
                            } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {

                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {

                                    namte2 += "结果：<font color='#B94B56'>初审未通过</font>";
                                } else {

                                    namte2 += "结果：<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {

                                namte2 += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {

                                namte2 += "结果：<font color='#B94B56'>同意终止</font>";
                            } else {
                                namte2 += "结果：<font color='#B94B56'>终止审核</font>";
                            }
                        } else {
                            shhftv.setVisibility(View.VISIBLE);
                        }

                        fankuiretv.setText(Html.fromHtml(namte2));
                        shhftv.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());

                        // The third panel shows the entry at index 2. Its background, avatar and
                        // result label follow the same rules as the first panel, but it has no
                        // remark line.
                        zhshenrenrel.setVisibility(View.VISIBLE);
                        timeStr2.setText(item.getAuditList().get(1).getAuditTime());

                        // Status "1", "3", "4" or "5" gives shehe2img and "2" gives
                        // shenhereen2img, matching the other two panels.
                        if ("1".equals(item.getAuditList().get(2).getAuditStatus())
                                || "4".equals(item.getAuditList().get(2).getAuditStatus())
                                || "3".equals(item.getAuditList().get(2).getAuditStatus())
                                || "5".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhshenrenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhshenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }
                        if (TextUtils.isEmpty(item.getAuditList().get(2).getAuditUserAvatar()))
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(shzhr2img);
                        else
                            Glide.with(getActivity()).load(item.getAuditList().get(2).getAuditUserAvatar()).into(shzhr2img);
                        // Truncated with the same more-than-four-characters rule before it is put
                        // into the HTML header.
                        String auditusername3 = item.getAuditList().get(2).getAuditUserName();
                        if (auditusername3.length() > 4)
                            auditusername3 = auditusername3.substring(0, 3) + "...";

                        String zhiyjr = "审核人：" + auditusername3 + "&#160;&#160;&#160;&#8195";
                        // Same status-to-label table as the first panel: "2" passed, "1" failed
                        // first or final review by auditType, "3" reject/start final, "4" agreed
                        // to terminate, anything else terminated.
                        if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                            if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                zhiyjr += "结果：<font color='#0A51A1'>通过审核</font>";
                            } else
                                zhiyjr += "结果：<font color='#0A51A1'>通过审核</font>";
                        } else if ("1".equals(item.getAuditList().get(2).getAuditStatus())) {
                            if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                zhiyjr += "结果：<font color='#B94B56'>初审未通过</font>";
                            } else {
                                zhiyjr += "结果：<font color='#B94B56'>终审未通过</font>";
                            }
                        } else if ("3".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhiyjr += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                        } else if ("4".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhiyjr += "结果：<font color='#B94B56'>同意终止</font>";
                        } else {
                            zhiyjr += "结果：<font color='#B94B56'>终止审核</font>";
                        }
                        zhshenherentv.setText(Html.fromHtml(zhiyjr));
                        timeStr3.setText(item.getAuditList().get(2).getAuditTime());

                    }


                } else {
                    shenrenrel.setVisibility(View.GONE);
                    fankuirenrel.setVisibility(View.GONE);
                    zhshenrenrel.setVisibility(View.GONE);
                }
                // The bgview2 overlay is hidden on every bind. The only other code shown that
                // touches it is fanhuiBtn, which also hides it.
                LinearLayout bgview2 = (LinearLayout) baseViewHolder.getView(R.id.bgview2);
                bgview2.setVisibility(View.GONE);

                // The main avatar falls back to headerdefault when the record has no avatar URL.
                if (!TextUtils.isEmpty(item.getAvatar()))
                    Glide.with(getActivity()).load(item.getAvatar()).into(header);
                else
                    Glide.with(getActivity()).load(R.drawable.headerdefault).into(header);
                nickname.setText(item.getCardName());
                // Each patient detail (archive ID, sex, age) is added only when it is non-empty,
                // so missing fields leave no empty label. With only sex and age set, the line
                // reads as those two labeled values.
                String da = "";
                if (!TextUtils.isEmpty(item.getArchivesId())) {
                    da += "<font color='#0A51A1'>档案ID：</font>" + item.getArchivesId() + "&#160;&#160;&#160;";

                }
                if (!TextUtils.isEmpty(item.getSex())) {
                    da += "<font color='#0A51A1'>性别：</font>" + item.getSex() + "&#160;&#160;&#160;";

                }
                if (!TextUtils.isEmpty(item.getAge())) {
                    da += "<font color='#0A51A1'>年龄：</font>" + item.getAge();
                }
                desc.setText(Html.fromHtml(da));

                // consultationType "1" gives the red urgent badge and any other value the routine
                // badge. jiaji2img is hidden in both branches.
                if ("1".equals(item.getConsultationType())) { //加急会诊
                    huizhenleixing.setBackgroundResource(R.drawable.shape_full_red_dark);
                    huizhenleixing.setText("加急会诊");
                    jiaji2img.setVisibility(View.GONE);
                } else {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_round_be9e6a);
                    huizhenleixing.setText("常规会诊");
                    jiaji2img.setVisibility(View.GONE);
                }


                // auditProcess 1, 5 or 11 selects the hjjxz card backgrounds. All other values use
                // the hjbgimg pair.
                if (item.getAuditProcess() == 1 || item.getAuditProcess() == 5 || item.getAuditProcess() == 11) {
                    bngimg.setBackgroundResource(R.drawable.hjjxz1img);
                    bng2img.setBackgroundResource(R.drawable.hjjxz2img);
                } else {
                    bngimg.setBackgroundResource(R.drawable.hjbgimg);
                    bng2img.setBackgroundResource(R.drawable.hj2bgimg);
                }

                // processStatus "0", "1" and "2" map to not started (red), in progress (grey) and
                // conclusion completed (blue). Any other value leaves the recycled text and color
                // untouched.
                if ("0".equals(item.getProcessStatus())) {
                    huizhenjindu.setText("未开始");
                    huizhenjindu.setTextColor(Color.parseColor("#B94B56"));
                } else if ("1".equals(item.getProcessStatus())) {
                    huizhenjindu.setText("会诊进行中...");
                    huizhenjindu.setTextColor(Color.parseColor("#333333"));
                } else if ("2".equals(item.getProcessStatus())) {
                    huizhenjindu.setText("完成会诊结论");
                    huizhenjindu.setTextColor(Color.parseColor("#0A51A1"));
                }
                // Concatenating with "" turns whatever the getters return into text before it is
                // set.
                taolunmudi.setText("" + item.getTarget());
                dangqianzhenduna.setText("" + item.getMajorResult());
                jianyaobingli.setText("" + item.getBriefCase());


                // auditProcess picks the action area. 2, 6, 8 and 12 show the details link with a
                // blue approved badge. 5 and 11 show a red consultation-terminated badge. 7 shows
                // a grey pending-review badge. Every other value hides the link and badge and
                // shows the view-details button instead.
                if (item.getAuditProcess() == 2 || item.getAuditProcess() == 8 || item.getAuditProcess() == 6 || item.getAuditProcess() == 12) {
                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                    huizhenshenhe.setVisibility(View.VISIBLE);
                    huizhenshenhe.setBackgroundResource(R.drawable.shape_round_emty_blue);
                    huizhenshenhe.setText("审核通过");
                    huizhenshenhe.setTextColor(Color.parseColor("#0D58A9"));
                    chakanhuizhenxiangqing.setVisibility(View.GONE);

                } else if (item.getAuditProcess() == 5 || item.getAuditProcess() == 11) {
                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                    huizhenshenhe.setVisibility(View.VISIBLE);
                    huizhenshenhe.setBackgroundResource(R.drawable.shape_empty_red);
                    chakanhuizhenxiangqing.setVisibility(View.GONE);
                    huizhenshenhe.setText("终止会诊");
                    huizhenshenhe.setTextColor(Color.parseColor("#B94B56"));
                } else if (item.getAuditProcess() == 7) {
                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                    huizhenshenhe.setVisibility(View.VISIBLE);
                    huizhenshenhe.setBackgroundResource(R.drawable.shape_round_emty_black);
                    chakanhuizhenxiangqing.setVisibility(View.GONE);
                    huizhenshenhe.setText("会诊待审");
                    huizhenshenhe.setTextColor(Color.parseColor("#333333"));
                } else {
                    huizhenxiangqiang.setVisibility(View.GONE);
                    huizhenshenhe.setVisibility(View.GONE);
                    chakanhuizhenxiangqing.setVisibility(View.VISIBLE);
                }

                // Opens GroupConsalutationInforActivity for this record with its consultation id,
                // the stored uid, the cardId, an empty title and fixed "hzzs" and "1000" extras.
                // The view-details button below builds the same intent.
                huizhenxiangqiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                        intent.putExtra("consalutationID", "" + item.getConsultationId());
                        intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                        intent.putExtra("cardId", item.getCardId());
                        intent.putExtra("title", "");
                        intent.putExtra("accouttype", "hzzs");
                        intent.putExtra("addTrue", "1000");
                        startActivity(intent);
                    }
                });

                // Tapping does nothing while auditProcess is 3, 4, 7, 9 or 10. Otherwise it posts
                // audit action "5" with an empty remark for this consultation.
                wtgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9 || item.getAuditProcess() == 4 || item.getAuditProcess() == 10 || item.getAuditProcess() == 7) {

                        } else
                            getdoctorAudit("5", "", item.getConsultationId());
                    }
                });
                // The badge is display-only; its listener has an empty body.
                huizhenshenhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // Builds the same intent as the details link above, so both entry points open the
                // same screen with the same extras.
                chakanhuizhenxiangqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                        intent.putExtra("consalutationID", "" + item.getConsultationId());
                        intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                        intent.putExtra("cardId", item.getCardId());
                        intent.putExtra("title", "");
                        intent.putExtra("accouttype", "hzzs");
                        intent.putExtra("addTrue", "1000");
                        startActivity(intent);
                    }
                });
                // Only hides the overlay, with no request.
                fanhuiBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bgview2.setVisibility(View.GONE);
                    }
                });
                // Posts audit action "2" with an empty remark. On a success code getdoctorAudit
                // reloads the list, so the row is drawn again from server data.
                tgshenhebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getdoctorAudit("2", "", item.getConsultationId());
                    }
                });

            }
        };
        // The adapter must be attached before setEmptyView and autoRefresh so that the first
        // response has a list to fill.
        listDataview.setAdapter(adapter);

        /**
         * 设置空布局
         */
        View group_head_relative = getActivity().getLayoutInflater().inflate(R.layout.layout_group_null_item, listDataview, false);
        // The shared empty layout is reused with the text "暂无会诊信息" and its add-consultation button
        // hidden. It appears whenever the adapter holds no items, including after a page-1
        // response with no items.
        TextView addgroupconsalutation = group_head_relative.findViewById(R.id.addgroupconsalutation);
        TextView detail = group_head_relative.findViewById(R.id.detail);
        detail.setText("暂无会诊信息");
        addgroupconsalutation.setVisibility(View.GONE);
        adapter.setEmptyView(group_head_relative);
        // Calls the refresh listener, which sets page to 1 and makes the first list request, so no
        // separate initial load is needed.
        smartview.autoRefresh();


    }

    /**
     * Does nothing beyond the superclass; the list is not reloaded on resume, only by refresh,
     * load-more or a successful audit action.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The type parameter here is the audit action code sent as "optType" and hides the field of
     * the same name. uid comes from the shared preference "uid", or an empty string when missing.
     */
    public void getdoctorAudit(String type, String remark, String consultationId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        params.put("consultationId", consultationId);
        params.put("optType", type);
        params.put("remark", remark);
        HttpManageApi oApi = new HttpManageApi();
        // The request runs on the io scheduler and the loading indicator is shown when it is
        // subscribed. Results come back on the main thread so the list and refresh layout can be
        // touched.
        HttpManagerService.request(getActivity(), HttpMethod.POST, oApi.doctorAuditApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull String data) {
                // Code "0" counts as success and triggers autoRefresh, which resets paging to page
                // 1 through the refresh listener. Any other code toasts the server's "msg" field.
                // Unparseable JSON is only printed.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if (code.equals("0")) {
                        smartview.autoRefresh();
                    } else {
                        ToastUtil.toastShortMessage(new JSONObject(data).optString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The loading dialog is closed on both error and completion so it is not left open. An
            // error gives the user no message.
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

    /**
     * Sends uid, the current page and the fragment's type to the audit-history endpoint. The
     * response is parsed into PendingConsultationBean and handled on the main thread.
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        params.put("page", page);
        params.put("type", type);
        HttpManageApi oApi = new HttpManageApi();
        HttpManagerService.request(getActivity(), HttpMethod.POST, oApi.auditHistoryListApi, PendingConsultationBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PendingConsultationBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull PendingConsultationBean data) {
                // getCode 0 counts as success; any other code is handled the same way as a network
                // error.
                if (data.getCode() == 0) {
                    List<PendingConsultationBean.DataDTO> items = data.getData();
                    // A non-empty result replaces the list on page 1 and is appended on later
                    // pages, and the matching refresh or load-more spinner is closed as
                    // successful.
                    if (items.size() > 0) {
                        if (page == 1) {
                            adapter.setNewData(items);
                            smartview.finishRefresh(true);
                        } else {
                            adapter.addData(items);
                            smartview.finishLoadMore(true);
                        }

                    } else {
                        // An empty later page means the end. For example, if page 3 comes back
                        // empty, page returns to 2 and load-more is switched off until the next
                        // refresh calls resetNoMoreData. An empty page 1 clears the list so the
                        // empty view shows.
                        if (page > 1) {
                            page--;
                            smartview.finishLoadMoreWithNoMoreData();
                        } else {
                            adapter.setNewData(new ArrayList<>());
                            smartview.finishRefresh(true);
                        }

                    }
                } else {
                    // On a failure code the page counter is rolled back so the next load-more asks
                    // for the same page again. A failed refresh keeps the old items on screen.
                    if (page > 1) {
                        page--;
                        smartview.finishLoadMore(false);
                    } else {
                        smartview.finishRefresh(false);
                    }
                }
            }

            // A network or parsing error follows the same rule: a failed load-more steps page back
            // by one and ends as unsuccessful, and a failed refresh ends as unsuccessful without
            // touching the list.
            @Override
            public void onError(@NonNull Throwable e) {
                if (page > 1) {
                    page--;
                    smartview.finishLoadMore(false);
                } else {
                    smartview.finishRefresh(false);
                }
            }

            @Override
            public void onComplete() {
            }
        });

    }

}
