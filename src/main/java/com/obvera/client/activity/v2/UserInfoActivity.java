/*
 * Shows the profile screen for the other party of a private RongIM chat and lets the user act on
 * that conversation. initData reads the target's imIdentifier from the intent, then loads either
 * doctor details (when a "uid" extra is present) or patient details from the server. Those loaders
 * set the shared total field and wire the row click handlers that need loaded data. Switches
 * mirror pin-to-top, do-not-disturb and the star mark; pin and do-not-disturb reload their state
 * from RongIM when a change fails. Remark and star edits are posted to the server and then written
 * into App maps and the cached RongIM UserInfo extra JSON. Clearing and restoring both run through
 * clearConversationAndMessage, and restoring then re-inserts server chat records as local
 * messages, decoding base64 media into files under path.
 */
package com.obvera.client.activity.v2;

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
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.activity.TongxunluActivitry;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.bean.UserInfoBean;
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
 * Extends BaseActivity, which supplies mContext, showLoading, dismissLoading, addDisposable and
 * the initView, initData and getLayoutId hooks used here.
 */
public class UserInfoActivity extends BaseActivity {

    private GlideImageView left_back;
    private RelativeLayout xingbiaorel;
    private TextView beizhuName;
    private TextView chatnum;
    private RelativeLayout tousurel;
    private RelativeLayout tuijian;
    private RelativeLayout zhidingrel;
    private RelativeLayout zhuanjiarel;
    private RelativeLayout reloutgroup;
    private RelativeLayout rel_num;
    private RelativeLayout relView;
    private TextView yiyuan;
    private String uid;
    private GlideImageView header;
    private TextView keshi;
    private TextView zhuanjia;
    private TextView name;
    private SwitchButton switcherxig;
    private SwitchButton switcherx2;
    /**
     * Media download directory from RongIM FileUtils, set in initView. Decoded media files are
     * named by appending to it, so they land inside that directory only when it ends with a
     * separator.
     */
    private String path = null;
    private RelativeLayout information;
    private SwitchButton xingbiaoswitch;
    private RelativeLayout clearmessage;
    private RelativeLayout seachview;
    private RelativeLayout beizhuRel;
    /**
     * RongIM id of the other party, read from the intent in initData. Every request and
     * conversation call here uses it, and it stays null if the extras are missing or reading them
     * throws.
     */
    private String imIdentifier;
    /**
     * Message count as text from the last profile load. The default "0" makes the restore row
     * refuse with a toast until a load reports another value.
     */
    private String total = "0";
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn under a translucent status bar, so on API levels above KITKAT relView
        // is pushed down by the status bar height to keep the header clear of it.
        setStatusBarTranslucent(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // relView and beizhuRel are assigned in initView, so these lines need it to have run
            // during super.onCreate. The new LayoutParams copies relView's current size before
            // only the top margin is changed.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
        // A missing extras bundle or isContact extra throws inside the try and is only logged, so
        // the remark row stays visible. It is hidden only when isContact is exactly "1".
        try {
            if (getIntent().getExtras().getString("isContact").equals("1")){
                beizhuRel.setVisibility(View.GONE);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks up views and wires the handlers that don't depend on profile data. Rows that need the
     * loaded profile are wired later, in getotherData or getDoctorData, once the response arrives.
     */
    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        path = FileUtils.getMediaDownloadDir(mContext);
        xingbiaoswitch = findViewById(R.id.xingbiaoswitch);
        xingbiaorel = findViewById(R.id.xingbiaorel);
        beizhuRel = findViewById(R.id.beizhuRel);
        beizhuName = findViewById(R.id.beizhuName);
        relView = findViewById(R.id.relView);
        information = findViewById(R.id.information);
        zhidingrel = findViewById(R.id.zhidingrel);
        zhuanjiarel = findViewById(R.id.zhuanjiarel);
        name = findViewById(R.id.name);
        clearmessage = findViewById(R.id.clearmessage);
        seachview = findViewById(R.id.seachview);
        switcherx2 = findViewById(R.id.switcherx2);
        yiyuan = findViewById(R.id.yiyuan);
        keshi = findViewById(R.id.keshi);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing asks for confirmation first. Type 2 makes clearConversationAndMessage remove
        // the conversation after wiping its messages, instead of restoring records from the
        // server.
        clearmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComCenterPop comCenterPop = new ComCenterPop(UserInfoActivity.this, "温馨提示", "确定清除当前会话及聊天记录", "确定", new ComCenterPop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        clearConversationAndMessage(imIdentifier, Conversation.ConversationType.PRIVATE, 2);
                    }
                });
                new XPopup.Builder(UserInfoActivity.this).asCustom(comCenterPop).show();
            }
        });
        tousurel = findViewById(R.id.tousurel);
        // The complaint row is shown only when the stored userType is "1"; any other value,
        // including the "" default, hides it.
        if (SPUtils.get(this, "userType", "").equals("1")) {
            tousurel.setVisibility(View.VISIBLE);
        } else {
            tousurel.setVisibility(View.GONE);
        }
        tousurel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(UserInfoActivity.this, WebViewActivity.class);
                // The complaint URL comes from SPUtils. Appending "" turns whatever is stored into
                // a String, so an unset value becomes an empty URL.
                it.putExtra("url", SPUtils.get(UserInfoActivity.this, "complaintUrl", "") + "");
                it.putExtra("title", "投诉举报");
                startActivity(it);

            }
        });

        zhuanjia = findViewById(R.id.zhuanjia);
        reloutgroup = findViewById(R.id.reloutgroup);
        tuijian = findViewById(R.id.tuijian);
        chatnum = findViewById(R.id.chatnum);
        rel_num = findViewById(R.id.rel_num);
        switcherxig = findViewById(R.id.switcherxig);
        header = findViewById(R.id.header);
        // Restore is refused while total is "0". Otherwise the confirm text shows the count, and
        // type 1 makes clearConversationAndMessage wipe local messages and then call
        // getMessageData. For example, a total of "12" asks to restore 12 records.
        rel_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (total.equals("0")) {
                    ToastUtil.toastShortMessage("聊天记录还原失败，您暂无聊天信息");
                } else {
                    ComCenterPop comCenterPop = new ComCenterPop(UserInfoActivity.this, "温馨提示", "确定还原" + total + "条聊天记录", "确定", new ComCenterPop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {

                            clearConversationAndMessage(imIdentifier, Conversation.ConversationType.PRIVATE, 1);
                        }
                    });
                    new XPopup.Builder(UserInfoActivity.this).asCustom(comCenterPop).show();


                }
            }
        });


    }


    /**
     * Posts a new remark for the other party and, when the response code is "0", pushes it to
     * every place that shows the name. remarkS is the text typed in the popup, and nameS is the
     * real name shown when the remark is cleared to an empty string. Network errors are ignored.
     * The server's msg is toasted for any response that parses, whether or not it succeeded.
     */
    public void modifyNotes(String remarkS, String nameS) {
        final String remark = remarkS;
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("targetImIdentifier", imIdentifier + "");
        params.put("remark", remark + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().remarkPatientUrl, String.class,
                params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String bean) {

                try {
                    // App.imId is set before the response is parsed, so it changes even when the
                    // server rejects the edit.
                    App.imId = imIdentifier + "";
                    JSONObject jsonObject = new JSONObject(bean);
                    if (jsonObject.optString("code").equals("0")) {
                        // The name label falls back to nameS only for an empty remark, so clearing
                        // the remark brings the real name back on screen.
                        if (beizhuName != null) {
                            beizhuName.setText(remark.toString());
                            if(!"".equals(remark)) {
                                name.setText(remark);
                            }else{
                                name.setText(nameS);
                            }
                        }

                        // The new label text goes out as a "gname" event, and the list refresh
                        // event is skipped when isC2c is true. A missing extras bundle makes
                        // getBoolean throw; the catch below logs it, and the toast is then
                        // skipped.
                        App.mapName.put(imIdentifier, remark.toString());
                        EventBusActivityScope.getDefault(UserInfoActivity.this).post(new EventMessageBean("gname", name.getText().toString()));
                        if (!getIntent().getExtras().getBoolean("isC2c")) {
                            EventMessageBean mEvent = new EventMessageBean("refreshList");
                            EventBusActivityScope.getDefault(UserInfoActivity.this).post(mEvent);
                        }
                        // The cached UserInfo extra is a JSON object with remark, isStar and
                        // isVip. Only remark is replaced and the other two are copied, so
                        // {"remark":"A","isStar":"1","isVip":"0"} with remark "B" becomes
                        // {"remark":"B","isStar":"1","isVip":"0"}. With no extra, isStar and isVip
                        // default to "0". Nothing is written when the user isn't cached.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(imIdentifier);
                        if (userInfo != null) {
                            String extra = userInfo.getExtra();
                            JSONObject extraJSon = null;
                            if (extra != null && !"".equals(extra)) {
                                JSONObject exJson = new JSONObject(extra);
                                extraJSon = new JSONObject();
                                extraJSon.put("remark", "" + remark.toString());
                                extraJSon.put("isStar", "" + exJson.optString("isStar"));
                                extraJSon.put("isVip", "" + exJson.optString("isVip"));
                            } else {
                                extraJSon = new JSONObject();
                                extraJSon.put("isStar", "0");
                                extraJSon.put("remark", "" + remark.toString());
                                extraJSon.put("isVip", "0");
                            }
                            userInfo.setExtra(extraJSon.toString());
                            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                    ToastUtil.toastShortMessage(new JSONObject(bean).optString("msg"));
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
     * Wipes a conversation's messages through a chain of RongIM callbacks, each step starting only
     * after the previous one succeeds. getConversation is fetched twice, then cleanHistoryMessages
     * runs with 0 and true, then clearMessages. An error at any step ends the chain with no
     * feedback. The Conversation values given to the callbacks are not read, so a null
     * conversation still lets the chain go on.
     */
    public void clearConversationAndMessage(String targetId, Conversation.ConversationType conversationType, int type) {
        RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(final Conversation conversation) {
                RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        RongIMClient.getInstance().cleanHistoryMessages(conversationType, targetId, 0, true, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        // After the messages are cleared, type 1 restores records
                                        // from the server through getMessageData. Any other type
                                        // removes the conversation, without checking the result,
                                        // because removeConversation gets a null callback, and
                                        // then toasts success.
                                        if (type == 1) {
                                            getMessageData();
                                        } else {
                                            RongIMClient.getInstance().removeConversation(conversationType, targetId, null);
                                            ToastUtil.toastShortMessage("清空成功");
                                        }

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

    /**
     * Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY. Unlike the other helpers, targetId
     * comes before conversationType here. A failure shows a toast and reloads the switch.
     */
    public void notifiData(String targetId, Conversation.ConversationType conversationType, boolean isChecked) {
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, (isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.toastShortMessage("设置失败");
                // Reloading reads the stored status back into switcherx2, so the switch shows what
                // RongIM actually holds after the failed change.
                isNotifiData(conversationType, targetId);
            }
        });
    }

    /**
     * Reads the pin state into switcherxig, and a null conversation shows as unchecked. Errors
     * leave the switch as it is.
     */
    public void isTop(Conversation.ConversationType conversationType, String targetId) {
        RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    switcherxig.setChecked(conversation.isTop());
                } else {
                    switcherxig.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * A failure shows a toast and reloads the switch.
     */
    public void setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isChecked) {
        // Success needs no handling because the switch already shows the requested state.
        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.toastShortMessage("设置失败");
                isTop(conversationType, targetId);
            }
        });
    }

    /**
     * Uses the same mapping as notifiData: NOTIFY shows unchecked, any other status shows checked,
     * and a null status also shows unchecked. Errors leave switcherx2 unchanged.
     */
    public void isNotifiData(Conversation.ConversationType conversationType, String targetId) {
        RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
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
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * Needs the intent extras. If the context, intent or extras are missing, it returns before
     * anything is loaded and before any switch gets a listener.
     */
    @Override
    public void initData() {
        if (mContext == null) return;
        if (getIntent() == null) return;
        if (getIntent().getExtras() == null) return;
        // A throw here is only logged and leaves imIdentifier null, and every later call then uses
        // that null.
        try {
            imIdentifier = getIntent().getExtras().getString("imIdentifier");
            uid = getIntent().getExtras().getString("uid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The current pin and mute states are requested first. Each toggle the user makes
        // afterwards is sent straight to RongIM through the listeners below.
        isTop(Conversation.ConversationType.PRIVATE, imIdentifier);
        isNotifiData(Conversation.ConversationType.PRIVATE, imIdentifier);
        switcherxig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setConversationToTop(Conversation.ConversationType.PRIVATE, imIdentifier, isChecked);
            }
        });
        switcherx2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifiData(imIdentifier, Conversation.ConversationType.PRIVATE, isChecked);
            }
        });
        // A uid extra selects the doctor layout: the restore, recommend, zhidingrel, information
        // and star rows are hidden, and getDoctorData fills the rest. Without it the expert row is
        // hidden and getotherData loads the patient, whose response wires the star, remark and
        // information rows.
        if (getIntent().getExtras().getString("uid") != null) {
            //另一个医生
            getDoctorData();
            rel_num.setVisibility(View.GONE);
            tuijian.setVisibility(View.GONE);
            zhidingrel.setVisibility(View.GONE);
            information.setVisibility(View.GONE);
            xingbiaorel.setVisibility(View.GONE);
        } else {
            //另一个患者
            zhuanjiarel.setVisibility(View.GONE);
            information.setVisibility(View.VISIBLE);
            xingbiaorel.setVisibility(View.VISIBLE);
            getotherData();
        }

    }

    /**
     * Posts the star mark: type "1" for starred and "0" for not, as sent by xingbiaoswitch. When
     * the code is "0", it stores type in App.mapStar, asks the list to refresh unless isC2c is
     * true, and rewrites the cached UserInfo extra. Network errors are ignored, and the switch is
     * not turned back when the server rejects the change.
     */
    public void modifyStar(String type) {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("targetImIdentifier", imIdentifier + "");
        params.put("type", type + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().markStarUrl, String.class,
                params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String bean) {

                try {
                    App.imId = imIdentifier;
                    JSONObject jsonObject = new JSONObject(bean);
                    if (jsonObject.optString("code").equals("0")) {
                        App.mapStar.put(imIdentifier, type.toString());
                        if (!getIntent().getExtras().getBoolean("isC2c")) {
                            EventMessageBean mEvent = new EventMessageBean("refreshList");
                            EventBusActivityScope.getDefault(UserInfoActivity.this).post(mEvent);
                        }

                        // Only isStar is replaced; remark and isVip are copied from the old extra.
                        // With no extra, the new one has an empty remark and isVip "0", so type
                        // "1" gives {"isStar":"1","remark":"","isVip":"0"}.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(imIdentifier);
                        if (userInfo != null) {
                            String extra = userInfo.getExtra();
                            JSONObject extraJSon = null;
                            if (extra != null && !"".equals(extra)) {
                                JSONObject exJson = new JSONObject(extra);
                                extraJSon = new JSONObject();
                                extraJSon.put("remark", "" + exJson.optString("remark"));
                                extraJSon.put("isStar", "" + type.toString());
                                extraJSon.put("isVip", "" + exJson.optString("isVip"));
                            } else {
                                extraJSon = new JSONObject();
                                extraJSon.put("isStar", "" + type.toString());
                                extraJSon.put("remark", "");
                                extraJSon.put("isVip", "0");
                            }
                            userInfo.setExtra(extraJSon.toString());
                            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                    ToastUtil.toastShortMessage(new JSONObject(bean).optString("msg"));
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
     * Loads the patient profile for imIdentifier. On code 0 it fills the header and wires every
     * row that needs the loaded data. The loading indicator shows on subscribe and is dismissed on
     * error or on completion. A nonzero code leaves the screen unfilled and those rows without
     * handlers.
     */
    public void getotherData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("imIdentifier", imIdentifier + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getPatientInfoApi, UserInfoBean.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserInfoBean>() {

            @Override
            public void onNext(final UserInfoBean mUserInfoBean) {
                if (mUserInfoBean.getCode() == 0) {
                    if (mUserInfoBean.getData() != null)
                        header.load(mUserInfoBean.getData().getAvatar(), R.drawable.image_loading);
                    // The name label shows the remark unless it is exactly empty, in which case
                    // the real name is used.
                    if (!"".equals(mUserInfoBean.getData().getRemark())) {
                        name.setText(mUserInfoBean.getData().getRemark());
                    }else{
                        name.setText(mUserInfoBean.getData().getName());
                    }
                    // The same views that getDoctorData fills with hospital, title and department
                    // hold patient fields here: yiyuan gets sex and age, keshi the mobile number
                    // and zhuanjia the card number.
                    yiyuan.setText(mUserInfoBean.getData().getSex() + "  " + mUserInfoBean.getData().getAge() + "岁");
                    keshi.setText(mUserInfoBean.getData().getMobile());
                    zhuanjia.setText(mUserInfoBean.getData().getCardNumber());
                    chatnum.setText("共" + mUserInfoBean.getData().getMsgNum() + "条");
                    // total feeds the restore prompt and the restore toast. A msgNum of "12", for
                    // example, shows a count of 12 here and later asks to restore 12 records.
                    total = mUserInfoBean.getData().getMsgNum();
                    beizhuName.setText(mUserInfoBean.getData().getRemark().toString());
                    // The remark popup opens filled with the current remark text, or with the
                    // patient's name when that is empty. The confirmed text goes to modifyNotes,
                    // with the name as its fallback.
                    beizhuRel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strName = beizhuName.getText().toString();
                            if (TextUtils.isEmpty(strName)) {
                                strName = "" + mUserInfoBean.getData().getName();
                            }
                            new XPopup.Builder(UserInfoActivity.this).autoOpenSoftInput(true).asCustom(new ButtomModifyNotesPopwindow(UserInfoActivity.this, strName, new ButtomModifyNotesPopwindow.onClickMethodIml() {
                                @Override
                                public void onClickMethod(String strName) {
                                    modifyNotes(strName,""+mUserInfoBean.getData().getName());
                                }
                            })).show();
                        }
                    });
                    // The switch state is set before the listener is attached, so showing the
                    // loaded star mark does not send a modifyStar request.
                    if (mUserInfoBean.getData().getIsStar().equals("1")) {
                        xingbiaoswitch.setChecked(true);
                    } else {
                        xingbiaoswitch.setChecked(false);
                    }
                    xingbiaoswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                modifyStar("1");
                            } else {
                                modifyStar("0");
                            }

                        }
                    });
                    seachview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserInfoActivity.this, SearchHistoryMessageActivity.class);
                            intent.putExtra("target_id", mUserInfoBean.getData().getImIdentifier());
                            intent.putExtra("chat_name", mUserInfoBean.getData().getName());
                            intent.putExtra("chat_portrait", mUserInfoBean.getData().getAvatar());
                            intent.putExtra("conversation_type", Conversation.ConversationType.PRIVATE);
                            startActivity(intent);
                        }
                    });
                    // When isC2c is true this row just finishes the screen. Otherwise it opens the
                    // private chat with this patient through Util.gotoChatView.
                    reloutgroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getIntent().getExtras().getBoolean("isC2c")) {
                                finish();
                            } else {
                                Util.gotoChatView(UserInfoActivity.this, mUserInfoBean.getData().getName(), mUserInfoBean.getData().getImIdentifier(), Conversation.ConversationType.PRIVATE);
                            }
                        }
                    });
                    // The information screen gets the signed-in user's uid from SPUtils and the
                    // patient's cardId, name and imIdentifier, each turned into a String by
                    // concatenation.
                    information.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserInfoActivity.this, CustomerInformationActivity.class);
                            intent.putExtra("uid", SPUtils.get(mContext, "uid", "") + "");
                            intent.putExtra("cardId", mUserInfoBean.getData().getCardId() + "");
                            intent.putExtra("title", "" + mUserInfoBean.getData().getName());
                            intent.putExtra("imIdentifier", "" + mUserInfoBean.getData().getImIdentifier());
                            startActivity(intent);
                        }
                    });
                    // Builds a RongIM UserInfo for this patient from the loaded id, name and
                    // avatar URI, and passes it to TongxunluActivitry under the "userinfo" key.
                    tuijian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo userInfo = new UserInfo(mUserInfoBean.getData().getImIdentifier(), mUserInfoBean.getData().getName(), Uri.parse(mUserInfoBean.getData().getAvatar()));
                            Intent it = new Intent(UserInfoActivity.this, TongxunluActivitry.class);
                            it.putExtra("userinfo", userInfo);
                            startActivity(it);
                        }
                    });

                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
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
     * Loads the doctor profile, sending imIdentifier and the uid and cardId extras; appending ""
     * turns a missing extra into the text "null". On code 0 it fills hospital, title and
     * department and wires search, the expert page and the chat row. Remark, star, information and
     * recommend are not wired for doctors.
     */
    public void getDoctorData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("imIdentifier", imIdentifier + "");
        httpParams.put("uid", getIntent().getExtras().getString("uid") + "");
        httpParams.put("cardId", getIntent().getExtras().getString("cardId") + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().pgetPatientInfoApi, DoctorInfoBean.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DoctorInfoBean>() {

            @Override
            public void onNext(final DoctorInfoBean mUserInfoBean) {
                if (mUserInfoBean.getCode() == 0) {
                    if (mUserInfoBean.getData() != null)
                        header.load(mUserInfoBean.getData().getAvatar(), R.drawable.image_loading);
                    name.setText(mUserInfoBean.getData().getName());
                    yiyuan.setText(mUserInfoBean.getData().getHospital());
                    keshi.setText(mUserInfoBean.getData().getHosTitle());
                    zhuanjia.setText(mUserInfoBean.getData().getDepartment());
                    chatnum.setText("共" + mUserInfoBean.getData().getMsgNum() + "条");
                    // total is kept here too, though initData hides the restore row in the doctor
                    // layout.
                    total = mUserInfoBean.getData().getMsgNum();

                    seachview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserInfoActivity.this, SearchHistoryMessageActivity.class);
                            intent.putExtra("target_id", mUserInfoBean.getData().getImIdentifier());
                            intent.putExtra("chat_name", mUserInfoBean.getData().getName());
                            intent.putExtra("chat_portrait", mUserInfoBean.getData().getAvatar());
                            intent.putExtra("conversation_type", Conversation.ConversationType.PRIVATE);
                            startActivity(intent);
                        }
                    });

                    // The expert row opens the doctor's personal page URL in WebViewActivity.
                    zhuanjiarel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(UserInfoActivity.this, WebViewActivity.class);
                            it.putExtra("url", "" + mUserInfoBean.getData().getPersonalUrl());
                            it.putExtra("title", "专家介绍");
                            startActivity(it);
                        }
                    });
                    reloutgroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getIntent().getExtras().getBoolean("isC2c")) {
                                finish();
                            } else {
                                Util.gotoChatView(UserInfoActivity.this, mUserInfoBean.getData().getName(), mUserInfoBean.getData().getImIdentifier(), Conversation.ConversationType.PRIVATE);
                            }
                        }
                    });

                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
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
     * Fetches this conversation's chat records from the server and inserts each one into the local
     * RongIM store. In this activity it runs only after clearConversationAndMessage has wiped the
     * local messages. msgType selects the message class, and any value other than 0 to 5 or 7 is
     * skipped.
     */
    public void getMessageData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("groupIdentifier", imIdentifier + "");
        httpParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        httpParams.put("lastMsgTime", "0");
        httpParams.put("recordType", "2");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().syncRecordApi, MsgChatBean.class,
                httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MsgChatBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MsgChatBean bean) {

                if (bean.getCode() == 0) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            // Records whose fromId equals the signed-in user's imIdentifier from
                            // SPUtils go through putMessage as outgoing messages. All others go
                            // through receviMessage as incoming ones.
                            if (bean.getData().get(i).getFromId().equals(SPUtils.get(mContext, "imIdentifier", ""))) {
                                //自己发的信息
                                if (bean.getData().get(i).getMsgType().equals("0")) {
                                    //文本消息
                                    TextMessage textMessage = TextMessage.obtain(bean.getData().get(i).getContent());
                                    putMessage(bean.getData().get(i).getTargetId(), textMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("2")) {
                                    //视频消息
                                    String picPath = mediaFilePath(bean.getData().get(i).getFileName());
                                    // mediaFilePath returns null when fileName would resolve
                                    // outside the download directory. Such a video record is
                                    // skipped entirely, and no message is inserted.
                                    if (picPath == null) {
                                        continue;
                                    }
                                    if (!new File(picPath).exists()) {
                                        new File(picPath).getParentFile().mkdirs();
                                    }
                                    // The base64 content is the thumbnail, decoded to a jpg named
                                    // path plus loop index, tag and current millis, so each record
                                    // gets its own file; for example, record 3 at millis 5000
                                    // becomes path + "3imgMsg5000.jpg". The video itself is only
                                    // referenced by picPath and is downloaded after the insert.
                                    SightMessage videoMessage = SightMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + System.currentTimeMillis() + ".jpg")), Uri.fromFile(new File(picPath)), Integer.parseInt(bean.getData().get(i).getDuration()));
                                    videoMessage.setBase64(bean.getData().get(i).getContent());
                                    videoMessage.setMediaUrl(Uri.fromFile(new File(picPath)));
                                    putMessage(bean.getData().get(i).getTargetId(), videoMessage, bean.getData().get(i).getMsgTime());
                                    // The download writes the video to picPath with forced
                                    // re-download, overwriting any file already there, and its
                                    // outcome is not tracked.
                                    downMeadia(bean.getData().get(i).getFileUrl(), picPath);
                                } else if (bean.getData().get(i).getMsgType().equals("1")) {
                                    //图片消息
                                    ImageMessage imgMessage = ImageMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + System.currentTimeMillis() + ".jpg")), Uri.parse(bean.getData().get(i).getThumb()), false);
                                    // The image keeps both the decoded local file and the server
                                    // thumb URI, set as its remote URI, and the base64 text is
                                    // stored on the message as well.
                                    imgMessage.setBase64(bean.getData().get(i).getContent());
                                    imgMessage.setRemoteUri(Uri.parse(bean.getData().get(i).getThumb()));
                                    putMessage(bean.getData().get(i).getTargetId(), imgMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("3")) {
                                    //地理位置
                                    File loaclFile = AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "loaclMsg" + System.currentTimeMillis() + ".jpg");
                                    // The base64 content decodes to the map snapshot file.
                                    // Latitude and longitude arrive as text and are parsed with
                                    // Double.parseDouble.
                                    LocationMessage localMessage = LocationMessage.obtain(Double.parseDouble(bean.getData().get(i).getLocationInfo().getLatitude()), Double.parseDouble(bean.getData().get(i).getLocationInfo().getLongitude()), bean.getData().get(i).getLocationInfo().getPoi(), Uri.fromFile(loaclFile));
                                    putMessage(bean.getData().get(i).getTargetId(), localMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("4")) {
                                    //文件类型
                                    FileMessage fileMessage = FileMessage.obtain(Uri.parse(FileUtils.getMediaDownloadDir(mContext) + bean.getData().get(i).getFileName()));
                                    // The local URI is the download directory plus fileName. The
                                    // remote URL and the byte size, parsed with Long.parseLong,
                                    // come from the record.
                                    fileMessage.setFileUrl(Uri.parse(bean.getData().get(i).getFileUrl()));
                                    fileMessage.setSize(Long.parseLong(bean.getData().get(i).getSize()));
                                    putMessage(bean.getData().get(i).getTargetId(), fileMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("5")) {
                                    //语音
                                    VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToFile(bean.getData().get(i).getContent(), path + i + "vMessage" + System.currentTimeMillis() + ".amr")), Integer.parseInt(bean.getData().get(i).getDuration()));
                                    // The voice content was decoded above into an .amr file under
                                    // path, and its duration was parsed as an int.
                                    putMessage(bean.getData().get(i).getTargetId(), voiceMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("7")) {
                                    //名片
                                    ContactMessage contactMessage = ContactMessage.obtain(bean.getData().get(i).getShareCard().getUserImIdentifier(), bean.getData().get(i).getShareCard().getUserName(), bean.getData().get(i).getShareCard().getUserHeadPic(), bean.getData().get(i).getFromId(), "", "");
                                    // The contact card carries the shared user's id, name and head
                                    // picture plus the sender's id, with two empty strings for the
                                    // remaining fields.
                                    putMessage(bean.getData().get(i).getTargetId(), contactMessage, bean.getData().get(i).getMsgTime());
                                }
                            } else {
                                //对方发的消息
                                if (bean.getData().get(i).getMsgType().equals("0")) {
                                    //文本消息
                                    TextMessage textMessage = TextMessage.obtain(bean.getData().get(i).getContent());
                                    // The incoming branches follow the same steps as the outgoing
                                    // ones but pass fromId as the sender to receviMessage.
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), textMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("2")) {
                                    //视频消息
                                    String picPath = mediaFilePath(bean.getData().get(i).getFileName());
                                    if (picPath == null) {
                                        continue;
                                    }
                                    if (!new File(picPath).exists()) {
                                        new File(picPath).getParentFile().mkdirs();
                                    }
                                    SightMessage videoMessage = SightMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + System.currentTimeMillis() + ".jpg")), Uri.fromFile(new File(picPath)), Integer.parseInt(bean.getData().get(i).getDuration()));
                                    videoMessage.setBase64(bean.getData().get(i).getContent());
                                    videoMessage.setMediaUrl(Uri.fromFile(new File(picPath)));
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), videoMessage, bean.getData().get(i).getMsgTime());
                                    downMeadia(bean.getData().get(i).getFileUrl(), picPath);
                                } else if (bean.getData().get(i).getMsgType().equals("1")) {
                                    //图片消息
                                    ImageMessage imgMessage = ImageMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "imgMsg" + System.currentTimeMillis() + ".jpg")), Uri.parse(bean.getData().get(i).getThumb()), false);
                                    imgMessage.setBase64(bean.getData().get(i).getContent());
                                    imgMessage.setRemoteUri(Uri.parse(bean.getData().get(i).getThumb()));
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), imgMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("3")) {
                                    //地理位置
                                    File loaclFile = AudioPlayerUtils.newInstance().base64ToImgFile(bean.getData().get(i).getContent(), path + i + "loaclMsg" + System.currentTimeMillis() + ".jpg");
                                    LocationMessage localMessage = LocationMessage.obtain(Double.parseDouble(bean.getData().get(i).getLocationInfo().getLatitude()), Double.parseDouble(bean.getData().get(i).getLocationInfo().getLongitude()), bean.getData().get(i).getLocationInfo().getPoi(), Uri.fromFile(loaclFile));
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), localMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("4")) {
                                    //文件类型
                                    FileMessage fileMessage = FileMessage.obtain(Uri.parse(FileUtils.getMediaDownloadDir(mContext) + bean.getData().get(i).getFileName()));
                                    fileMessage.setFileUrl(Uri.parse(bean.getData().get(i).getFileUrl()));
                                    fileMessage.setSize(Long.parseLong(bean.getData().get(i).getSize()));
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), fileMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("5")) {
                                    //语音
                                    VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToFile(bean.getData().get(i).getContent(), path + i + "vMessage" + System.currentTimeMillis() + ".amr")), Integer.parseInt(bean.getData().get(i).getDuration()));
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), voiceMessage, bean.getData().get(i).getMsgTime());
                                } else if (bean.getData().get(i).getMsgType().equals("7")) {
                                    //名片
                                    ContactMessage contactMessage = ContactMessage.obtain(bean.getData().get(i).getShareCard().getUserImIdentifier(), bean.getData().get(i).getShareCard().getUserName(), bean.getData().get(i).getShareCard().getUserHeadPic(), bean.getData().get(i).getFromId(), "", "");
                                    receviMessage(bean.getData().get(i).getTargetId(), bean.getData().get(i).getFromId(), contactMessage, bean.getData().get(i).getMsgTime());
                                }
                            }
                        }
                    }
                    // The toast reports total from the profile load, not a count of the records
                    // the loop inserted.
                    ToastUtil.toastShortMessage("共还原" + total + "条记录");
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
     * Returns dir + fileName only when its canonical path stays inside the download directory,
     * taken as the canonical parent of dir + "x". With dir "/d/media/", "v.mp4" resolves to
     * "/d/media/v.mp4" and is accepted, while "../v.mp4" resolves to "/d/v.mp4" and gives null.
     * Requiring base plus a separator as the prefix also rejects "" or ".", which resolve to the
     * directory itself. An IOException gives null too.
     */
    private String mediaFilePath(String fileName) {
        String dir = FileUtils.getMediaDownloadDir(mContext);
        try {
            String base = new File(dir + "x").getCanonicalFile().getParent();
            String target = new File(dir + fileName).getCanonicalPath();
            if (base != null && target.startsWith(base + File.separator)) {
                return dir + fileName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a FileDownloader task that saves url to path, downloading again even if the file
     * exists. Every listener callback is empty, so progress, completion and errors are not
     * reported.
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
            protected void completed(BaseDownloadTask task) {


            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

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
     * Inserts an already received message into the private conversation keyed by senderId, with
     * senderId also as the sender, ReceivedStatus(1), and the sent time converted by
     * CommonUtil.messageTime. Null content inserts nothing, and the insert result is ignored.
     */
    public void receviMessage(String targetId, String senderId, MessageContent messageContent, String msgTime) {
        if (messageContent != null) {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, senderId, senderId, new Message.ReceivedStatus(1), messageContent, CommonUtil.messageTime(msgTime), new RongIMClient.ResultCallback<Message>() {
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
     * Inserts a message as sent by the signed-in user into the private conversation with targetId,
     * marked SentStatus.READ and timed from msgTime through CommonUtil.messageTime. Null content
     * is skipped and the result is ignored.
     */
    public void putMessage(String targetId, MessageContent messageContent, String msgTime) {
        if (messageContent != null) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.READ, messageContent, CommonUtil.messageTime(msgTime), new RongIMClient.ResultCallback<Message>() {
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
     * The returned layout must contain every view id looked up in initView, since each lookup
     * result is used without a null check.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean bean) {

    }


}
