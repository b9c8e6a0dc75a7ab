/*
 * Chat input extension config that offers only IMKit's own image plugin, whatever the conversation
 * type or target.
 */
package com.obvera.client.chat;

import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyExtension2Config  extends DefaultExtensionConfig {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType, targetId);
            // Clearing the list the superclass built drops every default plugin before the single
            // image plugin is added.
            pluginModules.clear();
            pluginModules.add(new ImagePlugin());
        return pluginModules;
    }
}
