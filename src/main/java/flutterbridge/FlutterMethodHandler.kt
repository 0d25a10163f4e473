package flutterbridge

import com.zenbefen.android.mod_flutter.FlutterChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.reflect.full.declaredMemberFunctions
import listener.ResponseListener
import logging.AppLogger

/**
 * The generic bridge: a Dart call goes to the method of its name of one of the app's reflect targets (targets are
 * found by name, as they live in other modules) that ends in a `MethodChannel.Result` or a [ResponseListener].
 * The method is given the call and its result, or the call's arguments of its parameters' names and a listener
 * whose answer (or error) is the call's result.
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
            val method = target::class.declaredMemberFunctions.firstOrNull {
                it.name == call.method && it.parameters.last().type.classifier in ANSWERS
            } ?: continue
            method.callBy(method.parameters.associateWith {
                when (it.type.classifier) {
                    target::class -> target
                    MethodCall::class -> call
                    MethodChannel.Result::class -> result
                    ResponseListener::class -> Answer(result)
                    else -> call.argument<Any>(it.name!!)
                }
            })
            return true
        }
        return false
    }

    /** Answers the Dart call with the listener's answer, or its error. */
    private class Answer(private val result: MethodChannel.Result) : ResponseListener {
        override fun onSuccess(result: String?) = this.result.success(result)

        override fun onError(e: Throwable) = result.error(e.javaClass.simpleName, e.message, null)
    }

    companion object {
        private val ANSWERS = listOf(MethodChannel.Result::class, ResponseListener::class)
        private val TARGETS = listOf(
            "com.zenbefen.android.lib_architecture.reflect.audio.ReflectHmasAudioPlayer",
            "com.zenbefen.android.lib_architecture.reflect.http.ReflectHttpRequest",
            "com.zenbefen.android.lib_architecture.reflect.task.ReflectTaskTrigger"
        )
    }
}
