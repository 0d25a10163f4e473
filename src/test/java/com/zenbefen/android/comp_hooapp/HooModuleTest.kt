/*
 * Exercises the host's uni-app extension module and its videoPlayer component as a mini-program
 * page calls them, against a local API server. Before each test, the server's address goes into
 * the config and the app boots, agrees to the privacy terms and runs the initializer queue. The
 * share and pay request logs are then cleared, a page activity and its module are created, and
 * activities started so far are discarded. call() invokes a module method through DCUniMPSDK;
 * answer() appends a Js callback and waits for its first value, and json() parses it. Permission
 * flows are driven by tapping dialogs and by calling onRequestPermissionsResult directly.
 */
package com.zenbefen.android.comp_hooapp

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.AppInitializer
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.comp_scan.HogeCaptureActivity
import com.zenbefen.android.comp_statemanager.StateManagerInitializer
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.hoosdk.framework.HooSDK
import hooservice.HooService
import hooservice.HooServiceHolder
import hoorequest.HooRequestBridge
import initqueue.InitializerQueue
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import localserver.LocalApiServer
import location.LocationServices
import locationimpl.BaiduLocationProvider
import od.PlayerState
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import payment.PaySdk
import player.DefaultVideoPlayer
import player.PlayerManager
import scanapi.ScanCallbackHolder
import service.HooNavigationService
import sharesdk.ShareSdk

/** The host module and the videoPlayer component as a mini-program page calls them through the uni-app runtime. */
@RunWith(RobolectricTestRunner::class)
class HooModuleTest {
    /**
     * Each test instance starts its own server; close() shuts it after the test.
     */
    private val server = LocalApiServer.start()
    private lateinit var host: AppHost
    private lateinit var page: AppCompatActivity
    private lateinit var module: Any
    /**
     * Getters, so each use reads the host that boot() created for this test and the SDK instance
     * current at that moment.
     */
    private val app get() = host.app
    private val sdk get() = DCUniMPSDK.getInstance()
    /**
     * The answer most module methods give on success, compared as the exact string.
     */
    private val success = """{"success":"1"}"""
    /**
     * A signed-in user record; its token and mobile are what the header and mobile checks expect.
     */
    private val user = """{"id":"7","name":"张三","token":"tk-1","mobile":"13800000000"}"""

    /** A JS callback of the page: the values it was answered with, in order. */
    private inner class Js : JSCallback {
        /**
         * A copy-on-write list, so an answer added on another thread is safe while the test thread
         * polls and removes.
         */
        val got = CopyOnWriteArrayList<Any?>()
        override fun invoke(data: Any?) { got.add(data) }
        /**
         * Kept-alive answers are recorded the same way, so a callback answered several times, as
         * in the location and permission flows, yields each answer in turn.
         */
        override fun invokeAndKeepAlive(data: Any?) { got.add(data) }
        /**
         * takeIf turns false into null so await keeps polling; once an answer exists the oldest is
         * removed and returned.
         */
        fun next(): Any? = await { got.isNotEmpty().takeIf { it } }.let { got.removeAt(0) }
    }

    @Before
    fun boot() {
        host = AppHost()
        server.pointConfigAt(app) // the content APIs answered by the local server
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        InitializerQueue.runAll(app)
        // These request logs outlive a single test, so they are emptied before each one.
        ShareSdk.requests.clear()
        PaySdk.requests.clear()
        // a page of a running mini-program and the host module the runtime makes for it
        page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        module = sdk.createModule(HooSDK.EXPAND_MODULE_NAME, page)
        // Discards activities started during boot and page setup, so started() in a test sees only
        // what that test caused.
        drain()
    }

