package bc

import android.content.Context
import java.util.UUID
import provider.DeviceInfoProvider

/** The device id: made once per installation and kept. */
class ProviderEight : DeviceInfoProvider("deviceId") {
    override fun value(context: Context): Any? {
        val prefs = context.getSharedPreferences("hmas_device", 0)
        return prefs.getString("deviceId", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }
    }
}
