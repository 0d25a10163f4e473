/*
 * Sets up the web SDK's manager when the app starts and gives it a table of bridge handlers that
 * pages call by method name. create() first stores the platform's default user agent, then builds
 * the handler map. It initializes the manager and registers the map only when the main JSON model
 * has basic info. It then watches login state so each change refreshes the web SDK. Each handler
 * gets the calling webview (which may be null), the raw argument string and a callback, and
 * answers with a JSON or plain string; some answer only on success or never. The companion holds
 * share callbacks that two paths store for later use.
 */
package com.zenbefen.android.comp_webview.startup

import actionsheet.ActionSheetDialog
import actionsheet.ActionSheetItem
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.startup.Initializer
import app.AppContext
import cast.CastScreenManager
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.hoowebsdk.webview.framework.external.RenderParams
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.framework.StateManagerProvider
import com.zenbefen.android.lib_architecture.model.ImageRenderModel
import com.zenbefen.android.lib_architecture.model.PayRequest
import com.zenbefen.android.lib_architecture.model.ShareRequest
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_hogeview.model.RenderBean
import com.zenbefen.android.lib_hogeview.view.audio.AudioController
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio
import config.AppInfo
import eventbus.EventBus
import image.BitmapDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pay.PayEventBus
import permission.PermissionGroups
import permission.PermissionRequester
import render.SameLayerViewFactory
import router.RouterService
import scanapi.ScanCallbackHolder
import service.HmasMessageService
import service.HooNavigationService
import service.ValueConverter
import statistics.StatisticsReporter
import utils.ImageSaver
import utils.JsonUtil
import utils.MainThreadExecutor
import web.UserAgentStore
import java.util.ArrayList
import kotlin.math.ceil

