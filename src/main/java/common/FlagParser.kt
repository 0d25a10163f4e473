package common

/** Configuration switches are "1"/"true" when on. */
object FlagParser {
    fun isTrue(value: String?): Boolean = value == "1" || value.equals("true", ignoreCase = true)
}
