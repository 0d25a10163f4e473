/*
 * Opens pages for FlutterBoost. Native routes go through ARouter with each argument as a string
 * extra. Flutter routes start one of the two given container activities, passing the page name and
 * a HashMap of the arguments. Both start from the current activity when ActivityManager has one,
 * and otherwise from the application context.
 */
package flutterbridge

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_base.base.BaseApplication

/**
 * FlutterBoost's routes: a native page is opened through ARouter by its path, a Flutter page in the
 * normal container, or in the transparent one when the page is not opaque.
 */
class FlutterRouteConfig(
    private val transparentActivity: Class<out Activity>,
    private val activity: Class<out Activity>
) : FlutterBoostDelegate {

    override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
        val postcard = ARouter.getInstance().build(options.pageName())
        // Values become strings through toString, and a null value stays null; e.g. id=7 arrives
        // as "7".
        options.arguments()?.forEach { (k, v) -> postcard.withString(k, v?.toString()) }
        postcard.navigation(ActivityManager.getCurrentActivity() ?: BaseApplication.application)
    }

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
        val from = ActivityManager.getCurrentActivity()
        val intent = Intent(from ?: BaseApplication.application, if (options.opaque()) activity else transparentActivity)
            .putExtra(FlutterBoostActivity.EXTRA_URL, options.pageName())
            .putExtra(FlutterBoostActivity.EXTRA_URL_PARAM, HashMap(options.arguments() ?: emptyMap()))
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only when there is no current activity.
        if (from == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        (from ?: BaseApplication.application).startActivity(intent)
    }
}
