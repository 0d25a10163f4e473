package xc

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The app's window and screen utility. */
object WindowUtils {
    /** App-wide recents label and colour applied to every activity; null keeps each activity's own. */
    var taskDescription: ActivityManager.TaskDescription? = null

    /** The activity a context belongs to, through any wrappers. */
    fun getActivity(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    fun getWindow(context: Context): Window? = getActivity(context)?.window

    fun getScreenWidth(wm: WindowManager): Int = metrics(wm).widthPixels

    fun getScreenHeight(wm: WindowManager): Int = metrics(wm).heightPixels

    @Suppress("DEPRECATION")
    private fun metrics(wm: WindowManager) = DisplayMetrics().also { wm.defaultDisplay.getRealMetrics(it) }

    fun setOrientation(context: Context, orientation: Int) {
        getActivity(context)?.requestedOrientation = orientation
    }

    fun hideSystemBars(context: Context) {
        val window = getWindow(context) ?: return
        WindowInsetsControllerCompat(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun showSystemBars(context: Context) {
        val window = getWindow(context) ?: return
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }
}
