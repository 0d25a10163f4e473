package network

/** How a request sends its parameters: query string, form body, or a JSON body. */
enum class HttpMethod {
    GET, POST, POST_JSON;

    companion object {
        /** The method of that name (any case); an unknown name is a GET. */
        fun fromName(name: String): HttpMethod = values().firstOrNull { it.name.equals(name, true) } ?: GET
    }
}
