/*
 * Holds a weak reference to the activity that BaseApplication last saw resume. The getter returns
 * null before any set, or once that activity is garbage collected.
 */
package com.zenbefen.android.lib_base.base

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityManager {

    private var currentActivityWeakRef: WeakReference<Activity>? = null

    fun setCurrentActivity(activity: Activity) {
        currentActivityWeakRef = WeakReference(activity)
    }

    fun getCurrentActivity(): Activity? {
        return currentActivityWeakRef?.get()
    }
}
