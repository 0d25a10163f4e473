/*
 * Wraps the network library's RequestManager so that callers can send a request from an API path,
 * an HTTP method name and string parameters. request builds an HttpRequest and wraps an observer
 * in a String-typed ResponseSubscriber. It then hands both to RequestManager for network
 * execution, and the outcome goes to an optional ResponseListener. get, post and postJson differ
 * only in the method name they pass.
 */
package com.zenbefen.android.lib_architecture.reflect.http

import listener.ResponseListener
import network.HttpMethod
import network.RequestManager
import network.RequestType
import network.ResponseObserver
import request.HttpRequest
import request.ResponseSubscriber

class ReflectHttpRequest {

    fun request(apiAccess: String, type:String, params: Map<String, String>, responseListener: ResponseListener?) {

        // The parameters are copied into a mutable Map<String, Any> to fit HttpRequest, and the
        // method is resolved from the name string. Passing an enum's own name, as the helpers
        // below do, round-trips to that constant.
        val httpRequest = HttpRequest(
            apiAccess,
            params.toMutableMap<String, Any>(),
            method = HttpMethod.fromName(type)
        )
        val responseSubscriber = ResponseSubscriber(String::class.java, observer = object :
            ResponseObserver<String>{
            override fun onSubscribe() {
                super.onSubscribe()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Failures reach the listener unchanged. With a null listener, both errors and
                // bodies are silently dropped.
                responseListener?.onError(e)
            }

            override fun onProgress(progress: Int) {
                super.onProgress(progress)
            }

            override fun onNext(t: String) {
                super.onNext(t)
                // The response is typed as String, so the raw body text is forwarded without
                // parsing.
                responseListener?.onSuccess(t)
            }

            override fun onComplete() {
                super.onComplete()
            }
        })

        RequestManager.execute(httpRequest, responseSubscriber, RequestType.Network)
    }

    fun get(apiAccess: String, params: Map<String, String>, responseListener: ResponseListener?) {
        request(apiAccess, HttpMethod.GET.name, params, responseListener)
    }

    fun post(apiAccess: String, params: Map<String, String>, responseListener: ResponseListener?) {
        request(apiAccess, HttpMethod.POST.name, params, responseListener)
    }

    fun postJson(apiAccess: String, params: Map<String, String>, responseListener: ResponseListener?) {
        request(apiAccess, HttpMethod.POST_JSON.name, params, responseListener)
    }
}
