package download

/** Where a download is fetched from. */
enum class DownloadChannel { Network }
