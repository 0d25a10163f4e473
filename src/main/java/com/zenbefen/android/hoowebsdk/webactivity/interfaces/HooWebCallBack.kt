package com.zenbefen.android.hoowebsdk.webactivity.interfaces

import android.content.Context
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

/**
 * The host's hooks into the web SDK, set as HooWebManager.hooWebCallBack. The defaults leave
 * everything to the web view: nothing shared, no link taken over ("false" = not handled).
 */
open class HooWebCallBack {
    open fun shareTo(context: Context?, map: Map<String, Any>?, function: CallBackFunction) {}

    open fun HooWebNavShareBtnClick(context: Context?, map: Map<String, Any>?) {}

    /** A link the page hands to the host (downloads): true when the host opened it. */
    open fun HooWebNavigateTo(url: String?): Boolean = false

    /** The page shows a full-screen view (video). */
    open fun HooWebPageShowCustomView() {}

    open fun HooWebPageHideCustomView() {}

    /** A link the page navigates to: true when the host opened it, so the page stays. */
    open fun HooWebCustomLoadUrl(url: String?): Boolean = false

    /** A link the page opens in a new window: true when the host opened it. */
    open fun HooWebOpenMultiWindow(url: String?): Boolean = false
}
