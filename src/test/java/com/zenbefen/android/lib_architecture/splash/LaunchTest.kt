/*
 * Boots the application through AppHost and walks its launch paths: the privacy agreement on first
 * launch, declining it, later launches straight to home, deep links while running and before
 * agreement, and a stored language. host.reached lists the activities reached, read by index and
 * by last. host.follow is called after a click that starts another activity. Calling
 * AppFramework.setPrivacyAgreed(true) before start plays the part of an earlier agreement.
 */
package com.zenbefen.android.lib_architecture.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.mod_home.activity.HomeActivity
import com.zenbefen.android.mod_home.view.HomePager
import com.zenbefen.android.mod_home.view.BottomWithTextTabView
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity
import initqueue.InitializerQueue
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * JUnit makes a new test instance for each test, so every test boots its own AppHost.
     */
    private val host = AppHost()

    /**
     * Boots the app, then starts the launcher intent and returns the activity reached within one
     * second.
     */
    private fun launch(): Activity {
        host.boot()
        return host.start(host.launcherIntent(), Duration.ofSeconds(1))
    }

    private fun texts(a: Activity) = AppHost.visibleTexts(a.window.decorView)

    /**
     * Until the user agrees, none of the queued initializers has run. Agreeing runs all of them,
     * stores the agreement, finishes the splash and opens home with its three tab labels.
     */
    @Test
    fun firstLaunchAsksForAgreementThenOpensHomeWithItsTabs() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        assertTrue(texts(splash).contains("用户协议与隐私政策"))
        assertTrue(InitializerQueue.queued().none { it.initialized })

        splash.findViewById<View>(R.id.agree).performClick()
        host.follow(Duration.ofSeconds(2))

        val home = host.reached.last()
        assertTrue(home is HomeActivity)
        assertTrue(splash.isFinishing)
        assertTrue(AppFramework.isPrivacyAgreed())
        assertTrue(InitializerQueue.queued().all { it.initialized })
        assertTrue(texts(home).containsAll(listOf("首页", "视频", "我的")))
    }

    /**
     * Declining finishes the splash without storing agreement, and no activity follows it.
     */
    @Test
    fun decliningLeavesTheApp() {
        val splash = launch()
        splash.findViewById<View>(R.id.disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppFramework.isPrivacyAgreed())
        assertEquals(1, host.reached.size)
    }

    /**
     * With agreement already stored, launch skips the agreement screen. Tapping tab index 2 moves
     * the pager from 0 to 2 and moves the selection from tab 0 to tab 2.
     */
    @Test
    fun laterLaunchesGoStraightHomeAndATabTapSwitchesThePage() {
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        val home = host.start(host.launcherIntent(), Duration.ofSeconds(2))
        assertTrue(home is HomeActivity)
        assertFalse(texts(home).contains("用户协议与隐私政策"))

        val pager = home.findViewById<HomePager>(com.zenbefen.android.mod_home.R.id.viewpager)
        val tabs = home.findViewById<BottomWithTextTabView>(com.zenbefen.android.mod_home.R.id.tab_view)
        assertEquals(0, pager.currentItem)
        tap(tabs.itemList[2])
        host.follow(Duration.ofMillis(500))
        assertEquals(2, pager.currentItem)
        assertTrue(tabs.itemViewList[2].isSelected && !tabs.itemViewList[0].isSelected)
        // The third page's text begins with its route.
        assertTrue(texts(home).any { it.startsWith("Flutter /mine") })
    }

    @Test
    fun deepLinkWhileRunningOpensItsTargetAndBackToHomeKeepsHome() {
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        host.start(host.launcherIntent(), Duration.ofSeconds(2))
        // The link query holds an encoded route. Its id=7 reaches the detail activity as a JSON
        // string value inside the hmas_page_custom_parameter extra.
        val link = Uri.parse("hmas://open?link=" + Uri.encode("/news_detail/NewsInfoStyle1?id=7"))
        host.start(Intent(Intent.ACTION_VIEW, link), Duration.ofSeconds(1))
        val detail = host.reached.last()
        assertTrue(detail is NewsDetailActivity)
        assertTrue(detail.intent.getStringExtra("hmas_page_custom_parameter")!!.contains("\"id\":\"7\""))

        val app = BaseApplication.application
        // Going back to home finishes the detail activity and leaves home as the last tracked
        // activity.
        app.backToHomeActivity()
        assertTrue(detail.isFinishing)
        assertTrue(app.activities.last() is HomeActivity)
    }

    /**
     * Before agreement a deep link still shows the splash. After agreeing, home opens first and
     * the link's target is started over it.
     */
    @Test
    fun firstLaunchDeepLinkOpensItsTargetOverHomeAfterTheAgreement() {
        host.boot()
        val link = Uri.parse("hmas://open?link=" + Uri.encode("/news_detail/NewsInfoStyle1?id=7"))
        val splash = host.start(Intent(Intent.ACTION_VIEW, link), Duration.ofMillis(300))
        splash.findViewById<View>(R.id.agree).performClick()
        host.follow(Duration.ofSeconds(2))
        assertTrue(host.reached[host.reached.size - 2] is HomeActivity)
        assertTrue(host.reached.last() is NewsDetailActivity)
    }

    /**
     * A deep link with no link parameter leads to the splash as the second activity reached. That
     * splash records hmas as its scheme.
     */
    @Test
    fun deepLinkWithoutLinkWhenNotRunningOpensTheSplashWithTheAppScheme() {
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("hmas://open")), Duration.ofMillis(300))
        val next = host.reached[1]
        assertTrue(next is SplashActivity)
        assertEquals("hmas", (next as SplashActivity).urlScheme)
    }

    /**
     * Multilingual handling is switched on by writing a copy of the bundled main.json, with
     * multilingual.enabled set to 1, into files/config. A stored language of en has no country, so
     * the default locale stays CHINA. A stored en_US is applied by initConfig, and once the main
     * looper runs the splash has been destroyed.
     */
    @Test
    fun storedLanguageIsAppliedAndTheSplashRecreated_aSignWithoutCountryNever() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val main = org.json.JSONObject(app.assets.open("config/main.json").reader().readText())
        main.getJSONObject("multilingual").put("enabled", 1)
        java.io.File(app.filesDir, "config").mkdirs()
        java.io.File(app.filesDir, "config/main.json").writeText(main.toString())
        val store = app.getSharedPreferences("hmas_config_store", 0)
        val system = java.util.Locale.getDefault()
        // Locale.setDefault changes JVM-wide state, so the finally block restores the default the
        // test found.
        try {
            store.edit().putString("hmas_savedCurrentLanguage", "en").commit()
            java.util.Locale.setDefault(java.util.Locale.CHINA)
            val splash = launch()
            assertEquals(java.util.Locale.CHINA, java.util.Locale.getDefault())

            store.edit().putString("hmas_savedCurrentLanguage", "en_US").commit()
            AppFramework.initConfig()
            assertEquals(java.util.Locale("en", "US"), java.util.Locale.getDefault())
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(splash.isDestroyed)
        } finally {
            java.util.Locale.setDefault(system)
        }
    }

    /**
     * Sends down and up 50 ms apart at (5, 5), then runs 400 ms of main-looper time so the tab's
     * click and page change can happen.
     */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }
}
