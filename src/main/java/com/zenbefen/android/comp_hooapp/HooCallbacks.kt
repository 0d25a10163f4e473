/*
 * Every public function here wraps a JS callback in the same AIDL stub through relay, so the main
 * process's reply string reaches the mini-program unchanged. The function names only tell the call
 * sites apart.
 */
package com.zenbefen.android.comp_hooapp

import com.taobao.weex.bridge.JSCallback
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback

/** A bridge callback that hands the main process's reply to the mini-program's JS callback. */
private fun relay(callback: JSCallback?): HooAidlCallback = object : HooAidlCallback.Stub() {
    override fun callback(reply: String?) {
        // With a null callback the reply is dropped. A call from another process runs this on a
        // binder thread.
        callback?.invoke(reply)
    }
}

fun userInfoCallback(callback: JSCallback) = relay(callback)
fun mobileCallback(callback: JSCallback) = relay(callback)
fun asyncRequestHeaderCallback(callback: JSCallback) = relay(callback)
fun locationCallbackListener(callback: JSCallback) = relay(callback)
fun appLocationInfoCallback(callback: JSCallback) = relay(callback)
/**
 * From here on the callback may be null, which relay's nullable parameter accepts.
 */
fun navigateToCallback(callback: JSCallback?) = relay(callback)
fun collectCallback(callback: JSCallback?) = relay(callback)
fun cancelCollectCallback(callback: JSCallback?) = relay(callback)
fun likesCallback(callback: JSCallback?) = relay(callback)
fun cancelLikesCallback(callback: JSCallback?) = relay(callback)
fun fontPathCallback(callback: JSCallback?) = relay(callback)
fun appCommonPayCallback(callback: JSCallback?) = relay(callback)
fun stateManageCallback(callback: JSCallback?) = relay(callback)
fun statisticsCallback(callback: JSCallback?) = relay(callback)
fun scanQRCodeCallback(callback: JSCallback?) = relay(callback)
fun requestApiCallback(callback: JSCallback?) = relay(callback)
fun requestShareToCallback(callback: JSCallback?) = relay(callback)
