package statistics

import android.content.Context
import com.google.gson.JsonParser
import com.zenbefen.android.lib_architecture.framework.AppFramework
import logging.AppLogger
import network.HttpMethod
import network.RequestManager
import network.RequestType
import network.ResponseObserver
import network.UrlBuilder
import request.HttpRequest
import request.ResponseSubscriber

/** Sends the pages' statistics records to the configured "statistics" API. */
object StatisticsReporter {
    private const val TAG = "StatisticsReporter"

    /** [json] is one record (a JSON object), sent as the JSON body; dropped when no API is configured. */
    fun send(context: Context, json: String) {
        val api = AppFramework.getApi("statistics") ?: return AppLogger.warn(TAG, "no statistics API configured")
        val record = try {
            JsonParser.parseString(json).asJsonObject.entrySet().associateTo(mutableMapOf<String, Any>()) { it.key to it.value }
        } catch (e: Exception) {
            return AppLogger.warn(TAG, "not a record: $json")
        }
        val observer = object : ResponseObserver<String> {
            override fun onError(e: Throwable) = AppLogger.warn(TAG, "not sent: ${e.message}")
        }
        RequestManager.execute(HttpRequest(UrlBuilder.build(api.host, api.path), record, HttpMethod.POST_JSON),
            ResponseSubscriber(String::class.java, observer), RequestType.Network)
    }
}
