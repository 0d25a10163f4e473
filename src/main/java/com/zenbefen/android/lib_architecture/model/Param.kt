package com.zenbefen.android.lib_architecture.model

/** The display parameters of a launch advertisement (its "param" object). */
data class Param(
    var showTime: Int? = null,
    var skip: Int? = null
)
