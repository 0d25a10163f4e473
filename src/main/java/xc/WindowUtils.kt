package xc

import android.app.ActivityManager

/** The app's window and screen utility. */
object WindowUtils {
    /** App-wide recents label and colour applied to every activity; null keeps each activity's own. */
    var taskDescription: ActivityManager.TaskDescription? = null
}
