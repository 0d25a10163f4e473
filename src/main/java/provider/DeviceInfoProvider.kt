package provider

import android.content.Context

/** Gives one piece of the device information, under [key]. */
abstract class DeviceInfoProvider(val key: String) {
    abstract fun value(context: Context): Any?
}
