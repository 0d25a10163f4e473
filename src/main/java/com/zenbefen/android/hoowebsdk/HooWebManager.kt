package com.zenbefen.android.hoowebsdk

import android.app.Application
import android.content.Context
import android.webkit.WebView
import config.AppInfo
import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.hoowebsdk.webview.factory.DefaultWebViewFactory
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebView
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebViewFactory
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import utils.MainThreadExecutor

/**
 * The web SDK: the bridge handlers the host registers by name, the host's hooks, the factory that
 * makes its web views, and the web views alive now (refreshed together).
 */
class HooWebManager private constructor() {
    var application: Application? = null
        private set

    /** Logs every bridge message and lets the pages be inspected. */
    var isDebug = false
        private set
    var webViewFactory: IWebViewFactory = DefaultWebViewFactory()
    private val handlers = ConcurrentHashMap<String, BridgeHandler>()
    private val webViews: MutableSet<DefaultWebView> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    /** [appId] marks the web views' user agent; [appSecret] signs the SDK's own server calls, which this build does not make. */
    fun initialize(application: Application, appId: String, appSecret: String) {
        this.application = application
        AppInfo.appId = appId
    }

    fun showDebugLog(show: Boolean) {
        isDebug = show
        WebView.setWebContentsDebuggingEnabled(show)
    }

    fun registerJSHandlers(handlers: Map<String, BridgeHandler>) {
        this.handlers.putAll(handlers)
    }

    fun getHandler(name: String): BridgeHandler? = handlers[name]

    /** A web view from the factory; [userAgentTag] is added to its user agent. */
    fun createWebView(context: Context, userAgentTag: String?): IWebView = webViewFactory.createIWebView(context, userAgentTag)

    internal fun attach(webView: DefaultWebView) {
        webViews.add(webView)
    }

    /** Reloads every page shown now (after the user signed in or out). */
    fun refreshHooWeb() {
        MainThreadExecutor.post { synchronized(webViews) { webViews.toList() }.forEach { it.reload() } }
    }

    companion object {
        private val INSTANCE = HooWebManager()

        @JvmStatic
        fun getInstance(): HooWebManager = INSTANCE

        @JvmStatic
        var hooWebCallBack: HooWebCallBack? = null
    }
}
