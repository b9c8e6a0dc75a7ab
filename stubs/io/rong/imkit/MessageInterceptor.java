/*
 * Stand-in for RongCloud IMKit's message interceptor (not served): the kit asks it before it
 * handles a received message and before and after it sends or inserts one; true stops the kit.
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface MessageInterceptor {

    boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline);

    boolean interceptOnSendMessage(Message message);

    boolean interceptOnSentMessage(Message message);

    boolean interceptOnInsertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                             Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime);

    boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                             MessageContent content, long sentTime);

    /** The form the kit calls; by default the same answer as the form without the callback. */
    default boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                                     MessageContent content, long sentTime,
                                                     RongIMClient.ResultCallback<Message> callback) {
        return interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, sentTime);
    }
}
