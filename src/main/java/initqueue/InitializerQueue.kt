package initqueue

import android.content.Context
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import logging.AppLogger
import xc.WindowUtils

/**
 * The initializers that may run only after the user has agreed to the privacy policy. They are
 * queued during start-up (one per class, the latest kept) and run by [runAll] once the agreement is given.
 */
object InitializerQueue {
    private val queue = LinkedHashMap<Class<*>, BaseInitializer>()

    @Synchronized
    fun add(initializer: BaseInitializer) {
        queue[initializer.javaClass] = initializer
    }

    /**
     * Runs each queued initializer once, after the initializers it depends on (through androidx.startup, which runs
     * each only once), skipping those that only run in the main process when this is another one.
     */
    fun runAll(context: Context) {
        val pending = synchronized(this) { queue.values.filter { !it.initialized } }
        val mainProcess = WindowUtils.isInProcess(context.packageName)
        for (initializer in pending) {
            if (initializer.onlyInitializeInMainProcess() && !mainProcess) continue
            initializer.initialized = true
            AppLogger.info("InitializerQueue", "after privacy: ${initializer.javaClass.name}")
            @Suppress("UNCHECKED_CAST")
            initializer.dependencies().forEach { AppInitializer.getInstance(context).initializeComponent(it as Class<out Initializer<Any>>) }
            initializer.initializeInternal(context.applicationContext)
        }
    }

    @Synchronized
    fun queued(): List<BaseInitializer> = queue.values.toList()
}
