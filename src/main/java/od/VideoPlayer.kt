package od

import android.view.TextureView

/** A playback engine that renders to the TextureView it listens to. Times are in ms. */
abstract class VideoPlayer : TextureView.SurfaceTextureListener {
    abstract val position: Long
    abstract val duration: Long
    abstract var speed: Float
    abstract fun seekTo(ms: Long)
    abstract fun start()
    abstract fun pause()
    abstract fun release()
}
