package service

/** Loose conversions of the values pages send. */
object ValueConverter {
    /** true for true, a non-zero number, and "true", "1" or "yes" (any case). */
    fun asBoolean(value: Any): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        else -> value.toString().trim().lowercase() in setOf("true", "1", "yes")
    }

    fun asString(value: Any?): String = value?.toString() ?: ""
}
