/*
 * Stand-in for the Flutter embedding's BinaryMessenger (Flutter is a host program that is not
 * rebuilt here). Messages are passed as method calls in-process instead of encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers the platform handler of a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the platform to the Dart side of a channel. */
    void invokeMethod(String channel, String method, Object arguments);
}
