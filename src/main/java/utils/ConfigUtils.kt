package utils

import com.google.gson.JsonParser

/** Reads configuration JSON by a path with a given separator ("tabbar/items"). */
object ConfigUtils {
    /** The node at [path]: a List for arrays, a Map for objects, else the scalar; "" when a step is missing. */
    fun getValue(json: String?, path: String, separator: String): Any? {
        if (!isJson(json)) return ""
        var node: Any? = JsonUtil.fromJson(json, Any::class.java)
        for (key in path.split(separator)) {
            node = (node as? Map<*, *>)?.get(key) ?: return ""
        }
        return node
    }

    fun toJson(obj: Any?): String = JsonUtil.toJson(obj)

    fun isJson(text: String?): Boolean = try {
        text != null && JsonParser.parseString(text).isJsonObject
    } catch (e: Exception) {
        false
    }
}
