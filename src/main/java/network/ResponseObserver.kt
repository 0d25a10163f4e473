package network

/** Receives the steps of one request; every step has a default that does nothing. */
interface ResponseObserver<T> {
    fun onSubscribe() {}
    fun onError(e: Throwable) {}
    fun onProgress(progress: Int) {}
    fun onNext(t: T) {}
    fun onComplete() {}
}
