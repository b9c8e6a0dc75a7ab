/*
 * Stand-in for RongCloud's short-video ("sight") extension module (not served): registers the
 * sight message type and adds the sight plugin to the input panel.
 */
package io.rong.sight;

import android.content.Context;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.SightMessage;

import java.util.ArrayList;
import java.util.List;

public class SightExtensionModule implements IExtensionModule {

    @Override
    public void onInit(Context context, String appKey) {
        RongIMClient.registerMessageType(SightMessage.class);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new SightPlugin());
        return plugins;
    }
}
