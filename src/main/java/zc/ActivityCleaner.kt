package zc

import android.app.Activity

/** Releases what a finished activity still holds that would keep it alive. */
object ActivityCleaner {
    fun clean(activity: Activity) {
        if (activity.isDestroyed) {
            activity.window?.peekDecorView()?.let { (it as? android.view.ViewGroup)?.removeAllViews() }
        }
    }
}
