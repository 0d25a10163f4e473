package com.zenbefen.android.lib_base.base

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Never started: its manifest meta-data names the BaseInitializers that BaseApplication loads. */
class StartUpService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
