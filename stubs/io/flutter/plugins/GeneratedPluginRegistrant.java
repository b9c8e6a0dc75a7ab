/*
 * Stand-in for the registrant the Flutter tool generates from the Dart app's plugins: the IM
 * plugin whose engine com.elrivia.health.MainActivity configures.
 */
package io.flutter.plugins;

import cn.rongcloud.im.wrapper.flutter.RCIMWrapperPlugin;
import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine engine) {
        engine.getPlugins().add(new RCIMWrapperPlugin());
    }
}
