/*
 * Stand-in for RongCloud's contact-card extension module (not served): registers the card
 * message type and its message view (a tap goes to the app's click listener), and adds the
 * card plugin to private and group conversations.
 */
package io.rong.contactcard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ContactCardExtensionModule implements IExtensionModule {

    private final IContactCardInfoProvider contactCardInfoProvider;
    private final IContactCardClickListener contactCardClickListener;
    private boolean providerAdded;

    public ContactCardExtensionModule(IContactCardInfoProvider infoProvider, IContactCardClickListener clickListener) {
        contactCardInfoProvider = infoProvider;
        contactCardClickListener = clickListener;
    }

    public IContactCardInfoProvider getContactCardInfoProvider() {
        return contactCardInfoProvider;
    }

    public IContactCardClickListener getContactCardClickListener() {
        return contactCardClickListener;
    }

    @Override
    public void onInit(Context context, String appKey) {
        RongIMClient.registerMessageType(ContactMessage.class);
        if (!providerAdded) {
            providerAdded = true;
            RongConfigCenter.conversationConfig().addMessageProvider(new ContactMessageItemProvider());
        }
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            plugins.add(new ContactCardPlugin());
        }
        return plugins;
    }

    private final class ContactMessageItemProvider extends BaseMessageItemProvider<ContactMessage> {

        @Override
        protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
            // RongCloud's card view also shows the user's portrait, but this stub shows only one
            // line of text, the summary.
            TextView card = new TextView(parent.getContext());
            card.setTextSize(15);
            return new ViewHolder(parent.getContext(), card);
        }

        @Override
        protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ContactMessage message, UiMessage uiMessage,
                                                    int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
            ((TextView) holder.itemView).setText(getSummarySpannable(holder.getContext(), message));
        }

        @Override
        protected boolean onItemClick(ViewHolder holder, ContactMessage message, UiMessage uiMessage, int position, List<UiMessage> list,
                                      IViewProviderListener<UiMessage> listener) {
            if (contactCardClickListener == null) {
                return false;
            }
            contactCardClickListener.onContactCardClick(holder.itemView, message);
            return true;
        }

        @Override
        protected boolean isMessageViewType(MessageContent messageContent) {
            return messageContent instanceof ContactMessage;
        }

        @Override
        public Spannable getSummarySpannable(Context context, ContactMessage message) {
            return new SpannableString("[个人名片] " + (message.getName() == null ? "" : message.getName()));
        }
    }
}
