package network

/** Joins a configured API host and path into one URL. */
object UrlBuilder {
    fun build(host: String?, path: String?): String {
        val h = host.orEmpty().trimEnd('/')
        val p = path.orEmpty().trimStart('/')
        return if (h.isEmpty()) path.orEmpty() else if (p.isEmpty()) h else "$h/$p"
    }
}
