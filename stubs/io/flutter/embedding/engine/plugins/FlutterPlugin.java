/*
 * Stand-in for the Flutter embedding's FlutterPlugin: what an engine's plugin registry holds.
 */
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
}
