/*
 * Reads the installed app's version code and name from the package manager, and closes the app's
 * screens on exit.
 */
package common

import android.app.Activity
import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication

object AppInfo {
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /** Leaves the app: every open screen is finished. */
    fun exitApp(activity: Activity) {
        // The screens the application tracks are finished first, then this activity and those
        // below it in its task.
        BaseApplication.application.finishAllSecondActivity()
        activity.finishAffinity()
    }
}
