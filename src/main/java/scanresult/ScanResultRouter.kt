package scanresult

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.zenbefen.android.comp_scan.R
import scheme.SchemeHandler

/** Opens a scanned result: a web link opens as a link; any other text is shown to the user. */
object ScanResultRouter {
    /** [onReturn] runs when the user closes the shown text. */
    fun open(activity: Activity?, content: String, onReturn: (() -> Unit)? = null) {
        if (activity == null) return
        val scheme = Uri.parse(content).scheme
        if (scheme == "http" || scheme == "https") {
            SchemeHandler.handle(content, activity)
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.scan_result_title)
            .setMessage(content)
            .setPositiveButton(R.string.scan_result_close, null)
            .setOnDismissListener { onReturn?.invoke() }
            .show()
    }
}
