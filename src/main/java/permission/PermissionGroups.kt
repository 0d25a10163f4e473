package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.zenbefen.android.lib_architecture.framework.AppFramework

/** The permission groups configuration ("permission"), when the configuration centre has one. */
object PermissionGroups {
    fun isConfigLoaded(): Boolean = AppFramework.getConfigMap()["permission"] != null

    /** True when every one of [permissions] is granted (so for none). */
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean =
        context != null && permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Saving to the album: from Android 10 the media store needs no permission. */
    fun getStoragePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) emptyArray() else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun locationPermissions(): Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun audioPermissions(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    fun cameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    /** Reading the user's pictures: the media permission from Android 13 on, storage before. */
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun cameraAudioPermissions(): Array<String> = cameraPermissions() + audioPermissions()

    fun videoStoragePermissions(): Array<String> =
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_VIDEO) else storagePermissions()

    fun callPhonePermissions(): Array<String> = arrayOf(Manifest.permission.CALL_PHONE)

    fun phoneStatePermissions(): Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)
}
