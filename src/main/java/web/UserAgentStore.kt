package web

/** The web view's default user agent, read once at start-up. */
object UserAgentStore {
    private var userAgent = ""

    fun setUserAgent(ua: String) {
        userAgent = ua
    }

    fun getUserAgent(): String = userAgent
}
