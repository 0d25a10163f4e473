package com.zenbefen.android.comp_webview.startup

import android.content.Context

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

import service.HooNavigationService as NavigationService

internal suspend fun ConfirmSaveCoroutine(
    data: String, context: Context, function: CallBackFunction
) {
    // The page always gets one answer from here: "1" after a successful save, "0" on failure or
    // without confirmation.
    val haveConfirm = NavigationService.showConfirm()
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
