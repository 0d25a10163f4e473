/*
 * Counts started activities: the count rising from 0 logs the foreground, falling back to 0 logs
 * the background.
 */
package util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.AppLogger

/** Follows whether the app is in the foreground (some screen started) while the home screen lives. */
object ProcessMonitor : Application.ActivityLifecycleCallbacks {
    private var started = 0

    fun start(app: Application) {
        // Unregistering first keeps a second start from registering twice and counting each start
        // double.
        app.unregisterActivityLifecycleCallbacks(this)
        app.registerActivityLifecycleCallbacks(this)
    }

    fun stop(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
        // Reset so a later start counts from zero even if stops were missed while unregistered.
        started = 0
    }

    override fun onActivityStarted(activity: Activity) {
        // Two screens started: 0 to 1 logs, 1 to 2 does not; stopping both logs only at 1 to 0.
        if (started++ == 0) AppLogger.info("ProcessMonitor", "app in the foreground")
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) AppLogger.info("ProcessMonitor", "app in the background")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
