package com.zenbefen.android.hoowebsdk.webview.adapter

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView

/**
 * The web SDK's default adapter: pages and their links open inside the web view unless the host
 * takes the link over; each loaded page gets the bridge script.
 */
open class DefaultWebAdapter : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        (view as? DefaultWebView)?.injectBridge()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        HooWebManager.hooWebCallBack?.HooWebCustomLoadUrl(request.url.toString()) == true
}
