/*
 * Stand-in for the Flutter embedding's DartExecutor. There is no Dart VM here: whoever plays the
 * Dart side calls callFromDart and listens with setDartListener.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartListeners = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler listener = dartListeners.get(channel);
        if (listener != null) {
            listener.onMethodCall(new MethodCall(method, arguments), null);
        }
    }

    /** A call from Dart; a channel with no platform handler answers notImplemented. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Receives the calls the platform sends to Dart on a channel (the Result passed is null). */
    public void setDartListener(String channel, MethodChannel.MethodCallHandler listener) {
        dartListeners.put(channel, listener);
    }
}
