package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's channel to Flutter: keeps the method handlers registered for Dart's calls, and sends
 * native events to Dart through the event sink Dart listens on.
 */
object FlutterChannel : EventChannel.StreamHandler {
    private val handlers = CopyOnWriteArrayList<MethodChannel.MethodCallHandler>()
    private var events: EventChannel.EventSink? = null

    fun registerMethodHandler(handler: MethodChannel.MethodCallHandler) {
        handlers.add(handler)
    }

    /** Sends `{"eventName", "params"}` to Dart; dropped while Dart is not listening. */
    fun sendEventMessage(eventName: String, params: MutableMap<*, *>) {
        events?.success(mapOf("eventName" to eventName, "params" to params))
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        this.events = events
    }

    override fun onCancel(arguments: Any?) {
        events = null
    }
}
