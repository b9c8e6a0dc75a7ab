/*
 * Sets up the Rong IM SDK for the app and routes its callbacks into this app's screens, server
 * requests and local notifications. init registers push channels, a custom message type, a message
 * interceptor, a receive listener, extension modules, click handling and three profile providers.
 * The providers share one persisted JSON list of ids under the "userList" preference, so an id is
 * requested from the server only the first time the SDK asks for it. The server answers later and
 * refresh the SDK's user and group caches, and a failed user lookup removes the id so the next
 * request retries. Most members read the application context that init stores, so init has to run
 * first.
 */
package com.obvera.client.chat;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.activity.DoctorInfoActivity;
import com.obvera.client.activity.LoginActivity;
import com.obvera.client.activity.MyInforMationActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.ReviewReminderServiceActivity;
import com.obvera.client.activity.TodoSomeingActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.medicationadvice.TakeMedicineNewActivity;
import com.obvera.client.activity.v3.PalnNewActivity;
import com.obvera.client.bean.ArchivesBean;
import com.obvera.client.bean.CoumBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupInfoBean;
import com.obvera.client.bean.UserInfoBean;
import com.obvera.client.bean.UserTestInfo;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.chat.bean.ShareArticlesBean;
import com.obvera.client.chat.interfaces.onResetListenter;
import com.obvera.client.chat.search.widget.SearchUtils;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.callkit.RongCallModule;
import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;
import io.rong.sight.SightExtensionModule;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Process-wide singleton holding the stored application context, the debug switch and the
 * token-reset listener.
 */
public class IMManager {

