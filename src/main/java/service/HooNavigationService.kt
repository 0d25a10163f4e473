package service

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.VersionResult
import common.AppInfo
import dialog.VersionUpdateDialog
import eventbus.EventBus
import utils.JsonUtil

/** The services the app's host gives its pages and mini-programs. */
object HooNavigationService {
    /**
     * The launch check: when the "version" configuration names a version newer than this one,
     * the update dialog shows.
     */
    fun checkLaunch(activity: Activity) {
        val json = AppFramework.getConfigMap()["version"] as String? ?: return
        val latest = JsonUtil.fromJson(json, VersionResult::class.java)
        val current = AppInfo.getVersionName(activity) ?: return
        if (latest.version != null && isNewer(latest.version!!, current) && activity is FragmentActivity && !activity.isFinishing) {
            VersionUpdateDialog(latest).show(activity.supportFragmentManager, "VersionUpdate")
        }
    }

    /** Tells the pages that listen for it that the user took a screenshot, then calls [callback]. */
    fun nativeScreenShot(cookieJson: String, callback: () -> Unit) {
        EventBus.getChannel("EventNativeScreenShot", String::class.java, null).post(cookieJson)
        callback()
    }

    private fun isNewer(version: String, current: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = current.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }
}
