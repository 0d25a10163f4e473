package app

import android.app.Activity
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.zenbefen.android.lib_base.base.ActivityManager

/** App-wide access to the current (last resumed) activity and the Flutter page stack. */
object AppContext {
    fun instance(): AppContext = this

    fun currentActivity(): Activity? = ActivityManager.getCurrentActivity()

    fun getContainerManager(): ContainerManager = ContainerManager

    /** Flutter pages: each is shown in its own container activity. */
    object ContainerManager {
        /** Closes the top Flutter page. */
        fun popRoute() {
            (currentActivity() as? FlutterBoostActivity)?.finish()
        }
    }
}
