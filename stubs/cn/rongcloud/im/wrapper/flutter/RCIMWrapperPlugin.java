/*
 * Stand-in for RongCloud's IM Flutter plugin (not served). Its engine holds the extra message
 * content classes the host registers before Dart starts the IM client.
 */
package cn.rongcloud.im.wrapper.flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.ArrayList;
import java.util.List;

public class RCIMWrapperPlugin implements FlutterPlugin {

    public final Engine engine = new Engine();

    public static class Engine {
        public List messageContentClassList = new ArrayList<>();
    }
}
