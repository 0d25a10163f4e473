package service

import com.zenbefen.android.mod_flutter.FlutterChannel

/** Reports the app's audio actions to the Flutter side. */
object NavigationService {
    /** Sends [data] (JSON text) as an `audioActionReport` event, then calls [callback]. */
    fun report(data: String, callback: () -> Unit) {
        FlutterChannel().sendEventMessage("audioActionReport", mapOf("data" to data))
        callback()
    }
}
