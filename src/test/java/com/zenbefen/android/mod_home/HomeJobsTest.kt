/*
 * Robolectric tests that boot the app through AppHost, write JSON config files under the files
 * folder's config directory, open HomeActivity and check what the home screen then does. The areas
 * covered are splash, popup and float ads, the notification guide, back-to-exit, tab badges and
 * taps, gray themes, the main-page animation, the floating button, the multi-language relaunch and
 * screenshot forwarding. Config files are written before home(), which boots, marks privacy agreed
 * and starts the launcher intent in that order. Time moves through run(), host.follow or idling
 * the main looper. Statistic events are read back from the calls the FlutterBoost engine records
 * as sent to Dart.
 */
package com.zenbefen.android.mod_home

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.idlefish.flutterboost.FlutterBoost
import com.zenbefen.android.lib_architecture.splash.SplashActivity
import com.zenbefen.android.mod_home.view.BottomWithTextTabView
import com.zenbefen.android.mod_home.view.HomeTabAdapter
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Launch
import com.zenbefen.android.mod_home.activity.HomeActivity
import com.zenbefen.android.mod_home.view.HomePager
import eventbus.EventBus
import java.io.File
import java.time.Duration
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.libpag.PAGView
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppHost, while
     * the application comes from Robolectric's environment.
     */
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Creates filesDir/config if needed and overwrites name.json, so config("version", …) writes
     * filesDir/config/version.json and a second call with the same name replaces the first.
     */
    private fun config(name: String, json: String) =
        File(app.filesDir, "config").apply { mkdirs() }.resolve("$name.json").writeText(json)

    /**
     * The cast makes a test fail at once if the launcher intent ends on any activity other than
     * HomeActivity.
     */
    private fun home(): HomeActivity {
        host.boot() // also starts the event bus empty (Robolectric keeps statics)
        AppFramework.setPrivacyAgreed(true)
        return host.start(host.launcherIntent(), Duration.ofSeconds(2)) as HomeActivity
    }

    /**
     * Finds a dialog by its fragment tag; null means no fragment with that tag is added, and a
     * fragment of another type would fail the cast.
     */
    private fun dialog(a: FragmentActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Lets the main looper and background downloads run for [ms] of looper time, in real time too. */
    private fun run(ms: Long) = repeat((ms / 100).toInt()) {
        // The time is cut into 100 ms steps, so run(7000) makes 70 steps and run(250) makes 2,
        // dropping the rest; under 100 makes none. Each step sleeps 20 ms of wall time so
        // background threads can progress, then advances the host by 100 ms.
        Thread.sleep(20)
        host.follow(Duration.ofMillis(100))
    }

    @Test
    fun launchAdsNotYetShownOpenTheSplashAdDialogAndClosingItStartsThePostLaunchTasks() {
        // Two launch ads, ids 1 and 2, are configured.
        config("advertisement", """{"launch":[{"id":1,"url":"http://127.0.0.1:1/a.png"},{"id":2,"url":"http://127.0.0.1:1/b.png"}]}""")
        config("version", """{"version":"9.0.0","content":"新版本","url":""}""")
        // Launch objects matching the configured ads, used only to name the cached image files.
        val ads = listOf(Launch(1).apply { url = "http://127.0.0.1:1/a.png" }, Launch(2).apply { url = "http://127.0.0.1:1/b.png" })
        val folder = File(app.filesDir, "ad").apply { mkdirs() }
        // Each ad's image is placed under the name AppFramework.launchFileName gives it, so both
        // count as already downloaded.
        ads.forEach { folder.resolve(AppFramework.launchFileName(it)).writeBytes(LocalApiServer.PNG) }
        // no splash step: the ads downloaded earlier are still unshown when the home opens
        config("main", app.assets.open("config/main.json").reader().readText().replace("\"splashEnabled\": \"1\"", "\"splashEnabled\": \"0\""))
        // Only ad 2 is recorded before launch; the final check expects ids [2, 1], so showing the
        // ads appends ad 1 after it.
        AppFramework.addLaunchRecord(ads[1])

        val home = home()
        // without the splash step the launch flow runs from the system splash's exit, which Robolectric never
        // calls: the flow's end is signalled as it would be then
        AppFramework.getLaunchFinishState().value = true
        // Runs the work posted on the main looper by the state change before the dialog is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The !! fails the test if the splash ad dialog was never added.
        val splashAds = dialog(home, "NewSplashAdDialog")!!
        run(7000)
        assertNull(dialog(home, "VersionUpdate")) // nothing starts while the ads show
        // Per this test, dismissing the splash ads is what lets the post-launch tasks, such as the
        // version update dialog, begin.
        splashAds.dismiss()
        run(7000)
        // Records are kept in the order they were added.
        assertEquals(listOf(2, 1), AppFramework.getLaunchRecords().map { it.id })
        assertTrue(dialog(home, "VersionUpdate")!!.isAdded)
    }

    @Test
    fun withoutTheLaunchFlowAdDownloadCheckStartsThePostLaunchTasks() {
        config("version", """{"version":"9.0.0","content":"新版本","url":""}""")
        // Splash disabled and no launch ads configured.
        config("main", app.assets.open("config/main.json").reader().readText().replace("\"splashEnabled\": \"1\"", "\"splashEnabled\": \"0\""))
        val home = home()
        run(7000)
        // The launch finish state was never set, yet the version dialog below still appears, so
        // the post-launch tasks start without it here.
        assertNull(AppFramework.getLaunchFinishState().value)
        assertTrue(dialog(home, "VersionUpdate")!!.isAdded)
    }

    @Test
    fun theConfiguredPopupIsDownloadedFromTheServerAndShown() {
        // use closes the server when the block ends, even if an assertion fails.
        LocalApiServer.start().use { server ->
            config("advertisement", """{"popup":{"url":"${server.base}/files/pop.png"}}""")
            val home = home()
            run(3000)
            assertTrue(dialog(home, "Advertisement")!!.isAdded)
            // The popup is saved as HomeAd.png under the ad download path; a length above 8 bytes
            // shows the body was written, not just an empty file.
            assertTrue(File(AppFramework.getAdDownloadPath(), "HomeAd.png").length() > 8)
            // The server records each request line it got.
            assertTrue(server.received.contains("GET /files/pop.png"))
        }
    }

    @Test
    fun aFailedPopupDownloadShowsNothing() {
        LocalApiServer.start().use { server ->
            config("advertisement", """{"popup":{"url":"${server.base}/missing.png"}}""")
            val home = home()
            run(3000)
            // The request was made, but a missing file leads to no popup dialog at all.
            assertTrue(server.received.contains("GET /missing.png"))
            assertNull(dialog(home, "Advertisement"))
        }
    }

    @Test
    fun notificationsOffShowTheGuideOnceAndThePopupFollows() {
        // The shadow NotificationManager reports notifications as disabled for this test.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        LocalApiServer.start().use { server ->
            config("advertisement", """{"popup":{"url":"${server.base}/files/pop.png"}}""")
            val home = home() // the guide shows 1 s after the launch, the popup 2 s later
            // No extra time is run, so the guide is already added when home() returns.
            assertTrue(dialog(home, "PermissionGuide")!!.isAdded)
            // Showing the guide writes notification_version_code with the value 1.
            assertEquals("1", File(app.filesDir, "notification_version_code").readText())
            assertNull(dialog(home, "Advertisement"))
            // 2000 ms, 20 steps of run, is enough for the popup to follow the guide.
            run(2000)
            assertTrue(dialog(home, "Advertisement")!!.isAdded)
            // Showing the guide alone does not mark the notification permission as changed.
            assertTrue(!AppFramework.isPermissionChanged(permission.PermissionType.notification))
        }
    }

    @Test
    fun backShowsTheHintThenASecondPressExits() {
        val home = home()
        run(1500)
        // The first back press only shows the exit hint as a toast and keeps the activity open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(app.getString(com.zenbefen.android.lib_base.R.string.hmas_press_the_back_key_again_to_exit_the_program), ShadowToast.getTextOfLatestToast())
        assertTrue(!home.isFinishing)
        // A second press right after the first finishes the activity once the looper idles.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
        // Both the first-open and the exit statistics are expected among the events sent to Dart.
        assertTrue(statisticEvents().containsAll(listOf("firstOpenApp", "appExit")))
    }

    @Test
    fun closeDrawerEventReturnsThePagerToTheHomePage() {
        val home = home()
        val pager = home.findViewById<HomePager>(R.id.viewpager)
        // Moves the pager to page 2 without animation before the event is posted.
        pager.setCurrentItem(2, false)
        // Posts true on the close-drawer channel; run(500), 5 steps, lets the pager react.
        EventBus.getChannel("EventCloseDrawer", Boolean::class.java, null).post(true)
        run(500)
        assertEquals(0, pager.currentItem)
    }

    /**
     * Keeps only sendEventMessage calls and takes eventName from their params map; a call without
     * params fails the !!.
     */
    private fun statisticEvents() = FlutterBoost.instance().engine.dartExecutor.sentToDart
        .filter { it.method == "sendEventMessage" }.map { it.argument<Map<*, *>>("params")!!["eventName"] }

    @Test
    fun tabBadgesFollowTheBadgeEventAndADoubleTapSelectsItsTab() {
        val main = org.json.JSONObject(app.assets.open("config/main.json").reader().readText())
        val items = main.getJSONObject("tabbar").getJSONArray("items")
        // Tab 0 gets a number badge capped at maxNum 99 with sign home, where enable is the string
        // "1".
        items.getJSONObject(0).put("config", org.json.JSONObject("""{"badge":{"enable":"1","style":"number","maxNum":99,"badgeSign":"home"}}"""))
        // Tab 2 gets a badge with sign mine, where enable is a boolean; both forms are expected to
        // take effect.
        items.getJSONObject(2).put("config", org.json.JSONObject("""{"badge":{"enable":true,"badgeSign":"mine"}}"""))
        config("main", main.toString())
        val home = home()
        val tabs = home.findViewById<BottomWithTextTabView>(R.id.tab_view)
        // The one TextView child of tab i; single() fails if a tab has none or several.
        fun badge(i: Int) = (0 until tabs.itemList[i].childCount).map { tabs.itemList[i].getChildAt(it) }.filterIsInstance<TextView>().single()
        val badges = EventBus.getChannel("hmasRefreshBottomTabBadge", String::class.java, null)
        // Home's num 120 is over maxNum 99, so it shows as 99+; mine shows its badgetext; tab 1
        // has no badge config.
        badges.post("""{"home":{"num":120},"mine":{"badgetext":"新"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        // A badge that is not visible maps to null.
        assertEquals(listOf("99+", null, "新"), (0..2).map { badge(it).takeIf { b -> b.visibility == View.VISIBLE }?.text?.toString() })
        // A count of 0 hides the home badge.
        badges.post("""{"home":{"num":0}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, badge(0).visibility)

        val t = SystemClock.uptimeMillis()
        // Two taps on tab 1, each 50 ms long and 100 ms apart, all sharing down time t, make one
        // double tap.
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> tabs.itemList[1].dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 5f, 5f, 0)) }
        assertEquals(1, home.findViewById<HomePager>(R.id.viewpager).currentItem)
        assertTrue(tabs.itemViewList[1].isSelected && !tabs.itemViewList[0].isSelected)
        // The selected tab's icon shows a GradientDrawable in HomeTabAdapter.SELECTED, the other
        // in HomeTabAdapter.NORMAL.
        assertEquals(HomeTabAdapter.SELECTED, (tabs.itemViewList[1].drawable.current as GradientDrawable).color!!.defaultColor)
        assertEquals(HomeTabAdapter.NORMAL, (tabs.itemViewList[0].drawable.current as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun aTabsAnimationViewStaysWithItsTab() {
        val anim = View(app)
        val tabs = com.zenbefen.android.lib_hogeview.view.BottomTabView(app)
        // Two tabs, no icons, and a content view for tab 1 only.
        tabs.adapter = object : tab.TabAdapter<Unit>(Unit) {
            override fun getCount() = 2
            override fun createIcon(index: Int, context: Context): android.graphics.drawable.Drawable? = null
            override fun createContentView(index: Int, context: Context) = anim.takeIf { index == 1 }
        }
        // tab 0, selected, has no animation: its icon shows and tab 1's animation stays hidden
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(tabs.itemViewList[0].visibility, anim.visibility))
    }

    @Test
    fun grayThemeOnTheSplashGraysTheSystemSplashAsItExits() {
        // Gray applies to the splash range only, not globally.
        config("theme", """{"type":"GRAY","validRange":{"global":0,"splash":1}}""")
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        var exit: android.window.SplashScreen.OnExitAnimationListener? = null
        val ctl = org.robolectric.Robolectric.buildActivity(SplashActivity::class.java, host.launcherIntent())
        // the system's splash screen, whose exit Robolectric's own never reports
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(ctl.get()), "splashScreen", object : android.window.SplashScreen {
            override fun setOnExitAnimationListener(l: android.window.SplashScreen.OnExitAnimationListener) { exit = l }
            override fun clearOnExitAnimationListener() {}
            override fun setSplashScreenTheme(themeId: Int) {}
        })
        // setup runs the activity's lifecycle, during which the exit listener is expected to be
        // registered.
        ctl.setup()
        val systemSplash = android.window.SplashScreenView(ctl.get())
        // The !! fails the test if no exit listener was registered.
        exit!!.onSplashScreenExit(systemSplash)
        // The gray is checked as a hardware layer set on the system splash view.
        assertEquals(View.LAYER_TYPE_HARDWARE, systemSplash.layerType)
    }

    @Test
    fun grayThemeOnTheMainTabGraysTheHomeScreen() {
        // Gray applies to the mainTab range only.
        config("theme", """{"type":"GRAY","validRange":{"global":0,"mainTab":1}}""")
        val home = home()
        assertEquals(View.LAYER_TYPE_HARDWARE, home.window.decorView.layerType)
    }

    /**
     * Replaces the empty array after the key in the bundled main.json; if that exact text is
     * absent, replace changes nothing and the bundled config is written as it is.
     */
    private fun mainWith(key: String, value: String) = config("main",
        app.assets.open("config/main.json").reader().readText().replace("\"$key\": []", "\"$key\": $value"))

    /**
     * Reads the mViews list of the WindowManagerGlobal singleton by reflection: every root view
     * added through a WindowManager, including overlays outside the activity's own views.
     */
    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { c ->
        c.getDeclaredField("mViews").apply { isAccessible = true }.get(c.getMethod("getInstance").invoke(null)) as List<View>
    }

    @Test
    fun theMainPageAnimationPlaysOverTheScreenAndItsOverlayGoesWhenItEnds() {
        // animation.mainPage names intro.pag, looked up under theme/image.
        config("theme", """{"type":"","animation":{"mainPage":"intro.pag"}}""")
        // A small file is written so that the named animation file exists.
        File(app.filesDir, "theme/image").apply { mkdirs() }.resolve("intro.pag").writeText("pag")
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        // Duration.ZERO: the loop below supplies the time.
        host.start(host.launcherIntent(), Duration.ZERO)
        var steps = 0
        // Advances 100 ms at a time until a PAGView is a window root, at most 30 steps (3 s); once
        // one appears, steps stops growing.
        while (windowViews().none { it is PAGView } && steps++ < 30) host.follow(Duration.ofMillis(100))
        assertTrue(windowViews().any { it is PAGView })
        // After 1200 ms more, the animation overlay is expected to be removed.
        host.follow(Duration.ofMillis(1200))
        assertTrue(windowViews().none { it is PAGView })
    }

    @Test
    fun theFloatingButtonOpensItsPanelAndItsButtonsOpenTheirLinks() {
        // One floating button on mainTab with two items linking to news details with ids 1 and 2.
        mainWith("pageFloatingView", """[{"active":{"activePage":"mainTab"},"action":{"items":[
            {"outlink":"/news_detail/NewsInfoStyle1?id=1"},{"outlink":"/news_detail/NewsInfoStyle1?id=2"}]}}]""")
        val home = home()
        // Ids from the lib_architecture R class are looked up by field name through reflection.
        val archR = com.zenbefen.android.lib_architecture.R.id::class.java
        fun v(name: String) = home.findViewById<View>(archR.getField(name).getInt(null))
        assertEquals(View.GONE, v("float_top").visibility)
        // Each click on float_bt toggles the upper panel.
        v("float_bt").performClick()
        assertEquals(View.VISIBLE, v("float_top").visibility)
        v("float_bt").performClick()
        assertEquals(View.GONE, v("float_top").visibility)
        // dropped in the upper left quarter, the button opens its panel downwards
        val t = SystemClock.uptimeMillis()
        // The floating window is found by the tag "tag" inside the content view.
        val window = home.findViewById<android.view.ViewGroup>(android.R.id.content).findViewWithTag<View>("tag")
        // Down at x 5, a move to x 200 and up at x 5, all at y 5 and time t, drags the button and
        // drops it back near the top-left corner.
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 5f)
            .forEach { (action, x) -> window.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5f, 0)) }
        v("float_bt").performClick()
        // After the drop, the panel opens below the button and the upper one stays hidden.
        assertEquals(View.GONE, v("float_top").visibility)
        assertEquals(View.VISIBLE, v("float_bottom").visibility)
        v("float_od2").performClick()
        host.follow(Duration.ofMillis(500))
        // host.reached lists the activities reached, newest last.
        val detail = host.reached.last()
        assertTrue(detail is com.zenbefen.android.mod_newsdetail.NewsDetailActivity)
        // The outlink's query id=1 is expected to arrive as "id":"1" in the JSON page parameter.
        assertTrue(detail.intent.getStringExtra("hmas_page_custom_parameter")!!.contains("\"id\":\"1\""))
    }

    @Test
    fun aConfiguredFloatAdShowsAtItsCornerAndOpensItsLink() {
        // A float ad at position 1 with slide animation, linking to news detail id 3.
        config("advertisement", """{"float":{"url":"http://127.0.0.1:1/f.png","outlink":"/news_detail/NewsInfoStyle1?id=3","position":1,"animate":"slide"}}""")
        // The float image is cached under AppFramework.floatFileName, so no download is needed.
        File(app.filesDir, "ad").apply { mkdirs() }.resolve(AppFramework.floatFileName("http://127.0.0.1:1/f.png")).writeBytes(LocalApiServer.PNG)
        val home = home()
        val content = home.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The ad is expected to be the last child added to the content view.
        val ad = content.getChildAt(content.childCount - 1) as android.widget.ImageView
        val lp = ad.layoutParams as android.widget.FrameLayout.LayoutParams
        // Position 1 maps to bottom-start gravity.
        assertEquals(android.view.Gravity.BOTTOM or android.view.Gravity.START, lp.gravity)
        // No horizontal offset is left once home() returns.
        assertEquals(0f, ad.translationX)
        ad.performClick()
        host.follow(Duration.ofMillis(500))
        assertTrue(host.reached.last() is com.zenbefen.android.mod_newsdetail.NewsDetailActivity)
    }

    @Test
    fun multiLanguageHomeRelaunchesTheHomeInANewTaskAndFinishes() {
        host.boot()
        AppFramework.setPrivacyAgreed(true)
        // setup runs the full lifecycle, so the relaunch has already happened.
        val multi = org.robolectric.Robolectric.buildActivity(com.zenbefen.android.mod_home.activity.MultiLangHomeActivity::class.java).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // The new-task flag bit has to be set in the relaunch intent.
        assertTrue(next.flags and android.content.Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(multi.isFinishing)
    }

    /**
     * A content provider whose query ignores its arguments and always returns one row with a _data
     * path under Screenshots; every other operation does nothing.
     */
    class Screenshots : android.content.ContentProvider() {
        override fun onCreate() = true
        override fun query(u: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            android.database.MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf("/sdcard/Pictures/Screenshots/s1.png")) }
        override fun getType(u: android.net.Uri): String? = null
        override fun insert(u: android.net.Uri, v: android.content.ContentValues?): android.net.Uri? = null
        override fun delete(u: android.net.Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aScreenshotSeenByThePathObserverIsPassedOnToThePages() {
        val main = org.json.JSONObject(app.assets.open("config/main.json").reader().readText())
        // Adds a statistic SDK entry with appKey "k" under thirdpartySDK.
        main.getJSONObject("thirdpartySDK").put("hmas_haibo_statistic", org.json.JSONObject().put("appKey", "k"))
        config("main", main.toString())
        // Registered under the "media" authority, so MediaStore queries reach this provider.
        org.robolectric.Robolectric.setupContentProvider(Screenshots::class.java, "media")
        home()
        val shots = ArrayList<String?>()
        // observeForever collects each screenshot post without a lifecycle owner.
        EventBus.getChannel("EventNativeScreenShot", String::class.java, null).observeForever { shots.add(it) }
        // Signals a change on external images, as the system would after a new screenshot.
        app.contentResolver.notifyChange(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The page receives exactly one post, "{}".
        assertEquals(listOf("{}"), shots)
        assertTrue(statisticEvents().contains("screenShot"))
    }
}
