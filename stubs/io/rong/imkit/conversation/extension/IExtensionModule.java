/*
 * Stand-in for RongCloud IMKit's extension module (not served): a feature package (sight,
 * contact card, calls) that adds plugins to the input panel and hears about received messages.
 */
package io.rong.imkit.conversation.extension;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public interface IExtensionModule {

    /** Called once, when the kit is initialised (or at registration when it already is). */
    void onInit(Context context, String appKey);

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    default void onAttachedToExtension(Fragment fragment, RongExtension extension) {
    }

    default void onDetachedFromExtension() {
    }

    default void onReceivedMessage(Message message) {
    }
}
