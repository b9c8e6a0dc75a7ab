/*
 * Stand-in for RongCloud IMLib's conversation model (not served): one entry of the local
 * conversation list kept by the in-memory client (RongIMClient), with its type, target, pin and
 * do-not-disturb state, unread count and latest message.
 */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private boolean isTop;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private int latestMessageId;
    private String objectName;
    private String senderUserId;
    private long sentTime;
    private long receivedTime;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        conversation.conversationTitle = title;
        return conversation;
    }

    /** A copy, so callers never hold the store's own entry. */
    public Conversation copy() {
        Conversation c = obtain(conversationType, targetId, conversationTitle);
        c.isTop = isTop;
        c.unreadMessageCount = unreadMessageCount;
        c.latestMessage = latestMessage;
        c.latestMessageId = latestMessageId;
        c.objectName = objectName;
        c.senderUserId = senderUserId;
        c.sentTime = sentTime;
        c.receivedTime = receivedTime;
        c.notificationStatus = notificationStatus;
        return c;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    /** Makes message the latest one shown for this conversation (null clears it). */
    public void setLatestMessage(Message message) {
        if (message == null) {
            latestMessage = null;
            latestMessageId = 0;
            objectName = null;
            senderUserId = null;
            return;
        }
        latestMessage = message.getContent();
        latestMessageId = message.getMessageId();
        objectName = message.getObjectName();
        senderUserId = message.getSenderUserId();
        sentTime = message.getSentTime();
        receivedTime = message.getReceivedTime();
    }

    public enum ConversationType {
        NONE(0),
        PRIVATE(1),
        DISCUSSION(2),
        GROUP(3),
        CHATROOM(4),
        CUSTOMER_SERVICE(5),
        SYSTEM(6),
        APP_PUBLIC_SERVICE(7),
        PUBLIC_SERVICE(8),
        PUSH_SERVICE(9),
        ULTRA_GROUP(10);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Lower-case name, e.g. "private"; valueOf(getName().toUpperCase()) gives the constant back. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0),
        NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
