/*
 * Links the engine's method channel both ways: Dart calls on it go to FlutterChannel.onMethodCall,
 * and FlutterMethodInvoker is given the channel for calls into Dart.
 */
package flutterbridge

import com.zenbefen.android.mod_flutter.FlutterChannel
import com.zenbefen.android.mod_flutter.FlutterMethodInvoker
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** The app's plugin: opens [FlutterChannel.NAME] on the engine, for Dart's calls and for events to Dart. */
class PluginRegistrant : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(binding.binaryMessenger, FlutterChannel.NAME)
        channel.setMethodCallHandler { call, result -> FlutterChannel.onMethodCall(call, result) }
        FlutterMethodInvoker.attach(channel)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // A new channel with the same name and messenger clears the registered handler, and
        // FlutterMethodInvoker's channel is reset to null.
        MethodChannel(binding.binaryMessenger, FlutterChannel.NAME).setMethodCallHandler(null)
        FlutterMethodInvoker.attach(null)
    }
}
