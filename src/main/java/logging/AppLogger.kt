/*
 * Thin wrappers over android.util.Log: each method writes one message at its level, and the
 * overloads without a tag use the default tag.
 */
package logging

import android.util.Log

/** The app's one logger (android.util.Log under the tag "hmas" unless a tag is given). */
object AppLogger {
    private const val DEFAULT_TAG = "hmas"

    fun debug(msg: String) = debug(DEFAULT_TAG, msg)
    fun debug(tag: String, msg: String) { Log.d(tag, msg) }
    fun info(msg: String) = info(DEFAULT_TAG, msg)
    fun info(tag: String, msg: String) { Log.i(tag, msg) }
    /**
     * log and logTagged write at debug level, exactly as debug does.
     */
    fun log(msg: String) = log(DEFAULT_TAG, msg)
    fun log(tag: String, msg: String) { Log.d(tag, msg) }
    fun logTagged(tag: String, msg: String) = log(tag, msg)
    /**
     * trace and verbose both write at verbose level.
     */
    fun trace(tag: String, msg: String) { Log.v(tag, msg) }
    fun verbose(tag: String, msg: String) { Log.v(tag, msg) }
    fun warn(tag: String, msg: String) { Log.w(tag, msg) }
    fun error(tag: String, msg: String) { Log.e(tag, msg) }
    fun error(tag: String, e: Throwable) { Log.e(tag, e.message, e) }
}