    @After
    fun close() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 500 rounds of idling plus a 10 ms sleep; the first non-null result is returned,
     * otherwise "timed out".
     */
    private fun <T> await(what: () -> T?): T {
        repeat(500) {
            idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * The module is the receiver; arguments pass in order, with a callback last where the method
     * takes one.
     */
    private fun call(name: String, vararg args: Any?): Any? = sdk.callMethod(module, name, *args)

    /** Calls [name] with [args] and a JS callback: the callback's first answer. */
    private fun answer(name: String, vararg args: Any?): Any? = Js().also { call(name, *args, it) }.next()

    private fun json(name: String, vararg args: Any?) = JSONObject(answer(name, *args) as String)

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun drain() {
        // Pulls intents until the queue is empty.
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    /** Taps [button] of the dialog in front (its listener runs from the dialog's handler). */
    private fun dialog(button: Int) {
        // Waits for a showing AlertDialog before clicking; the idle afterwards runs the posted
        // listener before the test goes on.
        await { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }.getButton(button).performClick()
        idle()
    }

    /**
     * Gives every listed permission the same result, as the container would forward the system's
     * answer for that request code.
     */
    private fun permissionResult(code: Int, permissions: Array<String>, result: Int) =
        (module as WXModule).onRequestPermissionsResult(code, permissions, IntArray(permissions.size) { result })

    @Test
    fun requestHeaderAndHostInfo() {
        HooNavigationService.saveUserInfo(user)
        // The synchronous header carries the saved user's token; the async variant must answer the
        // identical string.
        val header = call("getRequestHeader") as String
        assertEquals("tk-1", JSONObject(header).getString("token"))
        assertEquals(header, answer("getAsyncRequestHeader"))
        // getHostInfo takes a JSON argument, here empty.
        assertEquals(app.packageName, JSONObject(call("getHostInfo", "{}") as String).getString("packageName"))
    }

    @Test
    fun userInfoAndMobile() {
        // Before any user is saved the answer is an empty string, not null or {}.
        assertEquals("", answer("getUserInfo", "{}")) // signed out
        HooNavigationService.saveUserInfo(user)
        assertEquals(user, answer("getUserInfo", "{}"))
        // updateUserInfo answers with the same stored record.
        assertEquals(user, answer("updateUserInfo"))
        assertEquals("13800000000", json("getMobile").getString("mobile"))
    }

    @Test
    fun systemInfoAndAppConfig() {
        val info = JSONObject(call("getAppSystemInfo") as String)
        assertEquals("android", info.getString("platform"))
        // screen is width x height in pixels from the app's display metrics.
        assertEquals(app.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }, info.getString("screen"))
        val apis = JSONObject(call("hmasGetAppConfig", """{"key":"api"}""") as String)
        // The api entry's host must equal the local server's base, the address given to the config
        // in boot().
        assertEquals(server.base, apis.getJSONObject("newsDetail").getJSONObject("api").getString("host"))
        // Without a key the whole main config section is answered.
        assertEquals(AppFramework.getConfigMap()["main"], call("hmasGetAppConfig", "{}"))
    }

    @Test
    fun navigateToOpensTheLinkAndExitOnlyLogs() {
        assertEquals(success, answer("navigateTo", """{"url":"https://example.com/a"}"""))
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://example.com/a", it.dataString) }
        // exitUniApp returns nothing and starts no activity.
        assertNull(call("exitUniApp"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun likesAndFavouritesAreKeptForTheUser() {
        HooNavigationService.saveUserInfo(user)
        // Like, collect and their cancels each succeed once in this order, so the item ends
        // neither liked nor collected.
        for (name in listOf("hmasLikes", "hmasCollect", "hmasCancelLikes", "hmasCancelCollect")) {
            assertEquals(success, answer(name, """{"id":"1001"}"""))
        }
        // Cancelling a like that is no longer there answers success 0.
        assertEquals("""{"success":"0"}""", answer("hmasCancelLikes", """{"id":"1001"}""")) // no longer liked
        // The like reaches the server as a form body with the item id and the user's token.
        assertTrue(server.received.contains("POST /content/like id=1001&token=tk-1"))
    }

    @Test
    fun sharingOpensThePanelAndRequestShareToAnswersItsEnd() {
        val shared = Js()
        // This callback is never answered here; only requestShareTo's callback gets the share's
        // end.
        call("navigationToShare", """{"title":"办事"}""", shared)
        idle()
        assertEquals("办事", ShareSdk.requests.last()["title"])
        val asked = Js()
        call("requestShareTo", """{"title":"指南"}""", asked)
        idle()
        assertEquals("指南", ShareSdk.requests.last()["title"])
        // Finishing the share with true answers the requestShareTo callback with success, while
        // shared stays empty.
        ShareSdk.finish(true)
        assertEquals(success, asked.next())
        assertTrue(shared.got.isEmpty())
    }

    @Test
    fun requestApiGoesThroughTheNetworkLayer() {
        val reply = json("requestApi", """{"url":"${server.base}/echo","method":"POST","params":{"q":"新闻"}}""")
        assertEquals("POST", reply.getString("method"))
        // The params are form-encoded as UTF-8, so the Chinese value arrives percent-encoded.
        assertEquals("q=%E6%96%B0%E9%97%BB", reply.getString("body"))
        // A path the server does not know answers null.
        assertNull(answer("requestApi", """{"url":"${server.base}/missing"}"""))
    }

    @Test
    fun statisticsReachTheServer() {
        assertEquals(success, answer("sendHMASStatisticsData", """{"event":"view","count":1}"""))
        // The report reaches the server after the answer, so the test waits for the server to log
        // it.
        val sent = await { server.received.firstOrNull { it.startsWith("POST /statistics/report {") } }
        JSONObject(sent.removePrefix("POST /statistics/report ")).let { assertEquals("view", it.getString("event")); assertEquals(1, it.getInt("count")) }
    }

    @Test
    fun stateManagementKeepsSubscriptions() {
        // The state manager's androidx.startup initializer is run by hand before use.
        AppInitializer.getInstance(app).initializeComponent(StateManagerInitializer::class.java)
        HooNavigationService.saveUserInfo(user)
        fun state(method: String, args: String) = """{"methodName":"$method","arguments":$args}"""
        assertEquals(success, answer("hmasStateManage", state("setSubscribe", """{"subscribeID":"s1","isSubscribed":"1"}""")))
        assertEquals("1", answer("hmasStateManage", state("getIsSubscribed", """{"subscribeID":"s1"}""")))
        // An ID never subscribed reads 0.
        assertEquals("0", answer("hmasStateManage", state("getIsSubscribed", """{"subscribeID":"s2"}""")))
        // An unknown methodName answers null.
        assertNull(answer("hmasStateManage", state("unknown", "{}")))
    }

    @Test
    fun scanningOpensTheScannerAndAnswersItsResult() {
        val scan = Js()
        call("scanQRCode", """{"disableGoResult":true}""", scan)
        idle()
        assertEquals(HogeCaptureActivity::class.java.name, started().component!!.className)
        // Invoking the holder's callback is how the scanner's result gets back to the module.
        ScanCallbackHolder.callback!!("https://example.com/s") // the scanner's result
        val result = JSONObject(scan.next() as String)
        assertEquals("1", result.getString("scanSuccess"))
        assertEquals("https://example.com/s", result.getString("resultStr"))
        assertNull(shadowOf(app).nextStartedActivity) // disableGoResult: the link is not opened
    }

    @Test
    fun paymentAnswersUnpaid() {
        assertEquals(PaySdk.UNPAID, answer("appCommonPay", """{"orderId":"2"}"""))
        // The pay request is recorded as its kind followed by the raw JSON argument.
        assertEquals(listOf("common {\"orderId\":\"2\"}"), PaySdk.requests)
    }

    @Test
    fun mapNavigationChoosesAmapOrBaidu() {
        call("hmasOpenMapAndNavigation", """{"latitude":"34.5","longitude":"109.5","name":"渭南"}""", Js())
        // The map choice is a popup window built from a shared layout whose remark-name row is
        // hidden here.
        val popup = shadowOf(app).latestPopupWindow
        val view = popup.contentView
        assertTrue(popup.isShowing)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mod_map_tv_set_remark_name).visibility)
        view.findViewById<TextView>(R.id.mod_map_tv_amend_site).apply { assertEquals("高德地图导航", text.toString()) }.performClick()
        val amap = started().dataString!!
        // The Amap URI carries latitude and longitude as lat and lon in its query.
        assertTrue(amap, amap.startsWith("androidamap://navi?") && amap.contains("&lat=34.5&lon=109.5&"))
        view.findViewById<TextView>(R.id.mod_map_tv_delete_site).apply { assertEquals("百度地图导航", text.toString()) }.performClick()
        // Baidu gets location as lat,lon and the package name as src.
        assertEquals("baidumap://map/navi?location=34.5,109.5&src=" + app.packageName, started().dataString)
        view.findViewById<View>(R.id.manage_button_cancel).performClick()
        // Cancel dismisses the popup.
        assertFalse(popup.isShowing)
    }

    @Test
    fun locationIsAnsweredOnceThePermissionIsGranted() {
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationServices.register(BaiduLocationProvider) // as the location module's initializer does
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The last known GPS fix the location answers are read from; 34.5 and 109.5 come back in
        // them.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 34.5; longitude = 109.5; time = 1
        })
        // without the permission: the user declines the explanation, the page gets no location
        val cb = Js()
        call("getAppLocationInfoCallback", cb)
        dialog(AlertDialog.BUTTON_NEGATIVE)
        // A declined explanation answers {}.
        assertEquals("{}", cb.next())
        // the container reports the system's grant (request code 2): the same callback gets the location
        shadowOf(app).grantPermissions(*location)
        permissionResult(2, location, PackageManager.PERMISSION_GRANTED)
        // The same callback answers again after the grant, which is why Js also records kept-alive
        // answers.
        assertEquals(34.5, JSONObject(cb.next() as String).getDouble("latitude"), 1e-9)
        // with the permission held it is answered at once
        assertEquals(109.5, json("getAppLocationInfoCallback").getDouble("longitude"), 1e-9)
    }

    @Test
    fun permissionsAnswerGrantedOrRefused() {
        // The Other type needs no permission and answers 1 at once.
        assertEquals("1", answer("getAppPermission", """{"type":"Other"}""")) // nothing to ask
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A permission already granted answers 1 without a dialog.
        assertEquals("1", answer("getAppPermission", """{"type":"Camera"}"""))
        val audio = Js()
        call("getAppPermission", """{"type":"Audio"}""", audio)
        dialog(AlertDialog.BUTTON_NEGATIVE) // declines the explanation
        assertEquals("0", audio.next())
        // the container's system result for the request (code 0): refused shows the settings guide, granted answers "1"
        val mic = arrayOf(Manifest.permission.RECORD_AUDIO)
        permissionResult(0, mic, PackageManager.PERMISSION_DENIED)
        assertEquals("0", audio.next())
        // A refusal also shows the permission_denied_settings toast.
        assertEquals(app.getString(com.zenbefen.android.lib_base.R.string.permission_denied_settings), ShadowToast.getTextOfLatestToast())
        permissionResult(0, mic, PackageManager.PERMISSION_GRANTED)
        assertEquals("1", audio.next())
        // only some of them granted: refused
        (module as WXModule).onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        // One denied entry makes the result a refusal even though the other was granted, and the
        // same audio callback answers again.
        assertEquals("0", audio.next())
    }

    @Test
    fun aDenialTheSystemMayAskAgainIsAnswered() {
        // Accepts the explanation, follows into the activity the permission library starts, denies
        // every requested permission while rationale is still allowed, and returns the callback's
        // answer.
        fun denied(method: String, vararg args: Any?): Any? {
            val cb = Js()
            call(method, *args, cb)
            dialog(AlertDialog.BUTTON_POSITIVE) // agrees to be asked
            host.follow(Duration.ofMillis(100)) // the library's request page
            val asking = host.reached.last()
            val asked = shadowOf(asking).lastRequestedPermission
            val names = asked.requestedPermissions
            names.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) } // not "never ask again"
            asking.onRequestPermissionsResult(asked.requestCode, names, IntArray(names.size) { PackageManager.PERMISSION_DENIED })
            return cb.next()
        }
        // Camera answers 0 and location {}, the same answers as a declined explanation.
        assertEquals("0", denied("getAppPermission", """{"type":"Camera"}"""))
        assertEquals("{}", denied("getAppLocationInfoCallback"))
    }

    @Test
    fun acceptedExplanationAsksTheSystemThroughPermissionUtils() {
        val camera = Js()
        call("getAppPermission", """{"type":"Camera"}""", camera)
        dialog(AlertDialog.BUTTON_POSITIVE) // agrees to be asked
        host.follow(Duration.ofMillis(100)) // the library's request page
        // single() checks that the permission library started exactly one activity.
        val asking = host.reached.single()
        val asked = shadowOf(asking).lastRequestedPermission
        // The Camera type asks for CAMERA alone.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("1", camera.next())
    }

    @Test
    fun phoneCallAsksForThePermissionThenConfirmsAndDials() {
        call("hmasMakeCall", """{"tel":"12345"}""")
        dialog(AlertDialog.BUTTON_POSITIVE) // agrees to be asked
        // The request goes to the page activity itself with request code 5, the code the result
        // below repeats.
        assertEquals(5, shadowOf(page).lastRequestedPermission.requestCode)
        // Clears earlier starts so the later started() reads the dial intent.
        drain()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        permissionResult(5, arrayOf(Manifest.permission.CALL_PHONE), PackageManager.PERMISSION_GRANTED)
        idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation shows the number as its message.
        assertEquals("12345", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog(AlertDialog.BUTTON_POSITIVE)
        // Confirming dials directly: ACTION_CALL with a tel: URI.
        started().let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:12345", it.dataString) }
    }

    @Test
    fun shortcutIsPinnedForTheMiniProgram() {
        call("createShortCut", """{"appid":"__UNI__WEINAN01","name":"渭南办事"}""")
        val pinned = page.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("渭南办事", pinned.shortLabel.toString())
        // The app id travels in the shortcut intent as the hoo_appid extra.
        assertEquals("__UNI__WEINAN01", pinned.intent!!.getStringExtra("hoo_appid"))
    }

    @Test
    fun fontPathOfADownloadedFont() {
        // A .ttf under filesDir/fonts is found by its bare name; an absent font answers an empty
        // path.
        val font = File(app.filesDir, "fonts").apply { mkdirs() }.resolve("kai.ttf").apply { writeText("font") }
        assertEquals(font.path, json("getFontPath", """{"name":"kai"}""").getString("path"))
        assertEquals("", json("getFontPath", """{"name":"song"}""").getString("path"))
    }

    @Test
    fun videoPlayerComponentPlaysSeeksPausesAndAnswersItsPosition() {
        val url = "https://v.example.com/1.mp4"
        // Robolectric's media player is given a 10,000 ms duration and no preparation delay for
        // this URL, so playback and seeking can run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10_000, 0))
        val box = FrameLayout(page).also { page.setContentView(it) }
        val video = sdk.mountComponent("videoPlayer", page, box, 720f, 405f,
            linkedMapOf<String, Any>("copyright" to """[{"name":"渭南台","content":"版权"}]""", "isLive" to "0", "url" to url, "autoPlay" to "1"))
        idle()
        val player = (video.hostView as ViewGroup).getChildAt(0) as DefaultVideoPlayer
        // The height given at mount becomes the player's layout height.
        assertEquals(405, player.layoutParams.height)
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
        assertEquals("渭南台", player.copyrightsText.text.toString())
        sdk.callMethod(video, "seekTo", 4000)
        idle()
        val position = Js()
        sdk.callMethod(video, "getCurrentPosition", position)
        val at = JSONObject(position.next() as String).getLong("duration")
        // The position is answered under the key duration; the range allows for time passing after
        // the 4000 ms seek.
        assertTrue("$at", at in 4000..4500)
        sdk.callMethod(video, "pause")
        assertEquals(PlayerState.STATE_PAUSE, player.playerState)
        sdk.callMethod(video, "resume")
        assertEquals(PlayerState.STATE_PLAYING, player.playerState)
        sdk.callMethod(video, "videoDestory")
        // After videoDestory the page window no longer holds FLAG_KEEP_SCREEN_ON.
        assertEquals(0, page.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        PlayerManager.getInstance().release(page)
    }

    @Test
    fun inAMiniProgramProcessRequestsGoThroughTheBoundService() {
        val mainProcess = Application.getProcessName()
        // The real HooService's binder is registered for its bind intent, so a bindService made by
        // the app reaches it.
        val binder = Robolectric.buildService(HooService::class.java).create().get().onBind(Intent())
        val bind = Intent().setPackage(app.packageName).setAction("com.android.hoge.action.HooService")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, HooService::class.java), binder)
        try {
            // a new mini-program process (agreement given): no config read, nothing registered, no startup initializer run
            ShadowApplication.setProcessName(app.packageName + ":unimp0")
            (AppFramework.getConfigMap() as MutableMap).clear()
            // Set to the plain expand module so the assertion below shows that startup replaced
            // it.
            HooSDK.getInstance().mBaseModule = com.zenbefen.hoosdk.framework.HooExpandModule::class.java
            // Statics are cleared as a new process would have them.
            AppHost.resetStatics()
            (app as BaseApplication).loadInitializer(HooAppInitializer::class.java.name)
            // onCreate runs again under the :unimp0 process name, taking the mini-program-process
            // path.
            app.onCreate()
            idle()
            // Startup binds to HooService in this process, and the cleared main config section is
            // back afterwards.
            assertTrue(shadowOf(app).boundServiceConnections.any { it is HooServiceConnection })
            assertTrue(AppFramework.getConfigMap().containsKey("main"))
            assertEquals(HmasModuleImpl::class.java, HooSDK.getInstance().mBaseModule)
            HooNavigationService.saveUserInfo(user)
            // User info and mobile are still answered in the mini-program process.
            assertEquals(user, answer("getUserInfo", "{}"))
            assertEquals("13800000000", json("getMobile").getString("mobile"))
        } finally {
            // Restores main-process state for later tests, whether or not the assertions passed.
            ShadowApplication.setProcessName(mainProcess)
            HooRequestBridge.setMainProcess(true)
            HooServiceHolder.setMainProcess(true)
            HooRequestBridge.setHooService(null)
            HooServiceHolder.setHooService(null)
        }
    }
}
