package utils

/** Reads loosely typed values sent by the Flutter and web sides. */
object ValueParser {
    /** true for "true" (any case) and "1"; false otherwise. */
    fun parseBoolean(s: String): Boolean = s.equals("true", true) || s == "1"
}
