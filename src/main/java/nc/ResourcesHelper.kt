package nc

import android.content.res.Resources

/** Keeps the app's layouts at the designed text size whatever the system font scale. */
object ResourcesHelper {
    @Suppress("DEPRECATION")
    fun adjust(res: Resources) {
        val config = res.configuration
        if (config.fontScale != 1f) {
            config.fontScale = 1f
            res.updateConfiguration(config, res.displayMetrics)
        }
    }
}
