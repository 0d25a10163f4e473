package com.zenbefen.android.lib_architecture.model

/** One image a page shows as a native view (its data among the page's arguments). */
data class ImageRenderModel(var url: String? = null)
