package com.zenbefen.android.hoowebsdk.webview.adapter

import android.webkit.WebViewClient

/** The web SDK's default adapter: pages and their links open inside the web view. */
open class DefaultWebAdapter : WebViewClient()
