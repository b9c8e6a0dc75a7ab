/*
 * Shows the profile of a doctor or service user and manages the private chat with that person. The
 * "flag" extra picks the mode: true loads the profile by IM account, syncs the pin and mute
 * switches, and wires remark editing, history search, messaging, recommending and the expert page;
 * false loads basic data by uid and wires only messaging. Clearing a chat wipes its history and
 * then removes the conversation. Restoring wipes the history, downloads the server records and
 * inserts each one locally as outgoing or incoming. The fields imIdentifier, uid and total are
 * shared by these flows; the row listeners that depend on profile data are attached only after a
 * successful load.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.DoctorInfoBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.MsgChatBean;
import com.obvera.client.chat.activity.SearchHistoryMessageActivity;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomModifyNotesPopwindow;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.utils.AudioPlayerUtils;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.switchbutton.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.common.FileUtils;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述： 医生个人信息、服务用户个人信息
 */
public class DoctorInfoActivity extends BaseActivity {
    /**
     * Holds the current remark. Its text is also the starting value of the remark editor, so it
     * must be updated after each successful rename.
     */
    private TextView beizhuName;
    private RelativeLayout beizhuRel;
    private RelativeLayout tousurel;
    /**
     * relView is the top bar that gets the status-bar margin in onCreate; rel_num is the row that
     * restores chat records.
     */
    private RelativeLayout relView, rel_num;
    private RelativeLayout zhuanjiarel;
    private GlideImageView header;
    private TextView name;
    /**
     * These rows clear the chat, search its history and open the chat (reloutgroup). The last two
     * get listeners only once profile data has loaded.
     */
    private RelativeLayout clearmessage, seachview, reloutgroup;
    private TextView zhuanjia, yiyuan, keshi, chatnum;
    private RelativeLayout tuijian;
    private GlideImageView left_back;
    /**
     * Mute switch: checked means do-not-disturb. isNotifiData keeps it in line with the IM state,
     * and notifiData pushes changes to the IM state.
     */
    private SwitchButton switcherx2;
    /**
     * Pin-to-top switch: isTop sets it from the stored conversation, and setConversationToTop
     * pushes changes.
     */
    private SwitchButton switcherxig;
    /**
     * Media download directory, set in initView. It is the prefix for the files that restoring
     * decodes from base64; downMeadia's parameter of the same name hides this field.
     */
    private String path;
    /**
     * Read from the "flag" extra in initData. It selects getotherData (true) or getData (false).
     */
    private boolean flag;
    /**
     * imIdentifier is assigned only when flag is true; uid is read from the extras in both modes.
     */
    private String imIdentifier, uid;
    /**
     * Message count as a string from the last profile load. The default "0" makes the restore row
     * show only a toast until a load has reported a count.
     */
    private String total = "0";

