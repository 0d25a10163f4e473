/*
 * Wraps HomeActivity.requestAdPopup as a no-argument callback for delayed scheduling.
 */
package com.zenbefen.android.mod_home.activity

class AdPopupRetry(private val activity: HomeActivity) : Function0<Unit> {
    override fun invoke() {
        activity.requestAdPopup()
    }
}
