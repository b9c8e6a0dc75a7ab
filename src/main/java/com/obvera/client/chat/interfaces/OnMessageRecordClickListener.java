package com.obvera.client.chat.interfaces;

import com.obvera.client.chat.bean.SearchMessageModel;

/**
 * A message row (chat record) of the search results was tapped.
 */
public interface OnMessageRecordClickListener {

    void onMessageRecordClick(SearchMessageModel data);
}
