/*
 * Immutable value for one item, carrying nullable pageTransition and outlink values and an untyped
 * config.
 */
package com.zenbefen.android.lib_architecture.model

data class Item(
    val closeInAudit: Int,
    val id: Long,
    val image: String,
    val name: String,
    val selectImage: String,
    val sign: String,
    val pageTransition: String?,
    val otherParamets: String,
    val outlink: String?,
    val doubleTap: String,
    val config: Any?
)
