package com.zenbefen.android.lib_hogeview.view.audio

import android.app.Activity
import permission.FloatPermission

/** The app's one audio player and the state the audio bridge and the float window share. */
object AudioPlayerManager {
    val player = AudioPlayer()
    var playData: MutableList<Any> = ArrayList()
    var currentIndex = 0
    var state = -1
    var coverPic: String? = null
    /** The duration (ms) last sent to Flutter; -1 when none. */
    var eventTotalTime = -1L
    var showWindow = false
    var isPermissionRefused = false
    var isHasFloatPermission = false
        private set
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    /** Readies the player for [activity]'s page and notes whether the float window may be drawn. */
    fun initialize(activity: Activity?) {
        isHasFloatPermission = FloatPermission.hasPermission(activity)
        initialized = true
    }
}
