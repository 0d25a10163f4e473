/*
 * Hands an already-built JSON string to the page's callback unchanged.
 */
package com.zenbefen.android.comp_webview.startup

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

internal suspend fun JsCallbackCoroutine(function: CallBackFunction, json: String) {

    function.onCallBack(json)
}
