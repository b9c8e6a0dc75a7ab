package com.obvera.client.chat.interfaces;

/**
 * The "show more" row of a search result section was tapped. resId is the string resource the row
 * shows, which tells the sections apart (e.g. R.string.seal_search_more_friend).
 */
public interface OnShowMoreClickListener {

    void onSearchShowMoreClicked(int resId);
}
