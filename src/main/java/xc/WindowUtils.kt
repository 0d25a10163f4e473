/*
 * Reads system bar sizes and real screen metrics, and changes an activity's window: status bar
 * colour, orientation, immersive bars and a grayscale layer. The window methods that take a
 * context first walk its wrappers to the owning activity and do nothing when there is none. System
 * dimensions are looked up by name in the android package and read as 0 when absent.
 */
package xc

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The app's window and screen utility. */
object WindowUtils {
    /** App-wide recents label and colour applied to every activity; null keeps each activity's own. */
    var taskDescription: ActivityManager.TaskDescription? = null

    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    /**
     * Rounds half up: 100 px at density 2.75 is 36.36, plus 0.5 gives 36.86, so 36 dp.
     */
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    /** Draws [view] and its children in shades of gray (mourning days). */
    fun applyGrayMode(view: View) {
        // Zero saturation maps every colour to the gray of equal luminance.
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        // As a hardware layer, the view's whole subtree is composited through this paint, so the
        // filter covers all children.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    fun hasNavigationBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // A device whose flag is set but whose bar height resolves to 0 still reports no
        // navigation bar.
        return id != 0 && context.resources.getBoolean(id) && getNavigationBarHeight(context) > 0
    }

    fun getNavigationBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    private fun dimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        // getIdentifier gives 0 for an unknown name, so the result is 0 instead of a resource
        // exception.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun getScreenWidth(wm: WindowManager): Int = realMetrics(wm).widthPixels

    fun getScreenHeight(wm: WindowManager): Int = realMetrics(wm).heightPixels

    @Suppress("DEPRECATION")
    private fun realMetrics(wm: WindowManager) = DisplayMetrics().also { wm.defaultDisplay.getRealMetrics(it) }

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** The activity a context belongs to, through any wrappers. */
    fun getActivity(context: Context): Activity? {
        var c: Context? = context
        // Unwraps baseContext until an Activity is found; a chain without one ends in null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    fun getWindow(context: Context): Window? = getActivity(context)?.window

    fun setOrientation(context: Context, orientation: Int) {
        getActivity(context)?.requestedOrientation = orientation
    }

    fun hideSystemBars(context: Context) {
        val window = getWindow(context) ?: return
        WindowInsetsControllerCompat(window, window.decorView).apply {
            // Swiping from an edge shows the bars temporarily, and they hide again on their own.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun showSystemBars(context: Context) {
        val window = getWindow(context) ?: return
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }

    /** Whether this process is the one named [processName]. */
    fun isInProcess(processName: String): Boolean = android.app.Application.getProcessName() == processName

    /** The name of this process. */
    fun getProcessName(context: Context): String? = android.app.Application.getProcessName()
}
