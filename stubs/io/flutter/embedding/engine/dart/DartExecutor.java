// Stand-in for the Flutter embedding's DartExecutor, the engine's messenger. With no Dart runtime here it holds
// the host's channel handlers and records what the host sends to Dart; dartCall() is a call coming from Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    /** Calls the host made to Dart, in order. */
    public final List<MethodCall> sentToDart = new CopyOnWriteArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void invokeOnDart(String channel, MethodCall call, MethodChannel.Result result) {
        sentToDart.add(call);
        if (result != null) result.notImplemented();
    }

    /** Dart calls a method on a channel; false when the host set no handler for it. */
    public boolean dartCall(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler h = handlers.get(channel);
        if (h == null) return false;
        h.onMethodCall(call, result);
        return true;
    }
}
