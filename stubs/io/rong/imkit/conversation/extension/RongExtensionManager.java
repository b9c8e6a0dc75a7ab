/*
 * Stand-in for RongCloud IMKit's extension registry (not served): the registered extension
 * modules (initialised with the kit) and the input-panel configuration.
 */
package io.rong.imkit.conversation.extension;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private DefaultExtensionConfig extensionConfig = new DefaultExtensionConfig();

    private RongExtensionManager() {
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(module);
        if (RongIMClient.getContext() != null) {
            module.onInit(RongIMClient.getContext(), RongIMClient.getAppKey());
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void setExtensionConfig(DefaultExtensionConfig config) {
        extensionConfig = config == null ? new DefaultExtensionConfig() : config;
    }

    public DefaultExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    /** The kit's init: modules registered before it are initialised now. */
    public void onInit(Context context, String appKey) {
        for (IExtensionModule module : modules) {
            module.onInit(context, appKey);
        }
    }

    public void onReceivedMessage(Message message) {
        for (IExtensionModule module : modules) {
            module.onReceivedMessage(message);
        }
    }
}
