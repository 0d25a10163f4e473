/*
 * Builds an okhttp Request from an HttpRequest and runs it asynchronously on the shared client.
 * The subscriber hears onSubscribe on the calling thread, then onBody or onError posted to the
 * main thread.
 */
package network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import request.HttpRequest
import request.ResponseSubscriber
import utils.JsonUtil
import utils.MainThreadExecutor

/** Runs the app's HTTP requests on okhttp and hands each outcome to its subscriber on the main thread. */
object RequestManager {
    /** The app's one HTTP client (the downloads share it). */
    internal val client: OkHttpClient = OkHttpClient()

    /**
     * A URL that okhttp rejects makes build throw IllegalArgumentException. The request then ends
     * with onError on the main thread and no call is made.
     */
    fun execute(request: HttpRequest, subscriber: ResponseSubscriber<*>, type: RequestType) {
        subscriber.onSubscribe()
        val call = try {
            client.newCall(build(request))
        } catch (e: IllegalArgumentException) {
            MainThreadExecutor.post { subscriber.onError(e) }
            return
        }
        // RequestType has only Network, so every request is enqueued and runs on okhttp's
        // dispatcher threads.
        when (type) {
            RequestType.Network -> call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    MainThreadExecutor.post { subscriber.onError(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read on the okhttp thread inside use, which closes the response.
                    // A non-2xx status gives null, which becomes an IOException naming the code
                    // and URL. A successful empty body arrives as an empty string.
                    val body = response.use { if (it.isSuccessful) it.body?.string().orEmpty() else null }
                    MainThreadExecutor.post {
                        if (body != null) subscriber.onBody(body)
                        else subscriber.onError(IOException("HTTP ${response.code} for ${request.url}"))
                    }
                }
            })
        }
    }

    private fun build(request: HttpRequest): Request {
        // Values are sent as their toString(); for example, a GET to a/b with {page=2} requests
        // a/b?page=2. POST sends them as a form body, while POST_JSON serializes the original
        // params map with JsonUtil.
        val params = request.params.mapValues { it.value.toString() }
        return when (request.method) {
            HttpMethod.GET -> {
                val url = request.url.toHttpUrl().newBuilder()
                params.forEach { (k, v) -> url.addQueryParameter(k, v) }
                Request.Builder().url(url.build()).get().build()
            }
            HttpMethod.POST -> {
                val form = FormBody.Builder()
                params.forEach { (k, v) -> form.add(k, v) }
                Request.Builder().url(request.url).post(form.build()).build()
            }
            HttpMethod.POST_JSON -> Request.Builder().url(request.url)
                .post(JsonUtil.toJson(request.params).toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        }
    }
}
