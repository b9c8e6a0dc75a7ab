package com.obvera.client.chat.search.data;

/**
 * A contact row of the search results was tapped.
 */
public interface OnContactItemClickListener {

    void onItemContactClick(FriendShipInfo info);
}
