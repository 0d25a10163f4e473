/*
 * Exercises opening a mini-program through HooSDK against a local mini-program server: download,
 * caching and version update of its package, opening from a pinned shortcut, and server errors.
 * Each test gives the app config the server's address before boot, agrees to the privacy terms and
 * runs the initializer queue. The server is closed after each test. open() clears the reached
 * list, asks HooSDK to open the app id and follows started activities for 100 ms, expecting the
 * welcome activity first. until() polls a condition while advancing the main looper.
 */
package com.zenbefen.android.comp_hooapp

import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.mod_home.activity.HomeActivity
import com.zenbefen.hoosdk.framework.HooAppWelcomeActivity
import com.zenbefen.hoosdk.framework.HooSDK
import com.zenbefen.hoosdk.framework.HooSdkInitConfig
import e1.SpUtil
import hooserver.HooAppServer
import initqueue.InitializerQueue
import io.dcloud.feature.sdk.DCUniMPSDK
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HooAppTest {
    /**
     * One server per test instance; stop() closes it after each test.
     */
    private val server = HooAppServer.start()
    private lateinit var host: AppHost

    @Before
    fun boot() {
        host = AppHost()
        server.pointConfigAt(host.app)
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        InitializerQueue.runAll(host.app)
    }

    @After
    fun stop() = server.close()

    /**
     * Sleeps between 10 ms looper steps so work on other threads can progress, and fails with
     * "timed out" after 10 seconds.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    private fun open(appId: String): HooAppWelcomeActivity {
        host.reached.clear()
        HooSDK.getInstance().openHooApp(host.app, appId, false)
        host.follow(Duration.ofMillis(100))
        // A cast or index failure here means the welcome screen was not the first activity
        // reached.
        return host.reached[0] as HooAppWelcomeActivity
    }

    private fun text(a: HooAppWelcomeActivity, id: Int) = a.findViewById<TextView>(id)

    /**
     * A mini-program counts as released once the uni-app SDK reports it as the running app id.
     */
    private fun released(appId: String): Boolean = DCUniMPSDK.getInstance().runningAppid == appId

    @Test
    fun openingDownloadsThenReusesThenUpdatesThePackage() {
        val id = "__UNI__WEINAN01"
        var a = open(id)
        // The welcome activity finishing, followed by the running-id check, shows the package was
        // handed to the runtime.
        until { a.isFinishing }
        assertTrue(released(id))
        assertEquals("渭南办事", text(a, com.zenbefen.hoosdk.R.id.tv_uni_name).text.toString())
        // The cached package version is kept per app id; the empty default would mean nothing was
        // cached.
        assertEquals("1.0.0", SpUtil.getVersion(id, ""))
        assertTrue(server.received.contains("GET /files/$id.wgt"))

        // cached: the name shows at once, the same version releases the local copy without a download
        server.received.clear()
        a = open(id)
        assertEquals("渭南办事", text(a, com.zenbefen.hoosdk.R.id.tv_uni_name).text.toString())
        until { a.isFinishing }
        assertTrue(server.received.contains("POST /app/version $id"))
        assertFalse(server.received.contains("GET /files/$id.wgt"))

        // a newer version on the server is downloaded and cached
        server.apps[id]!!.version = "1.1.0"
        open(id)
        // open() returns before the download and the version change, so both are awaited.
        until { server.received.contains("GET /files/$id.wgt") && SpUtil.getVersion(id, "") == "1.1.0" }
    }

    @Test
    fun thePinnedShortcutOpensHomeThenItsMiniProgram() {
        val id = "__UNI__WEINAN01"
        // A plain AppCompatActivity serves as the page the module is created for.
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sdk = DCUniMPSDK.getInstance()
        // The shortcut is made through the same module call a mini-program page uses, so the
        // pinned intent is the app's own.
        sdk.callMethod(sdk.createModule(HooSDK.EXPAND_MODULE_NAME, page), "createShortCut", """{"appid":"$id","name":"渭南办事"}""")
        val pinned = page.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single().intent!!
        val a = host.start(pinned, Duration.ofSeconds(2)) as HooAppWelcomeActivity
        // The shortcut's intent reaches HomeActivity first, which then starts the welcome
        // activity: the last two activities reached, in that order.
        assertTrue(host.reached[host.reached.size - 2] is HomeActivity)
        until { a.isFinishing }
        assertTrue(released(id))
        assertEquals("渭南办事", text(a, com.zenbefen.hoosdk.R.id.tv_uni_name).text.toString())
        assertTrue(server.received.contains("GET /files/$id.wgt"))
    }

    @Test
    fun serverErrorsAreShown() {
        var a = open("__UNI__MISSING")
        val hint = text(a, com.zenbefen.hoosdk.R.id.tv_uni_error_hint)
        until { hint.visibility == View.VISIBLE }
        assertEquals("小程序不存在", hint.text.toString())

        // Re-initialising with another key and an empty callback makes the server refuse this app,
        // which gives the permission hint below.
        HooSDK.getInstance().initialize(host.app, "other-key", HooAppServer.SECRET,
            HooSdkInitConfig.Builder().setHooBaseUrl(server.base).build()) {}
        a = open("__UNI__WEINAN01")
        val denied = text(a, com.zenbefen.hoosdk.R.id.tv_uni_error_hint)
        until { denied.visibility == View.VISIBLE }
        assertEquals("请联系管理员获取体验权限", denied.text.toString())
        // Once an error shows, the loading text is gone.
        assertEquals(View.GONE, a.findViewById<View>(com.zenbefen.hoosdk.R.id.tv_uni_loading).visibility)
    }
}
