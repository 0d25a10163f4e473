package router

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication

/** The app's router: "popRoot" goes back to the home page; other routes open as links. */
object RouterService {
    fun open(route: String, context: Context): Boolean {
        if (route == "popRoot") {
            BaseApplication.application.backToHomeActivity()
            return true
        }
        return UrlOpener.openUrl(route, context)
    }
}
