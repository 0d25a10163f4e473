package xc

import android.content.Context

object DeviceUtils {
    /** A tablet has at least 600 dp on its shorter side. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
