package com.zenbefen.android.hoowebsdk.webview.jsbridge;

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction;
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebView;

/** Handles one bridge message by name: [data] is the page's argument (JSON text or ""). */
public interface BridgeHandler {
    void handler(IWebView webView, String data, CallBackFunction function);
}
