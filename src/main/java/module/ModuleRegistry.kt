package module

import hoorequest.HooRequestHandler

/** Holds the main process's handler of mini-program requests. */
object ModuleRegistry {
    @Volatile
    var requestHandler: HooRequestHandler? = null
        private set

    fun register(handler: HooRequestHandler) {
        requestHandler = handler
    }
}
