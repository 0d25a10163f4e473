package util

import org.json.JSONObject
import utils.JsonUtil

/** Reads values out of configuration JSON by a dotted path such as "launch.newAdShowOnLaunch". */
object ConfigReader {
    /** The value at [path] as text; "" when the JSON is invalid or a step is missing. */
    fun getJsonValue(json: String, path: String): String {
        var node: Any? = try {
            JSONObject(json)
        } catch (e: Exception) {
            return ""
        }
        for (key in path.split(".")) {
            node = (node as? JSONObject)?.opt(key) ?: return ""
        }
        return node.toString()
    }

    fun getString(json: String, path: String): String = getJsonValue(json, path)

    /** The value at [path] in a parsed map as text; "" when a step is missing. */
    fun getMapValue(map: Map<*, *>?, path: String): String {
        var node: Any? = map
        for (key in path.split(".")) {
            node = (node as? Map<*, *>)?.get(key) ?: return ""
        }
        return if (node is Map<*, *> || node is List<*>) JsonUtil.toJson(node) else node.toString()
    }

    fun <T> fromJson(json: String, cls: Class<T>): T? = JsonUtil.fromJson(json, cls)

    fun toJson(map: Map<String, Any?>): String = JsonUtil.toJson(map)
}
