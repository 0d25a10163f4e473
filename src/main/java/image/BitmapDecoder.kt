package image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Decodes pictures that pages hand over as text. */
object BitmapDecoder {
    /** A picture given as base64 text, with or without a `data:image/...;base64,` prefix; null when it is not one. */
    fun decodeBase64(text: String): Bitmap? = try {
        val bytes = Base64.decode(text.substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }
}
