/*
 * Stand-in for RongCloud IMKit's conversation-screen settings (not served): the message item
 * providers (registered templates first, the kit's plain one last) and the click listener.
 */
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.DefaultMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.MessageContent;

public class ConversationConfig {

    private final ProviderManager<UiMessage> messageProviders = new ProviderManager<>();
    private ConversationClickListener conversationClickListener;

    ConversationConfig() {
        messageProviders.addProvider(new DefaultMessageItemProvider());
    }

    /** Asked before the providers added earlier, and before the plain one. */
    public void addMessageProvider(BaseMessageItemProvider<?> provider) {
        messageProviders.addProvider(messageProviders.getAllProvider().size() - 1, provider);
    }

    public ProviderManager<UiMessage> getMessageListProvider() {
        return messageProviders;
    }

    public BaseMessageItemProvider<?> getMessageProvider(MessageContent content) {
        IViewProvider<UiMessage> provider = messageProviders.getProvider(new UiMessage(content));
        return (BaseMessageItemProvider<?>) provider;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }
}
