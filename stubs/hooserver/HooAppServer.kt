package hooserver

import android.content.Context
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

/**
 * Stand-in for the mini-program server (the HooSDK `baseURL`), on loopback only, for tests and the start entry.
 * `POST /app/info`, `/app/detail`, `/app/version` (form: appid, hoo_key, hoo_secret[, version]) answer
 * `{code, message, result}` from its own app list; a key/secret it does not know gets 401 "授权失败".
 * `GET /files/<appid>.wgt` is the app's package (a zip with manifest.json) and `/files/<appid>.png` its icon.
 * [pointConfigAt] writes the app's `files/config/main.json` with `thirdpartySDK.HooSDK.baseURL` set to this server.
 */
class HooAppServer private constructor(private val server: HttpServer) : AutoCloseable {
    class App(val name: String, @Volatile var version: String)

    val apps: MutableMap<String, App> = ConcurrentHashMap(mapOf("__UNI__WEINAN01" to App("渭南办事", "1.0.0")))
    val received: MutableList<String> = CopyOnWriteArrayList()
    val base: String get() = "http://127.0.0.1:${server.address.port}"

    private fun handle(x: HttpExchange) {
        val form = params(x.requestBody.readBytes().toString(Charsets.UTF_8))
        val path = x.requestURI.path
        received.add("${x.requestMethod} $path ${form["appid"] ?: ""}".trim())
        if (path.startsWith("/files/")) {
            val file = path.removePrefix("/files/")
            val app = apps[file.substringBeforeLast('.')]
            when {
                app == null -> reply(x, 404, "text/plain", "no such file".toByteArray())
                file.endsWith(".wgt") -> reply(x, 200, "application/zip", wgt(file.substringBeforeLast('.'), app))
                else -> reply(x, 200, "image/png", PNG)
            }
            return
        }
        val answer = JSONObject()
        val appId = form["appid"].orEmpty()
        val app = apps[appId]
        when {
            form["hoo_key"] != KEY || form["hoo_secret"] != SECRET -> answer.put("code", 401).put("message", "授权失败")
            app == null -> answer.put("code", 404).put("message", "小程序不存在")
            path == "/app/info" || path == "/app/detail" -> answer.put("code", 200).put("message", "ok").put("result", info(appId, app))
            path == "/app/version" -> {
                val newer = compare(app.version, form["version"].orEmpty()) > 0
                val result = JSONObject().put("newVersion", newer)
                if (newer) result.put("newVersionInfo", info(appId, app))
                answer.put("code", 200).put("message", "ok").put("result", result)
            }
            else -> return reply(x, 404, "text/plain", "no such api".toByteArray())
        }
        reply(x, 200, "application/json; charset=utf-8", answer.toString().toByteArray())
    }

    private fun info(appId: String, app: App) = JSONObject().put("applicationKey", appId).put("name", app.name)
        .put("version", app.version).put("icon", "$base/files/$appId.png").put("url", "$base/files/$appId.wgt")

    private fun wgt(appId: String, app: App): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("manifest.json"))
            zip.write(JSONObject().put("id", appId).put("name", app.name).put("version", JSONObject().put("name", app.version)).toString().toByteArray())
            zip.putNextEntry(ZipEntry("app-service.js"))
            zip.write("// ${app.name} ${app.version}".toByteArray())
        }
        return out.toByteArray()
    }

    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }

    fun pointConfigAt(context: Context): HooAppServer {
        val file = File(context.filesDir, "config/main.json")
        val text = if (file.exists()) file.readText() else context.assets.open("config/main.json").bufferedReader().use { it.readText() }
        val main = JSONObject(text)
        main.getJSONObject("thirdpartySDK").getJSONObject("HooSDK").put("baseURL", base)
        file.parentFile!!.mkdirs()
        file.writeText(main.toString())
        return this
    }

    override fun close() = server.stop(0)

    companion object {
        const val KEY = "hoo-weinan"
        const val SECRET = "hoo-weinan-secret"
        /** An 8x8 solid green PNG. */
        private val PNG: ByteArray = ByteArrayOutputStream().also { out ->
            val img = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 8) for (y in 0 until 8) img.setRGB(x, y, 0x2E7D32)
            javax.imageio.ImageIO.write(img, "png", out)
        }.toByteArray()

        @JvmStatic
        fun start(): HooAppServer {
            val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val h = HooAppServer(s)
            s.createContext("/") { x -> x.use { h.handle(it) } }
            s.start()
            return h
        }

        private fun params(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

        private fun reply(x: HttpExchange, code: Int, type: String, body: ByteArray) {
            x.responseHeaders.add("Content-Type", type)
            x.sendResponseHeaders(code, body.size.toLong())
            x.responseBody.use { it.write(body) }
        }
    }
}
