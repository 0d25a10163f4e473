// Stand-in for the screen-casting (DLNA/AirPlay) SDK's cast helper, which no registry here serves: it keeps
// the address it was asked to play on the TV (there is no TV here).
package cast

class AirPlayHelper {
    var castUrl: String? = null
        private set

    fun startCast(url: String) {
        castUrl = url
    }

    fun stopCast() {
        castUrl = null
    }
}
