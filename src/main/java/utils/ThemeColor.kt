package utils

import android.graphics.Color

/** The colours of the app's theme. */
enum class ThemeColor(private val color: Int) {
    WHITE(Color.WHITE);

    fun colorValue(): Int = color
}
