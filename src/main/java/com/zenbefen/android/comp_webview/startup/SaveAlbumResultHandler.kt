/*
 * Turns an album save result into a success or failure message, shown through
 * PermissionSettingsGuide on the activity's UI thread.
 */
package com.zenbefen.android.comp_webview.startup

import android.app.Activity

import com.zenbefen.android.lib_base.R

import util.PermissionSettingsGuide

/**
 * 保存相册的结果回调
 */
class SaveAlbumResultHandler(
    private val activity: Activity
) : Function1<Boolean, Unit> {

    companion object {
        private fun showSaveResultToast(result: Boolean) {
            PermissionSettingsGuide.show(
                if (result) R.string.hmas_successfully_saved_to_album
                else R.string.hmas_save_failure
            )
        }
    }

    override fun invoke(saved: Boolean) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so invoke
        // may be called from any thread.
        activity.runOnUiThread {
            showSaveResultToast(saved)
        }
    }
}
