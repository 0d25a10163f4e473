package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.zenbefen.android.lib_base.R
import utils.ActivityResults

/**
 * Asks for permissions: granted ones answer onGranted at once. Otherwise the user is told what they are
 * for first; refusing, or having no screen to ask on, answers onDenied. Agreeing asks the system, whose
 * answer comes as onGranted or onDenied. Callers that ask the system themselves use [requestPermissions].
 */
object PermissionRequester {
    /** The system's answer. */
    interface Callback {
        fun onGranted() {}
        fun onDenied() {}
    }

    fun request(activity: Activity?, permissions: Array<String>, callback: Callback) {
        if (activity == null) {
            callback.onDenied()
            return
        }
        if (PermissionGroups.hasPermissions(activity, permissions)) {
            callback.onGranted()
            return
        }
        prompt(activity, permissions, {
            (activity as? ComponentActivity)?.let { host ->
                ActivityResults.launch(host, ActivityResultContracts.RequestMultiplePermissions(), permissions) { result ->
                    if (result.isNotEmpty() && result.values.all { it }) callback.onGranted() else callback.onDenied()
                }
            }
        }, callback::onDenied)
    }

    /** Callers that ask the system themselves once the user agreed. */
    interface Listener {
        fun onAccepted()
        fun onRejected()
    }

    /** Only tells the user what the permissions are for: agreeing answers onAccepted, else onRejected. */
    fun requestPermissions(context: Context?, permissions: Array<String>, listener: Listener) {
        val activity = context as? Activity ?: return listener.onRejected()
        prompt(activity, permissions, listener::onAccepted, listener::onRejected)
    }

    /** The guide to show when [permissions] were denied for good. */
    @StringRes
    fun deniedPermissionInfo(context: Context, permissions: Array<String>): Int = R.string.permission_denied_settings

    private fun prompt(activity: Activity, permissions: Array<String>, accept: () -> Unit, refuse: () -> Unit) {
        val names = permissions.map { labelOf(activity, it) }.distinct().joinToString("、")
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_request_title)
            .setMessage(activity.getString(R.string.permission_request_message, names))
            .setCancelable(false)
            .setPositiveButton(R.string.permission_request_accept) { _, _ -> accept() }
            .setNegativeButton(R.string.permission_request_refuse) { _, _ -> refuse() }
            .show()
    }

    private fun labelOf(activity: Activity, permission: String): String = when (permission) {
        Manifest.permission.CAMERA -> activity.getString(R.string.permission_camera)
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> activity.getString(R.string.permission_storage)
        else -> permission.substringAfterLast('.')
    }
}
