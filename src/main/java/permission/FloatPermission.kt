package permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import ld.OverlayPermissionHelper

/** The draw-over-other-apps permission the float windows need. */
object FloatPermission {
    interface Listener {
        fun confirmSetting()
        fun confirmWaiting()
        fun confirmRefuse()
    }

    fun hasPermission(activity: Activity?): Boolean = activity != null && Settings.canDrawOverlays(activity)

    /** Asks with [message]: "go to settings", "refuse", or backing out (waiting). */
    fun requestPermission(activity: Activity?, message: String, listener: Listener) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("去设置") { _, _ -> listener.confirmSetting() }
            .setNegativeButton("拒绝") { _, _ -> listener.confirmRefuse() }
            .setOnCancelListener { listener.confirmWaiting() }
            .show()
    }

    /** Opens the system page for this app's overlay permission; the page hears the result under the helper's code. */
    fun openSettings(activity: Activity?) {
        activity ?: return
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, OverlayPermissionHelper.getRequestCode())
    }
}
