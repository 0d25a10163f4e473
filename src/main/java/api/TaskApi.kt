/*
 * Wraps the two callbacks in a ResponseObserver, then hands RequestManager an HttpRequest and a
 * subscriber that parses the reply into clazz, sent over the network.
 */
package api

import network.HttpMethod
import network.RequestManager
import network.RequestType
import network.ResponseObserver
import request.HttpRequest
import request.ResponseSubscriber

/** Calls a configured API and parses its reply into [clazz]. */
object TaskApi {
    fun <T> request(
        url: String,
        method: String,
        params: Map<String, Any>,
        clazz: Class<T>,
        responseSuccess: (T) -> Unit,
        responseError: (Throwable) -> Unit
    ) {
        val observer = object : ResponseObserver<T> {
            override fun onNext(t: T) = responseSuccess(t)
            override fun onError(e: Throwable) = responseError(e)
        }
        // params is copied into a new mutable map, and the method name is resolved through
        // HttpMethod.fromName.
        RequestManager.execute(
            HttpRequest(url, params.toMutableMap(), HttpMethod.fromName(method)),
            ResponseSubscriber(clazz, observer),
            RequestType.Network
        )
    }
}
