/*
 * Supplies the "deviceId" entry from private preferences, generating it on first use.
 */
package bc

import android.content.Context
import java.util.UUID
import provider.DeviceInfoProvider

/** The device id: made once per installation and kept. */
class DeviceIdProvider : DeviceInfoProvider("deviceId") {
    override fun value(context: Context): Any? {
        val prefs = context.getSharedPreferences("hmas_device", Context.MODE_PRIVATE)
        // The first call stores a random UUID asynchronously with apply; later calls return it
        // until the app's data is cleared.
        return prefs.getString("deviceId", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }
    }
}
