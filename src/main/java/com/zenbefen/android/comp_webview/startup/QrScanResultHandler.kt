/*
 * Receives the text from a QR scan. When the text is non-empty, it adds a "QR code identified"
 * action to a bottom action dialog that is held in a shared reference. Tapping that action opens
 * the scanned text through UrlOpener and dismisses the dialog.
 */
package com.zenbefen.android.comp_webview.startup

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.zenbefen.android.lib_base.R

import actionsheet.ActionSheetDialog as BottomActionDialog
import actionsheet.ActionSheetItem as ActionItem

import kotlin.jvm.internal.Ref

import logging.AppLogger

import router.UrlOpener

/**
 * QR Code 结果回调
 */
class QrScanResultHandler(
    private val initializer: HogeWebViewInitializer,
    private val dialogRef: Ref.ObjectRef<BottomActionDialog>,
    private val activity: Activity,
    private val context: Context
) : Function1<String, Unit> {
    override fun invoke(scanResult: String) {
        AppLogger.log(initializer.TAG, "扫码结果为: $scanResult")
        // An empty result adds no action, so the dialog keeps only the actions it already had.
        if (!TextUtils.isEmpty(scanResult)) {
            // 添加识别二维码
            dialogRef.element.addAction(ActionItem(activity.getString(R.string.hmas_qr_code_identified), { v ->
                AppLogger.log(initializer.TAG, "识别二维码: $scanResult")
                UrlOpener.openUrl(scanResult, context)
                // The dialog is read from the reference when the action is tapped, not when the
                // action was added.
                dialogRef.element.dismiss()
            }))
        }
    }
}
