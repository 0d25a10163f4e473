/*
 * Converts dp to pixels by the app's density: 3 dp at 2.75 gives 8.25 plus 0.5, so 8.
 */
package xc

import com.zenbefen.android.lib_base.base.BaseApplication

object DensityUtil {
    fun dp2px(dp: Int): Int = (dp * BaseApplication.application.resources.displayMetrics.density + 0.5f).toInt()
}
