package od

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface

/**
 * The player's engine on Android's MediaPlayer. It prepares as soon as it has a data source and
 * reports to its listener on the main thread: video size, prepared, render start, info, buffer
 * level, completion and error. The picture goes to the TextureView whose listener it is.
 */
class VideoPlayerIjk(private var listener: VideoPlayerEventListener) : VideoPlayer() {
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null

    private val player: MediaPlayer get() = mediaPlayer ?: throw IllegalStateException("released")
    override val position: Long get() = player.currentPosition.toLong()
    override val duration: Long get() = player.duration.toLong()
    override var speed = 1f
        set(value) {
            field = value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) mediaPlayer?.playbackParams = PlaybackParams().setSpeed(value)
        }

    fun setEventListener(listener: VideoPlayerEventListener) {
        this.listener = listener
    }

    fun setDataSource(url: String?) {
        val mp = MediaPlayer()
        mediaPlayer = mp
        mp.setOnVideoSizeChangedListener { _, width, height -> listener.onVideoSizeChanged(width, height) }
        mp.setOnPreparedListener { listener.onPrepared() }
        mp.setOnInfoListener { _, what, extra ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) listener.onRenderStart()
            listener.onInfo(what, extra.toString())
            true
        }
        mp.setOnBufferingUpdateListener { _, percent -> listener.setBufferProgress(percent) }
        mp.setOnCompletionListener { listener.onAutoCompletion() }
        mp.setOnErrorListener { _, what, extra ->
            listener.onError(what, extra.toString())
            true
        }
        try {
            mp.setDataSource(url)
            mp.prepareAsync()
        } catch (e: Exception) {
            // A source that cannot be opened is reported like a playback error, after the caller
            // has set its listener.
            handler.post { listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, e.toString()) }
        }
    }

    override fun start() = player.start()

    override fun pause() = player.pause()

    override fun seekTo(ms: Long) = player.seekTo(ms.toInt())

    override fun release() {
        handler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture).also { mediaPlayer?.setSurface(it) }
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // The TextureView leaves the window when the player moves to or from full screen; it
        // brings a new texture when it is attached again.
        mediaPlayer?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
