package cast

/** Casting the page's media to a TV through the casting SDK's helper. */
object CastScreenManager {
    private val helper = AirPlayHelper()

    fun getAirPlayHelper(): AirPlayHelper? = helper
}
