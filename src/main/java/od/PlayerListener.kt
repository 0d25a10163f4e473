/*
 * Receives a player's state changes, and its errors with a code and message.
 */
package od

interface PlayerListener {
    fun onCloseStateChanged(closed: Boolean)
    fun onComplete()
    fun onPlaying()
    fun onPreparing()
    fun onError(code: Int, msg: String)
}
