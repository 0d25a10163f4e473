package request

import api.TaskApi
import org.json.JSONObject

/** Fetches one item by id from a configured API; the reply is a JSON object. */
object ApiRequester {
    fun request(url: String, id: String, success: (JSONObject) -> Unit, failure: (Any?) -> Unit) {
        TaskApi.request(url, "GET", mapOf("id" to id), String::class.java, { t ->
            val json = try {
                JSONObject(t)
            } catch (e: Exception) {
                failure(e)
                null
            }
            json?.let(success)
        }, failure)
    }
}
