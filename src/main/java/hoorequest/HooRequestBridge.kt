package hoorequest

import android.app.Activity
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import logging.AppLogger
import module.ModuleRegistry

/**
 * Sends a mini-program's request to the main process's [HooRequestHandler]: directly in the main
 * process, else through the bound HooService. A request with no way through answers null.
 */
object HooRequestBridge {
    private const val TAG = "HooRequestBridge"

    @Volatile
    private var mainProcess = true

    @Volatile
    private var hooService: HooAidlInterface? = null

    fun setMainProcess(main: Boolean) {
        mainProcess = main
    }

    fun setHooService(service: HooAidlInterface?) {
        hooService = service
    }

    @JvmOverloads
    fun request(method: String, params: String = "{}", callback: HooAidlCallback? = null) {
        if (mainProcess) {
            val handler = ModuleRegistry.requestHandler
            if (handler != null) return handler.handle(method, params, callback)
        } else {
            val service = hooService
            if (service != null) return service.request(method, params, callback)
        }
        AppLogger.warn(TAG, "no handler for $method")
        callback?.callback(null)
    }

    /** Puts a home-screen shortcut of the mini-program `{name, appid}` on the launcher. */
    fun createShortcut(activity: Activity, params: String) = HooRequestHandler.createShortcut(activity, params)
}
