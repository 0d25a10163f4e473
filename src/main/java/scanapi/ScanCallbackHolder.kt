package scanapi

/** The result receiver of the scanner that is open now, set by whoever opened it; null: the scanner routes results itself. */
object ScanCallbackHolder {
    var callback: ((String) -> Unit)? = null
}
