package hooservice

import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import hoorequest.HooRequestBridge

/** Whether this is the main process, and in a mini-program process the main process's HooService proxy: kept by [HooRequestBridge], which routes the requests. */
object HooServiceHolder {
    fun setMainProcess(main: Boolean) = HooRequestBridge.setMainProcess(main)

    fun setHooService(service: HooAidlInterface?) = HooRequestBridge.setHooService(service)
}
