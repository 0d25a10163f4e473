package app

import android.app.Activity
import com.zenbefen.android.lib_base.base.ActivityManager

/** The app's running state as callers ask for it: the activity in front (lib_base's ActivityManager). */
object AppContext {
    fun instance(): AppContext = this

    fun currentActivity(): Activity? = ActivityManager.getCurrentActivity()
}
