package utils

import common.FlagParser

/** Reads loosely typed values sent by the Flutter and web sides. */
object ValueParser {
    /** true for "true" (any case) and "1"; false otherwise. */
    fun parseBoolean(s: String): Boolean = FlagParser.isTrue(s)
}
