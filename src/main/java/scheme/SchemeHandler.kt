package scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import logging.AppLogger
import org.json.JSONObject

/**
 * Opens an in-app link: a route path ("/group/page?k=v") or an "hmas://group/page?k=v" link opens
 * that page (its query as the page's custom parameters), a Flutter page ("f_" name) through FlutterBoost
 * with the query as its arguments; a web link opens in the browser; the bare app scheme ("hmas") only
 * brings the app forward.
 */
object SchemeHandler {
    private const val TAG = "SchemeHandler"
    const val SCHEME = "hmas"

    fun handle(url: String, context: Context) {
        AppLogger.info(TAG, "handle $url")
        val uri = Uri.parse(url)
        val path = when {
            url.startsWith("/") -> uri.path
            uri.scheme == SCHEME -> uri.host?.let { "/" + it + (uri.path ?: "") }
            uri.scheme == "http" || uri.scheme == "https" -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            else -> null
        }
        if (path.isNullOrEmpty() || path == "/") return
        val query = uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
        if (uri.lastPathSegment.orEmpty().startsWith("f_")) {
            FlutterBoost.instance().open(FlutterBoostRouteOptions.Builder().pageName(path).arguments(query).build())
            return
        }
        ARouter.getInstance().build(path)
            .withString("hmas_page_custom_parameter", JSONObject(query).toString())
            .navigation(context)
    }
}
