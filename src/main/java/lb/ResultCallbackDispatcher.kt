package lb

import android.app.Activity
import android.content.Intent

/** Hands an activity result to the callback registered for its request code, once. */
object ResultCallbackDispatcher {
    private val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    fun register(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        callbacks[requestCode] = callback
    }

    fun dispatch(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        callbacks.remove(requestCode)?.invoke(resultCode, data)
    }
}
