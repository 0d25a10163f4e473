package request

import network.RequestManager
import network.RequestType
import network.ResponseObserver
import org.json.JSONObject

/** Fetches one item by id from a configured API; the reply is a JSON object. */
object ApiRequester {
    fun request(url: String, id: String, success: (JSONObject) -> Unit, failure: (Any?) -> Unit) {
        val observer = object : ResponseObserver<String> {
            override fun onNext(t: String) {
                val json = try {
                    JSONObject(t)
                } catch (e: Exception) {
                    failure(e)
                    return
                }
                success(json)
            }

            override fun onError(e: Throwable) = failure(e)
        }
        RequestManager.execute(HttpRequest(url, mutableMapOf("id" to id)), ResponseSubscriber(String::class.java, observer), RequestType.Network)
    }
}
