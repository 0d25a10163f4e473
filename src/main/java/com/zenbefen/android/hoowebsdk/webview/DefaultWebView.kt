package com.zenbefen.android.hoowebsdk.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.zenbefen.android.hoowebsdk.webview.adapter.DefaultWebAdapter

/** The web SDK's web view. */
open class DefaultWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** The adapter answers the page's navigation and loading callbacks. */
    fun setAdapter(adapter: DefaultWebAdapter) {
        webViewClient = adapter
    }

    /** Shows [data] as a page whose relative links resolve against [baseUrl] (a local template folder). */
    fun loadLocalContent(baseUrl: String, data: String?, mimeType: String, encoding: String, historyUrl: String) {
        loadDataWithBaseURL(baseUrl, data.orEmpty(), mimeType, encoding, historyUrl)
    }
}
