package task

import download.DownloadConverter
import download.DownloadObserver

/** A download: the converter turns the response body into a [clazz] (such as the saved File) for the observer. */
class DownloadTask<T>(
    val clazz: Class<T>,
    val converter: DownloadConverter,
    val observer: DownloadObserver<T>,
    val savePath: String = "",
    val fileName: String = ""
)
