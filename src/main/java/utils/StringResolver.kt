package utils

import androidx.annotation.StringRes
import com.zenbefen.android.lib_base.base.BaseApplication

/** Strings from the application's resources. */
object StringResolver {
    fun resolve(@StringRes id: Int): String? = BaseApplication.application.getString(id)
}
