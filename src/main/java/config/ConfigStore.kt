package config

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app's persistent settings (such as `current_news_path`), read off the main thread. */
object ConfigStore {
    private const val PREFS = "hmas_config_store"

    suspend fun <T> get(key: String, cls: Class<T>, default: T): T = withContext(Dispatchers.IO) {
        val value = BaseApplication.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).all[key]
        if (cls.isInstance(value)) cls.cast(value)!! else default
    }
}
