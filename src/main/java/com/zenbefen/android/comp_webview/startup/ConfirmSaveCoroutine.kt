package com.zenbefen.android.comp_webview.startup

import android.content.Context

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

import service.HooNavigationService as NavigationService

internal suspend fun ConfirmSaveCoroutine(
    data: String, context: Context, function: CallBackFunction, confirmed: Boolean = false
) {
    // The page always gets one answer from here: "1" after a successful save, "0" on failure or
    // without confirmation. A caller that has already asked passes confirmed, so the user is not
    // asked twice.
    val haveConfirm = confirmed || NavigationService.showConfirm()
    if (haveConfirm) {
        NavigationService.saveToAlbum(data, context) { success ->
            val result = if (success) {
                "{\"success\":\"1\"}"
            } else {
                "{\"success\":\"0\"}"
            }
            function.onCallBack(result)

        }
    } else {
        val result = "{\"success\":\"0\"}"
        function.onCallBack(result)
    }
}
