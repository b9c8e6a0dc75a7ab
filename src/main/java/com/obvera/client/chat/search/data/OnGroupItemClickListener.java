package com.obvera.client.chat.search.data;

/**
 * A group row of the search results was tapped.
 */
public interface OnGroupItemClickListener {

    void onGroupClicked(GroupEntity groupEntity);
}
