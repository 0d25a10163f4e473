package tasks

import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.mod_home.model.FileAdFloatHolder
import download.DownloadChannel
import download.DownloadConverter
import download.DownloadObserver
import download.Downloader
import java.io.File
import logging.AppLogger
import okhttp3.ResponseBody
import startup.StartupItem
import startup.StartupTask
import task.DownloadTask
import task.RequestConfig

/**
 * The launch work every start does once the agreement is given: the configured launch ads and
 * floating ads that are not in the ad folder yet are downloaded there, for the next launch and
 * the home screen. The flow does not wait for them.
 */
class CommonStartupTask : StartupTask() {
    override fun run(item: StartupItem, next: () -> Unit) {
        val folder = AppFramework.getAdDownloadPath()
        AppFramework.getLaunchAdsToDownload().forEach { download(it.url, folder, AppFramework.launchFileName(it)) }
        FileAdFloatHolder.parseAdFloatList(AppFramework.getAdvertisement().value)?.forEach { ad ->
            ad.url?.let { download(it, folder, AppFramework.floatFileName(it)) }
        }
        next()
    }

    private fun download(url: String, folder: String, name: String) {
        if (url.isEmpty() || File(folder, name).exists()) return
        val task = DownloadTask(File::class.java, DownloadConverter { body ->
            File(folder).mkdirs()
            val part = File(folder, "$name.part")
            (body as ResponseBody).byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            File(folder, name).also { part.renameTo(it) }
        }, object : DownloadObserver<File> {
            override fun onNext(t: File) = AppLogger.debug("CommonStartupTask", "downloaded ${t.name}")
            override fun onError(e: Throwable) = AppLogger.warn("CommonStartupTask", "download failed: $url $e")
            override fun onComplete() {}
            override fun onSubscribe() {}
        }, savePath = folder, fileName = name)
        Downloader.execute(RequestConfig(url, isDownload = true), task, DownloadChannel.Network)
    }
}