class HogeWebViewInitializer : Initializer<HooWebManager> {
    val TAG = "HogeWebViewInitializer"
    /**
     * Steps run in a fixed order: user agent first, then the handler map, then manager setup
     * guarded by basic info, then the login observer. The manager returned is the same singleton
     * that the guarded block configures.
     */
    override fun create(context: Context): HooWebManager {
        AppLogger.log(TAG, "create")
        // This runs before any SDK webview is configured, so UserAgentStore holds the platform's
        // unmodified default string.
        getWebUserAgent(context)
        val hooWebManager = HooWebManager.getInstance()
        // Many handlers guard on the webview with it?.let or a null check, so without it they do
        // nothing. Several answer only when a result is non-empty, or send no reply at all.
        val jsHandlers = mapOf<String, BridgeHandler>(
            Pair("getHMASMarkInfo", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: GetHMASMarkInfo")
                AppLogger.log(TAG, "JSBridgeKey: GetHMASMarkInfo: webview.customArguments: " + it?.customArguments)
                AppLogger.log(TAG, "getHMASMarkInfo -- " + args)

                /*Android中的dp和px转换的公式为：
                android中的官方指导为：
                dp = (px / (dpi/160) (density)
                px = dp * (dpi / 160)*/
                val renderBeans = JsonUtil.fromJson(args ?: "", RenderBean::class.java)

                // args is parsed into a list of RenderBean items (null args becomes an empty
                // string). Nothing is drawn unless a calling webview is present.
                if (it != null) {
                    // The webview's customArguments is a JSON object. Each image item's name is a
                    // key in it whose value is the JSON text of an ImageRenderModel.
                    val customArguments = it.customArguments ?: "{}"
                    val jsonObject = JSONObject(customArguments)
                    val context = it.context

                    // imgIndex starts at -1 and goes up before each image item is handled, so
                    // images get 0, 1, 2 in order. Other items reuse the index of the last image
                    // before them. Example: types [text, image, text, image] give -1, 0, 0, 1.
                    var imgIndex = -1
                    val imageModels = ArrayList<ImageRenderModel>()
                    // The first pass collects every image model in page order. Each view created
                    // below can then receive the full list as JSON and find its own entry through
                    // imgIndex.
                    renderBeans.forEach { item ->
                        if (item.type == "image") {
                            imageModels.add(
                                JsonUtil.fromJson(jsonObject.getString(item.name), ImageRenderModel::class.java)
                            )
                        }
                    }
                    // The second pass turns each item's box from dp to pixels and creates a native
                    // view over the page, or moves one that already exists.
                    renderBeans.forEach { item ->
                        val density = Resources.getSystem().displayMetrics.density
                        if (item.type == "image") {
                            imgIndex++
                        }
                        // Items with no position are skipped. Pixels are dp times density: width
                        // and left are truncated, while height and top are rounded up. With
                        // density 2.75: width 100 gives 275, height 33 gives 90.75 and then 91,
                        // top 10.1 gives 27.775 and then 28.0.
                        item.position?.let { position ->
                            val width = position.width?.let { (it.toFloat() * density).toInt() } ?: 0
                            var height = position.height?.let { ceil(it.toFloat() * density).toInt() } ?: 0
                            val left = position.left?.let { (it.toDouble() * density).toFloat() } ?: 0f
                            val top = position.top?.let { ceil(it.toDouble() * density).toFloat() } ?: 0f
                            // A width or height of zero, including a missing value, means no view
                            // is made for the item.
                            if (width != 0 && height != 0) {
                                val imagesJson = JsonUtil.toJson(imageModels)
                                // The factory receives the webview, the item, the full arguments
                                // object, this item's image index, all image models as JSON, and
                                // the pixel size. A null result means nothing is posted.
                                val view = SameLayerViewFactory.createView(
                                    it, item, jsonObject, imgIndex,
                                    imagesJson, width, height
                                )
                                // Adding or moving views is posted to the webview so it runs on
                                // the UI thread, whatever thread the bridge call arrived on.
                                if (view != null) it.post(object : Runnable {
                                    override fun run() {
                                        // height is a captured var, so this replacement of
                                        // Int.MAX_VALUE by 1 applies to both branches below.
                                        height = if (height == Int.MAX_VALUE) 1 else height
                                        AppLogger.log(TAG, "添加视图:   view=" + view + " left=" + left
                                                        + ", top=" + top + ", width=" + width + ", height=" + height)
                                        // A view with no parent is added with RenderParams. One
                                        // that is already attached is moved and resized in place
                                        // instead, because a View can have only one parent and
                                        // adding it again would throw.
                                        if (view.parent == null) {
                                            it.addViewToSameLayer(view, RenderParams(left, top, width, height))
                                        } else {
                                            // 合并逻辑为：判断没parent，则添加，有parent则更新位置。
                                            view.translationY = top
                                            view.translationX = left
                                            view.layoutParams.width = width
                                            view.layoutParams.height = height
                                            // requestLayout makes the new layoutParams size take
                                            // effect, and invalidate redraws at the new
                                            // translation.
                                            view.requestLayout()
                                            view.invalidate()
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            }),

            Pair("getSystemInfo", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: GetSystemInfo")
                val deviceInfo = HooNavigationService.getDeviceInfo()
                // deviceInfo is spliced in as raw text, so it must already be valid JSON for
                // {"deviceInfo":...} to parse on the page.
                function.onCallBack("{\"deviceInfo\":$deviceInfo}")
            }),
            Pair("getHMASUserInfo", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: GetHMASUserInfo")
                try {
                    // Unparsable args become an empty object, so the handler skips the login check
                    // and answers at once.
                    val json = try {
                        JSONObject(args)
                    } catch (e: Exception) {
                        AppLogger.log(TAG, "JSBridgeKey: GetHMASUserInfo $args")
                        JSONObject()
                    }

                    // The login requirement applies only when needlogin is present and reads as
                    // the string "1". org.json's getString also turns a number 1 into "1".
                    if (json.has("needlogin") && json.getString("needlogin") == "1") {
                        if (HooNavigationService.getUserToken().isEmpty()) {
                            HooNavigationService.goLogin()
                            // The reply waits for the login live data to emit true; false or null
                            // emissions keep it waiting. observeForever has no lifecycle, so the
                            // observer stays registered until that true arrives, then replies once
                            // and removes itself.
                            AppFramework.getLoginLiveData().observeForever(object : Observer<Boolean?> {
                                override fun onChanged(isLogin: Boolean?) {
                                    isLogin?.let {
                                        if (it) {
                                            function.onCallBack(getUserInfoResult())
                                            AppFramework.getLoginLiveData().removeObserver(this)
                                        }
                                    }
                                }
                            })
                            // Returning here skips the immediate reply below, so the page is
                            // answered only from the observer.
                            return@BridgeHandler
                        }
                    }
                    // Reached when no login is needed or a token already exists. The result may be
                    // null when the service has no user info.
                    function.onCallBack(getUserInfoResult())
                } finally {
                }
            }),

            Pair("getUserInfo", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: GetUserInfo")
                function.onCallBack(getUserInfoResult())
            }),
            Pair("getLocation", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: GetLocation")
                // GlobalScope.launch runs the lookup on the default dispatcher, off the main
                // thread, and the reply switches back to Main. An empty result sends no reply.
                GlobalScope.launch {
                    val ret = HooNavigationService.getLocation()
                    if (ret.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            function.onCallBack(ret)
                        }
                    }
                }
            }),
            Pair("openMapAndNavigation", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_openMapAndNavigation $arg")
                if (it != null) {
                    // Bad JSON becomes an empty object, and navigation is still requested with it.
                    val json = try {
                        JSONObject(arg)
                    } catch (e: Exception) {
                        AppLogger.log(TAG, "JSBridgeKey: JS_openMapAndNavigation $arg")
                        JSONObject()
                    }
                    HooNavigationService.openMapNavigation(it.context, json)
                }
            }),
            Pair(
                "getRequestHeader",
                BridgeHandler { it, args, function ->
                    AppLogger.log(TAG, "JSBridgeKey: GetRequestHeader")
                    function.onCallBack(HooNavigationService.getRequestHeader())
                }
            ),
            Pair("goLogin", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: GoLogin")
                HooNavigationService.goLogin()
                // "true" is sent right after the login screen is requested, not after login
                // completes.
                function.onCallBack("true")
            }),
            Pair(
                "goRoot", BridgeHandler { it, args, function ->
                    AppLogger.log(TAG, "JSBridgeKey: GoRoot")
                    // The route opens with the initializer's context, not the webview's. The reply
                    // is the router's boolean as the text "true" or "false".
                    val isPopSuccess = RouterService.open("popRoot", context)
                    function.onCallBack("$isPopSuccess")
                }),
            Pair("hmasCommentText", BridgeHandler { it, args, function ->
                try {
                    AppLogger.log(TAG, "JSBridgeKey: LinkTo")
                    // id, title, moduleId and comment_id are all required, because JSONObject.get
                    // throws JSONException on a missing key and nothing here catches it. No reply
                    // is sent either way.
                    val jsonObject = JSONObject(args)
                    if (it != null && it.context != null) {
                        // The four values are serialized back to one JSON string, stored under the
                        // single key commentParams.
                        HooNavigationService.openComment(
                            it.context,
                            mapOf(
                                "commentParams" to JsonUtil.toJson(
                                    mapOf(
                                        "id" to jsonObject.get("id"),
                                        "title" to jsonObject.get("title"),
                                        "moduleId" to jsonObject.get("moduleId"),
                                        "comment_id" to jsonObject.get("comment_id")
                                    )
                                )
                            )
                        )
                    }
                } finally {
                }
            }),
            Pair("requestApi", BridgeHandler { it, args, function ->
                try {
                    AppLogger.log(TAG, "JSBridgeKey: RequestApi")
                    val json = JSONObject(args)
                    // A missing url becomes empty, method defaults to GET and params to an empty
                    // object. Success forwards the service's response string; failure replies with
                    // an empty string.
                    val url = if (json.has("url")) json.getString("url") else ""
                    val method = if (json.has("method")) json.getString("method") else "GET"
                    val params = if (json.has("params")) json.getJSONObject("params") else JSONObject()
                    HooNavigationService.requestApi(url,
                        method,
                        params,
                        { function.onCallBack(it) },
                        {
                            function.onCallBack("")
                        })
                } finally {
                }
            }),

            Pair(
                "getFontPath",
                BridgeHandler { it, args, function ->
                    try {
                        AppLogger.log(TAG, "JSBridgeKey: GetFontPath")
                        val json = JSONObject(args)
                        // names must be a JSON array. Otherwise the reply is an empty string,
                        // which differs from the "{}" sent when an array matches no font.
                        val hasArray = json.has("names") && json.get("names") is JSONArray
                        if (hasArray) {
                            val nameArray = json.getJSONArray("names")
                            var hasData = false
                            val fontNameMap = JSONObject()
                            (0 until nameArray.length()).forEach {
                                val fontName = nameArray.getString(it)
                                if (HooNavigationService.getFontName(fontName).isNotBlank()) {
                                    fontNameMap.put(
                                        fontName,
                                        "file://${HooNavigationService.getFontPath(HooNavigationService.getFontName(fontName))}"
                                    )
                                    hasData = true
                                }
                            }
                            function.onCallBack(if (hasData) fontNameMap.toString() else "{}")
                        } else {
                            function.onCallBack("")
                        }
                    } finally {
                    }
                }
            ),
            Pair("navigationToShare", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: RequestShare")
                // Requires the calling webview but shares through the initializer's context. It
                // replies with an empty string right after handing off the request, not when
                // sharing ends.
                it?.let {
                    val shareRequest = JsonUtil.fromJson(args, ShareRequest::class.java)
                    HooNavigationService.share(context, shareRequest.toMap())
                    function.onCallBack("")
                }
            }),
            Pair("requestShareTo", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: RequestShareTo")
                it?.let {
                    // Shares from the current activity with the request minus posters. The page
                    // later gets one of two fixed texts, from the success or the failure callback.
                    val shareRequest = JsonUtil.fromJson(args, ShareRequest::class.java)
                    HooNavigationService.shareTo(
                        AppContext.instance().currentActivity(),
                        shareRequest.toMapWithoutPosters(),
                        { function.onCallBack("分享成功") },
                        { function.onCallBack("分享失败") },
                    )
                }
            }),
            Pair("onShareSuccess", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: ShareTo")
                // Stores this callback in the companion so a later share success can be reported
                // to the page. Each call replaces the previous callback, and nothing is replied
                // here.
                onShareSuccess = function
            }),
            Pair("hmasLikes", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: HMASLike")
                it?.let {
                    // The like, cancel-like, collect and cancel-collect handlers share one
                    // pattern: the raw args go to the service, and its result is sent back through
                    // toString. Without a webview nothing happens.
                    HooNavigationService.like(args) {
                        function.onCallBack(it.toString())
                    }
                }
            }),

            Pair("hmasCancelLikes", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: HMASCancelLike")
                it?.let {
                    HooNavigationService.cancelLike(args) {
                        function.onCallBack(it.toString())
                    }
                }
            }),
            Pair("hmasCollect", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: HMASCollect")
                it?.let { HooNavigationService.collect(args) { function.onCallBack(it.toString()) } }
            }),
            Pair("hmasCancelCollect", BridgeHandler { it, args, function ->
                AppLogger.log(TAG, "JSBridgeKey: HMASCancelCollect")
                it?.let {
                    HooNavigationService.cancelCollect(args) { function.onCallBack(it.toString()) }
                }
            }),


            Pair("makeCall", BridgeHandler { it, arg, function ->
                    AppLogger.log(TAG, "JSBridgeKey: JS_MakeCall")
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. Empty args, a missing tel key or malformed JSON do nothing, with no
                    // reply.
                    if (it != null && arg.isNotEmpty()) {
                        try {
                            val jsonObject = JSONObject(arg)
                            if (jsonObject.has("tel")) {
                                var phone = jsonObject.getString("tel")
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                                it.context?.startActivity(intent)
                            }
                        } catch (e: JSONException) {
                        }
                    }
                }
            ),
            Pair("goToCamera", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_GoToCamera")
                it?.let {
                    // deviceFront stays empty when args are blank, malformed or lack the key,
                    // because getString's JSONException is caught. The camera result is sent only
                    // when non-empty.
                    var deviceFront  = ""
                    try {
                        if (arg.isNotBlank()) {
                            val jsonObject = JSONObject(arg)
                            deviceFront = jsonObject.getString("deviceFront")
                        }
                    } catch (e: JSONException) {
                    }
                    GlobalScope.launch {
                        val ret = HooNavigationService.openCamera(deviceFront)
                        if (ret.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                function.onCallBack(ret)
                            }
                        }
                    }
                }
            }),
            Pair("chooseImage", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_ChooseImage")
                it?.let {
                    // count defaults to 1 and stays 1 when args are blank or malformed, or when
                    // getInt throws for a missing key. org.json's getInt also accepts numeric
                    // strings such as "3".
                    var count = 1
                    try {
                        if (arg.isNotBlank()) {
                            val jsonObject = JSONObject(arg)
                            count = jsonObject.getInt("count")
                        }
                    } catch (e: JSONException) {
                    }

                    GlobalScope.launch {
                        val ret = HooNavigationService.chooseImage(count)
                        if (ret.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                function.onCallBack(ret)
                            }
                        }
                    }

                }
            }),

            Pair("chooseVideo", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_ChooseVideo")
                it?.let {
                    // Same shape as camera and image picking: the work runs off the main thread,
                    // and a non-empty result is sent on Main.
                    GlobalScope.launch {
                        val ret = HooNavigationService.chooseVideo()
                        if (ret.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                function.onCallBack(ret)
                            }
                        }
                    }
                }
            }),

            Pair("saveImage", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_SaveImage")
                val activity = AppContext.instance().currentActivity()
                // Storage permission is checked against the current activity. If it is missing,
                // the request is made and the save runs in GlobalScope after a grant; a denial
                // replies {"success":"0"}.
                if (!PermissionGroups.hasPermissions(activity, PermissionGroups.getStoragePermissions())) {
                    PermissionRequester.request(AppContext.instance().currentActivity(), PermissionGroups.getStoragePermissions(), object : PermissionRequester.Callback {
                        override fun onGranted() {
                            GlobalScope.launch {
                                HooNavigationService.saveImage(arg, context) { result ->
                                    function.onCallBack("{\"success\":\"${if (result) 1 else 0}\"}")
                                }
                            }
                        }

                        override fun onDenied() {
                            function.onCallBack("{\"success\":\"0\"}")
                        }
                    })
                } else {
                    // When permission is already held, saveImage is called directly on the
                    // bridge's calling thread. The result is "1" or "0", sent as a string inside
                    // the JSON.
                    HooNavigationService.saveImage(arg, context) { result ->
                        function.onCallBack("{\"success\":\"${if (result) 1 else 0}\"}")
                    }
                }

            }),
            Pair("startRecord", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: StartRecord")
                // Recording starts only with a current activity, which is passed to the service.
                // Without one, no reply is sent.
                val currentActivity = ActivityManager.getCurrentActivity()
                currentActivity?.let {
                    HooNavigationService.startRecord(it) { result ->
                        function.onCallBack(result)
                    }
                }
            }),
            Pair("stopRecord", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: StopRecord")
                val currentActivity = ActivityManager.getCurrentActivity()
                // Stopping checks that an activity exists but does not pass it. With no activity,
                // no reply is sent.
                if (currentActivity != null) {
                    HooNavigationService.stopRecord { result ->
                        function.onCallBack(result)
                    }
                }
            }),
            Pair("previewImage", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: PreviewImage")
                // Only non-blank urls are kept, each wrapped as {"url": value}. Example: urls
                // ["a","","b"] with index 1 gives images [{"url":"a"},{"url":"b"}] and index=1 in
                // the route. No reply is ever sent.
                val imageJSONArr = JSONArray()
                try {
                    // 参数 {"index": 点击图片的index, "urls": ["urlString", "urlString", ...]}
                    val jsonObject = JSONObject(arg)
                    val imageArr = jsonObject.optJSONArray("urls")
                    if (imageArr != null) {
                        (0 until imageArr.length()).forEach {
                            val url = imageArr.optString(it)
                            if (url.isNotBlank()) {
                                val imgJsonObj = JSONObject()
                                imgJsonObj.put("url", imageArr.optString(it))
                                imageJSONArr.put(imgJsonObj)
                            }
                        }
                    }
                    // index is required: getInt throws for a missing key, the catch below ends the
                    // handler, and no route opens.
                    val index = jsonObject.getInt("index")
                    var router: String
                    // No route opens when every url was blank or absent.
                    if (imageJSONArr.length() > 0) {
                        router = "hmas://tuji/f_photo_browser?index=$index" +
                                "&images=" + imageJSONArr
                        RouterService.open(router, context)
                    }
                } catch (e: JSONException) {
                }
            }),
            Pair("scanQRCode", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_ScanQRCode")
                // disableGoResult defaults to true. opt returns null for a missing key, so the
                // elvis supplies true before ValueConverter converts the value.
                var disableGoResult = true
                try {
                    val jsonObject = JSONObject(arg)
                    // disableGoResult: true / false 是否需要扫码后执行二维码结果链接跳转，默认 true。
                    disableGoResult = ValueConverter.asBoolean(jsonObject.opt("disableGoResult") ?: true)
                } catch (e: JSONException) {
                }
                try {
                    // An empty scan result replies scanSuccess "0", otherwise "1", always with the
                    // raw text. ScanCallbackHolder.callback is cleared after every reply.
                    HooNavigationService.scanQRCode(disableGoResult) {
                        val jObject = JSONObject()
                        jObject.put("scanSuccess", if (it.isEmpty()) "0" else "1")
                        jObject.put("resultStr", it)
                        function.onCallBack(jObject.toString())
                        ScanCallbackHolder.callback = null
                    }
                } catch (e: JSONException) {
                }
            }),
            Pair("sendHMASStatisticsData", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_SendHMASStatisticsData")
                // Fire and forget: the data goes out with the initializer's context, and no reply
                // is sent.
                StatisticsReporter.send(context, arg)
            }),
            Pair("unifyPay", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_UnifyPay")
                try {
                    // The current time in milliseconds names a one-off event channel, and the same
                    // key goes out in the PayRequest. Non-null values on that channel are
                    // forwarded to the page as text. Two calls in the same millisecond would share
                    // one channel name.
                    val timeKey = System.currentTimeMillis().toString()
                    val currentActivity = ActivityManager.getCurrentActivity()
                    // The observer is bound to the current activity's lifecycle, so it is dropped
                    // when that activity is destroyed. With no current activity the pay request is
                    // still posted, but nothing is observed.
                    currentActivity?.let { activity ->
                        EventBus.getChannel(timeKey, JSONObject::class.java, null)
                            .observe(activity as LifecycleOwner) { value ->
                                if (value != null) {
                                    AppLogger.log(TAG, value.toString())
                                    function.onCallBack(value.toString())
                                }
                            }
                    }
                    PayEventBus.post("unify", PayRequest(timeKey, arg))
                } catch (e: JSONException) {
                }
            }),
            Pair("appCommonPay", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_APP_COMMON_PAY")
                // The payment result string is forwarded unchanged.
                HooNavigationService.commonPay(arg) { result ->
                    function.onCallBack(result)
                }
            }),
            Pair("sendHMASStatisticsData", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_SendHMASStatisticsData")
                // This pair repeats an earlier key with the same body. mapOf keeps the later pair
                // for a repeated key, so only this one is registered.
                StatisticsReporter.send(context, arg)
            }),
            Pair("playVoice", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_PlayVoice")
                try {
                    // Only args that parse and contain url start playback work. AudioController is
                    // set up lazily with the initializer's context.
                    val jsonObject = JSONObject(arg)
                    AppLogger.log(TAG, "JSBridgeKey: JS_PlayVoice---->" + jsonObject)
                    if (jsonObject.has("url")) {
                        val url = jsonObject.optString("url")
                        if (!AudioController.isInitialized()) {
                            AudioController.init(context)
                        }
                        val audio = Audio()
                        // The audio id comes from the current time. Each call replaces the
                        // player's list with this single item and selects index 0.
                        val audioId = System.currentTimeMillis().toString()
                        audio.url = url
                        audio.id = audioId
                        AudioController.getPlayer().setPlayList(listOf(audio))
                        AudioController.getPlayer().selectIndex(0)
                        // Each call also replaces the state listener. When the player reports
                        // state 5, it is stopped.
                        AudioController.getPlayer().setOnStateChangedListener {
                            if (it == 5) {
                                AudioController.getPlayer().stop()
                            }
                        }
                    }
                } catch (e: JSONException) {
                }
            }),
            Pair("pauseVoice", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_PauseVoice")
                try {
                    // No field is read, but args must still parse as JSON; malformed args skip the
                    // pause.
                    val jsonObject = JSONObject(arg)
                    AppLogger.log(TAG, "JSBridgeKey: JS_PauseVoice----->" + jsonObject)
                    if (!AudioController.isInitialized()) {
                        AudioController.init(context)
                    }
                    AudioController.getPlayer().pause()
                } catch (e: JSONException) {
                }
            }),
            Pair("realNameAction", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_realNameAction----->" + arg)
                try {
                    val jsonObject = JSONObject(arg)
                    // The token from args is written as dh_access_token into the stored user info,
                    // and only when user info already exists. An empty token leaves that field as
                    // it was, but the info is still saved again. No reply is sent.
                    val userInfo = HooNavigationService.getUserInfo()
                    var userObj = JSONObject()
                    if (!userInfo.isNullOrEmpty()) {
                        userObj = JSONObject(userInfo)
                        val token = jsonObject.optString("token")
                        if (token.isNotEmpty()) {
                            userObj.put("dh_access_token", token)
                        }
                        HooNavigationService.saveUserInfo(userObj.toString())
                    }
                } catch (e: JSONException) {
                }
            }),
            Pair("hmasStateManage", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_hmas_state_manage----->" + arg)
                try {
                    // This handler parses with fastjson. methodName is read separately from the
                    // raw string, a missing arguments key becomes an empty object, and a missing
                    // subscribeID becomes "".
                    val jsonObject = com.alibaba.fastjson.JSON.parseObject(arg)
                    val methodName = JsonUtil.getString(arg, "methodName")
                    val arguments = if (jsonObject.containsKey("arguments")) {
                        jsonObject.getJSONObject("arguments")
                    } else {
                        com.alibaba.fastjson.JSONObject()
                    }
                    val subscriberID = arguments.getString("subscribeID") ?: ""
                    val stateManage = StateManagerProvider.get()
                    if (stateManage != null) {
                        // 取用户 token 的后 10 位作为存储标识
                        val userToken = HooNavigationService.getUserToken().takeIf { it.isNotEmpty() }?.run {
                            substring(this.length-10,this.length)
                        } ?: ""
                        stateManage.setUserToken(userToken)
                        // Only getIsSubscribed and getIsSubscribedArray reply. setSubscribe and
                        // reloadAllStorage send nothing, and an unknown methodName does nothing.
                        when (methodName) {
                            "getIsSubscribed"->{
                                val message = stateManage.getIsSubscribed(subscriberID)
                                function.onCallBack(message.toString())
                            }
                            "setSubscribe"->{
                                // isSubscribed must be a numeric string; when it is absent, 0 is
                                // stored.
                                val isSubscribe : Int =
                                    arguments.getString("isSubscribed")?.toInt()?:0
                                StateManagerProvider.get()?.setSubscribe(subscriberID,isSubscribe)
                                AppLogger.log(TAG,"保存订阅状态 ${subscriberID} ${isSubscribe}")
                            }
                            "reloadAllStorage"->{
                                stateManage.reloadAllStorage()
                            }
                            "getIsSubscribedArray"->{
                                function.onCallBack(JsonUtil.toJson(stateManage.getIsSubscribedArray()))
                            }
                        }
                    }
                } catch (e: com.alibaba.fastjson.JSONException) {
                }
            }),
            Pair("hmasBadgeManage", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: js_hmas_badge_manage----->" + arg)
                try {
                    val jsonObject = com.alibaba.fastjson.JSON.parseObject(arg)
                    val methodName = JsonUtil.getString(arg, "methodName")
                    val arguments = if (jsonObject.containsKey("arguments")) {
                        jsonObject.getJSONObject("arguments")
                    } else {
                        com.alibaba.fastjson.JSONObject()
                    }
                    // type and params are taken raw from arguments. Only methodName syncHMASMsgNum
                    // acts: getAll returns all counts, reduce and clean send params when it is a
                    // Map, and sync or any other type does nothing.
                    val actionType = arguments.get("type")
                    val params = arguments.get("params")

                    if (methodName == "syncHMASMsgNum") {
                        if (actionType == "getAll") {
                            HmasMessageService.getAllMessageCount {
                                function.onCallBack(it)
                            }
                        } else if (actionType == "reduce" || actionType == "clean") {
                            if (params is Map<*, *>) {
                                // The cast assumes the map's keys are strings. fastjson objects
                                // are Maps, so a JSON object passed as params passes the check
                                // above.
                                HmasMessageService.updateMessageCount(params as Map<String, Any>?) {
                                    function.onCallBack(it)
                                }
                            }
                        } else if (actionType == "sync") {

                        }
                    }
                } catch (e: com.alibaba.fastjson.JSONException) {
                }
            }),
            Pair("hmasCastScreen", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: js_hmas_cast_screen----->" + arg)
                // The cast work is moved onto the main thread, and parseObject's result is treated
                // as nullable.
                MainThreadExecutor.execute {
                    try {
                        val jsonObject = com.alibaba.fastjson.JSON.parseObject(arg)
                        val url = ValueConverter.asString(jsonObject?.get("url"))
                        // action defaults to "1" when absent. ValueConverter.asBoolean picks
                        // between starting a cast of url and stopping it.
                        var action = jsonObject?.get("action") ?: "1"

                        val airPlayHelper = CastScreenManager.getAirPlayHelper()
                        airPlayHelper?.let {
                            if (ValueConverter.asBoolean(action)) {
                                it.startCast(url)
                            } else {
                                it.stopCast()
                            }
                        }
                        // {"success":true} is sent even when no cast helper is available.
                        val jsObject = JSONObject()
                        jsObject.put("success", true)
                        function.onCallBack(jsObject.toString())
                    }finally {

                    }
                }
            }),
            Pair("longPressImage", BridgeHandler { it, arg, function ->
                AppLogger.log(TAG, "JSBridgeKey: JS_LONG_PRESS_IMAGE----->" + arg)
                // evaluateJavascript returns the expression's value JSON-encoded, so a string
                // arrives wrapped in quotes. Every double quote is stripped to get the base64
                // text.
                it?.evaluateJavascript("window.getBase64ImageString") {result ->
                    if (result.isNotEmpty()) {
                        AppLogger.log(TAG, "JavaScript returned: $result")
                        val quoteRegex = "\"".toRegex()
                        val base64Str = quoteRegex.replace(result, "")
                        try {
                            val currentActivity = ActivityManager.getCurrentActivity()
                            // The sheet is shown only when the current activity is a
                            // LifecycleOwner, because its lifecycleScope runs the decode and the
                            // save.
                            if (currentActivity is LifecycleOwner) {
                                // Both vars are captured by the click listener, which is built
                                // before the dialog exists. So the dialog and any decoded bitmap
                                // are read at click time.
                                var imageBitmap: Bitmap? = null
                                var actionSheetDialog: ActionSheetDialog? = null

                                val saveToAlbum = currentActivity.getString(com.zenbefen.android.lib_base.R.string.hmas_save_to_album)
                                val saveOnClickListener = View.OnClickListener {
                                    AppLogger.log(TAG, "保存到相册")
                                    actionSheetDialog?.dismiss()
                                    // Saving uses the bitmap from the background decode if it has
                                    // finished, and otherwise decodes again on IO. The save result
                                    // is only logged.
                                    currentActivity.lifecycleScope.launch(Dispatchers.IO) {
                                        // 优先使用已解码的图片，否则重新解码
                                        val img = imageBitmap ?: BitmapDecoder.decodeBase64(base64Str)
                                        img?.let {
                                            ImageSaver.saveBitmap(context, it, false) { saved ->
                                                AppLogger.log(TAG, "saved")
                                            }
                                        }
                                    }
                                }

                                val actionSheetList =  listOf(ActionSheetItem(saveToAlbum, saveOnClickListener))

                                val cancelString = currentActivity.getString(com.zenbefen.android.lib_base.R.string.hmas_cancel)
                                actionSheetDialog = ActionSheetDialog(
                                    currentActivity,
                                    actionSheetList,
                                    cancelString
                                )
                                // Gravity is set on the dialog's window after show, so the sheet
                                // sits at the bottom.
                                actionSheetDialog!!.show()
                                actionSheetDialog!!.window?.setGravity(Gravity.BOTTOM)

                                // Decoding starts right after the sheet opens, alongside the
                                // user's choice, and the bitmap also goes to processBitmap.
                                // Exceptions inside these launched coroutines do not reach the
                                // surrounding catch.
                                currentActivity.lifecycleScope
                                    .launch(Dispatchers.IO) {
                                        imageBitmap = BitmapDecoder.decodeBase64(base64Str)
                                        imageBitmap?.let {
                                            HooNavigationService.processBitmap(it) { bitmapResult ->
                                                AppLogger.log(TAG, "$bitmapResult")
                                            }
                                        }
                                    }
                            }

                        }catch (e: Exception){
                        }
                    }
                }
            }),

            )

        // Manager setup and handler registration happen only when basic info exists; otherwise the
        // manager is returned without handlers. App Startup passes the application context, which
        // makes the Application cast hold.
        AppFramework.getMainJsonModel()?.basicInfo?.let {
            AppInfo.companyId = it.companyId.toString()
            val manager = HooWebManager.getInstance()
            manager.initialize(context as Application, it.appId, it.appSecret)
            manager.showDebugLog(false)
            manager.registerJSHandlers(jsHandlers)
            // Each create installs a new WebCallBack as the SDK's global callback, and debug
            // logging is turned off before it.
            HooWebManager.hooWebCallBack = WebCallBack()
        }

        // Any non-null emission, login or logout, refreshes the web SDK. The observer is never
        // removed, so it lasts as long as the process.
        AppFramework.getLoginLiveData().observeForever {
            it?.let {
                HooWebManager.getInstance().refreshHooWeb()
            }
        }
        return hooWebManager
    }

    /**
     * A throwaway WebView exists only to read the default user agent and is destroyed right after.
     * WebView must be built on the main thread, where App Startup calls create.
     */
    private fun getWebUserAgent(context: Context) {
        val webView = WebView(context)
        val webSettings: WebSettings = webView.settings
        UserAgentStore.setUserAgent(webSettings.userAgentString)
        webView.destroy()
    }

    /**
     * Returns null when the service has no user info, "{}" when the info is empty, and otherwise
     * {"userInfo": raw}, so the raw text must be valid JSON.
     */
    private fun getUserInfoResult(): String? {
        var userInfoResult: String? = null
        val userInfo = HooNavigationService.getUserInfo()
        userInfo?.let {
            userInfoResult = if (it.isNotEmpty()) {
                "{\"userInfo\":$it}"
            } else {
                "{}"
            }
        }
        return userInfoResult
    }

    /**
     * App Startup runs ConfigCenterInitializer before this create.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(ConfigCenterInitializer::class.java)
    }

    companion object {
        /**
         * onShareSuccess is set by the onShareSuccess bridge handler, and shareToCallback by
         * notifyShareStart. Each holds only the latest callback.
         */
        var onShareSuccess: CallBackFunction? = null
        var shareToCallback: CallBackFunction? = null

        /** A share started from the web SDK: its result goes to [function]. */
        fun notifyShareStart(function: CallBackFunction) {
            shareToCallback = function
        }
    }
}
