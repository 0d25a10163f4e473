package download

/** Receives the steps of one download. */
interface DownloadObserver<T> {
    fun onSubscribe()
    fun onNext(t: T)
    fun onError(e: Throwable)
    fun onComplete()
}
