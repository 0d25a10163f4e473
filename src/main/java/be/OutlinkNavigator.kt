package be

import android.app.Activity
import scheme.SchemeHandler

/** Opens a configured outlink (an in-app route, an hmas:// link or a web address). */
object OutlinkNavigator {
    fun open(outlink: String?, activity: Activity) {
        if (!outlink.isNullOrEmpty()) SchemeHandler.handle(outlink, activity)
    }
}
