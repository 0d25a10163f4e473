package utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

/** The app's JSON helper over Gson. */
object JsonUtil {
    private val gson = Gson()

    /** True for the text of a JSON object; false for "", "null" and anything unparseable. */
    fun isValid(json: String?): Boolean {
        if (json.isNullOrBlank() || json == "null") return false
        return try {
            JSONObject(json)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Gson's parse: a malformed text throws JsonSyntaxException. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun toJson(value: Any?): String = gson.toJson(value)

    /** The member [key] of a JSON object (its text, a parsed map or a bean), as a Gson tree; null when absent. */
    fun getMember(json: Any, key: String): Any? {
        val tree = if (json is String) JsonParser.parseString(json) else json as? JsonElement ?: gson.toJsonTree(json)
        return (tree as? JsonObject)?.get(key)?.takeUnless { it.isJsonNull }
    }

    /** The member [key] of a JSON object as JSON text. */
    fun getObject(json: Any, key: String): String? = getMember(json, key)?.toString()

    /** Any JSON value (tree, map, bean or text) converted into [cls]. */
    fun <T> convertTo(json: Any, cls: Class<T>): T =
        if (json is String) gson.fromJson(json, cls) else gson.fromJson(json as? JsonElement ?: gson.toJsonTree(json), cls)

    /** The member [key] of a JSON object as text (a string's value, else its JSON); null when absent. */
    fun getString(json: String, key: String): String? =
        (getMember(json, key) as JsonElement?)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
}
