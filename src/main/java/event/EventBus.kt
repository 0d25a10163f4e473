package event

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** The app's event bus: one live channel per key; observers get the latest value posted. */
object EventBus {
    private val channels = HashMap<String, Channel<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getEvent(key: String, type: Class<T>?, extra: Any?): Channel<T> =
        channels.getOrPut(key) { Channel<T>() } as Channel<T>

    class Channel<T> : MutableLiveData<T>() {
        /** Delivered at once on the main thread, else posted to it. */
        fun post(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
        }
    }
}
