package jc

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** Passes an activity's result on to the pages (fragments) it hosts. */
object ActivityResultHelper {
    @Suppress("DEPRECATION")
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
