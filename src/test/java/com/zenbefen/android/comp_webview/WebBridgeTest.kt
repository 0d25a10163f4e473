/*
 * Tests the news detail page's web bridge, sending each message the way the page's bridge script
 * posts it. Before every test, boot writes a config whose content API hosts point to a local
 * server, boots the host and opens a news item whose web view is the page. send posts to the
 * registered JavaScript interface, and answered reads the last script evaluated on the page.
 * Answers that wait on dialogs, pickers, sign-in or the server are awaited. Side effects are read
 * from the server, started intents, the content resolver, dialogs, event bus channels and the
 * share and pay request lists.
 */
package com.zenbefen.android.comp_webview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import account.AccountSdk
import actionsheet.ActionSheetDialog
import androidx.startup.AppInitializer
import cast.CastScreenManager
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.comp_scan.HogeCaptureActivity
import com.zenbefen.android.comp_statemanager.StateManagerInitializer
import com.zenbefen.android.comp_webview.startup.ConfirmCoroutine
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.hoowebsdk.webview.jsbridge.HooJsInterface
import com.zenbefen.android.lib_hogeview.view.audio.AudioController
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity
import eventbus.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import localserver.LocalApiServer
import location.LocationServices
import locationimpl.BaiduLocationProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.util.DataSource
import payment.PaySdk
import scanapi.ScanCallbackHolder
import service.HooNavigationService
import sharesdk.ShareSdk

