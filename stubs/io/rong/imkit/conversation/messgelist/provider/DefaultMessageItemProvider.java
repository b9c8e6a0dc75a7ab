/*
 * Stand-in for the kit's built-in message views (not served): any content without a registered
 * template is shown as its one-line text (the text itself, or a bracketed kind and name).
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class DefaultMessageItemProvider extends BaseMessageItemProvider<MessageContent> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(15);
        return new ViewHolder(parent.getContext(), text);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent message, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.itemView).setText(getSummarySpannable(holder.getContext(), message));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, MessageContent message, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent message) {
        String text;
        if (message instanceof TextMessage) {
            text = ((TextMessage) message).getContent();
        } else if (message instanceof ImageMessage) {
            text = "[图片]";
        } else if (message instanceof SightMessage) {
            text = "[小视频]";
        } else if (message instanceof VoiceMessage) {
            text = "[语音]";
        } else if (message instanceof FileMessage) {
            text = "[文件] " + ((FileMessage) message).getName();
        } else if (message instanceof LocationMessage) {
            text = "[位置] " + ((LocationMessage) message).getPoi();
        } else if (message instanceof ContactMessage) {
            text = "[个人名片] " + ((ContactMessage) message).getName();
        } else {
            text = "[" + Message.objectNameOf(message) + "]";
        }
        return new SpannableString(text == null ? "" : text);
    }
}
