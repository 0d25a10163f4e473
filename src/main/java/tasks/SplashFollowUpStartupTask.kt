package tasks

import com.zenbefen.android.lib_architecture.framework.AppFramework
import startup.StartupItem
import startup.StartupTask

/** After the splash ad: the ads it showed are recorded (not shown again as new) and its view goes. */
class SplashFollowUpStartupTask : StartupTask() {
    override fun run(item: StartupItem, next: () -> Unit) {
        SplashStartupTask.shown.forEach { AppFramework.addLaunchRecord(it) }
        SplashStartupTask.shown = emptyList()
        item.container.removeAllViews()
        next()
    }
}
