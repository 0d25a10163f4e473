package xc

import java.util.Locale

/** Formats play times; also keeps the screen size (pixels) that the news pages are laid out by. */
object TimeFormatter {
    private var screenWidth = 0
    private var screenHeight = 0

    fun setScreenWidth(px: Int) {
        screenWidth = px
    }

    fun setScreenHeight(px: Int) {
        screenHeight = px
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour. */
    fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        val h = seconds / 3600
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