/** The web bridge: each message is sent as the page's bridge script sends it, and the answer read as the page gets it. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {
    /**
     * Started in each boot and closed after each test; its base URL replaces every content API
     * host, and its received list shows what the app posted.
     */
    private lateinit var server: LocalApiServer
    private lateinit var host: AppHost
    private lateinit var activity: NewsDetailActivity
    private lateinit var page: DefaultWebView
    /**
     * Source of callback ids cb_1, cb_2 and so on, each unique within a test so answers can be
     * told apart.
     */
    private var seq = 0
    /**
     * A getter, because host is reassigned in every boot.
     */
    private val app get() = host.app
    private val success = """{"success":"1"}"""
    /**
     * Signed in or saved as the current user; its token is expected in the request header and in
     * the server posts.
     */
    private val user = """{"id":"7","name":"张三","token":"token-0123456789"}"""

    @Before
    fun boot() {
        host = AppHost()
        server = LocalApiServer.start()
        // the app's configuration with the content APIs answered by the local server
        val main = JSONObject(app.assets.open("config/main.json").bufferedReader().readText())
        main.getJSONObject("basicInfo").put("companyId", "77").put("appId", "app-1")
        val apis = main.getJSONObject("api")
        // Each key under api must hold an object with an inner api object, or getJSONObject
        // throws; every such host becomes the local server.
        apis.keys().forEach { apis.getJSONObject(it).getJSONObject("api").put("host", server.base) }
        // Written to filesDir/config/main.json before host.boot() is called.
        File(app.filesDir, "config").apply { mkdirs() }.resolve("main.json").writeText(main.toString())
        host.boot()
        // The SDK request lists are static, so they are cleared for last() and equality checks to
        // see only this test.
        ShareSdk.requests.clear()
        PaySdk.requests.clear()
        // The item's custom parameter carries the body HTML, no attachments, and an img1 entry,
        // the only name the mark test finds in the item's map.
        ARouter.getInstance().build("/news_detail/NewsInfoStyle1")
            .withString("hmas_page_custom_parameter", """{"hmas_html":"<p>正文</p>","hmas_attachments":"[]",
                "img1":{"url":"https://a/1.png"}}""").navigation()
        host.follow(Duration.ofMillis(100))
        // The first reached page is the news detail, and its web view is the page every message is
        // sent to.
        activity = host.reached[0] as NewsDetailActivity
        page = activity.webView
    }

    @After
    fun close() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 300 times, running the main looper, reading the value and sleeping 10 ms, so it
     * waits about 3 s before failing; null means not yet, which gives the server, coroutines and
     * result handlers time to answer.
     */
    private fun <T> await(what: () -> T?): T {
        repeat(300) {
            idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** `HooJSBridge.callHandler(name, data, callback)` on the page; the callback's id. */
    private fun send(name: String, data: Any?): String {
        // Pre-increment makes the first id cb_1.
        val id = "cb_${++seq}"
        // The message is the JSON the page sends, with handlerName, data and callbackId, posted to
        // the object registered under HooJsInterface.NAME.
        val bridge = shadowOf(page).getJavascriptInterface(HooJsInterface.NAME) as HooJsInterface
        bridge.postMessage(JSONObject().put("handlerName", name).put("data", data).put("callbackId", id).toString())
        // Runs the main-thread part of the handler; the id comes back without waiting for an
        // answer.
        idle()
        return id
    }

    /** The answer the bridge last handed the page, when it is the one for callback [id]. */
    private fun answered(id: String) = shadowOf(page).lastEvaluatedJavascript?.substringAfter("_handleMessageFromNative(", "")
        ?.takeIf { it.isNotEmpty() }?.let { JSONObject(it.removeSuffix(")")) }?.takeIf { it.getString("responseId") == id }?.getString("responseData")

    private fun answer(id: String) = await { answered(id) }

    /**
     * Sends and waits for the answer, for handlers that answer on their own.
     */
    private fun call(name: String, data: Any? = null) = answer(send(name, data))

    /** The next page the app starts for a result (past the pages started by name). */
    private fun forResult() = await { generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.component == null } }

    /**
     * Each call consumes the next intent started from the app, so tests read them in start order.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /** The arguments of the Flutter page [name] the app opened in its container. */
    private fun flutterPage(name: String) = started().let {
        assertEquals(HogeFlutterActivity::class.java.name, it.component!!.className)
        assertEquals(name, it.getStringExtra(FlutterBoostActivity.EXTRA_URL))
        it.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM) as Map<*, *>
    }

    /**
     * A 4×4 single-colour PNG used whenever picture bytes are needed.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun systemAndUserInfo_loginRefreshesPages_factoryUserAgent() {
        // The device info reports the android platform and a 36-character device id.
        val device = JSONObject(call("getSystemInfo")).getJSONObject("deviceInfo")
        assertEquals("android", device.getString("platform"))
        assertEquals(36, device.getString("deviceId").length)
        // Signed out, getUserInfo and getHMASUserInfo with needlogin 0 both answer an empty
        // object.
        assertEquals("{}", call("getUserInfo"))
        assertEquals("{}", call("getHMASUserInfo", JSONObject().put("needlogin", "0")))
        // needlogin=1 while signed out: sign-in shows; the answer comes once the user signs in, and pages reload
        val logins = AccountSdk.loginRequests
        // needlogin 1 while signed out shows sign-in and holds the answer, which the next line
        // checks by the count of login requests.
        val waiting = send("getHMASUserInfo", JSONObject().put("needlogin", "1"))
        assertEquals(logins + 1, AccountSdk.loginRequests)
        assertNull(answered(waiting))
        val reloads = shadowOf(page).reloadInvocations
        // Signing in releases the held answer with the user as userInfo, reloads the page and puts
        // the token in the request header.
        AccountSdk.signIn(user)
        assertEquals(JSONObject(user).toString(), JSONObject(answer(waiting)).getJSONObject("userInfo").toString())
        assertTrue(shadowOf(page).reloadInvocations > reloads)
        assertEquals("token-0123456789", JSONObject(HooNavigationService.getRequestHeader()!!).getString("token"))
        // goLogin answers "true" and adds a second sign-in request.
        assertEquals("true", call("goLogin"))
        assertEquals(logins + 2, AccountSdk.loginRequests)
        // real-name verification keeps its token with the user
        send("realNameAction", JSONObject().put("token", "dh-1"))
        assertEquals("dh-1", JSONObject(HooNavigationService.getUserInfo()!!).getString("dh_access_token"))
        // the page's web view comes from the SDK's factory: the app's settings, the user agent marked with the company and app
        assertTrue(page.settings.userAgentString, page.settings.userAgentString.endsWith(" m2oSmartCity_77 NIMBUS_app-1_1.0.0_1 "))
        assertTrue(page.settings.domStorageEnabled)
    }

    @Test
    fun locationMapsAndCall() {
        // Both location permissions are granted, so the provider reads the shadowed last known fix
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationServices.register(BaiduLocationProvider) // as the location module's initializer does
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The GPS fix is the only one given, and the answer carries its latitude 34.5 and
        // longitude 109.5.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 34.5; longitude = 109.5; time = 1
        })
        val at = JSONObject(call("getLocation", JSONObject()))
        assertEquals(34.5, at.getDouble("latitude"), 1e-9)
        assertEquals(109.5, at.getDouble("longitude"), 1e-9)

        // The map request opens a geo URI holding the coordinates and the name in its query; the
        // test decodes it because the name is percent-encoded.
        send("openMapAndNavigation", JSONObject().put("latitude", "34.5").put("longitude", "109.5").put("name", "渭南"))
        assertEquals("geo:34.5,109.5?q=34.5,109.5(渭南)", Uri.decode(started().data.toString()))
        send("makeCall", JSONObject().put("tel", "12345"))
        // makeCall opens the dialer with a tel: URI rather than placing the call.
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:12345", it.data.toString()) }
    }

    @Test
    fun requestsLikesFavouritesAndStatisticsReachTheServer() {
        // params of a POST are sent as a URL-encoded form body, so the echo shows the query word
        // percent-encoded.
        val reply = JSONObject(call("requestApi", JSONObject().put("url", server.base + "/echo").put("method", "POST")
            .put("params", JSONObject().put("q", "新闻"))))
        assertEquals("POST", reply.getString("method"))
        assertEquals("q=%E6%96%B0%E9%97%BB", reply.getString("body"))
        // A path the server does not serve answers the empty string.
        assertEquals("", call("requestApi", JSONObject().put("url", server.base + "/missing")))

        // The saved user's token is sent with every like and favourite request.
        HooNavigationService.saveUserInfo(user)
        for (name in listOf("hmasLikes", "hmasCollect", "hmasCancelLikes", "hmasCancelCollect")) {
            assertEquals(success, call(name, JSONObject().put("id", "1001")))
        }
        // Cancelling a favourite that was already cancelled answers success 0.
        assertEquals("""{"success":"0"}""", call("hmasCancelCollect", JSONObject().put("id", "1001"))) // no longer a favourite
        assertTrue(server.received.contains("POST /content/collect id=1001&token=token-0123456789"))
        send("sendHMASStatisticsData", JSONObject().put("event", "view").put("count", 1))
        // Statistics are posted as a JSON body away from the main thread, so the test waits for
        // them on the server.
        await { server.received.firstOrNull { it.startsWith("POST /statistics/report {") } }.let {
            assertEquals("POST /statistics/report {\"event\":\"view\",\"count\":1}", it)
        }
    }

    @Test
    fun sharingCommentsAndPhotoBrowser() {
        // The first share carries no posters key; finish(false) then answers the page with the
        // failure text.
        val failed = send("requestShareTo", JSONObject().put("title", "t"))
        assertFalse(ShareSdk.requests.last().containsKey("posters"))
        ShareSdk.finish(false)
        assertEquals("分享失败", answer(failed))
        val done = send("requestShareTo", JSONObject().put("title", "t"))
        ShareSdk.finish(true)
        assertEquals("分享成功", answer(done))

        // The onShareSuccess callback stays open while navigationToShare answers the empty string
        // at once; finishing that share with success answers the earlier callback.
        val shared = send("onShareSuccess", null)
        assertEquals("", call("navigationToShare", JSONObject().put("title", "标题").put("link", "https://a/1").put("posters", JSONArray().put("p"))))
        assertEquals("标题", ShareSdk.requests.last()["title"])
        assertTrue(ShareSdk.requests.last().containsKey("posters"))
        ShareSdk.finish(true)
        assertEquals(success, answer(shared))

        // A comment request opens the Flutter comment list with the page's fields passed on as one
        // JSON string.
        send("hmasCommentText", JSONObject().put("id", "1001").put("title", "t").put("moduleId", "news").put("comment_id", "9"))
        val comment = JSONObject(flutterPage("/comment/f_comment_list")["commentParams"] as String)
        assertEquals("1001", comment.getString("id"))
        assertEquals("9", comment.getString("comment_id"))

        // The photo browser gets the index as the string "1" and the urls as a JSON array of
        // objects holding url.
        send("previewImage", JSONObject().put("index", 1).put("urls", JSONArray().put("https://a/1.png").put("https://a/2.png")))
        val browser = flutterPage("/tuji/f_photo_browser")
        assertEquals("1", browser["index"])
        assertEquals("https://a/2.png", JSONArray(browser["images"] as String).getJSONObject(1).getString("url"))
    }

    @Test
    fun picturesAndVideoFromPickerAndCamera() {
        val bytes = png()
        val file = File(app.cacheDir, "picked.png").apply { writeBytes(bytes) }
        // chooseImage starts an implicit GET_CONTENT for a result; the answer comes only after
        // that result arrives.
        val picking = send("chooseImage", JSONObject().put("count", 1))
        val pick = forResult()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Each picked image is answered with a path whose file holds the same bytes and a base64
        // data URL with the PNG type.
        val image = JSONArray(answer(picking)).getJSONObject(0)
        assertTrue(File(image.getString("path")).readBytes().contentEquals(bytes))
        assertEquals("data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP), image.getString("base64"))

        val video = File(app.cacheDir, "clip.mp4").apply { writeText("video") }
        // chooseVideo is answered the same way, with the path of a copy of the picked file.
        val choosing = send("chooseVideo", null)
        val vpick = forResult()
        shadowOf(activity).receiveResult(vpick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        assertEquals("video", File(JSONArray(answer(choosing)).getJSONObject(0).getString("path")).readText())

        // deviceFront 1 starts the camera capture with the facing extra set to 1.
        val shooting = send("goToCamera", JSONObject().put("deviceFront", "1"))
        val shot = forResult()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        assertEquals(1, shot.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0))
        // The capture result's data bitmap is saved as a file and answered as a JPEG data URL.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        val photo = JSONArray(answer(shooting)).getJSONObject(0)
        assertTrue(File(photo.getString("path")).length() > 0)
        assertTrue(photo.getString("base64").startsWith("data:image/jpeg;base64,"))
    }

    @Test
    fun savedPicturesLandInTheAlbumAfterConfirmation() {
        val resolver = shadowOf(app.contentResolver)
        val album = ByteArrayOutputStream()
        // The app's writes after inserting its first picture land in this stream, so the test can
        // check the saved bytes.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album)
        val picture = Base64.encodeToString(png(), Base64.NO_WRAP)
        val saving = send("saveImage", JSONObject().put("url", "data:image/png;base64,$picture"))
        // Saving waits for the user's confirmation; the positive button answers success and
        // inserts an image/png row.
        await { ShadowAlertDialog.getLatestAlertDialog() }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(success, answer(saving))
        val insert = resolver.insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertTrue(album.toByteArray().copyOf(4).contentEquals(byteArrayOf(-119, 80, 78, 71)))
        // declined: nothing is saved
        val declined = send("saveImage", JSONObject().put("url", picture))
        await { ShadowAlertDialog.getLatestAlertDialog().takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("""{"success":"0"}""", answer(declined))
        var confirmed: String? = null // declined through ConfirmCoroutine: the page still gets its answer
        // ConfirmCoroutine declined on its own still hands back success 0, and the resolver still
        // holds one insert.
        GlobalScope.launch { ConfirmCoroutine(picture, activity) { confirmed = it } }
        await { ShadowAlertDialog.getLatestAlertDialog().takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("""{"success":"0"}""", await { confirmed })
        assertEquals(1, resolver.insertStatements.size)

        // long press: the page gives the picture, the action sheet's "save to album" saves it
        send("longPressImage", null)
        // A long press asks the page for its picture by evaluating window.getBase64ImageString.
        assertEquals("window.getBase64ImageString", shadowOf(page).lastEvaluatedJavascript)
        // The page's value arrives as a quoted JSON string, as evaluateJavascript returns strings.
        shadowOf(page).lastEvaluatedJavascriptCallback.onReceiveValue("\"$picture\"")
        val sheet = ShadowDialog.getLatestDialog() as ActionSheetDialog
        val rows = AppHost.visibleTexts(sheet.window!!.decorView)
        assertEquals(listOf("保存到相册", "取消"), rows)
        // The action sheet lists save and cancel; saving adds a second insert and closes the
        // sheet.
        AppHost.find(sheet.window!!.decorView, "保存到相册")!!.performClick()
        await { resolver.insertStatements.takeIf { it.size == 2 } }
        assertFalse(sheet.isShowing)
    }

    @Test
    fun recordingAndVoice() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With RECORD_AUDIO granted, startRecord answers success.
        assertEquals(success, call("startRecord"))
        val record = JSONObject(call("stopRecord"))
        assertEquals("1", record.getString("success"))
        assertTrue(record.getString("path").endsWith(".m4a"))
        // A second stopRecord with nothing recording answers success 0.
        assertEquals("""{"success":"0"}""", call("stopRecord"))

        val url = "https://a/voice.mp3"
        // The shadow player needs media info for the URL before it can prepare; it is given a 60
        // 000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        send("playVoice", JSONObject().put("url", url))
        // Playing moves the shared player's playState to 1, and pausing moves it to 2.
        assertEquals(1, AudioController.getPlayer().playState)
        send("pauseVoice", JSONObject())
        assertEquals(2, AudioController.getPlayer().playState)
    }

    @Test
    fun scanOpensTheScannerAndAnswersItsResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // disableGoResult false lets the scanner still open the scanned text after answering the
        // page.
        val scanning = send("scanQRCode", JSONObject().put("disableGoResult", false))
        host.follow(Duration.ofMillis(100))
        (host.reached.last() as HogeCaptureActivity).onScanQRCodeSuccess("https://example.com/s") // the camera spots the code
        val answer = JSONObject(answer(scanning))
        assertEquals("1", answer.getString("scanSuccess"))
        assertEquals("https://example.com/s", answer.getString("resultStr"))
        assertNull(ScanCallbackHolder.callback)
        assertEquals("https://example.com/s", started().data.toString())
    }

    @Test
    fun paymentAnswersUnpaid() {
        // Both pay handlers answer PaySdk.UNPAID and record their requests as unify or common
        // followed by the order JSON.
        assertEquals(PaySdk.UNPAID, call("unifyPay", JSONObject().put("orderId", "1")))
        assertEquals(PaySdk.UNPAID, call("appCommonPay", JSONObject().put("orderId", "2")))
        assertEquals(listOf("unify {\"orderId\":\"1\"}", "common {\"orderId\":\"2\"}"), PaySdk.requests)
    }

    @Test
    fun subscriptionStateBadgesAndCasting() {
        // The state manager is started by hand before the handlers use it.
        AppInitializer.getInstance(app).initializeComponent(StateManagerInitializer::class.java)
        HooNavigationService.saveUserInfo(user)
        fun state(method: String, args: JSONObject) = JSONObject().put("methodName", method).put("arguments", args)
        // Setting s1 subscribed makes s1 read "1", an unknown id read "0" and the array hold only
        // s1.
        send("hmasStateManage", state("setSubscribe", JSONObject().put("subscribeID", "s1").put("isSubscribed", "1")))
        assertEquals("1", call("hmasStateManage", state("getIsSubscribed", JSONObject().put("subscribeID", "s1"))))
        assertEquals("0", call("hmasStateManage", state("getIsSubscribed", JSONObject().put("subscribeID", "s2"))))
        assertEquals("[\"s1\"]", call("hmasStateManage", state("getIsSubscribedArray", JSONObject())))
        for (name in listOf("hmasStateManage", "hmasBadgeManage")) { // a malformed argument is dropped, not thrown
            // Each handler is called directly with unparseable text and a callback that does
            // nothing; the test passes only if nothing is thrown.
            HooWebManager.getInstance().getHandler(name)!!.handler(page, "{bad", CallBackFunction {})
        }

        fun badge(type: String, params: JSONObject?) = JSONObject().put("methodName", "syncHMASMsgNum")
            .put("arguments", JSONObject().put("type", type).put("params", params))
        // A reduce with message 2 and system -1 leaves message at 2 and system at 0.
        val counts = call("hmasBadgeManage", badge("reduce", JSONObject().put("message", 2).put("system", -1)))
        assertEquals(2, JSONObject(counts).getJSONObject("message").getInt("num"))
        assertEquals(0, JSONObject(counts).getJSONObject("system").getInt("num"))
        // The same counts are posted on the bottom tab badge channel and returned by getAll.
        assertEquals(counts, EventBus.getChannel("hmasRefreshBottomTabBadge", String::class.java, null).value)
        assertEquals(counts, call("hmasBadgeManage", badge("getAll", null)))

        // Casting answers success true and stores the URL in the helper; action "0" clears it.
        assertEquals("""{"success":true}""", call("hmasCastScreen", JSONObject().put("url", "https://v/1.m3u8")))
        assertEquals("https://v/1.m3u8", CastScreenManager.getAirPlayHelper()!!.castUrl)
        call("hmasCastScreen", JSONObject().put("url", "https://v/1.m3u8").put("action", "0"))
        assertNull(CastScreenManager.getAirPlayHelper()!!.castUrl)
    }

    @Test
    fun markInfoAddsThenMovesNativeViews() {
        // Builds one image mark named name at the given left; height is given as the string "50".
        fun mark(left: Int, name: String = "img1") = JSONArray().put(JSONObject().put("type", "image").put("name", name)
            .put("position", JSONObject().put("width", 100).put("height", "50").put("left", left).put("top", 20)))
        // Mark positions are in dp, so the expected pixels are multiplied by the screen density.
        val density = Resources.getSystem().displayMetrics.density
        send("getHMASMarkInfo", mark(10))
        // The first mark adds an ImageView as the page's first child, placed by translation and
        // sized to 100 dp.
        val view = page.getChildAt(0) as ImageView
        assertEquals(10 * density, view.translationX, 0.01f)
        assertEquals(20 * density, view.translationY, 0.01f)
        assertEquals((100 * density).toInt(), view.layoutParams.width)
        // A second mark with the same name moves that view, and a name missing from the item's map
        // adds nothing, so one child remains.
        send("getHMASMarkInfo", mark(30))
        send("getHMASMarkInfo", mark(50, "img9")) // not in the item's map
        assertEquals(1, page.childCount)
        assertEquals(30 * density, view.translationX, 0.01f)
    }

    @Test
    fun webCallBackFullScreenLinksAndDownloads() {
        val shown = EventBus.getChannel("EventPlayerShowNative", Boolean::class.java, null)
        val chrome = shadowOf(page).webChromeClient
        val video = View(activity)
        var hidden = false
        // Showing a custom view posts true on EventPlayerShowNative and attaches the view.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(true, shown.value)
        assertTrue(video.parent != null)
        // Hiding posts false and calls the callback given when the view was shown.
        chrome.onHideCustomView()
        assertEquals(false, shown.value)
        assertTrue(hidden)

        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A tel: link is taken over and opened by an intent; an http link is left to the web view.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request("tel:10086")))
        assertEquals("tel:10086", started().data.toString())
        assertFalse(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request("https://a/b")))

        // A download start opens its URL through an intent.
        shadowOf(page).downloadListener.onDownloadStart("https://a/file.apk", "", "", "application/octet-stream", 10)
        assertEquals("https://a/file.apk", started().data.toString())
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://a/new"))
        // A new window request opens the anchor URL from the hit test result through an intent.
        chrome.onCreateWindow(page, false, true, null)
        assertEquals("https://a/new", started().data.toString())
    }
}
