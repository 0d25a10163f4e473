package manifest

import android.content.Context
import android.content.pm.PackageManager

/** Reads the application's meta-data from the manifest. */
object ManifestReader {
    /** The value of the meta-data [key] as text, or null when it is absent. */
    fun readMetaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
}
