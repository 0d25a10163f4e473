package nc

import com.zenbefen.android.lib_base.base.BaseApplication
import java.util.Locale

/** The app's language: the system's, and switching the app to another. */
object LanguageManager {
    /** The system language as "language_COUNTRY" (such as "zh_CN"). */
    fun currentSystemLanguage(): String = Locale.getDefault().toString()

    @Suppress("DEPRECATION")
    fun applyLocale(locale: Locale) {
        Locale.setDefault(locale)
        val res = BaseApplication.application.resources
        val config = res.configuration
        config.setLocale(locale)
        res.updateConfiguration(config, res.displayMetrics)
    }
}
