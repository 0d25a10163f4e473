package permission

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import utils.ActivityResults

/** Asks Android for permissions on the page in front. */
object PermissionRequester {
    interface Callback {
        fun onGranted()
        fun onDenied()
    }

    /** [callback] hears whether all of [permissions] are granted (at once when they already are). */
    fun request(activity: Activity?, permissions: Array<String>, callback: Callback) {
        if (PermissionGroups.hasPermissions(activity, permissions)) return callback.onGranted()
        val host = activity as? ComponentActivity ?: return callback.onDenied()
        ActivityResults.launch(host, ActivityResultContracts.RequestMultiplePermissions(), permissions) { result ->
            if (result.isNotEmpty() && result.values.all { it }) callback.onGranted() else callback.onDenied()
        }
    }
}
