/*
 * Shows a paged, pull-to-refresh list of consultation audit records fetched from the server, draws
 * each record's audit trail and action buttons, and sends audit decisions back. initViews builds
 * the row adapter and wires refresh and load-more to getConsalutationCommentList, which reads the
 * shared page counter and either replaces or appends the adapter data. Row buttons call
 * getdoctorAudit, and a success response triggers autoRefresh, which runs the refresh listener and
 * reloads page one. An event bus scoped to the host activity links this list to its siblings: a
 * refresh posts "getHotDot", and a "statusload" event forces a reload. The registration made in
 * initViews is paired with the unregister in onDestroyView.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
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
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.SPUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReviewAndEvaluationFragment extends BaseFragment {
    private SmartRefreshLayout smartview;
    private RecyclerView listDataview;
    /**
     * One-based page number shared by the refresh and load-more listeners, the event handler and
     * the list response handler; load-more raises it before the request, and the response handler
     * lowers it again when a later page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Holds the rows shown in listDataview; getConsalutationCommentList replaces its data on page
     * one and appends to it on later pages.
     */
    public BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder> adapter;



    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registers on the bus scoped to the host activity, so events posted by other fragments of
        // the same activity reach onEventMainThread. onDestroyView unregisters from the same scope.
        EventBusActivityScope.getDefault(getActivity()).register(this);

        listDataview = holder.get(R.id.listDataview);
        smartview = holder.get(R.id.smartview);
        listDataview.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page one and clearing the no-more-data flag lets load-more work
                // again after an earlier load reached the end of the list.
                page = 1;
                smartview.resetNoMoreData();
                getConsalutationCommentList();

                // Every manual or automatic refresh also posts a "getHotDot" event on the
                // activity-scoped bus, so other subscribers in the same activity can react to the
                // reload.
                EventMessageBean eventMessageBean = new EventMessageBean("getHotDot");
                EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
            }
        });
        smartview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is sent; if that page turns out empty or
                // the request fails, the response handler steps it back, so the next load-more
                // asks for the same page again.
                page = page + 1;
                getConsalutationCommentList();
            }
        });
        // convert runs for every row that is bound, recycled rows included, so each view whose
        // state depends on the item has to be set on every call or it keeps the look of the item
        // shown before.
        adapter = new BaseQuickAdapter<PendingConsultationBean.DataDTO, BaseViewHolder>(R.layout.layout_pspg_item) {
            @Override
            protected void convert(BaseViewHolder helper, PendingConsultationBean.DataDTO item) {
                CircleImageView header = helper.getView(R.id.header);
                RelativeLayout bng1img =  helper.getView(R.id.bng1img);
                LinearLayout bng2img =  helper.getView(R.id.bng2img);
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
                TextView zhongzhishenhe = helper.getView(R.id.zhongzhishenhe);
                ImageView jiaji2img = helper.getView(R.id.jiaji2img);
                LinearLayout wtgBtn = helper.getView(R.id.wtgBtn);
                LinearLayout fanhuiBtn = helper.getView(R.id.fanhuiBtn);
                LinearLayout tgshenhebtn = helper.getView(R.id.tgshenhebtn);
                RelativeLayout shenrenrel = helper.getView(R.id.shenrenrel);
                CircleImageView shriv = helper.getView(R.id.shriv);
                TextView shrtv = helper.getView(R.id.shrtv);
                TextView shryjtv = helper.getView(R.id.shryjtv);
                RelativeLayout fankuirenrel = helper.getView(R.id.fankuirenrel);
                CircleImageView hc2img = helper.getView(R.id.hc2img);
                TextView fankuiretv = helper.getView(R.id.fankuiretv);
                TextView shhftv = helper.getView(R.id.shhftv);
                RelativeLayout zhshenrenrel = helper.getView(R.id.zhshenrenrel);
                CircleImageView shzhr2img = helper.getView(R.id.shzhr2img);
                TextView zhshenherentv = helper.getView(R.id.zhshenherentv);
                TextView timeStr1 = helper.getView(R.id.timeStr1);
                TextView timeStr2 = helper.getView(R.id.timeStr2);
                TextView timeStr3 = helper.getView(R.id.timeStr3);
                TextView t2title = helper.getView(R.id.t2title);
                TextView t3title = helper.getView(R.id.t3title);
                // The first three audit entries fill three blocks in order: entry 0 fills
                // shenrenrel, entry 1 fills fankuirenrel and entry 2 fills zhshenrenrel; with no
                // entries all three blocks are hidden.
                List<PendingConsultationBean.DataDTO.AuditBean> auditList = item.getAuditList();
                Integer headerdefault = R.drawable.headerdefault;
                if (auditList != null && item.getAuditList().size() > 0) {
                    shenrenrel.setVisibility(View.VISIBLE);
                    // Statuses "1", "3", "4" and "5" get the shehe2img background and status "2"
                    // gets shenhereen2img; any other status leaves the background the view already
                    // had.
                    if ("1".equals(item.getAuditList().get(0).getAuditStatus()) ||
                            "4".equals(item.getAuditList().get(0).getAuditStatus()) ||
                            "3".equals(item.getAuditList().get(0).getAuditStatus()) ||
                            "5".equals(item.getAuditList().get(0).getAuditStatus())) {
                        shenrenrel.setBackgroundResource(R.drawable.shehe2img);
                    } else if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                        shenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                    }

                    //只有一个--隐藏反馈
                    fankuirenrel.setVisibility(View.GONE);
                    //隐藏终审-------
                    zhshenrenrel.setVisibility(View.GONE);


                    // An empty avatar URL falls back to the local default header drawable, so the
                    // image never keeps a picture from a recycled row.
                    if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditUserAvatar())) {
                        Glide.with(getActivity()).load(headerdefault).into(shriv);
                    } else {
                        Glide.with(getActivity()).load(item.getAuditList().get(0).getAuditUserAvatar()).into(shriv);
                    }
                    String auditUserName = item.getAuditList().get(0).getAuditUserName();
                    // Names longer than four characters are cut to their first three plus an
                    // ellipsis; for example a five-character name "ABCDE" becomes "ABC...", while
                    // a four-character name is kept whole.
                    auditUserName = auditUserName.length() > 4 ? auditUserName.substring(0, 3) + "..." : auditUserName;
                    // The text is HTML for Html.fromHtml: the non-breaking and em space entities
                    // set a gap after the name, and the result appended below carries a font
                    // colour tag.
                    String text = "审核人：" + auditUserName + "&#160;&#160;&#160;&#8195";
                    // Status "2" reads as passed whatever the audit type; status "1" reads as an
                    // initial-audit failure when the type is "1" and as a final-audit failure
                    // otherwise; "3" is rejection feedback or the start of a final audit, "4" is
                    // agreed termination, and any other value reads as audit terminated.
                    if ("2".equals(item.getAuditList().get(0).getAuditStatus())) {
                        //通过审核
                        if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                            //初审
                            text += "结果：<font color='#0A51A1'>通过审核</font>";
                        } else {
                            text += "结果：<font color='#0A51A1'>通过审核</font>";
                        }
                    } else if ("1".equals(item.getAuditList().get(0).getAuditStatus())) {
                        //不通过审核
                        if ("1".equals(item.getAuditList().get(0).getAuditType())) {
                            text += "结果：<font color='#B94B56'>初审未通过</font>";
                        } else {
                            text += "结果：<font color='#B94B56'>终审未通过</font>";
                        }
                    } else if ("3".equals(item.getAuditList().get(0).getAuditStatus())) {
                        text += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                    } else if ("4".equals(item.getAuditList().get(0).getAuditStatus())) {
                        text += "结果：<font color='#B94B56'>同意终止</font>";
                    } else {
                        text += "结果：<font color='#B94B56'>终止审核</font>";
                    }
                    // Html.fromHtml turns the font tags into coloured spans, so only the result
                    // part shows in blue, red or grey.
                    shrtv.setText(Html.fromHtml(text));

                    // The opinion line is hidden when there is no remark, but its text is still
                    // set below, so it holds the current item's value either way.
                    if (TextUtils.isEmpty(item.getAuditList().get(0).getAuditRemark())) {
                        shryjtv.setVisibility(View.GONE);
                    } else {
                        shryjtv.setVisibility(View.VISIBLE);
                    }
                    shryjtv.setText("审核意见：" + item.getAuditList().get(0).getAuditRemark());
                    timeStr1.setText(item.getAuditList().get(0).getAuditTime());

                    // With exactly two entries the second block is shown and the final block stays
                    // hidden; with four or more entries neither size branch runs, so only the
                    // first block is visible.
                    if (item.getAuditList().size() == 2) {
                        zhshenrenrel.setVisibility(View.GONE);
                        fankuirenrel.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(headerdefault).into(hc2img);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(hc2img);
                        }

                        String auditUserName2 = item.getAuditList().get(1).getAuditUserName();
                        auditUserName2 = auditUserName2.length() > 4 ? auditUserName2.substring(0, 3) + "..." : auditUserName2;
                        // An isReply of 0 labels the second person as an auditor and any other
                        // value labels them as giving feedback.
                        String huifuky = item.getAuditList().get(1).getIsReply() == 0 ? "审核人：" : "反馈人：";
                        //背景处理
                        if ("1".equals(item.getAuditList().get(1).getAuditStatus()) ||
                                "4".equals(item.getAuditList().get(1).getAuditStatus()) ||
                                "3".equals(item.getAuditList().get(1).getAuditStatus()) ||
                                "5".equals(item.getAuditList().get(1).getAuditStatus())) {
                            fankuirenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                            fankuirenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }

                        String text2 = huifuky + auditUserName2 + "&#160;&#160;&#160;&#8195";
                        // When the second entry has a remark, the result text is not appended and
                        // the remark appears in shhftv instead; the result wording is appended
                        // only when the remark is empty.
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                            shhftv.setVisibility(View.GONE);
                            if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                //通过审核
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    //初审
                                    text2 += "结果：<font color='#0A51A1'>通过审核</font>";
                                } else {
                                    text2 += "结果：<font color='#0A51A1'>通过审核</font>";
                                }
                            } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {
                                //不通过审核
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    text2 += "结果：<font color='#B94B56'>初审未通过</font>";
                                } else {
                                    text2 += "结果：<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {
                                text2 += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {
                                text2 += "结果：<font color='#B94B56'>同意终止</font>";
                            } else {
                                text2 += "结果：<font color='#B94B56'>终止审核</font>";
                            }

                        } else {
                            shhftv.setVisibility(View.VISIBLE);
                        }
                        fankuiretv.setText(Html.fromHtml(text2));
                        shhftv.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());
                        timeStr2.setText(item.getAuditList().get(1).getAuditTime());
                    } else if (item.getAuditList().size() == 3) {


                        // With three entries the second block is always labelled as feedback,
                        // whatever isReply holds, and the third entry fills the final-audit block.
                        fankuirenrel.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(headerdefault).into(hc2img);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(1).getAuditUserAvatar()).into(hc2img);
                        }
                        String auditUserName2 = item.getAuditList().get(1).getAuditUserName();
                        auditUserName2 = auditUserName2.length() > 4 ? auditUserName2.substring(0, 3) + "..." : auditUserName2;
                        String text2 = "反馈人：" + auditUserName2 + "&#160;&#160;&#160;&#8195";

                        if (TextUtils.isEmpty(item.getAuditList().get(1).getAuditRemark())) {
                            shhftv.setVisibility(View.GONE);
                            if ("2".equals(item.getAuditList().get(1).getAuditStatus())) {
                                //通过审核
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    //初审
                                    text2 += "结果：<font color='#0A51A1'>通过审核</font>";
                                } else {
                                    text2 += "结果：<font color='#0A51A1'>通过审核</font>";
                                }
                            } else if ("1".equals(item.getAuditList().get(1).getAuditStatus())) {
                                //不通过审核
                                if ("1".equals(item.getAuditList().get(1).getAuditType())) {
                                    text2 += "结果：<font color='#B94B56'>初审未通过</font>";
                                } else {
                                    text2 += "结果：<font color='#B94B56'>终审未通过</font>";
                                }
                            } else if ("3".equals(item.getAuditList().get(1).getAuditStatus())) {
                                text2 += "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            } else if ("4".equals(item.getAuditList().get(1).getAuditStatus())) {
                                text2 += "结果：<font color='#B94B56'>同意终止</font>";
                            } else {
                                text2 += "结果：<font color='#B94B56'>终止审核</font>";
                            }
                        } else {
                            shhftv.setVisibility(View.VISIBLE);
                        }
                        fankuiretv.setText(Html.fromHtml(text2));
                        shhftv.setText("审核回复：" + item.getAuditList().get(1).getAuditRemark());
                        // The final-audit block is shown only in this three-entry branch; the
                        // other paths hide it earlier in the bind.
                        zhshenrenrel.setVisibility(View.VISIBLE);

                        timeStr2.setText(item.getAuditList().get(1).getAuditTime());

                        //终审----
                        //背景处理
                        if ("1".equals(item.getAuditList().get(2).getAuditStatus()) ||
                                "4".equals(item.getAuditList().get(2).getAuditStatus()) ||
                                "3".equals(item.getAuditList().get(2).getAuditStatus()) ||
                                "5".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhshenrenrel.setBackgroundResource(R.drawable.shehe2img);
                        } else if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                            zhshenrenrel.setBackgroundResource(R.drawable.shenhereen2img);
                        }
                        if (TextUtils.isEmpty(item.getAuditList().get(2).getAuditUserAvatar())) {
                            Glide.with(getActivity()).load(headerdefault).into(shzhr2img);
                        } else {
                            Glide.with(getActivity()).load(item.getAuditList().get(2).getAuditUserAvatar()).into(shzhr2img);
                        }
                        String auditUserName3 = item.getAuditList().get(2).getAuditUserName();
                        auditUserName3 = auditUserName3.length() > 4 ? auditUserName3.substring(0, 3) + "..." : auditUserName3;
                        String text3 = "审核人：" + auditUserName3 + "&#160;&#160;&#160;&#8195";
                        // The result wording for the final block is built first in text5 and then
                        // appended, using the same status and type mapping as the first block.
                        String text5 = "";
                        if ("2".equals(item.getAuditList().get(2).getAuditStatus())) {
                            //通过审核
                            if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                //初审
                                text5 = "结果：<font color='#0A51A1'>通过审核</font>";
                            } else {
                                text5 = "结果：<font color='#0A51A1'>通过审核</font>";
                            }
                            text3 += text5;
                        } else if ("1".equals(item.getAuditList().get(2).getAuditStatus())) {
                            //不通过审核
                            if ("1".equals(item.getAuditList().get(2).getAuditType())) {
                                text5 = "结果：<font color='#B94B56'>初审未通过</font>";
                            } else {
                                text5 = "结果：<font color='#B94B56'>终审未通过</font>";
                            }
                            text3 += text5;
                        } else if ("3".equals(item.getAuditList().get(2).getAuditStatus())) {
                            text5 = "结果：<font color='#333333'>驳回反馈/发起终审</font>";
                            text3 += text5;
                        } else if ("4".equals(item.getAuditList().get(2).getAuditStatus())) {
                            text5 = "结果：<font color='#B94B56'>同意终止</font>";
                            text3 += text5;
                        } else {
                            text5 = "结果：<font color='#B94B56'>终止审核</font>";
                            text3 += text5;
                        }
                        zhshenherentv.setText(Html.fromHtml(text3));
                        // Each of the three blocks shows its own entry's audit time in timeStr1,
                        // timeStr2 and timeStr3 respectively.
                        timeStr3.setText(item.getAuditList().get(2).getAuditTime());
                    }
                } else {

                    shenrenrel.setVisibility(View.GONE);
                    //隐藏反馈
                    fankuirenrel.setVisibility(View.GONE);
                    //隐藏终审
                    zhshenrenrel.setVisibility(View.GONE);
                }
                // The audit process drives the action texts: 3 or 9 allows revoking a rejection, 4
                // allows changing the opinion, and 10 is the final audit. Values 3 and 9 hide the
                // not-passed button and center-vertical the back button. Other values get the
                // layout's texts and buttons back, so a recycled row keeps none of an earlier item's.
                if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {
                    //可撤销
                    huizhenshenhe.setText("撤销驳回状态");
                    t2title.setText("修改会诊初审意见");
                    t3title.setText("是否修改会诊审核意见？修改后，将允许本次会诊正常发起");
                    wtgBtn.setVisibility(View.GONE);
                    fanhuiBtn.setGravity(Gravity.CENTER_VERTICAL);
                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                    huizhenshenhe.setVisibility(View.VISIBLE);
                    chakanhuizhenxiangqing.setVisibility(View.GONE);

                } else if (item.getAuditProcess() == 4) {
                    huizhenshenhe.setText("更改审核意见");
                    t2title.setText("会诊审核意见");
                    zhongzhishenhe.setText("终止审核");
                    // The prompt quotes the second audit entry's remark as the initiator's
                    // feedback only when at least two entries exist; otherwise it is cleared so a
                    // recycled row shows no stale prompt.
                    if (item.getAuditList().size() > 1) {
                        t3title.setText("会诊发起人反馈：" + item.getAuditList().get(1).getAuditRemark() + "\n\n请您参考上述会诊发起人的反馈意见进行会诊最终审核，请注意，会诊一旦驳回，将不可撤销，请您谨慎选择");
                    } else {
                        t3title.setText("");
                    }
                    wtgBtn.setVisibility(View.VISIBLE);
                    fanhuiBtn.setGravity(Gravity.CENTER);
                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                    huizhenshenhe.setVisibility(View.VISIBLE);
                    chakanhuizhenxiangqing.setVisibility(View.GONE);
                } else if (item.getAuditProcess() == 10) {
                    huizhenshenhe.setText("会诊终审");
                    t2title.setText("会诊终审意见");
                    zhongzhishenhe.setText("终止审核");
                    if (item.getAuditList().size() > 1) {
                        // Concatenating with an empty string turns the remark into text before
                        // setText; with fewer than two entries the prompt is cleared.
                        t3title.setText("" + item.getAuditList().get(1).getAuditRemark());
                    } else {
                        t3title.setText("");
                    }
                    wtgBtn.setVisibility(View.VISIBLE);
                    fanhuiBtn.setGravity(Gravity.CENTER);
                    huizhenxiangqiang.setVisibility(View.VISIBLE);
                    huizhenshenhe.setVisibility(View.VISIBLE);
                    chakanhuizhenxiangqing.setVisibility(View.GONE);
                } else {
                    // Any process value other than 3, 4, 9 or 10 uses the default final-audit
                    // wording, labels the not-passed action as not passed and centres the back
                    // button.
                    huizhenshenhe.setText("会诊终审");
                    t2title.setText("会诊终审意见");
                    t3title.setText("请确认本次会诊的审核意见");
                    zhongzhishenhe.setText("未通过");
                    wtgBtn.setVisibility(View.VISIBLE);
                    fanhuiBtn.setGravity(Gravity.CENTER);
                }

                // The confirmation overlay starts hidden on each bind; the audit button shows it
                // and the back button hides it again.
                LinearLayout bgview2 = helper.getView(R.id.bgview2);
                bgview2.setVisibility(View.GONE);
                // The patient avatar uses the same rule as the auditors: an empty URL loads the
                // default drawable.
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    Glide.with(getActivity()).load(item.getAvatar()).into(header);
                } else {
                    Glide.with(getActivity()).load(headerdefault).into(header);
                }
                nickname.setText(item.getCardName());
                // Only non-empty fields are added; for example archive id "A1", an empty sex and
                // age "30" give the archive label with A1, three spaces, then the age label with
                // 30, with the sex part left out.
                String cyyy="";
                if (!TextUtils.isEmpty(item.getArchivesId())) {
                    cyyy += "<font color='#0A51A1'>档案ID：</font>" + item.getArchivesId() + "&#160;&#160;&#160;";
                }

                if (!TextUtils.isEmpty(item.getSex())) {
                    cyyy += "<font color='#0A51A1'>性别：</font>" + item.getSex() + "&#160;&#160;&#160;";
                }
                if (!TextUtils.isEmpty(item.getAge())) {
                    cyyy += "<font color='#0A51A1'>年龄：</font>" + item.getAge();
                }
                desc.setText(Html.fromHtml(cyyy));

                // Type "1" gets the red urgent badge and every other value the routine badge;
                // jiaji2img is hidden in both cases.
                if ("1".equals(item.getConsultationType())) {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_full_red_dark);
                    jiaji2img.setVisibility(View.GONE);
                    huizhenleixing.setText("加急会诊");
                } else {
                    huizhenleixing.setBackgroundResource(R.drawable.shape_round_be9e6a);
                    huizhenleixing.setText("常规会诊");
                    jiaji2img.setVisibility(View.GONE);
                }
                // Process values 1, 5 and 11 switch the two card backgrounds to the hjjxz pair;
                // all other values use the hjbg pair.
                if (item.getAuditProcess() == 1 || item.getAuditProcess() == 5 || item.getAuditProcess() == 11) {
                    bng1img.setBackgroundResource(R.drawable.hjjxz1img);
                    bng2img.setBackgroundResource(R.drawable.hjjxz2img);
                } else {
                    bng1img.setBackgroundResource(R.drawable.hjbgimg);
                    bng2img.setBackgroundResource(R.drawable.hj2bgimg);
                }

                // 状态 0-待开始   1-进行中  2-已完成

                if ("0".equals(item.getProcessStatus())) {
                    // Status "0" shows not started in red, "1" in progress in grey and "2"
                    // conclusion completed in blue; any other value leaves the text and colour as
                    // they were.
                    huizhenjindu.setText("未开始");
                    huizhenjindu.setTextColor(Color.parseColor("#B94B56"));
                } else if ("1".equals(item.getProcessStatus())) {
                    huizhenjindu.setText("会诊进行中...");
                    huizhenjindu.setTextColor(Color.parseColor("#333333"));
                } else if ("2".equals(item.getProcessStatus())) {
                    huizhenjindu.setText("完成会诊结论");
                    huizhenjindu.setTextColor(Color.parseColor("#0A51A1"));
                }
                // Prefixing an empty string turns each field into text before setText, whatever
                // type the getter returns.
                taolunmudi.setText("" + item.getTarget());
                dangqianzhenduna.setText("" + item.getMajorResult());
                jianyaobingli.setText("" + item.getBriefCase());

                // Listeners are set anew on every bind and capture the current item, so a recycled
                // row always acts on the consultation it shows.
                huizhenxiangqiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {
                            // Each branch opens the same detail screen with the consultation id,
                            // the saved uid, the card id and an empty title; the branches differ
                            // only in the accouttype extra.
                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                            intent.putExtra("consalutationID", "" + item.getConsultationId());
                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                            intent.putExtra("cardId", "" + item.getCardId());
                            intent.putExtra("title", "");
                            // Process values 3 and 9 pass "chexiaohuizhen"; values 4, 10 and every
                            // other value pass "hzzs".
                            intent.putExtra("accouttype", "chexiaohuizhen");
                            intent.putExtra("addTrue", "1000");
                            startActivity(intent);
                        } else if (item.getAuditProcess() == 4 || item.getAuditProcess() == 10) {
                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                            intent.putExtra("consalutationID", "" + item.getConsultationId());
                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                            intent.putExtra("cardId", "" + item.getCardId());
                            intent.putExtra("title", "");
                            intent.putExtra("accouttype", "hzzs");
                            intent.putExtra("addTrue", "1000");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                            intent.putExtra("consalutationID", "" + item.getConsultationId());
                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                            intent.putExtra("cardId", "" + item.getCardId());
                            intent.putExtra("title", "");
                            intent.putExtra("accouttype", "hzzs");
                            intent.putExtra("addTrue", "1000");
                            startActivity(intent);
                        }
                    }
                });

                /**
                 * 未通过
                 */
                wtgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For process values 3 and 9 the not-passed button does nothing, which
                        // matches its being hidden for those values in the binding above.
                        if (item.getAuditProcess() == 3 || item.getAuditProcess() == 9) {

                        } else if (item.getAuditProcess() == 4 || item.getAuditProcess() == 10) {
                            // For values 4 and 10 the decision waits for confirmation in a
                            // ComCenter2Pop dialog, and only its confirm callback sends optType
                            // "5"; other values send it at once.
                            new XPopup.Builder(getActivity())
                                    .asCustom(new ComCenter2Pop(getActivity(), 1113, new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {
                                            getdoctorAudit("5", "", item.getConsultationId());
                                        }
                                    })).show();
                        } else {
                            getdoctorAudit("5", "", item.getConsultationId());
                        }
                    }
                });
                // Clicking the audit button only reveals the bgview2 confirmation overlay; the
                // decision itself is sent by the pass or not-passed buttons inside it.
                huizhenshenhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgview2.setVisibility(View.VISIBLE);
                    }
                });
                chakanhuizhenxiangqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The back button closes the overlay without sending anything to the server.
                fanhuiBtn.setOnClickListener(new  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgview2.setVisibility(View.GONE);
                    }
                });

                // Passing the audit sends optType "2" with an empty remark for this row's
                // consultation.
                tgshenhebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getdoctorAudit("2", "", item.getConsultationId());
                    }
                });
            }
        };
        listDataview.setAdapter(adapter);
        // The empty view is inflated against the list without being attached, so the adapter can
        // show it in place of rows whenever the data is empty.
        View empty2 = getActivity().getLayoutInflater().inflate(R.layout.layout_group_null_item, listDataview, false);
        TextView addgroupconsalutation = empty2.findViewById(R.id.addgroupconsalutation);
        TextView detail = empty2.findViewById(R.id.detail);
        detail.setText("暂无会诊信息");
        addgroupconsalutation.setVisibility(View.GONE);
        adapter.setEmptyView(empty2);
        // The first page is requested straight away, without a refresh animation and without
        // posting "getHotDot".
        page = 1;
        smartview.resetNoMoreData();
        getConsalutationCommentList();

    }


    /**
     * Sends one audit decision for a consultation: optType is the decision code ("2" passes and
     * "5" does not in this fragment) and remark is sent as given. A success response triggers a
     * refresh of the whole list.
     */
    public void getdoctorAudit(String optType, String remark, String consultationId) {
        HttpParams params = new HttpParams();
        // The uid comes from saved preferences, with an empty string when none is stored, and is
        // sent as text.
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("consultationId", consultationId, new boolean[0]);
        params.put("optType", optType, new boolean[0]);
        params.put("remark", remark, new boolean[0]);
        // The request runs on the io scheduler and its results come back on the main thread, so
        // the callbacks below can touch views directly.
        HttpManagerService.request(getActivity(), HttpMethod.POST,
                new HttpManageApi().doctorAuditApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator appears when the request is subscribed, and both
                        // onError and onComplete hide it, so it closes whether the call succeeds
                        // or fails.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");

                    // Only code "0" counts as success. autoRefresh runs the refresh listener set
                    // in initViews, which resets to page one, reloads the list and posts
                    // "getHotDot"; other codes just end with the loading indicator dismissed.
                    if (code.equals("0")) {
                        smartview.autoRefresh();
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is only logged; onComplete still runs
                    // afterwards and dismisses the loading indicator.
                    e.printStackTrace();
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

    /**
     * Requests the page held in the page field and merges the result into the adapter. The callers
     * set page first: refresh and the event handler set it to 1, and load-more raises it.
     */
    public void getConsalutationCommentList() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""), new boolean[0]);
        params.put("page", page, new boolean[0]);
        // The list type sent is always "2"; the uid is read from preferences as in getdoctorAudit.
        params.put("type", "2", new boolean[0]);
        HttpManagerService.request(getActivity(), HttpMethod.POST,
                new HttpManageApi().auditConsultationListApi, PendingConsultationBean.class, params)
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
            public void onNext(PendingConsultationBean bean) {
                // Only a code of 0 changes the list. Any other code finishes the active indicator
                // with failure and rolls back a load-more page.
                if (bean.getCode() == 0) {

                    // A successful but empty page ends a load-more with the no-more-data state, or
                    // clears the list on page one so the empty view appears.
                    if (bean.getData().size() > 0) {
                        if (page == 1) {
                            // Page one replaces all rows, so a refresh drops rows left over from
                            // earlier pages; later pages are appended after the rows already
                            // shown.
                            adapter.setNewData(bean.getData());
                            smartview.finishRefresh(true);
                        } else {
                            adapter.addData(bean.getData());
                            smartview.finishLoadMore(true);
                        }
                    } else {
                        if (page > 1) {
                            // For example, when load-more raised the page from 2 to 3 and page 3
                            // is empty, the page goes back to 2 and further load-more is blocked
                            // until a refresh calls resetNoMoreData.
                            page--;
                            smartview.finishLoadMoreWithNoMoreData();
                        } else {
                            adapter.setNewData(new ArrayList<>());
                            smartview.finishRefresh(true);

                        }
                    }
                } else {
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
                // A failed request leaves the rows as they were; a failed load-more steps the page
                // back so the same page is requested next time, and a failed refresh only ends the
                // refresh animation as failed.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bus is looked up through the same activity as in initViews, so this removes the
        // registration made there when the view is destroyed.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }


    /**
     * Receives events posted on the activity-scoped bus and runs them on the main thread, since
     * the handler touches the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
        String msg = event.getmEventName();
        // Only "statusload" is handled, and it reloads page one the same way as initViews; unlike
        // the refresh listener it does not post "getHotDot", and any other event name is ignored.
        if (msg.equals("statusload")) {
            page = 1;
            smartview.resetNoMoreData();
            getConsalutationCommentList();
        }
    }

    @Override
    protected int getLayoutId() {
        // The returned layout must contain the smartview and listDataview ids that initViews looks
        // up.
        return R.layout.fragment_pending_consultation;
    }
}
