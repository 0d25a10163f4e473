package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel
import logging.AppLogger

/** Calls Dart methods on the app's channel, once the engine has attached it. */
class FlutterMethodInvoker {
    fun invoke(method: String, arguments: Any?) {
        val ch = channel
        if (ch == null) {
            AppLogger.warn("FlutterMethodInvoker", "engine not attached, $method dropped")
            return
        }
        ch.invokeMethod(method, arguments)
    }

    companion object {
        @Volatile
        private var channel: MethodChannel? = null

        /** The engine's channel (null when the engine goes). */
        fun attach(channel: MethodChannel?) {
            this.channel = channel
        }
    }
}
