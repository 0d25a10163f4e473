// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger: messages between the host and
// Dart are passed as MethodCalls (no codec), since no Dart runtime runs here.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The host side's handler for calls Dart makes on a channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the host to Dart on a channel. */
    void invokeOnDart(String channel, MethodCall call, MethodChannel.Result result);
}
