/*
 * Plays a list of Audio items through a single MediaPlayer, which is created on first use and
 * reused. selectIndex moves to an item and prepares it asynchronously; the prepared listener
 * starts playback, and start schedules the tick that reports progress each second. When an item
 * completes, the next one is selected if auto-play is on and one remains; otherwise the state goes
 * to finished. pause, seekTo and speed changes only touch a prepared player. play on a stopped
 * player prepares the current item again.
 */
package com.zenbefen.android.lib_hogeview.view.audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio

/**
 * The app's audio player: plays the items of a play list on Android's MediaPlayer. States:
 * -1 idle, 0 finished the list, 1 playing, 2 paused, 3 prepared, 4 stopped, 5 an item ended.
 * While playing, progress (ms) is reported every second.
 */
class AudioPlayer {
    private var mediaPlayer: MediaPlayer? = null
    private var list: List<Audio> = emptyList()
    private var index = -1
    private var prepared = false
    private var autoPlayNext = true
    /**
     * This holds the last buffering percent from the listener and is passed as the third progress
     * argument.
     */
    private var buffered = 0
    private val main = Handler(Looper.getMainLooper())
    private var onProgress: ((Long, Long, Any) -> Unit)? = null
    private var onStateChanged: ((Int) -> Unit)? = null
    private var onMusicChange: ((Int, Int) -> Unit)? = null

    var playSpeed = 1f
        private set
    var playState = -1
        private set

    /**
     * The tick stops rescheduling itself once the state leaves 1 or there is no player; start
     * posts it again.
     */
    private val tick = object : Runnable {
        override fun run() {
            val mp = mediaPlayer ?: return
            if (playState != 1) return
            onProgress?.invoke(mp.currentPosition.toLong(), mp.duration.toLong(), buffered)
            main.postDelayed(this, 1000)
        }
    }

    fun setOnProgressListener(l: (current: Long, duration: Long, buffered: Any) -> Unit) { onProgress = l }
    fun setOnStateChangedListener(l: (state: Int) -> Unit) { onStateChanged = l }
    fun setOnMusicChangeListener(l: (newPosition: Int, oldPosition: Int) -> Unit) { onMusicChange = l }
    fun setAutoPlayNext(b: Boolean) { autoPlayNext = b }

    fun setPlayList(list: List<Audio>) {
        // The list is copied, so later changes to the caller's list do not alter the play order.
        this.list = ArrayList(list)
    }

    fun getAudioAt(i: Int): Audio? = list.getOrNull(i)

    fun getPlayingIndex(): Int = index

    /** Plays item [i] of the list from its start. */
    fun selectIndex(i: Int) {
        val audio = list.getOrNull(i) ?: return
        val old = index
        index = i
        // The listener fires only when the index changes. Reselecting the current index restarts
        // that item without notifying.
        if (old != i) onMusicChange?.invoke(i, old)
        prepare(audio)
    }

    fun play() {
        val mp = mediaPlayer ?: return
        when {
            // A stopped MediaPlayer must be prepared before it can start again, so play restarts
            // the current item from its beginning. Before any selectIndex there is no player, and
            // play does nothing.
            playState == 4 -> list.getOrNull(index)?.let { prepare(it) }
            prepared && !mp.isPlaying -> start(mp)
        }
    }

    fun pause() {
        val mp = mediaPlayer ?: return
        if (prepared && mp.isPlaying) {
            mp.pause()
            setState(2)
        }
    }

    fun stop() {
        val mp = mediaPlayer ?: return
        if (prepared) mp.stop()
        prepared = false
        // The stopped state is set even if the player was never prepared, so the next play
        // prepares the current item.
        setState(4)
    }

    fun reset() {
        mediaPlayer?.reset()
        prepared = false
        index = -1
        setState(-1)
    }

    fun seekTo(ms: Int) {
        if (prepared) mediaPlayer?.seekTo(ms)
    }

    fun setPlaySpeed(speed: Float) {
        playSpeed = speed
        val mp = mediaPlayer ?: return
        // The speed is stored even when not playing; start applies it whenever playback begins.
        if (prepared && mp.isPlaying) mp.playbackParams = PlaybackParams().setSpeed(speed)
    }

    private fun prepare(audio: Audio) {
        val mp = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
        // reset returns the reused player to idle so it can accept a new data source.
        mp.reset()
        prepared = false
        mp.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        mp.setOnPreparedListener {
            prepared = true
            setState(3)
            start(it)
        }
        mp.setOnBufferingUpdateListener { _, percent -> buffered = percent }
        mp.setOnCompletionListener { onCompletion() }
        // m3u8 is preferred over url. If both are null, the source is an empty string.
        mp.setDataSource(audio.m3u8 ?: audio.url.orEmpty())
        mp.prepareAsync()
    }

    private fun start(mp: MediaPlayer) {
        mp.start()
        if (playSpeed != 1f) mp.playbackParams = PlaybackParams().setSpeed(playSpeed)
        setState(1)
        // Removing the tick before posting it keeps a resume from running two ticks at once.
        main.removeCallbacks(tick)
        main.post(tick)
    }

    private fun onCompletion() {
        setState(5)
        // With three items, completing index 1 selects index 2. Completing index 2 fails 3 < 3, so
        // the state goes 5 and then 0.
        if (autoPlayNext && index + 1 < list.size) selectIndex(index + 1) else setState(0)
    }

    private fun setState(state: Int) {
        playState = state
        onStateChanged?.invoke(state)
    }
}
