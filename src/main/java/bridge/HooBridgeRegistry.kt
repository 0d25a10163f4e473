package bridge

import hoorequest.HooRequestBridge

/** The bridge through which the mini-program side sends its requests. */
object HooBridgeRegistry {
    @Volatile
    var bridge: HooRequestBridge? = null
        private set

    fun setBridge(bridge: HooRequestBridge) {
        this.bridge = bridge
    }
}
