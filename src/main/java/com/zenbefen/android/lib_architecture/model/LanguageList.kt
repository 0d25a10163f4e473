/*
 * Immutable value holding one language entry's name, sign, id and commonSign.
 */
package com.zenbefen.android.lib_architecture.model

data class LanguageList(
    val name: String,
    val sign: String,
    val id: Int,
    val commonSign: String
)
