/*
 * Stand-in for RongCloud IMKit's conversation row provider (not served): draws one row of the
 * conversation list (title, last message, time, unread count; pinned rows shaded). The row
 * layout is the app's "rc_conversationlist_item" when it has one (as it overrides the kit's);
 * otherwise it is built in code. Views are found by the kit's id names: rc_conversation_title,
 * rc_conversation_content, rc_conversation_date, rc_conversation_unread_count.
 */
package io.rong.imkit.conversationlist.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseConversationProvider implements IViewProvider<BaseUiConversation> {

    private static final Map<String, Integer> CODE_IDS = new HashMap<>();

    @Override
    public boolean isItemViewType(BaseUiConversation item) {
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layout = context.getResources().getIdentifier("rc_conversationlist_item", "layout", context.getPackageName());
        if (layout != 0) {
            return new ViewHolder(context, LayoutInflater.from(context).inflate(layout, parent, false));
        }
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        texts.addView(text(context, "rc_conversation_title", 16));
        texts.addView(text(context, "rc_conversation_content", 14));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        row.addView(side);
        side.addView(text(context, "rc_conversation_date", 12));
        side.addView(text(context, "rc_conversation_unread_count", 12));
        return new ViewHolder(context, row);
    }

    private static TextView text(Context context, String idName, int size) {
        TextView view = new TextView(context);
        view.setId(id(context, idName));
        view.setTextSize(size);
        view.setSingleLine(true);
        return view;
    }

    /** The app's id of that name, else one made for the code-built row. */
    protected static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            return id;
        }
        synchronized (CODE_IDS) {
            Integer made = CODE_IDS.get(name);
            if (made == null) {
                made = View.generateViewId();
                CODE_IDS.put(name, made);
            }
            return made;
        }
    }

    /**
     * The row gets a title, summary, time, unread count and background only; this stub binds no
     * portrait, unlike IMKit's provider, which loads the conversation's avatar into its row.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position, List<BaseUiConversation> list,
                               IViewProviderListener<BaseUiConversation> listener) {
        Context context = holder.getContext();
        Conversation conversation = uiConversation.mCore;
        set(holder, id(context, "rc_conversation_title"), title(conversation));
        MessageContent latest = conversation.getLatestMessage();
        CharSequence summary = "";
        if (latest != null) {
            BaseMessageItemProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(latest);
            if (provider != null) {
                summary = provider.getSummarySpannable(context, latest);
            }
        }
        set(holder, id(context, "rc_conversation_content"), summary);
        set(holder, id(context, "rc_conversation_date"),
                conversation.getSentTime() > 0 ? DateFormat.format("MM-dd HH:mm", conversation.getSentTime()) : "");
        int unread = conversation.getUnreadMessageCount();
        set(holder, id(context, "rc_conversation_unread_count"), unread > 0 ? String.valueOf(unread) : "");
        holder.itemView.setBackgroundColor(conversation.isTop() ? Color.parseColor("#F0F0F6") : Color.WHITE);
    }

    private static void set(ViewHolder holder, int id, CharSequence text) {
        View view = holder.getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** The cached user or group name, else the conversation's title, else the target id. */
    protected String title(Conversation conversation) {
        String name = null;
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            name = user == null ? null : user.getName();
        } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            name = group == null ? null : group.getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = conversation.getConversationTitle();
        }
        return TextUtils.isEmpty(name) ? conversation.getTargetId() : name;
    }
}
