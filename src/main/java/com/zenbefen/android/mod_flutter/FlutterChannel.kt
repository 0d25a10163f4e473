package com.zenbefen.android.mod_flutter

import channel.ChannelRegistry
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CopyOnWriteArrayList
import logging.AppLogger

/**
 * The app's method channel with Flutter. Calls from Dart go to the registered handlers in order
 * until one takes the call; events go to Dart through the invoker in [ChannelRegistry]. Callers
 * also create it by reflection (no-arg constructor), so its state is kept in the companion.
 */
class FlutterChannel {

    /** One handler of Dart's calls: answers through [result] and returns true when it took the call. */
    fun interface MethodHandler {
        fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean
    }

    /** Sends an event to Dart: the method "sendEventMessage" with the event's name and parameters. */
    fun sendEventMessage(eventName: String, params: Map<String, Any?>) {
        val invoker = ChannelRegistry.get()
        if (invoker == null) {
            AppLogger.warn(TAG, "no invoker for event $eventName")
            return
        }
        invoker.invoke("sendEventMessage", mapOf("eventName" to eventName, "params" to params))
    }

    companion object {
        private const val TAG = "FlutterChannel"
        /** The channel's name on both sides. */
        const val NAME = "hmas_flutter_channel"
        private val handlers = CopyOnWriteArrayList<MethodHandler>()

        @JvmStatic
        fun registerMethodHandler(handler: MethodHandler) {
            handlers.addIfAbsent(handler)
        }

        /** Dispatches a call from Dart; one that no handler takes is answered notImplemented. */
        @JvmStatic
        fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            AppLogger.verbose(TAG, "call ${call.method}")
            for (handler in handlers) {
                if (handler.onMethodCall(call, result)) return
            }
            result.notImplemented()
        }
    }
}
