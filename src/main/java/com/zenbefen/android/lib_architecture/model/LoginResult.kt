/*
 * Login outcome that defaults to failure, a resolved failed-login message, and no user info.
 */
package com.zenbefen.android.lib_architecture.model

import com.zenbefen.android.lib_base.R

import utils.StringResolver

data class LoginResult(
    var loginState: String? = "failure",
    var message: String? = StringResolver.resolve(R.string.hmas_login_failed),
    var userInfo: UserInfo? = null
)
