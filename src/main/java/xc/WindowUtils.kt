package xc

import android.app.Activity
import android.app.ActivityManager
import android.util.DisplayMetrics
import android.view.WindowManager

/** The app's window and screen utility. */
object WindowUtils {
    /** App-wide recents label and colour applied to every activity; null keeps each activity's own. */
    var taskDescription: ActivityManager.TaskDescription? = null

    fun getScreenWidth(wm: WindowManager): Int = realMetrics(wm).widthPixels

    fun getScreenHeight(wm: WindowManager): Int = realMetrics(wm).heightPixels

    @Suppress("DEPRECATION")
    private fun realMetrics(wm: WindowManager) = DisplayMetrics().also { wm.defaultDisplay.getRealMetrics(it) }

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** The status bar height in pixels (the framework's dimen); 0 when the system has none. */
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
