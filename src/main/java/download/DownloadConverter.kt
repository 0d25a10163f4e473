package download

/** Converts a download's result (an okhttp ResponseBody) into the task's value, such as the saved File. */
fun interface DownloadConverter {
    fun convert(result: Any?): Any?
}
