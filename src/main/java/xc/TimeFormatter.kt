package xc

import java.util.Locale

object TimeFormatter {
    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour. */
    fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        val h = seconds / 3600
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
