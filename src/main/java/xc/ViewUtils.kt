/*
 * Visibility and dp helpers; dpToPx uses the system density unrounded, so 3 dp at 2.0 gives 6.0.
 */
package xc

import android.content.res.Resources
import android.view.View

object ViewUtils {
    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hideView(view: View) {
        view.visibility = View.GONE
    }

    fun dpToPx(dp: Int): Number = dp * Resources.getSystem().displayMetrics.density
}
