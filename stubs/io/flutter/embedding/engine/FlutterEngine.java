// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (no native engine here).
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

/**
 * Needs no Context, unlike Flutter's; bindings carry only the messenger.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins =
            plugin -> plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dartExecutor));

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
