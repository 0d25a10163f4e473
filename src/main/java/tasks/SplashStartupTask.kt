package tasks

import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.databinding.HomeAdvertisementBinding
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Launch
import common.DelayedTaskScheduler
import splash.LaunchAdPager
import startup.StartupItem
import startup.StartupTask

/**
 * The splash ad: the downloaded launch ads show full screen with a skip button that counts down;
 * the flow goes on when the count ends or the user skips. No downloaded ad, no splash.
 */
class SplashStartupTask : StartupTask() {
    override fun run(item: StartupItem, next: () -> Unit) {
        val ads = AppFramework.getDownloadedLaunchAds(AppFramework.getLaunchAdsToDownload())
        if (ads.isEmpty()) {
            next()
            return
        }
        val context = item.container.context
        val skipText = MutableLiveData<String>()
        val binding = HomeAdvertisementBinding.inflate(LayoutInflater.from(context), item.container, true)
        binding.lifecycleOwner = context as? LifecycleOwner
        var done = false
        val finish = {
            if (!done) {
                done = true
                shown = ads
                next()
            }
        }
        LaunchAdPager.show(binding.advertisementList, ads, skipText, context as? LifecycleOwner, finish)
        countDown(context.getString(R.string.hmas_skip), SHOW_SECONDS, skipText, finish)
    }

    private fun countDown(format: String, left: Int, text: MutableLiveData<String>, finish: () -> Unit) {
        if (left <= 0) {
            finish()
            return
        }
        text.value = String.format(format, left)
        DelayedTaskScheduler().schedule({ countDown(format, left - 1, text, finish) }, 1000)
    }

    companion object {
        const val SHOW_SECONDS = 3

        /** The ads the last splash showed, for the follow-up step to record. */
        var shown: List<Launch> = emptyList()
    }
}
