package od

import android.widget.RelativeLayout

/** Engine to view callbacks, all on the main thread. */
interface VideoPlayerEventListener {
    var videoViewLayout: RelativeLayout
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onPrepared()
    fun onRenderStart()
    fun onInfo(what: Int, msg: String)
    fun onError(what: Int, msg: String)
    fun onAutoCompletion()
    fun setBufferProgress(bufferProgress: Int)
}
