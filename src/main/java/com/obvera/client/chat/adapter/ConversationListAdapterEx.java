package com.obvera.client.chat.adapter;

import io.rong.imkit.conversationlist.ConversationListAdapter;

/**
 * The adapter of the chat tab's conversation list (CoverListFragment). Rows are drawn by the
 * conversation providers registered with the kit (the app's CustomConversationProvider adds the
 * star, VIP and remark), and the empty view set on it shows while there is no conversation.
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx() {
        super();
    }
}
