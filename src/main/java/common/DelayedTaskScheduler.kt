package common

import android.os.Handler
import android.os.Looper

/** Runs an action on the main thread after a delay. */
class DelayedTaskScheduler {
    private val handler = Handler(Looper.getMainLooper())

    fun schedule(action: () -> Unit, delayMillis: Long) {
        handler.postDelayed(action, delayMillis)
    }
}
