package utils

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThreadExecutor {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs [block] now when called on the main thread, else posts it there. */
    fun execute(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /** Posts [block] to the main thread's queue. */
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
