/*
 * Keeps an ordered list of tasks and chains them through callbacks: each task gets a continuation
 * that starts the next. Past the last task the system splash is removed, the framework's launch
 * state is set and observers get true.
 */
package startup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zenbefen.android.lib_architecture.framework.AppFramework
import logging.AppLogger

/** Runs the launch tasks one after another; observers hear true when the last one is done. */
object StartupManager {
    private val tasks = ArrayList<StartupTask>()
    private val finished = MutableLiveData<Boolean?>()

    fun clear() {
        tasks.clear()
        // Back to null, so an observer attached for a new launch does not see the last run's true.
        finished.value = null
    }

    fun add(task: StartupTask) {
        tasks.add(task)
    }

    fun observe(owner: LifecycleOwner, observer: (Boolean?) -> Unit) {
        finished.observe(owner) { observer(it) }
    }

    fun start(item: StartupItem) {
        // A copy, so tasks added during the run do not join it.
        runFrom(0, item, ArrayList(tasks))
    }

    private fun runFrom(index: Int, item: StartupItem, list: List<StartupTask>) {
        if (index >= list.size) {
            item.splashProvider?.remove()
            AppLogger.info("StartupManager", "launch flow finished")
            AppFramework.getLaunchFinishState().value = true
            finished.value = true
            return
        }
        AppLogger.info("StartupManager", "task ${list[index].javaClass.simpleName}")
        list[index].run(item) { runFrom(index + 1, item, list) }
    }
}
