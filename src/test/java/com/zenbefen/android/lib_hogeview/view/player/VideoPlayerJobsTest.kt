/*
 * Hosts a DefaultVideoPlayer 400 px high in a FrameLayout and drives it with clicks, touch
 * gestures and main-looper time. Playback runs against a Robolectric media player that is given a
 * 10-second clip. The helpers build on each other: touch sends one event, tap and drag are made of
 * touches, and singleTap and doubleTap wait out the double-tap timeout so the gesture detector can
 * decide. Some of the player's timers run on real threads, so tests sleep before idling the
 * looper. After each test, PlayerManager is released and the hide timer cancelled so neither
 * carries into the next test.
 */
package com.zenbefen.android.lib_hogeview.view.player

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenbefen.android.lib_hogeview.R
import od.PlayerListener
import od.PlayerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import player.BackStatus
import player.DefaultVideoPlayer
import player.PlayBean
import player.PlayerManager
import java.io.IOException
import java.time.Duration

/** The player as a screen hosts it: a DefaultVideoPlayer 400 px high in an activity. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerJobsTest {
    /**
     * The shadow media player answers for this path from the info registered in setUp.
     */
    private val url = "/data/local/tmp/news.mp4"
    private lateinit var activity: Activity
    private lateinit var box: FrameLayout
    private lateinit var player: DefaultVideoPlayer

    @Before
    fun setUp() {
        // MediaInfo(10_000, 0) gives a 10 000 ms clip with no preparation delay. Each second of
        // looper time is therefore 10 % of the progress bar.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10_000, 0))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        player = DefaultVideoPlayer(activity)
        box = FrameLayout(activity).apply { addView(player, FrameLayout.LayoutParams(-1, 400)) }
        activity.setContentView(box)
        idle()
    }

    @After
    fun tearDown() {
        PlayerManager.getInstance().release(activity)
        // The hide timer runs on its own, so it is stopped explicitly.
        player.cancelHideTimer()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the 300 ms progress timer (a real thread) post, then runs what it posted. */
    private fun tick() {
        Thread.sleep(350)
        idle()
    }

    private fun play(bean: PlayBean = PlayBean(url)) {
        // Playback begins by clicking start with a bean set; the idle runs its preparation.
        player.setPlayBean(bean)
        player.startButton.performClick()
        idle()
    }

    private fun touch(action: Int, x: Float, y: Float, time: Long, target: View = player) {
        // The event time is the current uptime plus time. The main-looper clock only moves when
        // idled, so the time offsets set the spacing between events of one gesture.
        val e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + time, action, x, y, 0)
        target.dispatchTouchEvent(e)
        e.recycle()
    }

    private fun tap(at: Long = 0) {
        touch(MotionEvent.ACTION_DOWN, 100f, 150f, at)
        touch(MotionEvent.ACTION_UP, 100f, 150f, at + 50)
    }

    private fun singleTap() {
        tap()
        // Waiting past the double-tap timeout lets the detector confirm a single tap.
        idle(ViewConfiguration.getDoubleTapTimeout().toLong() + 10)
    }

    private fun doubleTap() {
        tap()
        // The second tap starts 150 ms after the first, inside the double-tap timeout.
        tap(150)
        idle(ViewConfiguration.getDoubleTapTimeout().toLong() + 10)
    }

    private fun drag(target: View, x: Float, vararg ys: Float) {
        // The first y becomes the down event and the rest become moves 20 ms apart. The up event
        // repeats the last y.
        ys.forEachIndexed { i, y -> touch(if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, i * 20L, target) }
        touch(MotionEvent.ACTION_UP, x, ys.last(), ys.size * 20L, target)
    }

    private fun fullScreenButton() = player.findViewById<View>(R.id.player_action_full_screen)

    @Test
    fun beforePlayShowsPosterPlayButtonAndCopyrightLiveHidesProgressEmptyUrlToasts() {
        val poster = java.io.File(activity.cacheDir, "poster.png")
        poster.outputStream().use { android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val bean = PlayBean(url).apply {
            posterUrl = poster.path
            setCopyrightsName("Channel 1")
            setCopyrightsContent("<b>rights</b>")
            isLive = true
        }
        player.setPlayBean(bean)
        player.setScreenPlay(bean)
        assertEquals(View.VISIBLE, player.videoPoster.visibility)
        for (i in 1..40) if (player.videoPoster.drawable == null) tick()
        assertTrue(player.videoPoster.drawable != null)
        assertEquals(View.VISIBLE, player.startButton.visibility)
        assertEquals("Channel 1", player.copyrightsText.text.toString())
        assertEquals(View.VISIBLE, player.copyrightsMore.visibility)
        assertEquals(View.INVISIBLE, player.progressLayout.visibility)

        player.setVideoUrl("")
        player.startButton.performClick()
        assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast())
        assertEquals(PlayerState.STATE_NORMAL, player.playerState)
    }

    /**
     * Playing keeps the screen on. After 2 s of the 10 s clip the bar reads 20 and the times read
     * 00:02 and 00:10. While paused, the same wait leaves the bar at 20. A double tap toggles
     * between play and pause. Once resumed, 8 s of looper time covers whatever remained of the
     * clip, giving 100 and the poster again. Start then replays from under one second.
     */
    @Test
    fun playPauseResumeAndReplayWithProgressThatFreezesOnPause() {
        play()
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
        assertEquals(View.INVISIBLE, player.videoPoster.visibility)
        assertTrue(activity.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        idle(2000)
        tick()
        assertEquals(20, player.progressBar.progress)
        assertEquals("00:02", player.currentTimeTextView.text.toString())
        assertEquals("00:10", player.totalTimeTextView.text.toString())

        player.startButton.performClick()
        assertEquals(PlayerState.STATE_PAUSE, player.playerState)
        idle(2000)
        tick()
        assertEquals(20, player.progressBar.progress)

        doubleTap()
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
        doubleTap()
        assertEquals(PlayerState.STATE_PAUSE, player.playerState)
        player.startButton.performClick()
        idle(8000)
        assertEquals(PlayerState.STATE_AUTO_COMPLETE, player.playerState)
        assertEquals(100, player.progressBar.progress)
        assertEquals(View.VISIBLE, player.videoPoster.visibility)

        player.startButton.performClick()
        idle()
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
        assertTrue(player.currentPosition < 1000)
    }

    /**
     * A tap at the middle of the bar's track, between its paddings, is 50 % of 10 s. The listener
     * hears 5 s and 00:05, and the position lands within 100 ms of 5000.
     */
    @Test
    fun seekByDraggingTheBarAndBySeekTo() {
        var told: Pair<Long, String>? = null
        player.mOnStopTrackingTouchListener = object : BaseVideoPlayer.SeekListener {
            override fun onSeekTo(seconds: Long, time: String) { told = seconds to time }
        }
        play()
        val bar = player.progressBar
        val mid = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) / 2f
        touch(MotionEvent.ACTION_DOWN, mid, bar.height / 2f, 0, bar)
        touch(MotionEvent.ACTION_UP, mid, bar.height / 2f, 50, bar)
        idle()
        assertEquals(5L to "00:05", told)
        assertEquals(5000.0, player.currentPosition.toDouble(), 100.0)

        player.seekTo(8000)
        idle()
        assertEquals(8000.0, player.currentPosition.toDouble(), 100.0)
    }

    /**
     * While playing, one single tap hides the controls and the next shows them. Shown controls
     * hide again after a delay counted in real time, so the test sleeps 2.7 s.
     */
    @Test
    fun singleTapTogglesControlsWhichHideByThemselvesWhilePlaying() {
        play()
        singleTap()
        assertEquals(View.GONE, player.controllerLayout.visibility)
        singleTap()
        assertEquals(View.VISIBLE, player.controllerLayout.visibility)
        Thread.sleep(2700)
        idle()
        assertEquals(View.GONE, player.controllerLayout.visibility)
    }

    /**
     * Full screen moves the player into the decor view, asks for sensor landscape and shows the
     * lock. Locking hides the controls, and while locked a double tap leaves playback running. At
     * 80 % of the width, a 70 px upward drag raises music volume by two steps. At 20 % of the
     * width, a 60 px downward drag sets window brightness to 254/255, whose label reads 99%. The
     * first back restores the box, the 400 px height and portrait, and returns true. The second
     * back has nothing to undo and returns false.
     */
    @Test
    fun fullScreenLockDragsAndBackThroughPlayerManager() {
        play()
        fullScreenButton().performClick()
        idle()
        assertSame(activity.window.decorView, player.parent)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, player.actionLock.visibility)

        player.actionLock.performClick()
        assertEquals(View.GONE, player.controllerLayout.visibility)
        doubleTap()
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
        player.actionLock.performClick()
        assertEquals(View.VISIBLE, player.controllerLayout.visibility)

        val audio = activity.getSystemService(AudioManager::class.java)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val w = player.width.toFloat()
        drag(player, w * 0.8f, 300f, 250f, 240f, 230f)
        assertEquals(volume + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        drag(player, w * 0.2f, 200f, 250f, 260f)
        assertEquals(254f / 255, activity.window.attributes.screenBrightness, 0.001f)
        assertEquals("99%", player.brightnessTextView.text.toString())

        assertTrue(PlayerManager.getInstance().handleBackPressed(false))
        assertSame(box, player.parent)
        assertEquals(400, player.layoutParams.height)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(PlayerManager.getInstance().handleBackPressed(false))
    }

    /**
     * With the default back status, the header back button closes playback: the listener hears
     * true, the state returns to normal and the video view is removed. HIDDEN hides the back
     * button, and BACK makes it finish the activity.
     */
    @Test
    fun backButtonClosesFinishesOrHidesByBackStatus() {
        var closed: Boolean? = null
        player.setPlayerListener(object : PlayerListener {
            override fun onCloseStateChanged(closed2: Boolean) { closed = closed2 }
            override fun onComplete() {}
            override fun onPlaying() {}
            override fun onPreparing() {}
            override fun onError(code: Int, msg: String) {}
        })
        play()
        player.headerActionBack.performClick()
        assertEquals(true, closed)
        assertEquals(PlayerState.STATE_NORMAL, player.playerState)
        assertEquals(0, player.videoViewLayout.childCount)

        player.setBackStatus(BackStatus.HIDDEN)
        play()
        assertEquals(View.GONE, player.headerActionBack.visibility)

        player.setBackStatus(BackStatus.BACK)
        player.restartPlay()
        player.headerActionBack.performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Each of four failed plays reaches onError, but the error event is posted only three times.
     * The failed video view is removed.
     */
    @Test
    fun errorIsReportedAndItsEventPostedAtMostThreeTimes() {
        val bad = "/data/local/tmp/broken.mp4"
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), IOException("unreadable"))
        val events = mutableListOf<Map<*, *>?>()
        val errors = mutableListOf<Int>()
        eventbus.EventBus.getChannel("EventNativeVideoPlayError", Map::class.java, null).observeForever { events.add(it) }
        // Drops whatever the channel delivers on subscribing, so only errors from this test are
        // counted.
        events.clear()
        player.setPlayerListener(object : PlayerListener {
            override fun onCloseStateChanged(closed: Boolean) {}
            override fun onComplete() {}
            override fun onPlaying() {}
            override fun onPreparing() {}
            override fun onError(code: Int, msg: String) { errors += code }
        })
        player.setVideoUrl(bad)
        repeat(4) {
            player.restartPlay()
            idle()
        }
        assertEquals(PlayerState.STATE_ERROR, player.playerState)
        assertEquals(4, errors.size)
        assertEquals(3, events.size)
        assertEquals(1, events[0]!!["what"])
        assertEquals(0, player.videoViewLayout.childCount)
    }

    /**
     * A cast state broadcast with state 1 shows the overlay and pauses playback. Quitting the
     * overlay hides it and resumes playback.
     */
    @Test
    fun castBroadcastShowsOverlayAndPausesQuitResumes() {
        play()
        fullScreenButton().performClick()
        PlayerManager.getInstance().handleBackPressed(false)
        activity.sendBroadcast(Intent("android.hoge.dlna.state.change").putExtra("state", 1))
        idle()
        val overlay = player.findViewById<View>(R.id.dlna_layout)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(PlayerState.STATE_PAUSE, player.playerState)

        player.findViewById<View>(R.id.dlna_quit).performClick()
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
    }

    @Test
    fun copyrightDetailsSheetOpensAndCloses() {
        val bean = PlayBean(url).apply {
            setCopyrightsName("Channel 1")
            setCopyrightsContent("<p>Reprinted with permission</p>")
        }
        player.setPlayBean(bean)
        player.setScreenPlay(bean)
        singleTap()
        player.copyrightsLayout.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals("Reprinted with permission", sheet.findViewById<TextView>(R.id.dialog_content_text)!!.text.toString().trim())
        sheet.findViewById<View>(R.id.dialog_close)!!.performClick()
        assertFalse(sheet.isShowing)
    }
}
