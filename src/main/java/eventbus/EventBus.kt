package eventbus

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The app's event bus: one channel per event name. A channel keeps its last value, so an
 * observer that comes later still hears it until someone posts null.
 */
object EventBus {
    private val channels = HashMap<String, Channel<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getChannel(name: String, cls: Class<T>?, initial: T?): Channel<T> =
        channels.getOrPut(name) { Channel<T>().also { if (initial != null) it.post(initial) } } as Channel<T>

    class Channel<T> : MutableLiveData<T?>() {
        /** Sends [value] to the observers (on the main thread). */
        fun post(value: T?) {
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
        }

        /** Clears the channel after an event was handled. */
        fun reset(value: T?) = post(value)
    }
}
