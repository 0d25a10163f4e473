// Stand-in for the screen-casting (DLNA/AirPlay) SDK's device-discovery helper, which no registry here
// serves. Casting state reaches the player by the "android.hoge.dlna.state.change" broadcast, not through it.
package qc

import android.content.Context

/** Looks for casting devices between start() and stop(); the stand-in looks for none. */
class AirPlayHelper {
    fun start() {}

    fun stop() {}
}

object AirPlayHelperFactory {
    fun create(context: Context?, flag: Boolean): AirPlayHelper? = AirPlayHelper()
}