    /**
     * volatile makes the fully constructed instance visible to other threads before the
     * unsynchronised null check in getInstance lets them skip the lock.
     */
    private static volatile IMManager instance = null;
    /**
     * Set by init to the application context; stays null until then, and the request and
     * notification helpers below read it.
     */
    private Context context;
    /**
     * Chooses the debug app key instead of the release key in init, so it only has an effect when
     * set before init runs.
     */
    public boolean isDeg = false;
    /**
     * Receives onResetData when the connection listener reports TOKEN_INCORRECT.
     */
    public onResetListenter monResetListenter;
    private IMManager() {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * The argument is cast to Application for RongIM.init, so callers must pass the Application
     * itself rather than an activity. Registration order matters for the custom message: its type
     * is registered before its display template.
     */
    public void init(Context context) {
        // Keeping the application context means the singleton never holds on to an activity that
        // started it.
        this.context = context.getApplicationContext();
        SearchUtils.init(this.context);
        // Enables several vendor push channels plus the SDK's own channel, all configured before
        // the SDK is initialised below.
        RongPushClient.setPushConfig(
                new PushConfig.Builder()
                        .enableHWPush(true)
                        .enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                        .enableMeiZuPush("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
                        .enableVivoPush(true)
                        .enableRongPush(true)
                        .build());

        InitOption option = new InitOption.Builder()
                .build();
        // isDeg only selects which app key is passed; both calls turn the third init option on.
        if(isDeg){
            RongIM.getInstance();
            RongIM.init((Application) context, "YOUR_RONG_DEBUG_APP_KEY", true);
        }else{
            RongIM.init((Application) context, "YOUR_RONG_APP_KEY", true);
        }
        // Attaches the sender's user info to sent messages; mNotifiData and sendChatMsg(Message)
        // rely on that info being present on received messages to build the notification text.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        // ShareArticlesBean is registered as a message type so incoming messages of that kind can
        // be decoded, and its provider then draws them.
        List<Class<? extends MessageContent>> messageContentList = new ArrayList<>();
        messageContentList.add(ShareArticlesBean.class);
        RongIMClient.registerMessageType(messageContentList);
        RongIM.registerMessageTemplate(new ShareArticlesProvider());
        // Conversation list rows for private chats are drawn by CustomConversationProvider instead
        // of the SDK default.
        RongConfigCenter.conversationListConfig().getProviderManager().replaceProvider(PrivateConversationProvider.class, new CustomConversationProvider());
        initConnectStateChangeListener();
        // Only the received-message hook acts; every other hook returns false so the SDK keeps its
        // normal handling.
        RongIM.getInstance().setMessageInterceptor(new MessageInterceptor() {
            @Override
            public boolean interceptReceivedMessage(Message message, int i, boolean b, boolean b1) {
                // Messages in the "system" conversation type are turned into a local notification:
                // the whole Message is serialised with Gson, and the "extra" and "content" fields
                // of its "content" object are copied into a PushNotificationMessage. For example
                // content {"extra":"{\"jumpType\":\"2\",\"cardId\":\"9\"}","content":"Visit due"}
                // yields extra jumpType 2 with cardId 9 and the text "Visit due".
                if(message.getConversationType().getName().equals("system")) {
                    String text = new Gson().toJson(message).toString();
                    try {
                        PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
                        JSONObject jsonObject = new JSONObject(text);
                        // If the serialised message has no "content" object, optJSONObject returns
                        // null, the next call throws, and the catch below only logs it.
                        jsonObject = jsonObject.optJSONObject("content");
                        pushNotificationMessage.setExtra(jsonObject.optString("extra"));
                        pushNotificationMessage.setPushContent(jsonObject.optString("content"));
                        sendChatMsg(pushNotificationMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes every system message, even when building the
                    // notification failed.
                    return true;
                }
                return false;
            }

            @Override
            public boolean interceptOnSendMessage(Message message) {
                return false;
            }

            @Override
            public boolean interceptOnSentMessage(Message message) {
                return false;
            }

            @Override
            public boolean interceptOnInsertIncomingMessage(Conversation.ConversationType conversationType, String s, String s1, Message.ReceivedStatus receivedStatus, MessageContent messageContent, long l) {
                return false;
            }

            @Override
            public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType conversationType, String s, Message.SentStatus sentStatus, MessageContent messageContent, long l) {
                return false;
            }

            // Defers to the interface's default behaviour for the overload that carries a result
            // callback.
            @Override
            public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
                return MessageInterceptor.super.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, sentTime, callback);
            }
        });
        // 接收消息监听
        RongIMClient.getInstance().addOnReceiveMessageListener(new OnReceiveMessageWrapperListener() {
            @Override
            public void onReceivedMessage(Message message, ReceivedProfile receivedProfile) {
                if(message==null)return;
                // The foreground activity is identified by its full class name, and activityid is
                // cast to ConversationActivity only after that name matches.
                if(App.mlifecycle.activityName.equals("com.obvera.client.chat.activity.ConversationActivity")){
                    ConversationActivity conversationActivity = (ConversationActivity) App.mlifecycle.activityid;
                    // 正在该会话中时不再通知
                    if (conversationActivity.targetId.equals(message.getTargetId())){
                        return;
                    }
                }
                // Only private and group conversations go on to the notification check; other
                // conversation types get no notification from this listener.
                if(message.getConversationType().getName().equals("private")||message.getConversationType().getName().equals("group")){
                    mNotifiData(message,receivedProfile.getLeft());
                }
            }
        });



        // Adds short-video sending and contact cards to the chat input extension area.
        RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());
        RongExtensionManager.getInstance().registerExtensionModule(createContactCardExtensionModule());
        initIPlugin();
        initConversationList();

        // Supplies the member list for @-mentions in a group by asking the server through getData,
        // which hands the members back through the callback on the main thread.
        RongMentionManager.getInstance().setGroupMembersProvider(new RongMentionManager.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, RongMentionManager.IGroupMemberCallback callback) {
                getData(groupId,callback);

            }
        });
        // In each click hook, returning true means the app handled the click and false leaves the
        // SDK's default action.
        RongIM.setConversationClickListener(new ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // For userType "1", taps on messages whose object name is "RC:VSTMsg" are consumed
                // and nothing else happens.
                if(SPUtils.get(context, "userType", "").equals("1")){
                    if("RC:VSTMsg".equals(message.getObjectName())){
                        return true;
                    }
                }
                try{
                    // Image-and-text messages open in WebViewActivity with the url and title read
                    // from the Gson-serialised content. NEW_TASK is needed because App.instance is
                    // not an activity context. A parse failure falls through to false, so the SDK
                    // default runs.
                    if("RC:ImgTextMsg".equals(message.getObjectName())){
                        String jsonstr = new Gson().toJson(message.getContent());
                        JSONObject jsonObj = new JSONObject(jsonstr);
                        Intent intent = new Intent(App.instance, WebViewActivity.class);
                        intent.putExtra("url",jsonObj.optString("url"));
                        intent.putExtra("title", jsonObj.optString("title"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.instance.startActivity(intent);
                        return true;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onReadReceiptStateClick(Context context, Message message) {
                return false;
            }
        });

        // Returns null, so the SDK gets no group info right away. On the first request for a group
        // id, two calls start: getDataList with type 2 refreshes the group's cached info, and
        // getData with a null callback refreshes the cached profile of every member.
        RongUserInfoManager.getInstance().setGroupInfoProvider(new UserDataProvider.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                try{
                    // "userList" is a JSON array of ids already requested, shared by all three
                    // providers, with user and group ids in one list. For example, stored
                    // ["u1","g7"] and a request for "u2" gives ["u1","g7","u2"] and one server
                    // call. A missing key parses from "[]", and the list is written back even when
                    // unchanged.
                    String userList = SPUtils.get(context, "userList", "[]").toString();
                    List<String> list = new Gson().fromJson(userList, new TypeToken<List<String>>() {}.getType());
                    if(list ==null)list = new ArrayList<>();
                    boolean isHasInfo = hasUserInfo(list,groupId);
                    if (!isHasInfo){
                        list.add(groupId);
                        getDataList(groupId,2);
                        getData(groupId,null);
                    }
                    userList = new Gson().toJson(list).toString();
                    SPUtils.put(context, "userList", userList);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        },true);

        // Same id bookkeeping as the group provider, but a group member only triggers a user
        // profile fetch (type 1); null is returned and the SDK cache is updated later.
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(new UserDataProvider.GroupUserInfoProvider() {
            @Override
            public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                try{
                    String userList = SPUtils.get(context, "userList", "[]").toString();
                    List<String> list = new Gson().fromJson(userList, new TypeToken<List<String>>() {}.getType());
                    if(list==null)list = new ArrayList<>();
                    boolean isHasInfo = hasUserInfo(list,userId);
                    if (!isHasInfo){
                        list.add(userId);
                        getDataList(userId,1);
                    }
                    userList = new Gson().toJson(list).toString();
                    SPUtils.put(context, "userList", userList);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        },true);
        // Plain user lookups follow the same path as group members: record the id once, fetch with
        // type 1, return null for now.
        RongUserInfoManager.getInstance().setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                try{
                    String userList = SPUtils.get(context, "userList", "[]").toString();
                    List<String> list = new Gson().fromJson(userList, new TypeToken<List<String>>() {}.getType());
                    if(list==null)list = new ArrayList<>();
                    boolean isHasInfo = hasUserInfo(list,userId);
                    if (!isHasInfo){
                        list.add(userId);
                        getDataList(userId,1);
                    }
                    userList = new Gson().toJson(list).toString();
                    SPUtils.put(context, "userList", userList);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        },true);

    }

    /**
     * Lets MyExtensionConfig decide the extension area's contents.
     */
    public void initIPlugin(){
        RongExtensionManager.getInstance().setExtensionConfig(new MyExtensionConfig());
    }
    /**
     * Posts the stored uid and the IM id to the user info endpoint and uses only the first entry
     * of the returned userList. Type 2 refreshes the SDK's group cache and type 1 its user cache,
     * both with a JSON extra of isStar, remark and isVip. An empty userList removes that
     * conversation locally. A non-zero code does nothing, so the id stays recorded and is not
     * requested again.
     */
    public void getDataList(String imIdentifierStr,int type) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(context, "uid", ""));
        params.put("imIdentifierStr", "" + imIdentifierStr);
        HttpManagerService.request(context, HttpMethod.POST, new HttpManageApi().getUserInfo, UserInfoBean.class,
                        params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//回调主线程
                .subscribe(new Observer<UserInfoBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // Dropping the id from "userList" lets the next provider call for it send
                        // a fresh request.
                        forgetFetchedId(imIdentifierStr);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(UserInfoBean t) {
                        try {
                            if (t.getCode() == 0) {

                                // Example: first entry name "A", empty headPic, isStar 1, null
                                // remark gives a UserInfo with name "A", no portrait Uri and extra
                                // {"isStar":"1","remark":"","isVip":"…"}; the "" + concatenation
                                // stores the numbers as strings.
                                if(t.getData().getUserList()!=null&&t.getData().getUserList().size()>0) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("isStar", "" + t.getData().getUserList().get(0).getIsStar());
                                    jsonObject.put("remark", t.getData().getUserList().get(0).getRemark() == null ? "" : t.getData().getUserList().get(0).getRemark());
                                    jsonObject.put("isVip", "" +
                                            t.getData().getUserList().get(0).getIsVip());

                                    if (type == 2) {

                                        Group jgpUser = new Group(imIdentifierStr, "" + t.getData().getUserList().get(0).getName(), TextUtils.isEmpty(t.getData().getUserList().get(0).getHeadPic()) ? null : Uri.parse(t.getData().getUserList().get(0).getHeadPic()),jsonObject.toString());
                                        RongUserInfoManager.getInstance().refreshGroupInfoCache(jgpUser);
                                    } else if (type == 1) {
                                        UserInfo userInfo = new UserInfo(imIdentifierStr, "" + t.getData().getUserList().get(0).getName(), TextUtils.isEmpty(t.getData().getUserList().get(0).getHeadPic()) ? null : Uri.parse(t.getData().getUserList().get(0).getHeadPic()));
                                        userInfo.setExtra(jsonObject.toString());
                                        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                                    }
                                }else{
                                    // The server returned no profile for this id, so its
                                    // conversation is removed from the local list.
                                    deleteCover(imIdentifierStr,type);
                                }


                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Removes one id from the persisted "userList". When the list is null or does not contain the
     * id, nothing is written. List.remove drops only the first occurrence.
     */
    private void forgetFetchedId(String id) {
        try {
            String userList = SPUtils.get(context, "userList", "[]").toString();
            List<String> list = new Gson().fromJson(userList, new TypeToken<List<String>>() {}.getType());
            if (list == null || !list.remove(id)) return;
            SPUtils.put(context, "userList", new Gson().toJson(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan using equals on userId, so userId must not be null; an empty list returns false.
     */
    public boolean hasUserInfo(List<String> userList, String userId) {
        for (int i = 0; i < userList.size(); i++) {
            if (userId.equals(userList.get(i))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Maps type 2 to GROUP and type 1 to PRIVATE; the providers in this class only ever pass 1 or
     * 2. The removal result is ignored because no callback is given.
     */
    public void deleteCover(String targetId,int type){
        Conversation.ConversationType cType = null;
        if (type == 2) cType = Conversation.ConversationType.GROUP;
        else if (type == 1) cType = Conversation.ConversationType.PRIVATE;
        Log.d("ddfdsfdsfdsf", "deleteCover: "+targetId);
        IMCenter.getInstance().removeConversation(cType, targetId, (RongIMClient.ResultCallback) null);
    }
    /**
     * Posts the stored uid and group id to the group info endpoint and turns each member into a
     * UserTestInfo. With a null callback, each member goes straight into the SDK user cache. With
     * a callback, the whole list is handed back for mentions. On error, a non-zero code or an
     * empty member list, nothing happens and the callback is not called.
     */
    public void getData(String groupId, RongMentionManager.IGroupMemberCallback callback){
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(IMManager.this.context, "uid", ""));
        params.put("groupIdentifier", "" + groupId);

        HttpManagerService.request(context, HttpMethod.POST, new HttpManageApi().mgroupInfoUrl, GroupInfoBean.class,
                        params)
                .subscribeOn(Schedulers.io())//请求在io线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//回调主线程
                .subscribe(new Observer<GroupInfoBean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(GroupInfoBean t) {
                        if (t.getCode() == 0) {
                            if(t.getData().getMemberList()!=null&&t.getData().getMemberList().size()>0) {
                                List<UserInfo> userinfolist = new ArrayList<>();
                                List<GroupInfoBean.DataBean.MemberListBean> listbean = t.getData().getMemberList();
                                if (listbean != null && listbean.size() > 0) {
                                    // A null callback means the caller is the group info provider,
                                    // which only wants the member caches warmed.
                                    if (callback == null) {
                                        for (GroupInfoBean.DataBean.MemberListBean group :
                                                listbean) {
                                            UserTestInfo userInfo = new UserTestInfo(group.getImIdentifier(), group.getName(), Uri.parse(group.getHeadPic()));
                                            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                                        }
                                    } else {
                                        for (GroupInfoBean.DataBean.MemberListBean group :
                                                listbean) {
                                            UserInfo userInfo = new UserTestInfo(group.getImIdentifier(), group.getName(), Uri.parse(group.getHeadPic()));
                                            userinfolist.add(userInfo);
                                        }
                                        callback.onGetGroupMembersResult(userinfolist);
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Scans the registered extension modules and registers the contact card module and the call
     * module only when each is missing, so repeated calls add no duplicates. The same registration
     * happens for every type value.
     */
    public void resetExtensionPlugin(int type){
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule contactCardExtensionModule = null;
        IExtensionModule rongCallModule = null;
        for (IExtensionModule module : moduleList) {
            if (module instanceof ContactCardExtensionModule) {
                contactCardExtensionModule = module;
            }
            if (module instanceof RongCallModule) {
                rongCallModule = module;
            }
        }

        if(type==2){
            if (contactCardExtensionModule == null) {
                RongExtensionManager.getInstance().registerExtensionModule(createContactCardExtensionModule());
            }
            if (rongCallModule == null) {
                RongExtensionManager.getInstance().registerExtensionModule(new RongCallModule());
            }
        }else{
            if (contactCardExtensionModule == null) {
                RongExtensionManager.getInstance().registerExtensionModule(createContactCardExtensionModule());
            }
            if (rongCallModule == null) {
                RongExtensionManager.getInstance().registerExtensionModule(new RongCallModule());
            }
        }
    }

    /**
     * Makes the SDK open the app's own ConversationActivity wherever it routes to a conversation.
     */
    private void initConversationList() {
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ConversationActivity.class);
    }

    /**
     * Picks the screen for a system notification from "jumpType" in the extra JSON and the stored
     * userType. For userType "1", jumpType 3, 2 and 4 open medication, review reminder (with
     * cardId) and plan screens. Otherwise jumpType 1 opens the to-do screen and 2 the review
     * service screen with uid and cardId. For example, userType "2" with
     * {"jumpType":"2","cardId":"15"} opens ReviewReminderServiceActivity with cardId "15". An
     * unmatched jumpType or unparsable extra leaves the empty Intent.
     */
    public void sendChatMsg(PushNotificationMessage message) {
        String content = message.getPushContent();
        NotificationManager barmanager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent it = new Intent();
        try {
            JSONObject jsonObject = new JSONObject(message.getExtra());
            if (SPUtils.get(App.instance, "userType", "").equals("1")) {
                if (jsonObject.optString("jumpType").equals("3")) {
                    it = new Intent(App.instance, TakeMedicineNewActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (jsonObject.optString("jumpType").equals("2")) {
                    it = new Intent(App.instance, ReviewReminderActivity.class);
                    it.putExtra("cardId", "" +jsonObject.optString("cardId"));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (jsonObject.optString("jumpType").equals("4")) {
                    it = new Intent(App.instance, PalnNewActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                if (jsonObject.optString("jumpType").equals("1")) {
                    it = new Intent(App.instance, TodoSomeingActivity.class);
                    it.putExtra("cardId", "" + jsonObject.optString("cardId"));
                    it.putExtra("title", "");

                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (jsonObject.optString("jumpType").equals("2")) {

                    it = new Intent(App.instance, ReviewReminderServiceActivity.class);
                    it.putExtra("uid", "" + SPUtils.get(App.instance, "uid", ""));
                    it.putExtra("cardId", "" + jsonObject.optString("cardId"));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT makes the reused request code 0 carry this call's intent and
        // extras instead of an earlier one.
        int flagImmutable = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flagImmutable = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flagImmutable = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent intent = PendingIntent.getActivity(App.instance, 0, it, flagImmutable);
        // Both notification methods post under the same fixed id, so any new notification replaces
        // the previous one rather than stacking.
        barmanager.notify(20190738, new NotificationCompat.Builder(App.instance, "yzjknotid")
                .setContentTitle("医者健康:您有一条通知")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.app_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .build());
    }



    /**
     * A login on another device shows a toast, clears stored preferences, logs out of the SDK and
     * opens LoginActivity as a new task that wipes the back stack. An incorrect token is passed to
     * the reset listener.
     */
    private void initConnectStateChangeListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) { // 这里处理被踢下线的对应的操作
                    ToastUtil.toastShortMessage("您的账号已在其他设备登录");
                    SPUtils.clear(context);
                    RongIM.getInstance().logout();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity of the old session,
                    // so back cannot return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }else if ((connectionStatus == ConnectionStatus.TOKEN_INCORRECT)){
                    monResetListenter.onResetData();
                }
            }
        });
    }

    public onResetListenter getMonResetListenter() {
        return monResetListenter;
    }

    public void setMonResetListenter(onResetListenter monResetListenter) {
        this.monResetListenter = monResetListenter;
    }

    /**
     * The id checked for notification status is the sender for private chats and the group id for
     * group chats. The SDK answers asynchronously, and only NOTIFY continues. A message carrying
     * sender user info gets a notification; one without posts a "refreFxpertListFragment" event on
     * EventBus instead. Errors and muted conversations produce nothing.
     */
    public void mNotifiData(Message message, int left) {
        String idstr="";
        if(message.getConversationType().getName().equals("private")){
            idstr = message.getSenderUserId();
        }else if(message.getConversationType().getName().equals("group")){
            idstr = message.getTargetId();
        }

        RongIM.getInstance().getConversationNotificationStatus(message.getConversationType(),
                idstr,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (conversationNotificationStatus != null && conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
                            if (message != null && message.getContent()!= null && message.getContent().getUserInfo()!=null) {
                                sendChatMsg(message);
                            } else {
                                EventMessageBean eventBean = new EventMessageBean("refreFxpertListFragment");
                                EventBus.getDefault().post(eventBean);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    /**
     * The text is the attached sender name followed by a fixed suffix, so this needs user info on
     * the content, which mNotifiData checks first. Tapping opens ConversationActivity for the
     * message's target and conversation type. CLEAR_TOP with SINGLE_TOP reuses a conversation
     * screen that is already on the stack instead of stacking a second one.
     */
    public void sendChatMsg(Message message) {
        String content = message.getContent().getUserInfo().getName()+"：新消息";
        NotificationManager barmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent it = new Intent(context, ConversationActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("targetId", "" + message.getTargetId());
        it.putExtra("title", "");
        it.putExtra("ConversationType", message.getConversationType().getName());

        int flagImmutable = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flagImmutable = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flagImmutable = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 matches the system notification, and FLAG_UPDATE_CURRENT replaces the
        // shared pending intent's extras with this message's target.
        PendingIntent intent = PendingIntent.getActivity(context, 0, it, flagImmutable);
        barmanager.notify(20190738, new NotificationCompat.Builder(context, "yzjknotid")
                .setContentTitle("医者健康:您有一条新消息")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(intent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .build());
    }

    /**
     * The card provider fills the contact picker with the whole customer list, and the
     * appointed-info lookup does nothing. On a card tap, userType "1" does nothing. Otherwise a
     * "scheme" URL in the card's extra is opened with ACTION_VIEW, and only when there is none is
     * the card's id used to choose a profile screen.
     */
    public ContactCardExtensionModule createContactCardExtensionModule(){
        return new ContactCardExtensionModule(new IContactCardInfoProvider() {
            @Override
            public void getContactAppointedInfoProvider(String s, String s1, String s2, IContactCardInfoProvider.IContactCardInfoCallback iContactCardInfoCallback) {

            }

            @Override
            public void getContactAllInfoProvider(IContactCardInfoProvider.IContactCardInfoCallback iContactCardInfoCallback) {
                getDataList(iContactCardInfoCallback);
            }
        }, (view, contactMessage) -> {
            view.getContext();
            if (SPUtils.get(App.instance, "userType", "").equals("1")) {

            } else {
                if (contactMessage == null) {
                    return;
                }
                String extra = contactMessage.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        // scheme 需先 URL 解码
                        String imgTextUrl = new JSONObject(extra).optString("scheme");
                        imgTextUrl=URLDecoder.decode(imgTextUrl,"UTF-8");
                        // optString returns an empty string when "scheme" is missing, so the tap
                        // falls through to the id-based routing; a JSON or decoding exception also
                        // falls through.
                        if (!TextUtils.isEmpty(imgTextUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imgTextUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // indexOf > 0 requires the marker after the first character, so "123_p" (index 3)
                // opens the customer archive while an id starting with "_p" matches neither
                // branch. "_p" is checked first, so an id containing both markers goes to the
                // customer path.
                if(contactMessage.getId().indexOf("_p")>0){
                    getDataList(contactMessage.getId());
                }else if(contactMessage.getId().indexOf("_d")>0){

                    // A card for the user's own stored imIdentifier opens their own profile
                    // instead of the doctor page.
                    if (contactMessage.getId().equals(SPUtils.get(context, "imIdentifier", ""))) {
                        Intent intent = new Intent(context, MyInforMationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DoctorInfoActivity.class);
                        intent.putExtra("imIdentifier", contactMessage.getId());
                        intent.putExtra("flag", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Requests the current user's customer list and maps each entry to a UserTestInfo with id,
     * name, avatar Uri and cardId. With code 0, the callback always receives the list, even when
     * it is empty. On error or a non-zero code, the callback is never called.
     */
    public void getDataList(IContactCardInfoProvider.IContactCardInfoCallback iContactCardInfoCallback){
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(IMManager.this.context, "uid", ""));

        HttpManagerService.request(context, HttpMethod.POST, new HttpManageApi().myCustomerListApi, CoumBean.class,
                        params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//回调主线程
                .subscribe(new Observer<CoumBean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(CoumBean t) {
                        if (t.getCode() == 0) {
                            List<UserInfo> list = new ArrayList<>();
                            if(t.getData()!=null&&t.getData().size()>0) {
                                for (int i = 0; i < t.getData().size(); i++) {
                                    UserInfo message = new UserTestInfo(t.getData().get(i).getImIdentifier(), t.getData().get(i).getName(), Uri.parse(t.getData().get(i).getAvatar()), t.getData().get(i).getCardId());
                                    list.add(message);
                                }
                            }
                            iContactCardInfoCallback.getContactCardInfoCallback(list);
                        }
                    }
                });
    }
    /**
     * Looks up the archive for an IM id and, with code 0, opens CustomerInformationActivity with
     * the stored uid, the archive's cardId and name as title, and the same IM id. NEW_TASK is
     * needed because the application context starts it. Errors and exceptions are silent.
     */
    public void getDataList(String imIdentifierStr) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(IMManager.this.context, "uid", ""));
        params.put("imIdentifier", "" + imIdentifierStr);
        HttpManagerService.request(context, HttpMethod.POST, new HttpManageApi().imArchivesApi, ArchivesBean.class,
                        params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//回调主线程
                .subscribe(new Observer<ArchivesBean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ArchivesBean t) {
                        try {
                            if (t.getCode() == 0) {
                                Intent intent = new Intent(context, CustomerInformationActivity.class);
                                intent.putExtra("uid", "" + SPUtils.get(context, "uid", ""));
                                intent.putExtra("cardId", "" + t.getData().getCardId());
                                intent.putExtra("title", "" + t.getData().getName());
                                intent.putExtra("imIdentifier", "" + imIdentifierStr);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

}
