/*
 * Stand-in for RongCloud IMKit's settings entry point (not served).
 */
package io.rong.imkit.config;

/**
 * Only two of IMKit's settings groups are kept here.
 */
public class RongConfigCenter {

    private static final ConversationListConfig CONVERSATION_LIST_CONFIG = new ConversationListConfig();
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();

    public static ConversationListConfig conversationListConfig() {
        return CONVERSATION_LIST_CONFIG;
    }

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }
}
