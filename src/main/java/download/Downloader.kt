/*
 * Writes a config's text to a named file, or fetches its URL with RequestManager's shared okhttp
 * client. execute calls onSubscribe on the caller's thread, then posts either onError, or onNext
 * followed by onComplete, through MainThreadExecutor. The task's converter runs on okhttp's
 * callback thread, and its output is checked with task.clazz.cast before it is posted.
 */
package download

import com.zenbefen.android.lib_base.base.BaseApplication
import java.io.File
import java.io.IOException
import network.RequestManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import task.DownloadTask
import task.RequestConfig
import utils.MainThreadExecutor

/** Downloads files over okhttp and saves small texts in the app's files folder. */
object Downloader {

    /** Writes [RequestConfig.strContent] to the file [RequestConfig.fileName] in the app's files folder. */
    fun saveContent(config: RequestConfig) {
        // With no fileName nothing is written; a null strContent leaves an empty file, and any
        // earlier content is replaced.
        val name = config.fileName ?: return
        File(BaseApplication.application.filesDir, name).writeText(config.strContent.orEmpty())
    }

    /** Fetches [RequestConfig.url]; the task's converter turns the body into its value off the main thread. */
    fun <T> execute(config: RequestConfig, task: DownloadTask<T>, channel: DownloadChannel) {
        val observer = task.observer
        observer.onSubscribe()
        // A malformed url makes the builder throw IllegalArgumentException, which is reported
        // through onError before any call is made.
        val request = try {
            Request.Builder().url(config.url).build()
        } catch (e: IllegalArgumentException) {
            MainThreadExecutor.post { observer.onError(e) }
            return
        }
        when (channel) {
            DownloadChannel.Network -> RequestManager.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    MainThreadExecutor.post { observer.onError(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val value = try {
                        // use closes the response when the block ends, so the converter must read
                        // the body before it returns; a non-2xx code becomes an IOException, e.g.
                        // "HTTP 404 for <url>".
                        response.use {
                            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for ${config.url}")
                            task.clazz.cast(task.converter.convert(it.body))
                        }
                    } catch (e: Exception) {
                        MainThreadExecutor.post { observer.onError(e) }
                        return
                    }
                    MainThreadExecutor.post {
                        observer.onNext(value as T)
                        observer.onComplete()
                    }
                }
            })
        }
    }
}
