// Stand-in for the sign-in SDK (the user centre's login screens and its server), which is not rebuilt.
// Nobody signs in by themselves: a login request waits until signIn() is called (by a test) with the user.
package account

import android.content.Context

object AccountSdk {
    /** How many times sign-in was shown. */
    var loginRequests = 0
        private set
    private var pending: ((String) -> Unit)? = null

    /** Shows sign-in; [onSignedIn] gets the user (JSON with "token") once someone signs in. */
    fun login(context: Context, onSignedIn: (user: String) -> Unit) {
        loginRequests++
        pending = onSignedIn
    }

    /** The user signs in. */
    fun signIn(user: String) {
        pending?.also { pending = null }?.invoke(user)
    }
}
