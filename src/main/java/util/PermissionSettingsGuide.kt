/*
 * Shows a string resource as a short toast through the application context, so no activity is
 * needed.
 */
package util

import android.widget.Toast
import androidx.annotation.StringRes
import com.zenbefen.android.lib_base.base.BaseApplication

/** Short messages to the user. */
object PermissionSettingsGuide {
    fun show(@StringRes resId: Int) {
        Toast.makeText(BaseApplication.application, resId, Toast.LENGTH_SHORT).show()
    }
}
