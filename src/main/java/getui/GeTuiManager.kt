package getui

import android.content.Context
import com.igexin.sdk.PushManager
import com.zenbefen.android.comp_getuipush.GeituiIntentService

/** The app's side of the Getui push SDK: starts it and holds the client id it gave. */
object GeTuiManager {
    private var cid: String? = null

    /** Starts the SDK and names the service that receives its messages. */
    fun start(context: Context) {
        PushManager.getInstance().initialize(context)
        PushManager.getInstance().registerPushIntentService(context, GeituiIntentService::class.java)
    }

    fun setClientId(clientId: String) {
        cid = clientId
    }

    fun getClientId(): String? = cid
}
