/*
 * Created per activity through newInstance; start and stop register and unregister one observer on
 * the external images collection and its descendants. Each change queries the newest picture by
 * date added, and the listener hears only of a path that differs from the last one reported.
 */
package xc

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new pictures while the page is shown: each new picture's path is
 * reported, and one whose path says it is a screenshot is reported as a screenshot too.
 */
class PathObserver private constructor(private val activity: Activity) {
    interface Listener {
        fun onPathChanged(path: String?)
        fun onScreenShot(path: String) {}
    }

    private var listener: Listener? = null
    private var lastPath: String? = null
    /**
     * Changes are dispatched on the main looper, so the query and the listener calls run on the
     * main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val path = latestImagePath() ?: return
            // Further changes that still yield the same newest path report nothing.
            if (path == lastPath) return
            lastPath = path
            listener?.onPathChanged(path)
            // The match ignores case, so a folder named Screenshots matches.
            if (path.contains("screenshot", ignoreCase = true)) listener?.onScreenShot(path)
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun start() {
        activity.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stop() {
        activity.contentResolver.unregisterContentObserver(observer)
    }

    @Suppress("DEPRECATION")
    private fun latestImagePath(): String? = try {
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: SecurityException) {
        // Without read permission the query throws; this yields no path, so nothing is reported.
        null
    }

    companion object {
        fun newInstance(activity: Activity) = PathObserver(activity)
    }
}
