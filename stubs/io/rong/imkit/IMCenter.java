/*
 * Stand-in for RongCloud IMKit's core (not served): the kit's layer over the in-memory client
 * (RongIMClient). It asks the app's MessageInterceptor before handling received messages and
 * before and after sending or inserting, attaches the current user's cached info to sent messages
 * when asked to, and tells the extension modules about received messages.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;

public class IMCenter {

    private static final IMCenter INSTANCE = new IMCenter();

    private Context context;
    private MessageInterceptor messageInterceptor;
    private boolean messageAttachedUserInfo;

    private final OnReceiveMessageWrapperListener kitReceiver = new OnReceiveMessageWrapperListener() {
        @Override
        public void onReceivedMessage(Message message, ReceivedProfile profile) {
            if (messageInterceptor != null
                    && messageInterceptor.interceptReceivedMessage(message, profile.getLeft(), profile.hasPackage(), profile.isOffline())) {
                return;
            }
            RongExtensionManager.getInstance().onReceivedMessage(message);
        }
    };

    private IMCenter() {
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, boolean enablePush) {
        INSTANCE.context = context.getApplicationContext();
        RongIMClient.init(context, appKey, enablePush);
        RongIMClient.addOnReceiveMessageListener(INSTANCE.kitReceiver);
        RongExtensionManager.getInstance().onInit(INSTANCE.context, appKey);
    }

    public Context getContext() {
        return context;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    public MessageInterceptor getMessageInterceptor() {
        return messageInterceptor;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) {
            return;
        }
        MessageContent content = message == null ? null : message.getContent();
        if (messageAttachedUserInfo && content != null && content.getUserInfo() == null) {
            content.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message msg) {
                if (callback != null) {
                    callback.onAttached(msg);
                }
            }

            @Override
            public void onSuccess(Message msg) {
                if (messageInterceptor != null) {
                    messageInterceptor.interceptOnSentMessage(msg);
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(Message msg, RongIMClient.ErrorCode errorCode) {
                if (messageInterceptor != null) {
                    messageInterceptor.interceptOnSentMessage(msg);
                }
                if (callback != null) {
                    callback.onError(msg, errorCode);
                }
            }
        });
    }

    /** Inserted now (the client's clock). */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnInsertIncomingMessage(type, targetId, senderId, receivedStatus,
                content, System.currentTimeMillis())) {
            return;
        }
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, receivedStatus, content, 0, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null
                && messageInterceptor.interceptOnInsertIncomingMessage(type, targetId, senderId, receivedStatus, content, sentTime)) {
            return;
        }
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, receivedStatus, content, sentTime, callback);
    }

    /** Inserted now (the client's clock). */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content,
                System.currentTimeMillis(), callback)) {
            return;
        }
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, 0, callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null
                && messageInterceptor.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, sentTime, callback)) {
            return;
        }
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // RongCloud's IMCenter also tells its conversation event listeners after a removal, but
        // this stub only passes the call to the client.
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // Likewise no cleared-messages event goes to listeners here, unlike RongCloud's IMCenter.
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }
}
