package com.zenbefen.android.lib_architecture.model

/** The signed-in user as the host reports it. */
data class UserInfo(
    var userId: String? = null,
    var userName: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var mobile: String? = null,
    var token: String? = null
)
