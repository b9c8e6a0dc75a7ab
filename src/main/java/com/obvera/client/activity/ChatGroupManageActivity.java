/*
 * Shows the settings screen for one group chat, identified by the IM id that arrives in the launch
 * Intent. initView wires the header, the complaint row, clear-history, and the do-not-disturb
 * switch, and reads the stored notification status from the RongIM SDK. initData then posts the
 * user id and group id to the group-info endpoint. When that succeeds, it fills the member grid,
 * notice, name and message count, and the search and call-manager rows. The switch and
 * clear-history talk to RongIM directly through async callbacks. The HTTP subscription is handed
 * to addDisposable and released by dispose() in onDestroy.
 */
package com.obvera.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v2.FamilyMemInformationActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupInfoBean;
import com.obvera.client.chat.activity.SearchHistoryMessageActivity;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedGridView;
import com.obvera.client.widget.switchbutton.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupManageActivity extends BaseActivity {

    private NestedGridView gradimg;
    /**
     * Group IM id read from the launch Intent in initView. It is the target id for every RongIM
     * call, the group-info request and the history search.
     */
    private String imIdentifier;

    private TextView groupname, qungonggao;
    private RelativeLayout qunmingcheng;
    private TextView chatnum;
    private RelativeLayout outgroup;
    /**
     * Do-not-disturb switch: checked stands for DO_NOT_DISTURB and unchecked for NOTIFY, both when
     * reading and when writing the status.
     */
    private SwitchButton nitifyig;
    private RelativeLayout relgonggao, zhiding;
    private TextView zhidingTxt;
    private RelativeLayout clearmessage, seachdata;
    private AlertDialog mModifyDialog;
    /**
     * Complaint row, shown only when the stored userType is exactly "1".
     */
    private RelativeLayout tousurel;


    /**
     * Header bar given a top margin in onCreate. It must already be looked up when that code runs,
     * or the margin code fails on null.
     */
    private RelativeLayout relView;

    private GlideImageView left_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        //顶部布局留出状态栏的高度
        if (Build.VERSION.SDK_INT > 19) {
            // Above API 19 the translucent status bar draws over the content, so the header gets a
            // top margin equal to the status bar height.
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // Copying the current params keeps the header's width and height; only the top margin
            // is replaced.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_group_manage;
    }

    @Override
    public void initView() {
        // getExtras() must return non-null, so the launching Intent has to carry extras. A missing
        // "imIdentifier" key leaves the id null, and that null then flows into every later call.
        imIdentifier = getIntent().getExtras().getString("imIdentifier");
        gradimg = (NestedGridView) findViewById(R.id.gradimg);

        tousurel = findViewById(R.id.tousurel);
        // SPUtils.get falls back to "" when nothing is stored, so any value other than "1" (or no
        // value) hides the row.
        if (SPUtils.get(ChatGroupManageActivity.this, "userType", "").equals("1")) {
            tousurel.setVisibility(View.VISIBLE);
        } else {
            tousurel.setVisibility(View.GONE);
        }
        tousurel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatGroupManageActivity.this, WebViewActivity.class);
                // The "" prefix turns the stored value into a String; with nothing stored, the url
                // is empty.
                intent.putExtra("url", "" + SPUtils.get(ChatGroupManageActivity.this, "complaintUrl", ""));
                intent.putExtra("title", "投诉举报");
                startActivity(intent);
            }
        });

        relView = findViewById(R.id.relView);
        groupname = (TextView) findViewById(R.id.groupname);
        qungonggao = (TextView) findViewById(R.id.qungonggao);
        qunmingcheng = (RelativeLayout) findViewById(R.id.qunmingcheng);
        chatnum = (TextView) findViewById(R.id.chatnum);
        outgroup = (RelativeLayout) findViewById(R.id.outgroup);
        nitifyig = (SwitchButton) findViewById(R.id.nitifyig);

        relgonggao = (RelativeLayout) findViewById(R.id.relgonggao);
        zhiding = (RelativeLayout) findViewById(R.id.zhiding);
        zhidingTxt = (TextView) findViewById(R.id.zhidingTxt);
        clearmessage = (RelativeLayout) findViewById(R.id.clearmessage);
        seachdata = (RelativeLayout) findViewById(R.id.seachdata);

        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //清除记录
        clearmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only starts after the user confirms in the popup; the confirm callback
                // starts the RongIM clear chain for this group.
                ComCenterPop comCenterPop = new ComCenterPop(ChatGroupManageActivity.this, "温馨提示", "确定清除当前会话及聊天记录", "确定",
                        new ComCenterPop.ComPopInterLisnter() {
                            @Override
                            public void mComPopInterLisnter() {
                                clearConversationAndMessage(imIdentifier, Conversation.ConversationType.GROUP, 2);
                            }
                        });
                new XPopup.Builder(ChatGroupManageActivity.this)
                        .asCustom(comCenterPop).show();
            }
        });
        // Reads the stored status first so the switch starts in the saved state. The answer
        // arrives later through the RongIM callback.
        isNotifiData(Conversation.ConversationType.GROUP, imIdentifier);
        // Each toggle writes the new state straight to RongIM, with no confirmation step.
        nitifyig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifiData(imIdentifier, Conversation.ConversationType.GROUP, isChecked);
            }
        });
    }


    /**
     * Sets the switch from the stored status: NOTIFY or a null result gives unchecked, and any
     * other status gives checked. An error leaves the switch as it is. notifiData calls this after
     * a failed write, so the switch goes back to the value RongIM still holds.
     */
    public void isNotifiData(Conversation.ConversationType conversationType, String targetId) {
        RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus != null) {
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                        //通知打开
                        nitifyig.setChecked(false);
                    } else {
                        //通知关闭   不打扰
                        nitifyig.setChecked(true);
                    }
                } else {
                    //现在处于免打扰关闭状态
                    nitifyig.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Checked maps to DO_NOT_DISTURB, unchecked to NOTIFY. On error a message is shown and the
     * switch is re-read from the stored status.
     */
    public void notifiData(final String targetId, final Conversation.ConversationType conversationType, boolean isCheck) {
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, isCheck ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            // Success needs no UI work, because the switch already shows the value the user
            // picked.
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.toastShortMessage("设置失败");
                isNotifiData(conversationType, targetId);
            }
        });
    }

    /**
     * 清除会话内容和会话
     *
     * @param targetId
     * @param conversationType
     * @param messageCount
     */
    public void clearConversationAndMessage(final String targetId, final Conversation.ConversationType conversationType, int messageCount) {
        // Runs a chain of async RongIM calls, each started only from the previous one's onSuccess.
        // It does two conversation lookups, then cleanHistoryMessages with 0 and true, then
        // clearMessages, then removes the conversation. Any onError ends the chain silently, with
        // no toast and no retry.
        RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                //获取会话信息
                RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(final Conversation conversation) {
                        //清除消息记录
                        RongIMClient.getInstance().cleanHistoryMessages(conversationType, targetId, 0, true, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // Local messages are cleared only after the history clean
                                // succeeds. The conversation removal passes a null callback, so
                                // its outcome is not checked and the success toast shows
                                // regardless.
                                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        //根据targetId删除对应的会话
                                        RongIMClient.getInstance().removeConversation(conversationType, targetId, null);
                                        ToastUtil.toastShortMessage("清空成功");
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Posts the stored uid and this group's IM id to the group-info endpoint. The request is
     * subscribed on the io scheduler and results are delivered on the main thread. The "" prefix
     * makes a missing uid an empty string, and a null imIdentifier becomes the text "null".
     */
    public void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        httpParams.put("groupIdentifier", "" + imIdentifier, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().groupInfoUrl, GroupInfoBean.class, httpParams).
                subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // The loader shown here is dismissed in both onError and onComplete, so either end
                // of the stream hides it.
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GroupInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base class; onDestroy later calls dispose().
                addDisposable(d);
            }

            @Override
            public void onNext(final GroupInfoBean groupInfoBean) {
                // Only a code of 0 with a non-empty member list updates the screen. Any other
                // response leaves the grid, notice, name, count, search row and call row as the
                // layout defines them.
                if (groupInfoBean.getCode() == 0) {
                    if (groupInfoBean.getData().getMemberList() != null && groupInfoBean.getData().getMemberList().size() > 0) {
                        CommAdapter<GroupInfoBean.DataBean.MemberListBean> adapter = new CommAdapter<GroupInfoBean.DataBean.MemberListBean>(groupInfoBean.getData().getMemberList(), mContext, R.layout.layout_group_header_item) {
                            @Override
                            protected void convert(ViewHolder holder, final GroupInfoBean.DataBean.MemberListBean memberListBean, int position) {

                                GlideImageView header_img = (GlideImageView) holder.getView(R.id.header_img);
                                TextView name = (TextView) holder.getView(R.id.name);
                                // Each avatar is a square one fifth of the screen width minus
                                // twice the 10dp margin. For example, on a 1080 px wide screen
                                // where dip2px(10) gives 30, the side is 1080/5 - 60 = 156 px.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mContext) / 5 - CommonUtil.dip2px(mContext, 10) * 2, CommonUtil.getScreenWidth(mContext) / 5 - CommonUtil.dip2px(mContext, 10) * 2);
                                header_img.setLayoutParams(params);
                                header_img.load(memberListBean.getHeadPic());
                                name.setText(memberListBean.getName());
                                header_img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A match with the stored imIdentifier opens the user's
                                        // own profile. An id containing "_p" opens the
                                        // family-member screen with the card id. Any other id
                                        // opens the member's description page in a web view.
                                        if (memberListBean.getImIdentifier().equals(SPUtils.get(mContext, "imIdentifier", ""))) {//点击自己的头像
                                            Intent intent = new Intent(ChatGroupManageActivity.this, PeopleInfoActivity.class);
                                            startActivity(intent);

                                        } else {
                                            if (memberListBean.getImIdentifier().indexOf("_p") != -1) {//家庭成员
                                                Intent intent = new Intent(ChatGroupManageActivity.this, FamilyMemInformationActivity.class);
                                                intent.putExtra("familyCardId", "" + memberListBean.getCardId());
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(ChatGroupManageActivity.this, WebViewActivity.class);
                                                intent.putExtra("url", memberListBean.getDescUrl());
                                                intent.putExtra("title", "专家介绍");
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                                // This listener is set inside convert, so it is replaced each time
                                // a row is bound and exists only once a member row has been bound.
                                // It opens message search scoped to this group, with the group
                                // name from the response and an empty portrait.
                                seachdata.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ChatGroupManageActivity.this, SearchHistoryMessageActivity.class);
                                        intent.putExtra("target_id", imIdentifier);
                                        intent.putExtra("chat_name", groupInfoBean.getData().getGroupName());
                                        intent.putExtra("chat_portrait", "");
                                        intent.putExtra("conversation_type", Conversation.ConversationType.GROUP);
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        gradimg.setAdapter(adapter);
                        // A null or empty notice shows "无" instead of leaving the field blank.
                        if (TextUtils.isEmpty(groupInfoBean.getData().getGroupNotice())) {
                            qungonggao.setText("无");
                        } else {
                            qungonggao.setText(groupInfoBean.getData().getGroupNotice());
                        }
                        groupname.setText(groupInfoBean.getData().getGroupName());
                        // Shows the message count inside the label, e.g. msgNum 12 gives "共12条".
                        chatnum.setText("共" + groupInfoBean.getData().getMsgNum() + "条");

                        // The call-manager row appears only when the response has a customer
                        // mobile number.
                        if (TextUtils.isEmpty(groupInfoBean.getData().getCustomerMobile())) {
                            outgroup.setVisibility(View.GONE);
                        } else {
                            outgroup.setVisibility(View.VISIBLE);
                        }
                        outgroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The number is checked again at click time, and the call is
                                // placed only after the user confirms the popup.
                                if (!TextUtils.isEmpty(groupInfoBean.getData().getCustomerMobile())) {
                                    new XPopup.Builder(ChatGroupManageActivity.this)
                                            .asCustom(new ComCenterPop(ChatGroupManageActivity.this, "温馨提示", "您是否确定现在拨打客户经理联系电话？", "拨打电话",
                                                    new ComCenterPop.ComPopInterLisnter() {
                                                        @Override
                                                        public void mComPopInterLisnter() {
                                                            CommonUtil.callPhone(ChatGroupManageActivity.this, groupInfoBean.getData().getCustomerMobile());
                                                        }
                                                    })).show();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only hide the loader; the user sees no message and the views keep their
                // defaults.
                dismissLoading();

            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });


    }

    /**
     * EventBus subscriber on the main thread; EventMessageBean posts reach it but trigger no work
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose() is the counterpart of addDisposable in getData, so a group-info request still
        // in flight is handed back here.
        dispose();
    }
}
