package pushid

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication
import pushtoken.PushTokenManager

/** Keeps the push client id and device token across launches; a new device token goes to the token listeners. */
object ClientIdStore {
    private const val PREFS = "hmas_push_ids"
    const val KEY_CLIENT_ID = "client_id"
    const val KEY_DEVICE_TOKEN = "device_token"

    fun storeClientId(clientId: String) {
        prefs().edit().putString(KEY_CLIENT_ID, clientId).apply()
    }

    fun storeDeviceToken(token: String) {
        prefs().edit().putString(KEY_DEVICE_TOKEN, token).apply()
        PushTokenManager.onPushToken(token)
    }

    private fun prefs() = BaseApplication.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
