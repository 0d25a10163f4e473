package tasks

import android.app.Activity
import android.view.LayoutInflater
import com.zenbefen.android.lib_architecture.databinding.HomePrivacypolicyBinding
import com.zenbefen.android.lib_architecture.framework.AppFramework
import initqueue.InitializerQueue
import startup.StartupItem
import startup.StartupTask

/**
 * The privacy agreement: on first launch the policy shows; agreeing is stored and starts the
 * initializers that wait for it, declining leaves the app. Later launches go straight on.
 */
class CoreStartupTask : StartupTask() {
    override fun run(item: StartupItem, next: () -> Unit) {
        val context = item.container.context
        if (AppFramework.isPrivacyAgreed()) {
            InitializerQueue.runAll(context)
            next()
            return
        }
        val binding = HomePrivacypolicyBinding.inflate(LayoutInflater.from(context), item.container, true)
        binding.agree.setOnClickListener {
            item.container.removeView(binding.root)
            AppFramework.setPrivacyAgreed(true)
            InitializerQueue.runAll(context)
            next()
        }
        binding.disagree.setOnClickListener {
            (context as? Activity)?.finishAffinity()
        }
    }
}
