/*
 * Stand-in for RongCloud IMKit's screen routing (not served): the app registers its own
 * conversation activity, and routing starts it with the extras "targetId", "ConversationType"
 * (the lower-case type name, e.g. "private") and those of the bundle (e.g. "title").
 */
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

/**
 * Routes only to a conversation activity the app has registered. With none registered it logs and
 * starts nothing, unlike IMKit, which falls back to its own activity. A context that is not an
 * Activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public class RouteUtils {

    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TITLE = "title";
    public static final String INDEX_MESSAGE_TIME = "indexTime";

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new EnumMap<>(RongActivityType.class);

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activityClass) {
        ACTIVITIES.put(type, activityClass);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType conversationType, String targetId,
                                                   Bundle bundle) {
        Class<? extends Activity> activityClass = ACTIVITIES.get(RongActivityType.ConversationActivity);
        if (activityClass == null) {
            Log.e("RouteUtils", "no conversation activity registered");
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(CONVERSATION_TYPE, conversationType.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public enum RongActivityType {
        ConversationActivity,
        ConversationListActivity,
        SubConversationListActivity
    }
}
