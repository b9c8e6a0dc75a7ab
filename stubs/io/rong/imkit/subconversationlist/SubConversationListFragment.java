/*
 * Stand-in for RongCloud IMKit's folded conversation list (not served): the conversation list
 * limited to the type named by the "type" query parameter of the activity's data URI (e.g.
 * "group"); all types without one.
 */
package io.rong.imkit.subconversationlist;

import android.net.Uri;

import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class SubConversationListFragment extends ConversationListFragment {

    @Override
    protected Conversation.ConversationType[] getConversationTypes() {
        Uri data = getActivity() == null ? null : getActivity().getIntent().getData();
        String type = data == null ? null : data.getQueryParameter("type");
        if (type != null) {
            for (Conversation.ConversationType candidate : Conversation.ConversationType.values()) {
                if (candidate.name().equals(type.toUpperCase(Locale.US))) {
                    return new Conversation.ConversationType[]{candidate};
                }
            }
        }
        return super.getConversationTypes();
    }
}
