package tasks

import startup.StartupItem
import startup.StartupTask

/** The launch work every start does once the agreement is given. */
class CommonStartupTask : StartupTask() {
    override fun run(item: StartupItem, next: () -> Unit) {
        next()
    }
}
