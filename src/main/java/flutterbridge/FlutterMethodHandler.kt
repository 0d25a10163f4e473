package flutterbridge

import com.zenbefen.android.mod_flutter.FlutterChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import logging.AppLogger

/**
 * The generic bridge: a Dart call named like a method `name(MethodCall, MethodChannel.Result)` of one of
 * the app's reflect targets goes to that method (targets are found by name, as they live in other modules).
 */
class FlutterMethodHandler : FlutterChannel.MethodHandler {
    private val targets = LinkedHashMap<String, Any?>()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean {
        for (name in TARGETS) {
            val target = targets.getOrPut(name) {
                try {
                    Class.forName(name).getDeclaredConstructor().newInstance()
                } catch (e: ReflectiveOperationException) {
                    AppLogger.warn("FlutterMethodHandler", "no target $name")
                    null
                }
            } ?: continue
            val method = try {
                target.javaClass.getMethod(call.method, MethodCall::class.java, MethodChannel.Result::class.java)
            } catch (e: NoSuchMethodException) {
                continue
            }
            method.invoke(target, call, result)
            return true
        }
        return false
    }

    companion object {
        private val TARGETS = listOf("com.zenbefen.android.lib_architecture.reflect.audio.ReflectHmasAudioPlayer")
    }
}