    /**
     * Lays the content out under a translucent status bar and pushes the top bar down by the
     * status-bar height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets content draw beneath it; the margin below compensates so
        // the top bar is not covered.
        setStatusBarTranslucent(true);
        // The adjustment applies only on API levels above 19.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // relView must already be bound at this point. The new params copy the current ones so
            // width and height stay the same, and only the top margin changes; with a 72 px status
            // bar the bar starts 72 px down.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout that initView binds its views from.
        return R.layout.activity_doctor_info;
    }

    @Override
    public void initView() {
        // The directory is captured once here so that getMessageData can build file names from it.
        path = FileUtils.getMediaDownloadDir(mContext);
        beizhuRel = (RelativeLayout) findViewById(R.id.beizhuRel);
        beizhuName = (TextView) findViewById(R.id.beizhuName);
        tousurel = (RelativeLayout) findViewById(R.id.tousurel);
        // The complaint row is always hidden on this screen.
        tousurel.setVisibility(View.GONE);
        relView = (RelativeLayout) findViewById(R.id.relView);
        zhuanjiarel = (RelativeLayout) findViewById(R.id.zhuanjiarel);
        name = (TextView) findViewById(R.id.name);

        clearmessage = (RelativeLayout) findViewById(R.id.clearmessage);
        seachview = (RelativeLayout) findViewById(R.id.seachview);
        switcherx2 = (SwitchButton) findViewById(R.id.switcherx2);

        yiyuan = (TextView) findViewById(R.id.yiyuan);
        keshi = (TextView) findViewById(R.id.keshi);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After confirmation, runs clearConversationAndMessage with mode 2, which wipes the
        // history and then removes the conversation from the list.
        clearmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComCenterPop comCenterPop = new ComCenterPop(DoctorInfoActivity.this, "温馨提示", "确定清除当前会话及聊天记录", "确定", new ComCenterPop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        clearConversationAndMessage(imIdentifier, Conversation.ConversationType.PRIVATE, 2);
                    }
                });
                new XPopup.Builder(DoctorInfoActivity.this)
                        .asCustom(comCenterPop)
                        .show();
            }
        });
        zhuanjia = (TextView) findViewById(R.id.zhuanjia);

        reloutgroup = (RelativeLayout) findViewById(R.id.reloutgroup);

        tuijian = (RelativeLayout) findViewById(R.id.tuijian);

        chatnum = (TextView) findViewById(R.id.chatnum);
        rel_num = (RelativeLayout) findViewById(R.id.rel_num);

        switcherxig = (SwitchButton) findViewById(R.id.switcherxig);

        header = (GlideImageView) findViewById(R.id.header);

        // Restore: a total of "0" shows only a toast. Otherwise the prompt shows the count (total
        // "12" gives "确定还原12条聊天记录"). Confirming runs mode 1, which wipes local and remote history
        // before getMessageData inserts the server copies, so the local store ends up holding only
        // those.
        rel_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //服务端没有消息时只给出提示
                if (total.equals("0")) {
                    ToastUtil.toastShortMessage("聊天记录还原失败，您暂无聊天信息");
                } else {
                    ComCenterPop comCenterPop = new ComCenterPop(DoctorInfoActivity.this, "温馨提示", "确定还原" + total + "条聊天记录", "确定", new ComCenterPop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {
                            clearConversationAndMessage(imIdentifier, Conversation.ConversationType.PRIVATE, 1);
                        }
                    });
                    new XPopup.Builder(DoctorInfoActivity.this)
                            .asCustom(comCenterPop)
                            .show();
                }
            }
        });
    }

    /**
     * Saves a remark for imIdentifier and, on code "0", updates the name views, the App caches,
     * the event bus listeners and the IM user cache. title is the real name, shown when the remark
     * is empty. The server's msg is shown as a toast whatever the code.
     */
    public void modifyNotes(String text, String title) {
        HttpParams params = new HttpParams();
        // Prefixing "" turns each value into a String before it is added to the request.
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));//用户id
        params.put("targetImIdentifier", "" + imIdentifier);//目标用户IM账号
        params.put("remark", "" + text);//好友备注
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // the views can be touched in onNext.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().remarkPatientUrl,
                String.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the activity's disposables, as every request here is.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String mTopShowBean) {
                        try {
                            // The response is parsed as raw JSON rather than as a bean; only
                            // "code" and "msg" are read.
                            JSONObject object = new JSONObject(mTopShowBean);
                            String code = object.optString("code");
                            if (code.equals("0")) {
                                //修改成功
                                App.imId = imIdentifier;
                                if (beizhuName != null) {
                                    beizhuName.setText(text.toString());
                                    // An empty remark falls back to title. For text "" and title
                                    // "Dr. Li", beizhuName is cleared and name shows "Dr. Li".
                                    if (!"".equals(text)) {
                                        name.setText(text);
                                    } else {
                                        name.setText(title);
                                    }
                                }
                                // The App name map stores the remark under the IM id, including an
                                // empty string when the remark was cleared.
                                App.mapName.put(imIdentifier, text.toString());
                                // Sends the name now on screen, either the remark or the fallback,
                                // to subscribers in this activity's event scope.
                                EventBusActivityScope.getDefault(DoctorInfoActivity.this).post(new EventMessageBean("gname", name.getText().toString()));
                                // Assumes the extras bundle exists. When the screen was not opened
                                // from a chat, the conversation list is told to refresh so it
                                // shows the new remark.
                                if (!getIntent().getExtras().getBoolean("isC2c")) {
                                    //设置备注之后，刷新会话列表页
                                    EventMessageBean mEventMessageBean = new EventMessageBean("refreshList");
                                    EventBusActivityScope.getDefault(DoctorInfoActivity.this).post(mEventMessageBean);
                                }

                                // Rewrites the cached IM user's extra JSON so IM screens show the
                                // new remark. isStar and isVip are carried over from the old
                                // extra, or set to "0" when it was empty. Nothing happens if the
                                // user is not cached.
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(imIdentifier);

                                if (null != userInfo) {
                                    JSONObject userInfoObj;
                                    if (null != userInfo.getExtra() && !"".equals(userInfo.getExtra())) {
                                        JSONObject extraObj = new JSONObject(userInfo.getExtra());
                                        userInfoObj = new JSONObject();
                                        userInfoObj.put("remark", "" + text.toString());
                                        userInfoObj.put("isStar", "" + extraObj.optString("isStar"));
                                        userInfoObj.put("isVip", "" + extraObj.optString("isVip"));
                                    } else {
                                        userInfoObj = new JSONObject();
                                        userInfoObj.put("isStar", "0");
                                        userInfoObj.put("remark", "" + text.toString());
                                        userInfoObj.put("isVip", "0");
                                    }
                                    userInfo.setExtra(userInfoObj.toString());
                                    RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                                }
                            }
                            // Parses the response a second time just to show its msg. This runs
                            // for every code, not only success.
                            ToastUtil.toastShortMessage(new JSONObject(mTopShowBean).optString("msg"));
                        } catch (Exception e) {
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

    /**
     * 清除聊天信息
     */
    public void clearConversationAndMessage(String targerId, Conversation.ConversationType type, int i) {
        RongIMClient.getInstance().cleanHistoryMessages(type, targerId, 0, true, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RongIM.getInstance().clearMessages(type, targerId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Only 1 restores; 2 and every other value take the removal branch.
                        if (i == 1) {
                            //获取消息的接口
                            getMessageData();
                        } else {
                            //移除会话
                            RongIMClient.getInstance().removeConversation(type, targerId, null);
                            ToastUtil.toastShortMessage("清空成功");
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * 消息免打扰设置
     */
    public void notifiData(String targerId, Conversation.ConversationType type, boolean b) {
        // true mutes the chat and false restores notifications. A failed call shows a toast and
        // reloads the switch from the stored state.
        RongIM.getInstance().setConversationNotificationStatus(type, targerId, b ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                ToastUtil.toastShortMessage("设置失败");
                // Reads the status back from the IM SDK so the switch reflects the stored state
                // rather than the refused change.
                isNotifiData(type, targerId);
            }
        });
    }

    /**
     * 获取聊天会话是否为置顶状态
     */
    public void isTop(Conversation.ConversationType type, String targerId) {
        RongIM.getInstance().getConversation(type, targerId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    switcherxig.setChecked(conversation.isTop());
                } else {
                    switcherxig.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 置顶设置
     */
    public void setConversationToTop(Conversation.ConversationType type, String targerId, boolean b) {
        RongIMClient.getInstance().setConversationToTop(type, targerId, b, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                ToastUtil.toastShortMessage("设置失败");
                isTop(type, targerId);
            }
        });
    }

    /**
     * 获取消息通知状态
     */
    public void isNotifiData(Conversation.ConversationType type, String targerId) {
        RongIM.getInstance().getConversationNotificationStatus(type, targerId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus != null) {
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                        switcherx2.setChecked(false);
                    } else {
                        switcherx2.setChecked(true);
                    }
                } else {
                    switcherx2.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public void initData() {
        // Assumes the extras bundle exists; a missing "flag" reads as false.
        flag = getIntent().getExtras().getBoolean("flag");
        if (flag) {
            imIdentifier = getIntent().getExtras().getString("imIdentifier");
            uid = getIntent().getExtras().getString("uid");

            // Both queries are asynchronous; their callbacks set the switches once the IM SDK
            // answers.
            isTop(Conversation.ConversationType.PRIVATE, imIdentifier);
            isNotifiData(Conversation.ConversationType.PRIVATE, imIdentifier);

            /**
             * 置顶聊天
             */
            switcherxig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    setConversationToTop(Conversation.ConversationType.PRIVATE, imIdentifier, b);
                }
            });
            /**
             * 消息免打扰
             */
            switcherx2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    notifiData(imIdentifier, Conversation.ConversationType.PRIVATE, b);
                }
            });

            // Loads the profile by IM account; most row listeners are attached in its success
            // branch.
            getotherData();
        } else {
            // Uid mode leaves imIdentifier unset and loads basic data only.
            uid = getIntent().getExtras().getString("uid");
            getData();
        }
    }

    /**
     * Posts imIdentifier with the logged-in uid. On code 0 with data, it fills the views, stores
     * the message count in total and attaches the remark, search, messaging, recommend and expert
     * listeners. A failed or empty response leaves those rows without listeners.
     */
    public void getotherData() {
        HttpParams params = new HttpParams();
        params.put("imIdentifier", "" + imIdentifier);
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getDoctorInfoUrl,
                DoctorInfoBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown when the request is subscribed; onError and onComplete each
                        // dismiss it.
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final DoctorInfoBean mDoctorInfoBean) {
                        // The inner null check repeats the outer condition, so the avatar always
                        // loads in this branch.
                        if (mDoctorInfoBean.getCode() == 0 && mDoctorInfoBean.getData() != null) {
                            if (mDoctorInfoBean.getData() != null) {
                                header.load(mDoctorInfoBean.getData().getAvatar(), R.drawable.image_loading);
                            }
                            // A non-empty remark replaces the real name in the title; an empty
                            // remark shows the name.
                            if (!"".equals(mDoctorInfoBean.getData().getRemark())) {
                                name.setText(mDoctorInfoBean.getData().getRemark());
                            } else {
                                name.setText(mDoctorInfoBean.getData().getName());
                            }
                            yiyuan.setText(mDoctorInfoBean.getData().getHospital());
                            keshi.setText(mDoctorInfoBean.getData().getDepartment());
                            zhuanjia.setText(mDoctorInfoBean.getData().getHosTitle());
                            // Shows the server count, for example "共12条" for msgNum "12". The same
                            // string is kept in total for the restore prompt.
                            chatnum.setText("共" + mDoctorInfoBean.getData().getMsgNum() + "条");
                            total = mDoctorInfoBean.getData().getMsgNum();
                            beizhuName.setText(mDoctorInfoBean.getData().getRemark().toString());
                            /**
                             * 设置备注
                             */
                            beizhuRel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String remark = beizhuName.getText().toString();
                                    if (TextUtils.isEmpty(remark)) {
                                        remark = "" + mDoctorInfoBean.getData().getName();
                                    }
                                    new XPopup.Builder(DoctorInfoActivity.this)
                                            .autoOpenSoftInput(true)
                                            .asCustom(new ButtomModifyNotesPopwindow(DoctorInfoActivity.this, remark, new ButtomModifyNotesPopwindow.onClickMethodIml() {
                                                @Override
                                                public void onClickMethod(String text) {
                                                    modifyNotes(text, mDoctorInfoBean.getData().getName());
                                                }
                                            }))
                                            .show();
                                }
                            });
                            /**
                             * 查找聊天记录
                             */
                            seachview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DoctorInfoActivity.this, SearchHistoryMessageActivity.class);
                                    intent.putExtra("target_id", mDoctorInfoBean.getData().getImIdentifier());
                                    intent.putExtra("chat_name", mDoctorInfoBean.getData().getName());
                                    intent.putExtra("chat_portrait", mDoctorInfoBean.getData().getAvatar());
                                    intent.putExtra("conversation_type", Conversation.ConversationType.PRIVATE);
                                    startActivity(intent);
                                }
                            });

                            /**
                             * 发消息
                             */
                            reloutgroup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //从会话页进入时直接返回，否则跳入聊天详情页
                                    if (getIntent().getExtras().getBoolean("isC2c")) {
                                        finish();
                                    } else {
                                        Util.gotoChatView(DoctorInfoActivity.this, mDoctorInfoBean.getData().getName(), mDoctorInfoBean.getData().getImIdentifier(), Conversation.ConversationType.PRIVATE);
                                    }
                                }
                            });
                            /**
                             * 推荐给朋友
                             */
                            tuijian.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UserInfo userInfo = new UserInfo(mDoctorInfoBean.getData().getImIdentifier(),
                                            mDoctorInfoBean.getData().getName(), Uri.parse(mDoctorInfoBean.getData().getAvatar()));
                                    Intent intent = new Intent(DoctorInfoActivity.this, TongxunluActivitry.class);
                                    intent.putExtra("userinfo", userInfo);
                                    startActivity(intent);
                                }
                            });
                            /**
                             * 专家介绍
                             */
                            if (mDoctorInfoBean.getData().getDescUrl() == null || "".equals(mDoctorInfoBean.getData().getDescUrl())) {
                                zhuanjiarel.setVisibility(View.GONE);
                            } else {
                                zhuanjiarel.setVisibility(View.VISIBLE);
                            }
                            // Opens the expert page in the web view. The "" prefix sends "null"
                            // rather than a null extra.
                            zhuanjiarel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DoctorInfoActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", "" + mDoctorInfoBean.getData().getDescUrl());
                                    intent.putExtra("title", "专家介绍");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // On error the loading indicator is hidden and the views keep their previous
                    // contents.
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
     * Loads basic personal data by uid. The title always shows the real name, the count feeds
     * total, and only the messaging row gets a listener; remark, search, recommend and expert stay
     * unwired in this mode.
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getPersonalInfoUrl,
                DoctorInfoBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final DoctorInfoBean mDoctorInfoBean) {
                        // Requires code 0 and data; otherwise nothing on screen changes.
                        if (mDoctorInfoBean.getCode() == 0 && mDoctorInfoBean.getData() != null) {
                            header.load(mDoctorInfoBean.getData().getAvatar(), R.drawable.image_loading);
                            name.setText(mDoctorInfoBean.getData().getName());
                            yiyuan.setText(mDoctorInfoBean.getData().getHospital());
                            keshi.setText(mDoctorInfoBean.getData().getDepartment());
                            zhuanjia.setText(mDoctorInfoBean.getData().getHosTitle());
                            chatnum.setText("共" + mDoctorInfoBean.getData().getMsgNum() + "条");
                            total = mDoctorInfoBean.getData().getMsgNum();
                            /**
                             * 发消息
                             */
                            reloutgroup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //从会话页进入时直接返回，否则跳入聊天详情页
                                    if (getIntent().getExtras().getBoolean("isC2c")) {
                                        finish();
                                    } else {
                                        Util.gotoChatView(DoctorInfoActivity.this, mDoctorInfoBean.getData().getName(), mDoctorInfoBean.getData().getImIdentifier(), Conversation.ConversationType.PRIVATE);
                                    }
                                }
                            });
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
     * Fetches the chat records for imIdentifier from the server, with lastMsgTime "0" and
     * recordType "2", and inserts each one into the local IM store. Records sent by the logged-in
     * account, matched by the stored imIdentifier, go in as outgoing through putMessage; the rest
     * go in as incoming through receviMessage. Message types not handled below are skipped.
     */
    public void getMessageData() {
        HttpParams params = new HttpParams();
        params.put("groupIdentifier", "" + imIdentifier);
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("lastMsgTime", "0");
        params.put("recordType", "2");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().syncRecordApi,
                MsgChatBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator is hidden by onError or onComplete.
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsgChatBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final MsgChatBean bean) {
                        // A non-zero code skips everything, including the summary toast.
                        if (bean.getCode() == 0) {
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    // The sender check decides direction: a fromId equal to the
                                    // logged-in IM id makes an outgoing record, and anything else
                                    // makes an incoming one.
                                    if (bean.getData().get(i).getFromId().equals(SPUtils.get(mContext, "imIdentifier", ""))) {
                                        /**
                                         * 文字消息
                                         */
                                        if (bean.getData().get(i).getMsgType().equals("0")) {
                                            TextMessage message = TextMessage.obtain(bean.getData().get(i).getContent());
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 视频消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("2")) {
                                            // Video: the local file path comes from mediaFilePath
                                            // and its parent directories are created. The base64
                                            // content is decoded into a thumbnail, for example
                                            // path + "3imgMsg" + millis + ".jpg" for record 3. The
                                            // duration is parsed as an int.
                                            String fpath = mediaFilePath(bean.getData().get(i).getFileName());
                                            File parentDir = new File(fpath).getParentFile();
                                            if (parentDir != null && !parentDir.exists()) {
                                                parentDir.mkdirs();
                                            }
                                            SightMessage message = SightMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + (System.currentTimeMillis()) + ".jpg")),
                                                    Uri.fromFile(new File(fpath)),
                                                    Integer.parseInt(bean.getData().get(i).getDuration()));
                                            message.setBase64(bean.getData().get(i).getContent());
                                            message.setMediaUrl(Uri.fromFile(new File(fpath)));
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                            // The video is downloaded to the same local path the
                                            // message already points to, so the file appears there
                                            // after the insert.
                                            downMeadia(bean.getData().get(i).getFileUrl(), fpath);
                                        }
                                        /**
                                         * 图片消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("1")) {
                                            // Image: the base64 content becomes the local file,
                                            // and the thumb URL serves both as the thumbnail URI
                                            // and as the remote URI.
                                            ImageMessage message = ImageMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance()
                                                    .base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + (System.currentTimeMillis()) + ".jpg")), Uri.parse(bean.getData().get(i).getThumb()), false);
                                            message.setBase64(bean.getData().get(i).getContent());
                                            message.setRemoteUri(Uri.parse(bean.getData().get(i).getThumb()));
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 地图消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("3")) {
                                            // Location: the base64 content becomes the snapshot
                                            // image, and latitude and longitude are parsed from
                                            // strings into doubles.
                                            File imgFile = AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "loaclMsg" + (System.currentTimeMillis()) + ".jpg");
                                            LocationMessage message = LocationMessage.obtain(Double.parseDouble(bean.getData().get(i).getLocationInfo().getLatitude()),
                                                    Double.parseDouble(bean.getData().get(i).getLocationInfo().getLongitude()),
                                                    bean.getData().get(i).getLocationInfo().getPoi(), Uri.fromFile(imgFile));
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 文件消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("4")) {
                                            // File: the local URI is the sanitized download path
                                            // and the remote URL comes from the record. Nothing is
                                            // downloaded here, unlike video.
                                            FileMessage message = FileMessage.obtain(Uri.parse(mediaFilePath(bean.getData().get(i).getFileName())));
                                            message.setFileUrl(Uri.parse(bean.getData().get(i).getFileUrl()));
                                            message.setSize(Long.parseLong(bean.getData().get(i).getSize()));
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 语音消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("5")) {
                                            // Voice: the base64 content is written to a .amr file,
                                            // and the duration is parsed as an int.
                                            VoiceMessage message = VoiceMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToFile(bean.getData().get(i).getContent(), path + i + "vMessage" + (System.currentTimeMillis()) + ".amr")), Integer.parseInt(bean.getData().get(i).getDuration()));
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 推荐消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("7")) {
                                            // Contact card: built from the record's share card,
                                            // with the sender's id as the sharing user and empty
                                            // strings for the last two fields.
                                            ContactMessage message = ContactMessage.obtain(bean.getData().get(i).getShareCard().getUserImIdentifier(), bean.getData().get(i).getShareCard().getUserName(), bean.getData().get(i).getShareCard().getUserHeadPic(), bean.getData().get(i).getFromId(), "", "");
                                            putMessage(bean.getData().get(i).getTargetId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                    } else {
                                        /**
                                         * 文字消息
                                         */
                                        if (bean.getData().get(i).getMsgType().equals("0")) {
                                            // The incoming branch builds each type exactly as the
                                            // outgoing one does, but inserts through receviMessage
                                            // with the sender's id.
                                            TextMessage message = TextMessage.obtain(bean.getData().get(i).getContent());
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 视频消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("2")) {
                                            String fpath = mediaFilePath(bean.getData().get(i).getFileName());
                                            File parentDir = new File(fpath).getParentFile();
                                            if (parentDir != null && !parentDir.exists()) {
                                                parentDir.mkdirs();
                                            }
                                            SightMessage message = SightMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + (System.currentTimeMillis()) + ".jpg")),
                                                    Uri.fromFile(new File(fpath)),
                                                    Integer.parseInt(bean.getData().get(i).getDuration()));
                                            message.setBase64(bean.getData().get(i).getContent());
                                            message.setMediaUrl(Uri.fromFile(new File(fpath)));
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                            downMeadia(bean.getData().get(i).getFileUrl(), fpath);
                                        }
                                        /**
                                         * 图片消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("1")) {
                                            ImageMessage message = ImageMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance()
                                                    .base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + (System.currentTimeMillis()) + ".jpg")), Uri.parse(bean.getData().get(i).getThumb()), false);
                                            message.setBase64(bean.getData().get(i).getContent());
                                            message.setRemoteUri(Uri.parse(bean.getData().get(i).getThumb()));
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 地图消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("3")) {
                                            File imgFile = AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "loaclMsg" + (System.currentTimeMillis()) + ".jpg");
                                            LocationMessage message = LocationMessage.obtain(Double.parseDouble(bean.getData().get(i).getLocationInfo().getLatitude()),
                                                    Double.parseDouble(bean.getData().get(i).getLocationInfo().getLongitude()),
                                                    bean.getData().get(i).getLocationInfo().getPoi(), Uri.fromFile(imgFile));
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 文件消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("4")) {
                                            FileMessage message = FileMessage.obtain(Uri.parse(mediaFilePath(bean.getData().get(i).getFileName())));
                                            message.setFileUrl(Uri.parse(bean.getData().get(i).getFileUrl()));
                                            message.setSize(Long.parseLong(bean.getData().get(i).getSize()));
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 语音消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("5")) {
                                            VoiceMessage message = VoiceMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToFile(bean.getData().get(i).getContent(), path + i + "vMessage" + (System.currentTimeMillis()) + ".amr")), Integer.parseInt(bean.getData().get(i).getDuration()));
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                        /**
                                         * 推荐消息
                                         */
                                        else if (bean.getData().get(i).getMsgType().equals("7")) {
                                            ContactMessage message = ContactMessage.obtain(bean.getData().get(i).getShareCard().getUserImIdentifier(), bean.getData().get(i).getShareCard().getUserName(), bean.getData().get(i).getShareCard().getUserHeadPic(), bean.getData().get(i).getFromId(), "", "");
                                            receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), message, bean.getData().get(i).getMsgTime());
                                        }
                                    }
                                }
                            }
                            // The toast reports total, the count from the last profile load, not
                            // the number of records just inserted.
                            ToastUtil.toastShortMessage("共还原" + total + "条记录");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Keeps a server-supplied file name inside the download directory. base + fileName is accepted
     * only if its canonical path stays under that directory. Otherwise, or on IOException, only
     * the last name segment is kept, with ".." replaced. "clip.mp4" gives base + "clip.mp4";
     * "a/../../x.mp4" resolves outside the directory and gives base + "x.mp4".
     */
    private String mediaFilePath(String fileName) {
        String base = FileUtils.getMediaDownloadDir(mContext);
        String fpath = base + fileName;
        try {
            // When base ends with a separator, as the plain concatenation above needs, the parent
            // of base + "_" is the directory itself. The trailing separator stops a sibling such
            // as "/dl2" from passing a prefix test for "/dl".
            String dir = new File(base + "_").getAbsoluteFile().getParentFile().getCanonicalPath() + File.separator;
            if (new File(fpath).getCanonicalPath().startsWith(dir)) {
                return fpath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base + new File(fileName).getName().replace("..", "_");
    }

    /**
     * Starts a background download of url to path; path here is the parameter, not the field.
     * Forced re-download replaces a file already at that path. Every listener callback is empty,
     * so progress, completion and errors are not reported.
     */
    public void downMeadia(String url, String path) {
        FileDownloader.getImpl().create(url).setPath(path).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    /**
     * Null content is skipped. status is turned into the message timestamp by
     * CommonUtil.messageTime, and the insert result is ignored.
     */
    public void receviMessage(String targetId, String userid, MessageContent content, String status) {
        if (content != null) {
            // The sender id is used both as the conversation target and as the sender, so received
            // records go into the private chat with that sender. The targetId argument is not
            // passed on; status holds the record's send time.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, userid, userid, new Message.ReceivedStatus(1), content, CommonUtil.messageTime(status), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * Null content is skipped, and a failed insert is ignored by the empty callbacks.
     */
    public void putMessage(String targetId, MessageContent content, String status) {
        if (content != null) {
            // Inserted into the private chat with targetId as already sent and read, at the send
            // time that status holds.
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.READ, content, CommonUtil.messageTime(status), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * Receives EventMessageBean events on the main thread and takes no action on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean) {

    }
}
