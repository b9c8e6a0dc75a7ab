package com.obvera.client.utils;

import android.app.Activity;
import android.os.Bundle;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * Opening chats from the app's screens.
 */
public class Util {

    /**
     * Opens the chat with targetId the way the IM kit routes it: the conversation activity
     * registered with RouteUtils (ConversationActivity) gets the extras "targetId",
     * "ConversationType" (the lower-case type name) and "title".
     */
    public static void gotoChatView(Activity activity, String title, String targetId, Conversation.ConversationType conversationType) {
        Bundle bundle = new Bundle();
        bundle.putString(RouteUtils.TITLE, title);
        RouteUtils.routeToConversationActivity(activity, conversationType, targetId, bundle);
    }
}
