package com.zenbefen.android.comp_getuipush

import logging.AppLogger
import pushtoken.PushTokenManager

/** Hears the push device token once the SDK reports it. */
class PushTokenListener : PushTokenManager.OnPushTokenListener {
    override fun onPushToken(token: String) {
        AppLogger.info("GetuiSdkInfo", "push token -> $token")
    }
}
