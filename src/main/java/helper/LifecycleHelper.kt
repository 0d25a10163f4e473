/*
 * Attaches a logging observer to the activity's Lifecycle; start and onDestroy both skip an
 * activity that is not a LifecycleOwner.
 */
package helper

import android.app.Activity
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import logging.AppLogger

/** Logs a screen's lifecycle from start() until onDestroy(). */
class LifecycleHelper(private val activity: Activity) {
    /**
     * Each event is logged with the activity's simple class name.
     */
    private val observer = LifecycleEventObserver { _, event ->
        AppLogger.debug("LifecycleHelper", "${activity.javaClass.simpleName}: $event")
    }

    fun start() {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(observer)
    }

    fun onDestroy() {
        (activity as? LifecycleOwner)?.lifecycle?.removeObserver(observer)
    }
}
