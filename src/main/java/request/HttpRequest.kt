package request

import network.HttpMethod

/** One HTTP request: the URL, its parameters, and how they are sent. */
class HttpRequest(
    val url: String,
    val params: MutableMap<String, Any> = mutableMapOf(),
    val method: HttpMethod = HttpMethod.GET
)
