package be

import android.content.Context
import scheme.SchemeHandler

/** Opens a configured outlink (an in-app route, an hmas:// link or a web address). */
object OutlinkNavigator {
    fun open(outlink: String?, context: Context) {
        if (!outlink.isNullOrEmpty()) SchemeHandler.handle(outlink, context)
    }
}
