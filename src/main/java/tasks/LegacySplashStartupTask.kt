package tasks

import android.view.LayoutInflater
import com.zenbefen.android.lib_architecture.databinding.HomeAdapteLowVersionSplashBinding
import common.DelayedTaskScheduler
import startup.StartupItem
import startup.StartupTask

/** Below Android 12 there is no system splash: the app's own logo shows for a moment. */
class LegacySplashStartupTask : StartupTask() {
    override fun run(item: StartupItem, next: () -> Unit) {
        val binding = HomeAdapteLowVersionSplashBinding.inflate(LayoutInflater.from(item.container.context), item.container, true)
        DelayedTaskScheduler().schedule({
            item.container.removeView(binding.root)
            next()
        }, SHOW_MS)
    }

    companion object {
        const val SHOW_MS = 1000L
    }
}
