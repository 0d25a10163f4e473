package location

import android.content.Context
import android.location.Location

/** Answers one location request: the callback gets the device's location, or null when there is none. */
interface LocationProvider {
    fun requestLocation(context: Context, callback: (Location?) -> Unit)
}

/** The app's location service: the registered provider answers location requests. */
object LocationServices {
    @Volatile
    private var provider: LocationProvider? = null

    fun register(provider: LocationProvider) {
        this.provider = provider
    }

    fun get(): LocationProvider? = provider

    fun requestLocation(context: Context, callback: (Location?) -> Unit) {
        provider?.requestLocation(context, callback) ?: callback(null)
    }
}
