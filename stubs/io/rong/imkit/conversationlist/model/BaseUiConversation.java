/*
 * Stand-in for RongCloud IMKit's conversation list item (not served): the stored conversation it
 * shows.
 */
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {

    public Conversation mCore;
    protected Context mContext;

    public BaseUiConversation(Context context, Conversation conversation) {
        mContext = context;
        mCore = conversation;
    }
}
