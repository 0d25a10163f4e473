/*
 * Drives the Getui push integration the way the push service does, checking that push starts only
 * after the privacy agreement and how each kind of delivered message is handled. Before each test
 * the push manager is reset, a fresh AppHost boots, the static InitializerQueue map is emptied,
 * and every initializer named in StartUpService's manifest meta-data is loaded, so agree() runs a
 * known queue. deliver() hands one message to the push manager, builds and starts the service that
 * was started, then idles the main looper. Only then do the assertions read preferences,
 * broadcasts, notifications and the GetuiSdkInfo log.
 */
package com.zenbefen.android.comp_getuipush

import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.base.StartUpService
import initqueue.InitializerQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pushtoken.PushTokenManager
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class GetuiPushTest {
    private lateinit var app: BaseApplication
    /**
     * Taken once from getInstance(); boot() resets it before each test because its recorded
     * values, initializeCount and feedback, are asserted from a known start.
     */
    private val push = PushManager.getInstance()

    @Before
    fun boot() {
        push.reset()
        app = AppHost().boot().app as BaseApplication
        // Statics outlive the test's application: forget what earlier tests queued, then load the
        // StartUpService initializers as BaseApplication.attachBaseContext does.
        (InitializerQueue::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Only the meta-data keys are used: each key goes to loadInitializer as a class name, the
        // same form HooModuleTest passes.
        app.packageManager.getServiceInfo(ComponentName(app, StartUpService::class.java), PackageManager.GET_META_DATA)
            .metaData.keySet().forEach { app.loadInitializer(it) }
    }

    /**
     * initializeCount stays 0 until this runs, so both steps together are what starts push.
     */
    private fun agree() {
        AppFramework.setPrivacyAgreed(true)
        InitializerQueue.runAll(app)
    }

    /** What the push service does: start the registered (manifest-declared) service with one message. */
    private fun deliver(kind: Int, data: Serializable?) {
        push.deliver(app, kind, data)
        // The intent that push.deliver started is taken from Robolectric's started-service queue;
        // if nothing was started, intent.component below fails.
        val intent = shadowOf(app).nextStartedService
        // The class comes from the manifest entry the intent resolves to, so whatever service the
        // app registered is the one run.
        val info = app.packageManager.getServiceInfo(intent.component!!, 0)
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(info.name) as Class<out Service>, intent).create().startCommand(0, 1)
        // Runs work the service posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Message texts only, from Robolectric's captured log for this tag.
     */
    private fun logs() = ShadowLog.getLogsForTag("GetuiSdkInfo").map { it.msg }

    @Test
    fun pushStartsOnceAndOnlyAfterAgreement() {
        assertEquals(0, push.initializeCount)
        agree()
        assertEquals(1, push.initializeCount)
        assertEquals(GeituiIntentService::class.java, push.intentService)
        // A second flush must not start push again: the count stays 1.
        InitializerQueue.runAll(app)
        assertEquals(1, push.initializeCount)
    }

    @Test
    fun clientIdAndDeviceTokenAreStored() {
        agree()
        // The client id is written twice: under the flutter.-prefixed key of the Flutter
        // preferences file, and as client_id in hmas_push_ids.
        deliver(GTIntentService.CLIENT_ID, "cid-1")
        assertEquals("cid-1", prefs("FlutterSharedPreferences").getString("flutter.hmas_geTuiClientId", null))
        assertEquals("cid-1", prefs("hmas_push_ids").getString("client_id", null))

        val heard = mutableListOf<String>()
        // Added after the client id was delivered, so the listener hears exactly one value, the
        // device token.
        PushTokenManager.addPushTokenListener { heard += it }
        deliver(GTIntentService.DEVICE_TOKEN, "token-9")
        assertEquals("token-9", prefs("hmas_push_ids").getString("device_token", null))
        assertEquals(listOf("token-9"), heard)
        assertTrue(logs().contains("push token -> token-9"))
    }

    /**
     * A null payload leaves the byte array null, which the no-payload test depends on.
     */
    private fun message(payload: String?) = GTTransmitMessage().apply {
        taskId = "task-1"; messageId = "msg-1"; this.payload = payload?.toByteArray()
    }

    @Test
    fun passThroughMessageIsAcknowledgedShownAndOpensItsOutlink() {
        agree()
        // The aps object carries the title, alert text, module id, outlink and an image URL split
        // into host, dir, filepath and filename.
        deliver(GTIntentService.MESSAGE_DATA, message("""{"aps":{"title":"Flood warning","module_id":"news","id":"42",
            "outlink":"https://news.local/a/42","alert":"River level rising",
            "indexPic":{"host":"http://img.local/","dir":"d/","filepath":"p/","filename":"f.jpg"}}}"""))
        // Feedback is recorded as taskId/messageId/actionId, here task-1/msg-1/90001.
        assertEquals(listOf("task-1/msg-1/90001"), push.feedback)

        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(GeituiNotificationReceiver::class.java.name, sent.component!!.className)
        assertEquals("http://img.local/d/p/f.jpg", sent.getStringExtra("indexpic"))
        assertEquals("news", sent.getStringExtra("module_id"))
        assertTrue(sent.getBooleanExtra("isEixstPic", false))

        // single() fails if zero or several notifications were posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Flood warning", shown.extras.getString("android.title"))
        assertEquals("River level rising", shown.extras.getCharSequence("android.text").toString())

        // Sending the content intent and idling lets the app start the VIEW activity for the
        // outlink.
        shown.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://news.local/a/42", opened.dataString)
    }

    @Test
    fun messageWithoutPayloadIsAcknowledgedAndNotShown() {
        agree()
        deliver(GTIntentService.MESSAGE_DATA, message(null))
        // Even without a payload the message is acknowledged, yet nothing is broadcast or posted.
        assertEquals(listOf("task-1/msg-1/90001"), push.feedback)
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun commandResultsAreReportedPerAction() {
        agree()
        // Three command results of different message classes, each delivered as COMMAND_RESULT;
        // each logs its own line, matched as substrings of the whole log.
        deliver(GTIntentService.COMMAND_RESULT, BindAliasCmdMessage().apply { action = 10010; sn = "s1"; code = "30001" })
        deliver(GTIntentService.COMMAND_RESULT, SetTagCmdMessage().apply { action = 10009; sn = "s2"; code = "20003" })
        deliver(GTIntentService.COMMAND_RESULT, FeedbackCmdMessage().apply { action = 10006; actionId = "90001"; result = "ok" })
        val log = logs().joinToString("\n")
        assertTrue(log, log.contains("bindAlias result sn = s1, code = 30001, text = 请求频次超限"))
        assertTrue(log, log.contains("settag result sn = s2, code = 20003, text = 设置标签失败, 标签重复"))
        // The feedback result spans two log lines, so this check crosses a newline in the joined
        // log.
        assertTrue(log, log.contains("actionid = 90001\nresult = ok"))
    }
}
