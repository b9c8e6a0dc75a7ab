/*
 * Stand-in for RongCloud IMLib's conversation key (not served): type, target id and channel id.
 */
package io.rong.imlib.model;

public class ConversationIdentifier {

    private final Conversation.ConversationType type;
    private final String targetId;
    private final String channelId;

    private ConversationIdentifier(Conversation.ConversationType type, String targetId, String channelId) {
        this.type = type;
        this.targetId = targetId;
        this.channelId = channelId == null ? "" : channelId;
    }

    public static ConversationIdentifier obtain(Conversation.ConversationType type, String targetId, String channelId) {
        return new ConversationIdentifier(type, targetId, channelId);
    }

    public static ConversationIdentifier obtain(Conversation conversation) {
        // The channel id is always "" here, while the library copies the conversation's channel
        // id; obtain(Message) below does the same with the message's.
        return new ConversationIdentifier(conversation.getConversationType(), conversation.getTargetId(), "");
    }

    public static ConversationIdentifier obtain(Message message) {
        return new ConversationIdentifier(message.getConversationType(), message.getTargetId(), "");
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getChannelId() {
        return channelId;
    }
}
