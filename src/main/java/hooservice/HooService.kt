package hooservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import module.ModuleRegistry

/** The main process's service that mini-program processes bind to; their requests go to the main handler. */
class HooService : Service() {
    private val binder = object : HooAidlInterface.Stub() {
        override fun request(method: String, params: String, callback: HooAidlCallback?) {
            ModuleRegistry.requestHandler?.handle(method, params, callback) ?: callback?.callback(null)
        }
    }

    override fun onBind(intent: Intent): IBinder = binder
}
