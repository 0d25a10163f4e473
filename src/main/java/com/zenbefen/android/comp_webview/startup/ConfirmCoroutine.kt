/*
 * Asks for confirmation through the navigation service. If the user confirms, it runs the album
 * save on the main dispatcher; otherwise it answers the page with success "0".
 */
package com.zenbefen.android.comp_webview.startup

import android.content.Context

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import service.HooNavigationService as NavigationService

internal suspend fun ConfirmCoroutine(
    data: String, context: Context, function: CallBackFunction
) {
    if (NavigationService.showConfirm()) {
        withContext(Dispatchers.Main) {
            // Passing true tells ConfirmSaveCoroutine that the user has already confirmed, so the
            // prompt is not shown a second time.
            ConfirmSaveCoroutine(data, context, function, true)
        }
    } else {
        function.onCallBack("{\"success\":\"0\"}")
    }
}
