package nc

import org.json.JSONObject

/** Reads the parameters a page is opened with. */
object ParamsParser {
    /** The page's custom parameters, a JSON object text; empty when absent or invalid. */
    fun parseCustomParameter(json: String?): Map<String, Any?> {
        if (json.isNullOrBlank()) return emptyMap()
        return try {
            val obj = JSONObject(json)
            obj.keys().asSequence().associateWith { obj.opt(it) }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /** The query part of a page sign ("name?k=v&k2=v2") as a map. */
    fun parsePageSign(sign: String?): Map<String, Any?> {
        val query = sign?.substringAfter('?', "") ?: return emptyMap()
        return query.split('&').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
    }
}

/** A parameter value as text (numbers without a trailing ".0"). */
fun Any.toStringValue(): String = if (this is Double && this % 1.0 == 0.0) toLong().toString() else toString()
