package com.obvera.client.chat.interfaces;

import com.obvera.client.chat.bean.SearchConversationModel;

/**
 * A conversation row of the search results was tapped.
 */
public interface OnChatItemClickListener {

    void OnChatItemClicked(SearchConversationModel data);
}
