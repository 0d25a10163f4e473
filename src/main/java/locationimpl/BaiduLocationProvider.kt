package locationimpl

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import location.LocationProvider
import permission.PermissionGroups

/**
 * The location provider of the location module. The Baidu location SDK is not available to this
 * build, so it answers from Android's LocationManager: the newest last-known fix of the enabled
 * sources, or else one fresh fix.
 */
object BaiduLocationProvider : LocationProvider {
    override fun requestLocation(context: Context, callback: (Location?) -> Unit) {
        val granted = PermissionGroups.locationPermissions().any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!granted) return callback(null)
        val sources = manager.getProviders(true)
        val last = sources.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) return callback(last)
        val source = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER).firstOrNull { it in sources }
            ?: return callback(null)
        @Suppress("DEPRECATION")
        manager.requestSingleUpdate(source, object : LocationListener {
            override fun onLocationChanged(location: Location) = callback(location)
        }, Looper.getMainLooper())
    }
}
