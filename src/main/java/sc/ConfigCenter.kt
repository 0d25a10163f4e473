package sc

import android.content.Context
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

    companion object {
        const val DIR = "config"
        private val instance = ConfigCenter()

        @JvmStatic
        fun getInstance(): ConfigCenter = instance
    }
}
