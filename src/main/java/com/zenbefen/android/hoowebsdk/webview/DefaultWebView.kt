/*
 * Runs pages in a WebView wired to a message bridge. The page's script posts JSON messages,
 * dispatchMessage looks up the named handler registered in HooWebManager, and respond sends the
 * handler's answer back to the page's callback. Each instance registers with HooWebManager when
 * made, so it is reloaded along with the others. The Chrome client puts full-screen views over the
 * activity's window and passes them, new-window links and downloads to the host's hooks.
 */
package com.zenbefen.android.hoowebsdk.webview

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.adapter.DefaultWebAdapter
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebView
import com.zenbefen.android.hoowebsdk.webview.framework.external.RenderParams
import com.zenbefen.android.hoowebsdk.webview.jsbridge.HooJsInterface
import org.json.JSONObject
import xc.WindowUtils

/**
 * The web SDK's web view. Its bridge runs the page's messages with the handlers registered in
 * [HooWebManager] and answers the page's callbacks; full-screen views, new windows and downloads go
 * to the host's hooks.
 */
open class DefaultWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs), IWebView {
    private var customArguments: String? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    init {
        @Suppress("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        addJavascriptInterface(HooJsInterface(this), HooJsInterface.NAME)
        // The default adapter injects the bridge script each time a page finishes loading.
        webViewClient = DefaultWebAdapter()
        webChromeClient = ChromeClient()
        // Downloads are handed to the host's navigate hook; its answer is ignored and the web view
        // itself downloads nothing.
        setDownloadListener { url, _, _, _, _ -> HooWebManager.hooWebCallBack?.HooWebNavigateTo(url) }
        HooWebManager.getInstance().attach(this)
    }

    /** The adapter answers the page's navigation and loading callbacks. */
    fun setAdapter(adapter: DefaultWebAdapter) {
        webViewClient = adapter
    }

    /** Shows [data] as a page whose relative links resolve against [baseUrl] (a local template folder). */
    fun loadLocalContent(baseUrl: String, data: String?, mimeType: String, encoding: String, historyUrl: String) {
        // A null body loads as an empty page.
        loadDataWithBaseURL(baseUrl, data.orEmpty(), mimeType, encoding, historyUrl)
    }

    override fun getCustomArguments(): String? = customArguments

    fun setCustomArguments(arguments: String?) {
        customArguments = arguments
    }

    override fun addViewToSameLayer(view: View, params: RenderParams) {
        // The view is placed at 0,0 with the given size, then shifted by translation, which takes
        // the float offsets as they are.
        addView(view, AbsoluteLayout.LayoutParams(params.width, params.height, 0, 0))
        view.translationX = params.left
        view.translationY = params.top
    }

    fun injectBridge() = evaluateJavascript(HooJsInterface.SCRIPT, null)

    /** Runs one page message `{handlerName, data, callbackId}` with its handler. */
    fun dispatchMessage(message: String) {
        if (HooWebManager.getInstance().isDebug) Log.d(TAG, "message $message")
        val json = try {
            JSONObject(message)
        } catch (e: Exception) {
            Log.w(TAG, "not a bridge message: $message")
            return
        }
        val name = json.optString("handlerName")
        // Missing or JSON-null data becomes "", and an object or array arrives as its JSON text.
        // For example, {"handlerName":"x","data":{"a":1},"callbackId":"cb_3"} gives handler x the
        // text {"a":1}, and its answers go to cb_3.
        val data = json.opt("data")?.takeUnless { it == JSONObject.NULL }?.toString() ?: ""
        val callbackId = json.optString("callbackId")
        val handler = HooWebManager.getInstance().getHandler(name)
        if (handler == null) {
            Log.w(TAG, "no handler for $name")
            return
        }
        // Without a callbackId the page gave no callback, so answers are dropped. With one, each
        // call to the function sends a response, as often as the handler calls it.
        val function = CallBackFunction { if (callbackId.isNotEmpty()) respond(callbackId, it) }
        try {
            handler.handler(this, data, function)
        } catch (e: Exception) {
            Log.e(TAG, "handler $name failed", e)
        }
    }

    private fun respond(callbackId: String, data: String?) {
        val answer = JSONObject().put("responseId", callbackId).put("responseData", data ?: "")
        val script = "window.HooJSBridge&&HooJSBridge._handleMessageFromNative($answer)"
        // evaluateJavascript has to run on the UI thread, and handlers may answer from another
        // thread, so calls made off it are posted to the view.
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null) else post { evaluateJavascript(script, null) }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // When there is no window to cover, the page is told at once that the custom view is
            // hidden.
            val decor = WindowUtils.getWindow(context)?.decorView as? ViewGroup ?: return callback.onCustomViewHidden()
            decor.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            customView = view
            customViewCallback = callback
            HooWebManager.hooWebCallBack?.HooWebPageShowCustomView()
        }

        override fun onHideCustomView() {
            // Nothing to hide when no custom view is shown.
            val view = customView ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            customView = null
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
            HooWebManager.hooWebCallBack?.HooWebPageHideCustomView()
        }

        /** A link the page opens in a new window goes to the host; no second web view is made. */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            // The URL is read from the last hit test, the tapped link; without one nothing
            // happens. Returning false means no new window is made, whatever the host answers.
            val url = view.hitTestResult?.extra ?: return false
            HooWebManager.hooWebCallBack?.HooWebOpenMultiWindow(url)
            return false
        }
    }

    private companion object {
        const val TAG = "DefaultWebView"
    }
}
