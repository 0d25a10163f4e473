package service

import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.mod_flutter.FlutterChannel

/** Host services of the native side: audio reports to Flutter, the language switch. */
object NavigationService {
    /** The configuration can forbid switching the app's language to the one the user chose. */
    fun isLanguageSwitchDisabled(): Boolean = AppFramework.getMainJsonModel()?.multilingual?.switchDisabled == 1

    /** Sends [data] (JSON text) as an `audioActionReport` event, then calls [callback]. */
    fun report(data: String, callback: () -> Unit) {
        FlutterChannel().sendEventMessage("audioActionReport", mapOf("data" to data))
        callback()
    }
}
