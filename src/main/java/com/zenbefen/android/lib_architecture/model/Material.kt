package com.zenbefen.android.lib_architecture.model

/** The media of a launch advertisement (its "material" object). */
data class Material(
    var url: String? = null,
    var type: String? = null,
    var duration: Int? = null
)
