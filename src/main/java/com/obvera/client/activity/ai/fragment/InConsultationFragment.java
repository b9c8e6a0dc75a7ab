/*
 * Shows a paged, pull-to-refresh list of consultations fetched with type 3 from the audit
 * consultation list service. Each consultation becomes a card with patient details, the
 * consultation kind and up to three layers of audit history. The page counter is shared by the
 * refresh and load-more listeners, the first load, the "statusload" event handler and the response
 * handler, which steps it back after an empty or failed later page. Each card can open the group
 * consultation detail screen or send an audit decision through getdoctorAudit, and a successful
 * decision triggers a refresh. The fragment registers on the activity-scoped event bus when its
 * views are built and unregisters when they are destroyed.
 */
package com.obvera.client.activity.ai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.ai.bean.PendingConsultationBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InConsultationFragment extends BaseFragment {

    /**
     * Current 1-based page of the list. A refresh resets it to 1 and load-more raises it. The
     * response handler lowers it again when a later page comes back empty or fails, so the next
     * load-more asks for that same page again.
     */
    private int page = 1;
    /**
     * Pull-to-refresh container whose refresh and load-more gestures drive the paging. The
     * response handler finishes whichever gesture matches the current page value.
     */
    private SmartRefreshLayout smartview;
    private RecyclerView listDataview;
    /**
     * Row adapter built in initViews. Page 1 replaces its data wholesale, and later pages are
     * appended to it.
     */
    public BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder> adapter;

    /**
     * Registers on the event bus, wires the refresh and load-more gestures, builds the row adapter
     * and empty view, then loads page 1 directly. The registration made here is undone in
     * onDestroyView, so each view lifetime registers exactly once.
     */
    @Override
    protected void initViews(ViewHolder holder, View view) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        listDataview = holder.get(R.id.listDataview);
        smartview = holder.get(R.id.smartview);

        listDataview.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starting over from page 1 must also clear the no-more-data state that an earlier
                // empty page set, or load-more would stay disabled after the refresh.
                page = 1;
                smartview.resetNoMoreData();
                getConsalutationCommentList();
                // Also posts a "getHotDot" event to the other subscribers on this activity's bus.
                // This fragment's own handler ignores that name.
                EventMessageBean eventMessageBean = new EventMessageBean("getHotDot");
                EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
            }
        });

        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request so the response handler can tell load-more
                // (page above 1) from a refresh. It steps back if that page turns out empty or
                // fails.
                page++;
                getConsalutationCommentList();
            }
        });


        // Binds one consultation per row using layout_pspg_item. convert runs on every bind,
        // including for recycled rows, so the visibility of the audit layers and of the confirm
        // panel is set again each time.
        adapter = new BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder>(R.layout.layout_pspg_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, PendingConsultationBean.DataDTO item) {
                CircleImageView header = helper.getView(R.id.header);
                RelativeLayout bng1 = helper.getView(R.id.bng1img);
                LinearLayout bng2 = helper.getView(R.id.bng2img);
                TextView nickname = helper.getView(R.id.nickname);
                TextView desc = helper.getView(R.id.desc);
                TextView huizhenleixing = helper.getView(R.id.huizhenleixing);
                TextView huizhenjindu = helper.getView(R.id.huizhenjindu);
                TextView taolunmudi = helper.getView(R.id.taolunmudi);
                TextView dangqianzhenduna = helper.getView(R.id.dangqianzhenduna);
                TextView jianyaobingli = helper.getView(R.id.jianyaobingli);
                TextView huizhenxiangqiang = helper.getView(R.id.huizhenxiangqiang);
                TextView huizhenshenhe = helper.getView(R.id.huizhenshenhe);
                TextView chakanhuizhenxiangqing = helper.getView(R.id.chakanhuizhenxiangqing);
                ImageView jiaji2img = helper.getView(R.id.jiaji2img);
                LinearLayout wtgBtn = helper.getView(R.id.wtgBtn);
                LinearLayout fanhuiBtn = helper.getView(R.id.fanhuiBtn);
                LinearLayout tgBtn = helper.getView(R.id.tgshenhebtn);

                //审核人第一层
                RelativeLayout shenrenrel = helper.getView(R.id.shenrenrel);
                CircleImageView shenhenimg = helper.getView(R.id.shriv);
                TextView shrtv = helper.getView(R.id.shrtv);
                TextView shryjtv = helper.getView(R.id.shryjtv);
                //反馈人第二层
                RelativeLayout fankuirenrel = helper.getView(R.id.fankuirenrel);
                CircleImageView fankurenimg = helper.getView(R.id.hc2img);
                TextView fankuiretv = helper.getView(R.id.fankuiretv);
                TextView shhfyj = helper.getView(R.id.shhftv);
                //最终审核人第三层
                RelativeLayout zhshenrenrel = helper.getView(R.id.zhshenrenrel);
                CircleImageView zhshrimg = helper.getView(R.id.shzhr2img);
                TextView zhshenherentv = helper.getView(R.id.zhshenherentv);
                TextView timeShenhe = helper.getView(R.id.timeStr1);
                TextView timefankui = helper.getView(R.id.timeStr2);
                TextView zhtimeShenhe = helper.getView(R.id.timeStr3);
                TextView t2title = helper.getView(R.id.t2title);
                TextView t3title = helper.getView(R.id.t3title);
                // A null or empty audit list hides all three audit layers. Otherwise entry 0
                // always fills the first layer, and the other two layers are hidden first and
                // shown only when the list has exactly two or three entries. A list of four or
                // more entries therefore shows only the first layer.
                if (item.getAuditList() != null && item.getAuditList().size() > 0) {
                    shenrenrel.setVisibility(View.VISIBLE);
                    // Statuses 1, 3, 4 and 5 get one background and status 2 gets another. Any
                    // other status leaves the background as it was.
                    if ("1".equals(item.getAuditList().get(0).getAuditStatus()) || "4".equals(item.getAuditList().get(0).getAuditStatus()) || "3".equals(item.getAuditList().get(0).getAuditStatus()) || "5".equals(item.getAuditList().get(0).getAuditStatus())) {
                        shenrenrel.setBackgroundResource(R.drawable.shehe2img);
                    } else if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                        shenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                    }
                    fankuirenrel.setVisibility(View.GONE);
                    zhshenrenrel.setVisibility(View.GONE);
                    // An empty or null avatar URL falls back to the bundled default header image.
                    if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditUserAvatar())) {
                        Glide.with(getActivity()).load(R.drawable.headerdefault).into(shenhenimg);
                    } else {
                        Glide.with(getActivity()).load(item.getAuditList().get(0).getAuditUserAvatar()).into(shenhenimg);
                    }
                    // Names longer than four characters are cut to their first three characters
                    // plus "...". A five-character name becomes its first three characters and an
                    // ellipsis, while a four-character name is kept whole.
                    String trueName = item.getAuditList().get(0).getAuditUserName();
                    if (trueName.length() > 4) {
                        trueName = trueName.substring(0, 3) + "...";
                    }
                    // The HTML entities pad the gap between the name and the result text appended
                    // next. The whole string is rendered later with Html.fromHtml.
                    String shenhrStr = "审核人：" + trueName + "&#160;&#160;&#160;&#8195";
                    // Result text by status: 2 gives the blue pass label whatever the audit type.
                    // 1 gives a first-review or final-review failure, depending on whether the
                    // type is "1". 3 gives a grey reject-feedback label and 4 a red agreed-to-stop
                    // label. Every other status, including 5 or null, gives the red stop-audit
                    // label.
                    if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                        if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                            shenhrStr = shenhrStr + "结果：<font color='#0A51A1'>通过审核</font>";
                        } else {
                            shenhrStr = shenhrStr + "结果：<font color='#0A51A1'>通过审核</font>";
                        }
                    } else if ("1".equals(item.getAuditList().get(0).getAuditStatus())) {
                        if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                            shenhrStr = shenhrStr + "结果：<font color='#B94B56'>初审未通过</font>";
                        } else {
                            shenhrStr = shenhrStr + "结果：<font color='#B94B56'>终审未通过</font>";
                        }
                    } else if ("3".equals(item.getAuditList().get(0).getAuditStatus())) {

                        shenhrStr = shenhrStr + "结果：<font color='#333333'>驳回反馈/发起终审</font>";

                    } else if ("4".equals(item.getAuditList().get(0).getAuditStatus())) {

                        shenhrStr = shenhrStr + "结果：<font color='#B94B56'>同意终止</font>";

                    } else {
                        shenhrStr = shenhrStr + "结果：<font color='#B94B56'>终止审核</font>";
                    }
                    // Html.fromHtml turns the font tags into colored spans, so only the result
                    // part of the line takes a color.
                    shrtv.setText(Html.fromHtml(shenhrStr));
                    // The opinion line is hidden when entry 0 has no remark. Its text is still set
                    // on every bind, so a recycled row never shows an earlier item's remark.
                    if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditRemark())) {
                        shryjtv.setVisibility(View.GONE);
                    } else {
                        shryjtv.setVisibility(View.VISIBLE);
                    }
                    shryjtv.setText("审核意见：" + item.getAuditList().get(0).getAuditRemark());
                    timeShenhe.setText(item.getAuditList().get(0).getAuditTime());
                    // With exactly two entries, entry 1 fills the middle layer and the last layer
                    // stays hidden.
                    if (item.getAuditList().size() == 2) {
                        zhshenrenrel.setVisibility(View.GONE);
                        fankuirenrel.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(fankurenimg);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(fankurenimg);
                        }
                        String trueNameszh = item.getAuditList().get(1).getAuditUserName();
                        if (trueNameszh.length() > 4) {
                            trueNameszh = trueNameszh.substring(0, 3) + "...";
                        }
                        String ssshenhr = "审核人：";
                        // Entry 1 is labelled as the auditor when its isReply flag is 0, and as
                        // the one giving feedback for any other value.
                        if (item.getAuditList().get(1).getIsReply() == 0) {
                            ssshenhr = "审核人：";
                        } else {
                            ssshenhr = "反馈人：";
                        }
                        // The middle layer follows the same background rule as the first layer.
                        if ("1".equals(item.getAuditList().get(1).getAuditStatus()) || "4".equals(item.getAuditList().get(1).getAuditStatus()) || "3".equals(item.getAuditList().get(1).getAuditStatus()) || "5".equals(item.getAuditList().get(1).getAuditStatus())) {
                            fankuirenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                            fankuirenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }
                        String shenhshzhuanjia = ssshenhr + trueNameszh + "&#160;&#160;&#160;&#8195";
                        // With no remark, the result text is appended after the name and the reply
                        // line is hidden. With a remark, the line shows only the role and name,
                        // and the reply line carries the remark instead of a result. The
                        // status-to-result mapping matches the first layer's.
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                            shhfyj.setVisibility(View.GONE);
                            if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#0A51A1'>通过审核</font>";
                                } else {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#0A51A1'>通过审核</font>";
                                }
                            } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>初审未通过</font>";
                                } else {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {
                                shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {
                                shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>同意终止</font>";
                            } else {
                                shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>终止审核</font>";
                            }
                        } else {
                            shhfyj.setVisibility(View.VISIBLE);
                        }
                        fankuiretv.setText(Html.fromHtml(shenhshzhuanjia));
                        shhfyj.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());

                        timefankui.setText(item.getAuditList().get(1).getAuditTime());
                    } else if (item.getAuditList().size() == 3) {
                        fankuirenrel.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(fankurenimg);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(fankurenimg);
                        }
                        String trueNameszh = item.getAuditList().get(1).getAuditUserName();
                        if (trueNameszh.length() > 4) {
                            trueNameszh = trueNameszh.substring(0, 3) + "...";
                        }
                        // Unlike the two-entry case, the middle layer here always uses the
                        // feedback label, whatever isReply holds.
                        String shenhshzhuanjia = "反馈人：" + trueNameszh + "&#160;&#160;&#160;&#8195";
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                            shhfyj.setVisibility(View.GONE);
                            if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#0A51A1'>通过审核</font>";
                                } else {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#0A51A1'>通过审核</font>";
                                }
                            } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>初审未通过</font>";
                                } else {
                                    shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {
                                shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {
                                shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>同意终止</font>";
                            } else {
                                shenhshzhuanjia = shenhshzhuanjia + "结果：<font color='#B94B56'>终止审核</font>";
                            }
                        } else {
                            shhfyj.setVisibility(View.VISIBLE);
                        }
                        fankuiretv.setText(Html.fromHtml(shenhshzhuanjia));
                        shhfyj.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());
                        // The last layer is made visible before it is filled. Its background,
                        // avatar fallback, name truncation and result text follow the same rules
                        // as the first layer.
                        zhshenrenrel.setVisibility(View.VISIBLE);
                        timefankui.setText(item.getAuditList().get(1).getAuditTime());
                        if ("1".equals(item.getAuditList().get(2).getAuditStatus()) || "4".equals(item.getAuditList().get(2).getAuditStatus()) || "3".equals(item.getAuditList().get(2).getAuditStatus()) || "5".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhshenrenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhshenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }
                        if (TextUtils.isEmpty(item.getAuditList().get(2).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(R.drawable.headerdefault).into(zhshrimg);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(2).getAuditUserAvatar()).into(zhshrimg);
                        }
                        String trueName3 = item.getAuditList().get(2).getAuditUserName();
                        if (trueName3.length() > 4) {
                            trueName3 = trueName3.substring(0, 3) + "...";
                        }
                        String shenhshenhr3 = "审核人：" + trueName3 + "&#160;&#160;&#160;&#8195";
                        if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                            if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                shenhshenhr3 = shenhshenhr3 + "结果：<font color='#0A51A1'>通过审核</font>";
                            } else {
                                shenhshenhr3 = shenhshenhr3 + "结果：<font color='#0A51A1'>通过审核</font>";
                            }
                        } else if ("1".equals(item.getAuditList().get(2).getAuditStatus())) {
                            if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                shenhshenhr3 = shenhshenhr3 + "结果：<font color='#B94B56'>初审未通过</font>";
                            } else {
                                shenhshenhr3 = shenhshenhr3 + "结果：<font color='#B94B56'>终审未通过</font>";
                            }
                        } else if ("3".equals(item.getAuditList().get(2).getAuditStatus())) {

                            shenhshenhr3 = shenhshenhr3 + "结果：<font color='#333333'>驳回反馈/发起终审</font>";

                        } else if ("4".equals(item.getAuditList().get(2).getAuditStatus())) {

                            shenhshenhr3 = shenhshenhr3 + "结果：<font color='#B94B56'>同意终止</font>";

                        } else {
                            shenhshenhr3 = shenhshenhr3 + "结果：<font color='#B94B56'>终止审核</font>";
                        }
                        zhshenherentv.setText(Html.fromHtml(shenhshenhr3));
                        zhtimeShenhe.setText(item.getAuditList().get(2).getAuditTime());
                    }
                } else {

                    shenrenrel.setVisibility(View.GONE);
                    fankuirenrel.setVisibility(View.GONE);
                    zhshenrenrel.setVisibility(View.GONE);
                }

                // auditProcess 3 or 9 turns the confirm panel into withdrawing a rejection and
                // hides the fail button. 4 or 10 labels the action as changing the opinion, and
                // anything else as final audit. The panel's texts and buttons start from the
                // layout's on every bind, so a recycled row keeps none of a 3 or 9 row's.
                t2title.setText("会诊终审意见");
                t3title.setText("请确认本次会诊的审核意见");
                wtgBtn.setVisibility(View.VISIBLE);
                fanhuiBtn.setGravity(Gravity.CENTER);
                if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {
                    huizhenshenhe.setText("撤销驳回状态");
                    t2title.setText("修改会诊初审意见");
                    t3title.setText("是否修改会诊审核意见？修改后，将允许本次会诊正常发起");
                    wtgBtn.setVisibility(View.GONE);
                    fanhuiBtn.setGravity(Gravity.CENTER_VERTICAL);
                } else if (item.getAuditProcess() == 4 || item.getAuditProcess() == 10) {
                    huizhenshenhe.setText("更改审核意见");
                } else {
                    huizhenshenhe.setText("会诊终审");
                }
                // The confirm panel starts hidden on every bind. The audit button shows it, the
                // return button hides it and the pass button sends the decision.
                LinearLayout bgview2 = helper.getView(R.id.bgview2);
                bgview2.setVisibility(View.GONE);

                // The patient avatar uses the same default-image fallback as the audit layers.
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    Glide.with(getActivity()).load(item.getAvatar()).into(header);
                } else {
                    Glide.with(getActivity()).load(R.drawable.headerdefault).into(header);
                }
                nickname.setText(item.getCardName());
                // Builds the description only from whichever of archive ID, sex and age are
                // non-empty, each with a blue label and with padding after the first two. For
                // archive ID A1, no sex and age 30, it yields the archive label, A1, padding, the
                // age label and 30.
                String c = "";
                if (!TextUtils.isEmpty(item.getArchivesId())) {
                    c = c + "<font color='#0A51A1'>档案ID：</font>" + "" + item.getArchivesId() + "&#160;&#160;&#160;";
                }
                if (!TextUtils.isEmpty(item.getSex())) {
                    c = c + "<font color='#0A51A1'>性别：</font>" + "" + item.getSex() + "&#160;&#160;&#160;";
                }
                if (!TextUtils.isEmpty(item.getAge())) {
                    c = c + "<font color='#0A51A1'>年龄：</font>" + "" + item.getAge();
                }
                desc.setText(Html.fromHtml(c));

                // Consultation type "1" gets the red urgent badge. Every other value, including
                // null, gets the regular badge.
                if ("1".equals(item.getConsultationType())) {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_full_red_dark);
                    huizhenleixing.setText("加急会诊");
                    jiaji2img.setVisibility(View.GONE);
                } else {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_round_be9e6a);
                    huizhenleixing.setText("常规会诊");
                    jiaji2img.setVisibility(View.GONE);
                }
                if (item.getAuditProcess() == 1 || item.getAuditProcess() == 5 || item.getAuditProcess() == 11) {
                    bng1.setBackgroundResource(R.drawable.hjjxz1img);
                    bng2.setBackgroundResource(R.drawable.hjjxz2img);
                } else {
                    bng1.setBackgroundResource(R.drawable.hjbgimg);
                    bng2.setBackgroundResource(R.drawable.hj2bgimg);
                }

                // Every row shows the in-progress text in dark grey, hides the detail and audit
                // buttons, and shows only the view-details button.
                huizhenjindu.setText("会诊进行中...");
                int colorSdf = Color.parseColor("#333333");
                huizhenjindu.setTextColor(colorSdf);
                bng1.setBackgroundResource(R.drawable.hjjxz1img);
                bng2.setBackgroundResource(R.drawable.hjjxz2img);
                huizhenxiangqiang.setVisibility(View.GONE);
                huizhenshenhe.setVisibility(View.GONE);
                chakanhuizhenxiangqing.setVisibility(View.VISIBLE);
                // Concatenating with an empty string makes each value a String, so a null field
                // shows as the text "null".
                taolunmudi.setText("" + item.getTarget());
                dangqianzhenduna.setText("" + item.getMajorResult());
                jianyaobingli.setText("" + item.getBriefCase());

                // Shows the confirm panel only for audit process 3 or 9. The check reads the item
                // captured for this particular bind.
                huizhenxiangqiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {
                            bgview2.setVisibility(View.VISIBLE);
                        }
                    }
                });
                huizhenshenhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgview2.setVisibility(View.VISIBLE);
                    }
                });
                // Opens the group consultation detail screen for this row. It passes the
                // consultation and card IDs as strings, the stored uid (empty when none is saved),
                // an empty title and the fixed "hzzs" and "1000" extras.
                chakanhuizhenxiangqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                        intent.putExtra("consalutationID", "" + item.getConsultationId());
                        intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                        intent.putExtra("cardId", "" + item.getCardId());
                        intent.putExtra("title", "");
                        intent.putExtra("accouttype", "hzzs");
                        intent.putExtra("addTrue", "1000");
                        startActivity(intent);
                    }
                });

                fanhuiBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgview2.setVisibility(View.GONE);
                    }
                });
                // Sends opt type 2 with an empty remark for this row's consultation. On success,
                // getdoctorAudit reloads the list through an automatic refresh.
                tgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getdoctorAudit("2", "", item.getConsultationId());
                    }
                });
            }
        };
        listDataview.setAdapter(adapter);


        // The empty view is inflated against the list without being attached to it. It reuses the
        // group placeholder layout with its own message and hides that layout's add button. The
        // adapter shows it whenever it holds no rows.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_group_null_item, listDataview, false);
        TextView addgroupconsalutation = (TextView) emptyView.findViewById(R.id.addgroupconsalutation);
        TextView detail = (TextView) emptyView.findViewById(R.id.detail);
        detail.setText("暂无会诊信息");
        addgroupconsalutation.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);


        // The first load runs the same steps as a refresh, but it does not post the getHotDot
        // event.
        page = 1;
        smartview.resetNoMoreData();
        getConsalutationCommentList();
    }

    /**
     * Posts an audit decision for one consultation with the stored uid, the opt type and the
     * remark. A code of "0" in the JSON reply starts an automatic pull-to-refresh, which runs the
     * refresh listener and so reloads page 1. Any other code shows the reply's msg as a toast.
     */
    public void getdoctorAudit(String type, String remark, String id) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        params.put("consultationId", id);
        params.put("optType", type);
        params.put("remark", remark);
        // doOnSubscribe sits after subscribeOn, so showLoading runs on the thread that subscribes,
        // here the main thread, before the request moves to the io scheduler.
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().doctorAuditApi, String.class, params)
                .subscribeOn(Schedulers.io())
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

                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            // optString returns an empty string when code is missing, so such a
                            // reply counts as a failure. A body that is not JSON is only logged,
                            // and the loading indicator still closes in onComplete.
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if (code.equals("0")) {
                                smartview.autoRefresh();
                            } else {
                                ToastUtil.toastShortMessage(new JSONObject(response).optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both ways the stream can end close the loading indicator opened in
                        // doOnSubscribe.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Requests the current page of type 3 consultations for the stored uid and maps the reply onto
     * the rows. Callers set page first: 1 for a refresh, the first load or an event reload, and
     * the raised value for load-more.
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        params.put("page", page);
        params.put("type", "3");
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().auditConsultationListApi, PendingConsultationBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PendingConsultationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PendingConsultationBean response) {
                        // Only a response with code 0 changes the rows. Any other code finishes
                        // the refresh or load-more as failed.
                        if (response.getCode() == 0) {
                            // A non-empty page 1 replaces the rows, and any later non-empty page
                            // is appended. Empty data on page 3 sets page back to 2 and marks that
                            // there is no more data. Empty data on page 1 clears the list and
                            // still ends the refresh as a success.
                            if (response.getData().size() > 0) {
                                if (page == 1) {
                                    adapter.setNewData(response.getData());
                                    smartview.finishRefresh(true);
                                } else {
                                    adapter.addData(response.getData());
                                    smartview.finishLoadMore(true);
                                }
                            } else {
                                if (page > 1) {
                                    page--;
                                    smartview.finishLoadMoreWithNoMoreData();
                                } else {
                                    adapter.setNewData(new ArrayList<>());
                                    smartview.finishRefresh(true);
                                }
                            }
                        } else {
                            // A failure keeps the rows as they are. For a later page the counter
                            // steps back, so a failed page 3 leaves page at 2 and the next
                            // load-more requests page 3 again.
                            if (page > 1) {
                                page--;
                                smartview.finishLoadMore(false);
                            } else {
                                smartview.finishRefresh(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or mapping error is handled the same way as a non-zero code.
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


    /**
     * Reloads page 1 when a "statusload" event is posted on this activity's bus. MAIN delivers the
     * event on the UI thread, where the refresh layout and adapter may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
        if (eventBean.getmEventName().equals("statusload")) { //订阅刷新评论数据
            page = 1;
            smartview.resetNoMoreData();
            getConsalutationCommentList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_consultation;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the parent tears the view down, matching the registration in
        // initViews. After this, the bus stops delivering events to a fragment that has no views.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        super.onDestroyView();
    }

}
