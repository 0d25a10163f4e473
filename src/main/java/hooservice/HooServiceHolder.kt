package hooservice

import com.zenbefen.android.lib_architecture.framework.HooAidlInterface

/** Whether this is the main process, and in a mini-program process the main process's HooService proxy. */
object HooServiceHolder {
    @Volatile
    var isMainProcess: Boolean = true
        private set

    @Volatile
    var hooService: HooAidlInterface? = null
        private set

    fun setMainProcess(main: Boolean) {
        isMainProcess = main
    }

    fun setHooService(service: HooAidlInterface?) {
        hooService = service
    }
}
