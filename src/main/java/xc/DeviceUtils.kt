/*
 * Init gathers device facts once into a map, which is empty before then; isTablet reads the screen
 * size class instead.
 */
package xc

import android.content.Context
import android.content.res.Configuration
import provider.DeviceInfoProvider
import provider.ProviderRegistry

/** The device information, gathered at start-up from the registered [DeviceInfoProvider]s. */
object DeviceUtils {
    @Volatile
    private var info: Map<String, Any?> = emptyMap()

    fun init(context: Context) {
        val map = LinkedHashMap<String, Any?>()
        // putIfAbsent keeps the first provider's value when two providers share a key.
        ProviderRegistry.all(DeviceInfoProvider::class.java).forEach { map.putIfAbsent(it.key, it.value(context)) }
        // The map is published whole once built, and volatile lets other threads see it.
        info = map
    }

    fun getDeviceInfo(): Map<String, Any?> = info

    fun isTablet(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
