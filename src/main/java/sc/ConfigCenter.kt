package sc

import android.content.Context
import com.zenbefen.android.mod_flutter.FlutterChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import logging.AppLogger

/**
 * The configuration centre: each configuration is a JSON text under a name ("main", "theme",
 * "advertisement", ...). The ones shipped in assets/config are read first; those kept in the app's
 * files/config folder (the last ones received) replace them.
 */
class ConfigCenter private constructor() {
    private val configs = LinkedHashMap<String, String?>()

    fun init(context: Context) {
        configs.clear()
        context.assets.list(DIR)?.filter { it.endsWith(".json") }?.forEach { name ->
            configs[name.removeSuffix(".json")] = context.assets.open("$DIR/$name").bufferedReader().use { it.readText() }
        }
        File(context.filesDir, DIR).listFiles { f -> f.name.endsWith(".json") }?.forEach { f ->
            configs[f.name.removeSuffix(".json")] = f.readText()
        }
        AppLogger.info("ConfigCenter", "configs: ${configs.keys}")
    }

    fun getConfigs(): Map<String, String?> = configs

    /** Answers Flutter's "getConfig" call ({"name": ...}) with that configuration's JSON text (null if none). */
    class ChannelHandler : FlutterChannel.MethodHandler {
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean {
            if (call.method != "getConfig") return false
            result.success(getInstance().getConfigs()[call.argument<String>("name")])
            return true
        }
    }

    companion object {
        const val DIR = "config"
        private val instance = ConfigCenter()

        @JvmStatic
        fun getInstance(): ConfigCenter = instance
    }
}
