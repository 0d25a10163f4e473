package com.zenbefen.android.lib_hogeview.view.audio

import android.app.Activity
import android.content.Context

/** The web pages' way to the app's one audio player ([AudioPlayerManager]). */
object AudioController {
    fun isInitialized(): Boolean = AudioPlayerManager.isInitialized()

    fun init(context: Context) {
        AudioPlayerManager.initialize(context as? Activity)
    }

    fun getPlayer(): AudioPlayer = AudioPlayerManager.player
}
