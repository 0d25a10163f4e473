/*
 * Launch screen that runs the app's startup tasks once and then moves to the home route. The
 * androidx SplashScreen is installed and the StartupManager tasks are registered before
 * super.onCreate. Startup then begins from whichever of the system splash exit listener or
 * showSplashScreen runs first, guarded by the shared launched flag. When StartupManager reports
 * completion, navigateHome opens "/home/default" and finishes. About 100 ms later it dispatches
 * any pending urlScheme and "hoo_appid" extra. The intent flags decide between going home at once,
 * starting at once, or starting after 500 ms.
 */
package com.zenbefen.android.lib_architecture.splash

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.hoosdk.framework.HooSDK
import common.DelayedTaskScheduler
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger
import scheme.SchemeHandler
import startup.StartupItem
import startup.StartupManager
import storage.FlutterStorage
import tasks.CommonStartupTask
import tasks.CoreStartupTask
import tasks.LegacySplashStartupTask
import tasks.SplashFollowUpStartupTask
import tasks.SplashStartupTask
import nc.ResourcesHelper
import utils.MainThreadExecutor
import xc.WindowUtils

@Route(path = "/launcher/splash")
open class SplashActivity : FragmentActivity() {
    private val tag = SplashActivity::class.java.simpleName

    /**
     * Every Resources lookup passes through ResourcesHelper.adjust before being returned.
     */
    override fun getResources(): Resources {
        with(super.getResources()){
            ResourcesHelper.adjust(this)
            return this
        }
    }

    @JvmField
    @Autowired
    var urlScheme: String? = null

    /**
     * This flag ensures StartupManager.start is called once, from either the exit-animation
     * listener or showSplashScreen. The other path then only removes the splash view or returns.
     */
    private val launched = AtomicBoolean(false)


    override fun onCreate(savedInstanceState: Bundle?) {

        //先启动动画（需要写在super前面）
        val launcher = installSplashScreen()
        // Injection must come before setupStartup and the flag checks below, because hasUrlScheme
        // reads the injected urlScheme.
        ARouter.getInstance().inject(this)

        // Tasks and the completion observer are registered before the exit listener exists,
        // because that listener may start StartupManager.
        setupStartup()

        startLauncher(launcher)

        super.onCreate(savedInstanceState)

        val statusBarHeight = WindowUtils.pxToDp(this, WindowUtils.getStatusBarHeight(this))
        // The status bar height is stored in dp under a "flutter." key, so it is readable from the
        // Flutter side.
        FlutterStorage.putString("flutter.hmas_android_statusBarHeightDimen", statusBarHeight.toString())
        AppLogger.info(tag, "SplashActivity height:${statusBarHeight}")
        val intent = intent
        val extras = intent!!.extras
        AppLogger.info(tag, "SplashActivity intent:${intent}, extras: ${extras}")
        // The flags are compared for exact equality, so this matches only
        // NEW_TASK|CLEAR_TASK|CLEAR_TOP with no other flags and no extras. That case goes home
        // without running startup.
        if (intent.flags == (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP) && extras == null) {
            navigateHome()
        } else if (intent.flags == Intent.FLAG_ACTIVITY_NEW_TASK && extras == null || hasUrlScheme()) {
            showSplashScreen()
        } else {
            // On the delayed path, the exit listener may start first. showSplashScreen then sees
            // launched set and returns.
            DelayedTaskScheduler().schedule({ showSplashScreen() }, 500)
        }
    }

    fun setupStartup() {
        // Clearing the tasks and the startup callback stops tasks from an earlier instance piling
        // up or firing.
        StartupManager.clear()
        AppFramework.getStartupCallback().set(null)
        StartupManager.add(CoreStartupTask())
        if (AppFramework.isSplashEnabled()) {
            StartupManager.add(SplashStartupTask())
        }
        StartupManager.add(CommonStartupTask())
        if (AppFramework.isSplashEnabled()) {
            StartupManager.add(SplashFollowUpStartupTask())
        }
        // LegacySplashStartupTask is added only below Android 12 (API 31), after the other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
            StartupManager.add(LegacySplashStartupTask())
        }
        // The observer is tied to this activity's lifecycle. Comparing with true also ignores null
        // emissions.
        StartupManager.observe(this@SplashActivity) { finished ->
            if (finished == true) {
                navigateHome()
            }
        }
    }

    fun startLauncher(launcher: SplashScreen) {
        AppLogger.info(tag, "startLauncherCenter")
        launcher.setOnExitAnimationListener {
            AppLogger.info(tag, "启动动画结束")
            AppFramework.getThemeConfig()?.let { model ->
                if (model.type == "GRAY") {
                    // Gray mode is applied to the splash view only when the theme type is "GRAY",
                    // global is anything other than 1, and splash is 1.
                    model.validRange?.let { validRange ->
                        if (validRange.global == null ||
                            validRange.global != 1
                        ) {
                            if (validRange.splash == 1) {
                                WindowUtils.applyGrayMode(it.view)
                            }
                        }
                    }
                }
            }

            // On the first arrival, the splash view's children are cleared and startup receives
            // both the view and the splash provider. Once startup has begun, the provider is
            // simply removed.
            if (!launched.get()) {
                val contentView = it.view
                val rootViewGroup = contentView as ViewGroup

                rootViewGroup.removeAllViews()

                launched.compareAndSet(false, true)

                AppLogger.info(tag, "setOnExitAnimationListener - 启动流程开始")
                StartupManager.start(StartupItem(rootViewGroup, it))
            } else {
                it.remove()
            }
        }
    }

    fun showSplashScreen() {
        MainThreadExecutor.execute {
            if (launched.get()) return@execute
            launched.compareAndSet(false, true)

            // The splash layout is shown only when splash is enabled or a scheme is pending.
            // Otherwise it goes straight home, skipping startup tasks.
            if (AppFramework.isSplashEnabled() || hasUrlScheme()) {
                setContentView(R.layout.activity_splash)
                val rootViewGroup = this.findViewById<ViewGroup>(R.id.splash_container)
                /**
                 * 此处是启动流程开始的第一个地方
                 */
                AppLogger.info(tag, "FLAG_RECEIVER_FOREGROUND - 启动流程开始")
                StartupManager.start(StartupItem(rootViewGroup))
            } else {
                navigateHome()
            }
        }
    }

    fun navigateHome() {
        AppLogger.info(tag, "启动流程结束")

        ARouter.getInstance().build("/home/default")
            .withTransition(R.anim.splash_alpha_in, R.anim.splash_alpha_out)
            .navigation(this)
        // The 100 ms delay lets the home navigation start before the scheme and the Hoo app are
        // opened on top of it.
        DelayedTaskScheduler().schedule({
            urlScheme?.let {
                SchemeHandler.handle(it, this)
            }
            intent.getStringExtra("hoo_appid")?.let { HooSDK.getInstance().openHooApp(this, it, false) }
        }, 100)
        finish()
    }

    /**
     * Both null and the empty string count as no scheme.
     */
    fun hasUrlScheme(): Boolean {
        return !urlScheme.isNullOrEmpty()
    }
}
