package com.zenbefen.android.lib_architecture.model

/** A newer version of the app, as the launch check reports it. */
data class VersionResult(
    var version: String? = null,
    var content: String? = null,
    var url: String? = null
)
