package listener

/** Receives the body of a bridge request, or its error. */
interface ResponseListener {
    fun onSuccess(result: String?)
    fun onError(e: Throwable)
}
