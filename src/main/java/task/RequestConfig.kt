package task

/** What to fetch ([url], as a download when [isDownload]) or what to save ([strContent] into [fileName]). */
class RequestConfig(
    val url: String = "",
    val isDownload: Boolean = false,
    val fileName: String? = null,
    val strContent: String? = null
)
