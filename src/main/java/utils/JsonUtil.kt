package utils

import com.google.gson.Gson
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
}
