package request

import network.ResponseObserver
import utils.JsonUtil

/** Turns a response body into [clazz] (the text itself for String, Gson otherwise) for its observer. */
class ResponseSubscriber<T>(private val clazz: Class<T>, val observer: ResponseObserver<T>) {

    fun onSubscribe() = observer.onSubscribe()

    fun onBody(body: String) {
        val value = try {
            if (clazz == String::class.java) clazz.cast(body) else JsonUtil.fromJson(body, clazz)
        } catch (e: Exception) {
            observer.onError(e)
            return
        }
        observer.onNext(value)
        observer.onComplete()
    }

    fun onError(e: Throwable) = observer.onError(e)
}
