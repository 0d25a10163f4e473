package utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zenbefen.android.lib_base.R
import util.PermissionSettingsGuide

/** Saves pictures to the album (the media store's Pictures collection). */
object ImageSaver {
    /** Saves [bitmap] as a PNG; with [toast] the user is told the outcome. [cb] gets whether it was saved. */
    fun saveBitmap(context: Context, bitmap: Bitmap, toast: Boolean, cb: (Boolean) -> Unit) {
        val saved = try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "hmas_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            uri != null && resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } == true
        } catch (e: Exception) {
            false
        }
        if (toast) MainThreadExecutor.execute {
            PermissionSettingsGuide.show(if (saved) R.string.hmas_successfully_saved_to_album else R.string.hmas_save_failure)
        }
        cb(saved)
    }
}
