package scanapi

/** Where the scanner delivers its result ("" when cancelled) when a caller waits for it. */
object ScanCallbackHolder {
    var callback: ((String) -> Unit)? = null
}
