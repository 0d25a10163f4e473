package com.zenbefen.android.lib_hogeview.view.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio

/** The app's one audio player. */
object AudioController {
    private var player: AudioPlayer? = null

    fun isInitialized(): Boolean = player != null

    fun init(context: Context) {
        if (player == null) player = AudioPlayer(context.applicationContext)
    }

    fun getPlayer(): AudioPlayer = checkNotNull(player) { "AudioController.init was not called" }
}

/** Plays the items of a playlist with MediaPlayer and tells each status change to its listener. */
class AudioPlayer internal constructor(private val context: Context) {
    private var media: MediaPlayer? = null
    private var items: List<Audio> = emptyList()
    private var listener: ((Int) -> Unit)? = null
    var playlistId: String? = null
        private set
    var status = IDLE
        private set

    fun setPlaylist(id: String, list: List<Audio>) {
        stop()
        playlistId = id
        items = list
    }

    fun play(index: Int) {
        val url = items.getOrNull(index)?.url ?: return
        release()
        media = MediaPlayer().apply {
            setOnPreparedListener { it.start(); notify(PLAYING) }
            setOnCompletionListener { notify(COMPLETED) }
            setOnErrorListener { _, _, _ -> notify(ERROR); true }
            setDataSource(context, Uri.parse(url))
            prepareAsync()
        }
        notify(PREPARING)
    }

    fun pause() {
        val m = media ?: return
        if (m.isPlaying) {
            m.pause()
            notify(PAUSED)
        }
    }

    fun stop() {
        if (media == null) return
        release()
        notify(STOPPED)
    }

    fun setOnStatusChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    private fun release() {
        media?.release()
        media = null
    }

    private fun notify(status: Int) {
        this.status = status
        listener?.invoke(status)
    }

    companion object {
        const val IDLE = 0
        const val PREPARING = 1
        const val PLAYING = 2
        const val PAUSED = 3
        const val STOPPED = 4
        const val COMPLETED = 5
        const val ERROR = 6
    }
}
