package scanhandler

import android.content.Context
import android.net.Uri
import scheme.SchemeHandler

/** Handles scanned in-app links itself: a route path or an "hmas://" link opens its page. */
object ScanGuard {
    /** True when [content] was an in-app link and its page was opened. */
    fun intercept(content: String, context: Context): Boolean {
        if (!content.startsWith("/") && Uri.parse(content).scheme != SchemeHandler.SCHEME) return false
        SchemeHandler.handle(content, context)
        return true
    }
}
