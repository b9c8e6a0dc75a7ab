/*
 * Stand-in for RongCloud IMKit's conversation-list settings (not served): the providers that draw
 * the list rows, private-chat rows first, then the catch-all.
 */
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.widget.adapter.ProviderManager;

public class ConversationListConfig {

    private final ProviderManager<BaseUiConversation> providerManager = new ProviderManager<>();

    ConversationListConfig() {
        providerManager.addProvider(new PrivateConversationProvider());
        providerManager.addProvider(new BaseConversationProvider());
    }

    public ProviderManager<BaseUiConversation> getProviderManager() {
        return providerManager;
    }
}
