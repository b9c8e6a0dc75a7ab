/*
 * Stand-in for RongCloud IMKit's message item provider base (not served): draws one message row
 * of the conversation screen. The row (sender name above, content below, to the right for sent
 * messages) is built here; the subclass makes and binds the content view. A click on the content
 * goes to the app's ConversationClickListener first, then to onItemClick.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> implements IViewProvider<UiMessage> {

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T message, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T message, UiMessage uiMessage, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    /** The one-line text of the content, shown in the conversation list. */
    public abstract Spannable getSummarySpannable(Context context, T message);

    @Override
    public boolean isItemViewType(UiMessage item) {
        return item.getContent() != null && isMessageViewType(item.getContent());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        // This stub shows the sender's name as text and draws no avatar, unlike IMKit's row.
        // Tapping the name below raises onUserPortraitClick, which IMKit raises from the avatar.
        TextView name = new TextView(context);
        name.setTextSize(12);
        row.addView(name);
        FrameLayout container = new FrameLayout(context);
        row.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder content = onCreateMessageContentViewHolder(container, viewType);
        container.addView(content.itemView);
        return new MessageViewHolder(context, row, name, content);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, final UiMessage uiMessage, final int position, final List<UiMessage> list,
                               final IViewProviderListener<UiMessage> listener) {
        final MessageViewHolder row = (MessageViewHolder) holder;
        final Message message = uiMessage.getMessage();
        final Context context = holder.getContext();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) row.itemView).setGravity(sent ? Gravity.END : Gravity.START);
        final UserInfo user = uiMessage.getUserInfo();
        String name = user != null && user.getName() != null ? user.getName() : message.getSenderUserId();
        // A failed send is only marked by " (!)" after the name in this stub. IMKit shows a resend
        // icon beside the message instead.
        if (sent && message.getSentStatus() == Message.SentStatus.FAILED) {
            name = name + " (!)";
        }
        row.name.setText(name);
        row.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
                if (click != null) {
                    click.onUserPortraitClick(context, message.getConversationType(), user, message.getTargetId());
                }
            }
        });
        row.content.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
                if (click == null || !click.onMessageClick(context, v, message)) {
                    onItemClick(row.content, (T) message.getContent(), uiMessage, position, list, listener);
                }
            }
        });
        row.content.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
                // When no listener takes the long press, nothing happens in this stub, while IMKit
                // then opens its menu of message actions.
                return click != null && click.onMessageLongClick(context, v, message);
            }
        });
        bindMessageContentViewHolder(row.content, row, (T) message.getContent(), uiMessage, position, list, listener);
    }

    private static final class MessageViewHolder extends ViewHolder {
        final TextView name;
        final ViewHolder content;

        MessageViewHolder(Context context, View itemView, TextView name, ViewHolder content) {
            super(context, itemView);
            this.name = name;
            this.content = content;
        }
    }
}
