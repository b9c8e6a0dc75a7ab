/*
 * Chat input extension config that replaces the default plugin list with one chosen by the
 * userType value saved in SPUtils.
 */
package com.obvera.client.chat;

import com.obvera.client.App;
import com.obvera.client.chat.plugin.HighRiskPlugin;
import com.obvera.client.chat.plugin.ImagePlugin;
import com.obvera.client.chat.plugin.PopularScienceArticlesPlugin;
import com.obvera.client.chat.plugin.StandardScriptPlugin;
import com.obvera.client.utils.SPUtils;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.contactcard.ContactCardPlugin;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.sight.SightPlugin;

import java.util.List;

public class MyExtensionConfig extends DefaultExtensionConfig {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType, targetId);
        pluginModules.clear();
        // A userType of "1" gets only the image, sight and file plugins. Any other value gets the
        // full set, including the "" default when nothing is stored. That set adds audio and video
        // calls, standard scripts, science articles, contact cards and the high-risk plugin.
        if (SPUtils.get(App.instance, "userType","").equals("1")){
            // This ImagePlugin is the app's own class from com.obvera.client.chat.plugin, not the
            // IMKit one used by MyExtension2Config.
            pluginModules.add(new ImagePlugin());
            pluginModules.add(new SightPlugin());
            pluginModules.add(new FilePlugin());
        }else {
            pluginModules.add(new ImagePlugin());
            pluginModules.add(new SightPlugin());
            pluginModules.add(new AudioPlugin());
            pluginModules.add(new VideoPlugin());
            pluginModules.add(new StandardScriptPlugin());
            pluginModules.add(new PopularScienceArticlesPlugin());
            pluginModules.add(new ContactCardPlugin());
            pluginModules.add(new HighRiskPlugin());
            pluginModules.add(new FilePlugin());
        }
        return pluginModules;
    }
}
