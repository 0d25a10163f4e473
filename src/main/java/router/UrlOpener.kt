package router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenbefen.android.lib_base.base.BaseApplication
import scheme.SchemeHandler

/**
 * Opens a link: in-app routes, app links and web addresses through [SchemeHandler]; any other
 * scheme (tel:, other apps) with the app that takes it. False when no app takes it.
 */
object UrlOpener {
    fun openUrl(url: String, context: Context?): Boolean {
        val ctx = context ?: BaseApplication.application
        val uri = Uri.parse(url)
        if (url.startsWith("/") || uri.scheme in setOf(SchemeHandler.SCHEME, "http", "https")) {
            SchemeHandler.handle(url, ctx)
            return true
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            ctx.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
