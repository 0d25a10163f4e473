package com.zenbefen.android.hoowebsdk.webview.jsbridge

import android.webkit.JavascriptInterface
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView

/**
 * The object the page's bridge script calls (`window.HooJSBridgeNative.postMessage(json)`), with a
 * message `{handlerName, data, callbackId}`; it runs on the web view's thread.
 */
class HooJsInterface(private val webView: DefaultWebView) {
    @JavascriptInterface
    fun postMessage(message: String) {
        webView.post { webView.dispatchMessage(message) }
    }

    companion object {
        const val NAME = "HooJSBridgeNative"

        /**
         * The page side: `HooJSBridge.callHandler(name, data, callback)` sends a message; the
         * native side answers through `HooJSBridge._handleMessageFromNative({responseId, responseData})`.
         * Callbacks stay, as some handlers answer more than once.
         */
        const val SCRIPT = "(function(){if(window.HooJSBridge)return;var n=window.$NAME,cbs={},seq=0;" +
            "window.HooJSBridge={callHandler:function(name,data,cb){var id;if(cb){id='cb_'+(++seq);cbs[id]=cb;}" +
            "n.postMessage(JSON.stringify({handlerName:name,data:data,callbackId:id}));}," +
            "_handleMessageFromNative:function(m){var cb=cbs[m.responseId];if(cb)cb(m.responseData);}};" +
            "document.dispatchEvent(new Event('HooJSBridgeReady'));})();"
    }
}
