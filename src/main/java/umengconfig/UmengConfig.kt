package umengconfig

/** The Umeng settings in use (app key from the configuration, channel from the manifest). */
class UmengConfig {
    companion object {
        var appKey: String? = null
        var channel: String? = null
    }
}
