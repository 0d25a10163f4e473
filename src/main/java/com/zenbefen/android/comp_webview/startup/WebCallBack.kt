/*
 * Maps web page requests to native app actions: sharing, link navigation and native player
 * show/hide events. Actions run against the activity that AppContext reports as current. Share
 * maps are converted into a typed ShareRequest, and poster fields are dropped before the map is
 * handed to the navigation service.
 */
package com.zenbefen.android.comp_webview.startup

import android.content.Context

import router.UrlOpener

import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.lib_architecture.model.ShareRequest as MXUShareRequest

import service.HooNavigationService as NavigationService

import eventbus.EventBus

import utils.JsonUtil

import app.AppContext

class WebCallBack : HooWebCallBack() {


    override fun shareTo(context: Context?, map: Map<String, Any>?, function: CallBackFunction) {
        super.shareTo(context, map, function)
        // The share-start notice gets the page callback before the share sheet opens. A null map
        // sends the notice but skips sharing.
        HogeWebViewInitializer.notifyShareStart(function)
        map?.let {
            // Serializing the loose map to JSON and parsing it back turns it into a typed
            // ShareRequest.
            val share = JsonUtil.fromJson(JsonUtil.toJson(it), MXUShareRequest::class.java)
            NavigationService.share(
                AppContext.instance().currentActivity(), share.toMapWithoutPosters()
            )
        }
    }

    override fun HooWebNavShareBtnClick(context: Context?, map: Map<String, Any>?) {
        super.HooWebNavShareBtnClick(context, map)
        map?.let {
            val share = JsonUtil.fromJson(JsonUtil.toJson(it), MXUShareRequest::class.java)
            NavigationService.share(
                AppContext.instance().currentActivity(), share.toMapWithoutPosters()
            )
        }

    }

    override fun HooWebNavigateTo(url: String?): Boolean {
        super.HooWebNavigateTo(url)
        // A null url yields false; otherwise the result is whatever UrlOpener returns for it.
        val result = url?.let {
            val activity = AppContext.instance().currentActivity()
            UrlOpener.openUrl(it, activity)
        }

        return result?:false
    }

    override fun HooWebPageShowCustomView() {
        super.HooWebPageShowCustomView()
        // Entering the page's custom view posts true on "EventPlayerShowNative", and leaving it
        // posts false.
        EventBus.getChannel("EventPlayerShowNative", Boolean::class.java, null).post(true)
    }

    override fun HooWebPageHideCustomView() {
        super.HooWebPageHideCustomView()
        EventBus.getChannel("EventPlayerShowNative", Boolean::class.java, null).post(false)
    }

    override fun HooWebCustomLoadUrl(url: String?): Boolean {
        var result = false
        url?.let {
            // http and https links return false and are left to the WebView. Other schemes, for
            // example "tel:123", go to UrlOpener, and its result is returned.
            if (!it.startsWith("http://") && !it.startsWith("https://")) {
                val activity = AppContext.instance().currentActivity()
                result = UrlOpener.openUrl(it, activity)
            }
        }

        return result
    }

    override fun HooWebOpenMultiWindow(url: String?): Boolean {
        // New-window requests always go to UrlOpener. A null url returns false.
        return url?.let {
            val activity = AppContext.instance().currentActivity()
            UrlOpener.openUrl(url, activity)
        }?:false
    }

}
