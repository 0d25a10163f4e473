package channel

import com.zenbefen.android.mod_flutter.FlutterMethodInvoker

/** Holds the native-to-Flutter invoker that events and calls to Dart go through. */
object ChannelRegistry {
    @Volatile
    private var invoker: FlutterMethodInvoker? = null

    fun register(invoker: FlutterMethodInvoker) {
        this.invoker = invoker
    }

    fun get(): FlutterMethodInvoker? = invoker
}
