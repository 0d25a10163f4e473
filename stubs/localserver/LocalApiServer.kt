package localserver

import android.content.Context
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Stand-in for the app's content API server, on loopback only, for tests and the start entry:
 * `GET /news/detail?id=` (the `newsDetail` API), `POST /task/trigger` (the `taskTrigger` API),
 * `POST /content/like`, `/content/cancel_like`, `/content/collect`, `/content/cancel_collect` (form `id` and
 * `token`: each item's liked and favourite state kept per user, answered `{"success":"1"}` when it changed, else
 * "0"), `POST /statistics/report` (kept in [received]), `/echo` (answers with the method, query, content type and
 * body it got) and `/files/NAME` (a small PNG). [pointConfigAt] writes the app's `files/config/main.json` with
 * every configured API host set to this server.
 */
class LocalApiServer private constructor(private val server: HttpServer) : AutoCloseable {
    /** Each request received: "METHOD /path?query body". */
    val received: MutableList<String> = CopyOnWriteArrayList()
    val base: String get() = "http://127.0.0.1:${server.address.port}"
    /** The items liked and collected, as "token/id". */
    private val liked = mutableSetOf<String>()
    private val collected = mutableSetOf<String>()

    private fun handle(x: HttpExchange) {
        val body = x.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = x.requestURI.rawQuery
        received.add("${x.requestMethod} ${x.requestURI.path}${query?.let { "?$it" } ?: ""} $body".trim())
        val path = x.requestURI.path
        when {
            path == "/news/detail" -> {
                val item = NEWS[params(query)["id"]]
                if (item == null) reply(x, 404, "text/plain", "no such news") else reply(x, 200, JSON, item.toString())
            }
            path == "/task/trigger" -> {
                val form = params(body)
                reply(x, 200, JSON, JSONObject().put("code", 0).put("message", "ok")
                    .put("data", JSONObject().put("task_key", form["task_key"]).put("timestamp", form["timestamp"]).put("points", 5)).toString())
            }
            path.startsWith("/content/") -> {
                val form = params(body)
                val item = "${form["token"]}/${form["id"]}"
                val changed = !form["token"].isNullOrEmpty() && when (path) {
                    "/content/like" -> liked.add(item)
                    "/content/cancel_like" -> liked.remove(item)
                    "/content/collect" -> collected.add(item)
                    "/content/cancel_collect" -> collected.remove(item)
                    else -> return reply(x, 404, "text/plain", "not found")
                }
                reply(x, 200, JSON, JSONObject().put("success", if (changed) "1" else "0").toString())
            }
            path == "/statistics/report" -> reply(x, 200, JSON, "{}")
            path == "/echo" -> reply(x, 200, JSON, JSONObject().put("method", x.requestMethod).put("query", query ?: "")
                .put("contentType", x.requestHeaders.getFirst("Content-Type") ?: "").put("body", body).toString())
            path.startsWith("/files/") -> reply(x, 200, "image/png", PNG)
            else -> reply(x, 404, "text/plain", "not found")
        }
    }

    /** Writes files/config/main.json: the shipped main configuration with every API host set to this server. */
    fun pointConfigAt(context: Context): LocalApiServer {
        val main = JSONObject(context.assets.open("config/main.json").bufferedReader().use { it.readText() })
        val apis = main.optJSONObject("api") ?: JSONObject()
        for (name in apis.keys()) apis.getJSONObject(name).optJSONObject("api")?.put("host", base)
        File(context.filesDir, "config").apply { mkdirs() }.resolve("main.json").writeText(main.toString())
        return this
    }

    override fun close() = server.stop(0)

    companion object {
        private const val JSON = "application/json; charset=utf-8"
        /** The small PNG that /files/NAME answers. */
        val PNG: ByteArray = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNQaHgAAAJEAYFxwsaxAAAAAElFTkSuQmCC")
        private val NEWS = mapOf(
            "1001" to JSONObject().put("id", "1001").put("title", "本地新闻")
                .put("hmas_html", "<p>来自本地服务器的正文</p>")
                .put("hmas_attachments", "[{\"url\":\"pic1.png\",\"title\":\"配图\"}]")
        )

        @JvmStatic
        fun start(): LocalApiServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            return LocalApiServer(server).also { s ->
                server.createContext("/") { x -> x.use { s.handle(it) } }
                server.start()
            }
        }

        private fun params(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=').decode() to it.substringAfter('=', "").decode() }

        private fun String.decode() = URLDecoder.decode(this, "UTF-8")

        private fun reply(x: HttpExchange, code: Int, type: String, body: Any) {
            val bytes = if (body is ByteArray) body else body.toString().toByteArray()
            x.responseHeaders.add("Content-Type", type)
            x.sendResponseHeaders(code, bytes.size.toLong())
            x.responseBody.use { it.write(bytes) }
        }
    }
}
