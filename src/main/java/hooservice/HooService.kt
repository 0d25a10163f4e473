package hooservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import hoorequest.HooRequestBridge

/** The main process's service that mini-program processes bind to; their requests go to the main handler. */
class HooService : Service() {
    private val binder = object : HooAidlInterface.Stub() {
        override fun request(method: String, params: String, callback: HooAidlCallback?) {
            HooRequestBridge.request(method, params, callback)
        }
    }

    override fun onBind(intent: Intent): IBinder = binder
}
