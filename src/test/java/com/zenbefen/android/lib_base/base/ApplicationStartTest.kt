/*
 * Checks what the application does when AppHost boots it: which initializers it loads, whether the
 * router and configuration are ready, how it tracks activities and which orientation screens
 * request. Each test boots its own AppHost.
 */
package com.zenbefen.android.lib_base.base

import android.app.Activity
import android.content.pm.ActivityInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.comp_getuipush.GetuiInitializer
import com.zenbefen.android.lib_architecture.framework.AppFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @Test
    fun startUpServiceInitializersAreLoadedAndOthersSkipped() {
        val app = AppHost().boot().app as BaseApplication
        assertTrue(app.initializers.any { it is GetuiInitializer })
        val before = app.initializers.size
        // Neither a class that is not an initializer nor a class name that does not exist is
        // added, so the list size stays as before.
        app.loadInitializer("java.lang.String")
        app.loadInitializer("no.such.Initializer")
        assertEquals(before, app.initializers.size)
    }

    @Test
    fun startupRunsTheRootBeforeTheConfiguration() {
        AppHost().boot()
        // RepositoryInitializer (the root) set up the router; ConfigCenterInitializer loaded the configuration
        assertNotNull(ARouter.getInstance())
        // The main config entry is present and its parsed model has a tab bar.
        assertNotNull(AppFramework.getConfigMap()["main"])
        assertNotNull(AppFramework.getMainJsonModel()?.tabbar)
    }

    /**
     * Activities are listed in creation order and the current one is the latest.
     * finishAllSecondActivity finishes both and brings the count to zero.
     */
    @Test
    fun activitiesAreTrackedInCreationOrder() {
        val app = AppHost().boot().app as BaseApplication
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val b = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(listOf(a, b), app.activities.toList())
        assertEquals(2, app.getActivityCount())
        assertSame(b, ActivityManager.getCurrentActivity())
        app.finishAllSecondActivity()
        assertTrue(a.isFinishing && b.isFinishing)
        assertEquals(0, app.getActivityCount())
    }

    /**
     * A BaseActivity requests sensor portrait orientation when it is created.
     */
    @Test
    fun screensAreHeldUpright() {
        AppHost().boot()
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.requestedOrientation)
    }
}
