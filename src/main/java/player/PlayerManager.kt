package player

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import android.view.WindowManager
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import od.ScaleSize
import xc.WindowUtils

/**
 * The app's one current video player (starting another releases it), the full-screen scale it
 * remembers, and the screen brightness and music volume that full-screen drags change.
 */
class PlayerManager private constructor() {
    private var player: BaseVideoPlayer? = null
    var scaleSize = ScaleSize.SCALE_SIZE_100

    fun attach(context: Context, player: BaseVideoPlayer) {
        if (this.player !== player) release(context)
        this.player = player
    }

    /** Stops the current player and shows it as before playing. */
    fun release(context: Context) {
        player?.let {
            it.resetPlayer()
            it.onStateNormal()
        }
        player = null
    }

    /** Keeps the screen of the playing player on (the player clears it when it stops). */
    fun onPlaybackStarted() {
        player?.let { WindowUtils.getWindow(it.mContext)?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }

    /** The page's back key: the current player leaves full screen (or, if the page may go back, handles BACK). */
    fun handleBackPressed(pageCanBack: Boolean): Boolean = player?.backPress(pageCanBack) ?: false

    /** 0-255: the window's own brightness, or the system's while the window has none. */
    fun getBrightness(context: Context): Int {
        val level = WindowUtils.getWindow(context)?.attributes?.screenBrightness ?: -1f
        if (level >= 0) return (level * 255).toInt()
        return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    fun setBrightness(context: Context, value: Int) {
        val window = WindowUtils.getWindow(context) ?: return
        window.attributes = window.attributes.apply { screenBrightness = value / 255f }
    }

    fun getMaxVolume(context: Context): Int = audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    fun getVolume(context: Context): Int = audio(context).getStreamVolume(AudioManager.STREAM_MUSIC)

    fun setVolume(context: Context, value: Int) = audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, value, 0)

    private fun audio(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    companion object {
        private val instance = PlayerManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
