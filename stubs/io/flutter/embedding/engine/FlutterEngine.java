/*
 * Stand-in for the Flutter engine (a host program that is not rebuilt here). It holds the plugin
 * registry, filled as Flutter's generated registrant does, and the Dart executor.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {

    private final PluginRegistry plugins = new PluginRegistry();
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        io.flutter.plugins.GeneratedPluginRegistrant.registerWith(this);
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
