/*
 * Stand-in for RongCloud IMKit's message list item (not served): a stored message and its
 * sender's info from the kit's cache.
 */
package io.rong.imkit.model;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {

    private final Message message;

    public UiMessage(Message message) {
        this.message = message;
    }

    /** An item for a content with no stored message (the kit uses it to pick a provider). */
    public UiMessage(MessageContent content) {
        this(new Message());
        message.setContent(content);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    /** The cached info of the sender, else the info the content carries. */
    public UserInfo getUserInfo() {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if (info == null && message.getContent() != null) {
            info = message.getContent().getUserInfo();
        }
        return info;
    }
}
