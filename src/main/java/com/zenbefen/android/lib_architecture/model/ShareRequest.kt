package com.zenbefen.android.lib_architecture.model

/** What a page shares: title, summary, link, picture, and optional posters (picture cards). */
data class ShareRequest(
    var title: String? = null,
    var brief: String? = null,
    var link: String? = null,
    var picUrl: String? = null,
    var posters: List<Any?>? = null
) {
    fun toMap(): Map<String, Any?> = mapOf("title" to title, "brief" to brief, "link" to link, "picUrl" to picUrl, "posters" to posters)

    fun toMapWithoutPosters(): Map<String, Any?> = toMap() - "posters"
}
