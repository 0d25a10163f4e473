package permissionresult

import android.content.pm.PackageManager
import logging.AppLogger

/** Where the mini-program container's permission results are reported: it records which were denied. */
object PermissionResultHandler {
    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        AppLogger.log("PermissionResultHandler", "request $requestCode denied: $denied")
    }
}
