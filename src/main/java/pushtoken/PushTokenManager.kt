package pushtoken

import java.util.concurrent.CopyOnWriteArrayList

/** Hands the push device token to whoever listens for it. */
object PushTokenManager {
    fun interface OnPushTokenListener {
        fun onPushToken(token: String)
    }

    private val listeners = CopyOnWriteArrayList<OnPushTokenListener>()

    fun addPushTokenListener(listener: OnPushTokenListener) {
        listeners.add(listener)
    }

    fun onPushToken(token: String) {
        listeners.forEach { it.onPushToken(token) }
    }
}
