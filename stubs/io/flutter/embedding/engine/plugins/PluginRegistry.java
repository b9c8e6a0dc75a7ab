/*
 * Stand-in for the Flutter embedding's PluginRegistry: the plugins an engine holds, by class.
 */
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {

    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public void add(FlutterPlugin plugin) {
        plugins.put(plugin.getClass(), plugin);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }
}
