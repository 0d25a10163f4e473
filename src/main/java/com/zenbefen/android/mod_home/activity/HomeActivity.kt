/*
 * Hosts the home view pager and drives the flow that follows launch. onCreate sets up gray mode, a
 * drawer-closing event and a launch-finish observer that filters the downloaded launch ads. Three
 * paths call startPostLaunchTasks: the splash dialog callback, the empty-list branch and the
 * delayed AdDownloadCheck. Its launchFlowStarted guard lets it run once. That method schedules the
 * navigation check, plays the theme overlay, then shows a notification guide or requests the popup
 * ad, which downloads to a file and opens AdvertisementDialog. Back presses, screenshots and
 * start/stop overlay checks are handled here too.
 */
package com.zenbefen.android.mod_home.activity

import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import binding.BindingBr as BR
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import com.zenbefen.android.lib_architecture.model.Launch
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.mod_home.R
import com.zenbefen.android.mod_home.databinding.ActivityHomeBinding
import common.AppInfo
import common.DelayedTaskScheduler
import common.FlagParser
import dialog.AdvertisementDialog
import dialog.PermissionGuideDialog
import download.DownloadChannel
import download.DownloadConverter
import download.DownloadObserver
import download.Downloader
import drawer.DrawerCloseType
import eventbus.EventBus
import eventdata.generateEventData
import helper.LifecycleHelper
import logging.AppLogger
import okhttp3.ResponseBody
import org.libpag.PAGFile
import org.libpag.PAGView
import permission.PermissionGroups
import permission.PermissionType
import player.PlayerManager
import service.HooNavigationService
import splash.NewSplashAdDialog
import statistic.StatisticSdk
import task.DownloadTask
import task.RequestConfig
import util.ConfigReader
import util.PermissionSettingsGuide
import util.ProcessMonitor
import xc.WindowUtils
import viewmodel.HomeViewModel
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 主页
 */
@Route(path = "/home/default")
open class HomeActivity : BaseMvvmActivity<ActivityHomeBinding, HomeViewModel>() {

    /**
     * TAG
     */
    private val logTag = "HomeActivity"

    /**
     * 两次点击退出时间间隔
     */
    private val backPressIntervalMs = 2000

    /**
     * 最后一次点击返回的时间
     */
    private var lastBackPressTime = 0L
    /**
     * Set by the first startPostLaunchTasks call. Later calls from the splash dialog, the launch
     * observer or AdDownloadCheck return early, so the delayed tasks are scheduled once per
     * activity instance.
     */
    private var launchFlowStarted: Boolean = false

    /**
     * Stays null until onCreate creates and starts it. onDestroy notifies it before
     * super.onDestroy runs.
     */
    private var lifecycleHelper: LifecycleHelper? = null

    override fun shouldPadNavigationBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun getBindingVariables(): Map<Int, Any> {
        // Exposes the view model to the layout under the generated viewModel binding id.
        return mapOf(BR.viewModel to viewModel)
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun onPreCreate() {
        super.onPreCreate()
        viewModel.attach(this)
    }

    override fun initView() {
        binding.viewpager.apply {
            // Swiping is turned off, so page changes come from code such as the drawer handler
            // below. Three off-screen pages stay loaded.
            setUserInputEnabled(false)
            setOffScreenPageLimit(3)
        }
    }

    override fun registerFloatCallback() {
        super.registerFloatCallback()
        //获取其他模块飘窗消息
        AppFramework.registerFloatWindow(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //开启灰度模式
        AppFramework.getThemeConfig()?.let { configCenterConfig ->
            if (configCenterConfig.type == "GRAY") {
                configCenterConfig.validRange?.let { validRange ->
                    if ((validRange.global != 1) && validRange.mainTab == 1) {
                        validRange.mainTab?.let {
                            WindowUtils.applyGrayMode(window.decorView)
                        }
                    }
                }
            }
        }
        //开启进程监听
        ProcessMonitor.start(BaseApplication.application)
        //关闭抽屉事件订阅
        val closeDrawerBus = EventBus.getChannel("EventCloseDrawer", Boolean::class.java, null)
        // Only a true event acts. The target tab is 0, or 1 when the tab state has a leading tab.
        // If the pager is on another page, the drawer closes toward the side of the current page
        // (LEFT_CLOSE from page 0, RIGHT_CLOSE otherwise), then the pager animates to the target.
        // Example: with a leading tab and current page 2, RIGHT_CLOSE runs, then the pager moves
        // to page 1.
        closeDrawerBus.observe(this) {
            if (it == true) {
                val viewpager = binding.viewpager
                val currentItem = viewpager.currentItem
                val yellowFeedTab = viewModel.getTabState().value
                var goalTabPos = 0
                if (yellowFeedTab != null && yellowFeedTab.hasLeadingTab()) {
                    goalTabPos = 1
                }
                if (currentItem != goalTabPos) {
                    if (currentItem == 0) {
                        binding.viewpager.closeDrawer(DrawerCloseType.LEFT_CLOSE)
                    } else {
                        binding.viewpager.closeDrawer(DrawerCloseType.RIGHT_CLOSE)
                    }
                    viewpager.setCurrentItem(goalTabPos, true)
                }
                // The channel is reset with null after every true event, whether or not the page
                // changed.
                closeDrawerBus.reset(null)
            }
        }

        // Read once here and shared by the launch-finish observer below and by AdDownloadCheck.
        val newAdShowOnLaunchStr = ConfigReader.getJsonValue(
            AppFramework.getMainJsonModel()?.basicProperty?.toString() ?: "", "launch.newAdShowOnLaunch"
        )
        AppFramework.getLaunchFinishState().observe(this) { isFinish ->
            AppLogger.info("robin isFinish: $isFinish")
            // Keeps the downloaded ads among those still listed for download. removeAll with
            // LaunchDuplicateChecker then drops any ad whose url already appears in the launch
            // records.
            val advResult: MutableList<Launch> = AppFramework.let {
                it.getDownloadedLaunchAds(it.getLaunchAdsToDownload())
            }
            advResult.removeAll(LaunchDuplicateChecker)
            // The splash dialog appears only when the flag is true, loading has finished and ads
            // remain. Its callback starts the post-launch tasks. If show throws
            // IllegalStateException, the exception is ignored.
            if (FlagParser.isTrue(newAdShowOnLaunchStr)) {
                if (isFinish && advResult.isNotEmpty()) {
                    val newSplashAdDialog = NewSplashAdDialog(advResult) {
                        startPostLaunchTasks()
                    }
                    try {
                        newSplashAdDialog.show(supportFragmentManager, "NewSplashAdDialog")
                    } catch (e: IllegalStateException) {

                    }
                }
            }
            AppLogger.info("robin 有下载的广告 ${advResult.size} startShowOtherDialog:${this.launchFlowStarted}")

            // An empty list starts the post-launch tasks on any emission, finished or not. The
            // launchFlowStarted guard makes repeat calls return early.
            if (advResult.isEmpty()) {
                startPostLaunchTasks()
            }
        }
        // After one second, AdDownloadCheck starts the flow unless ads still await download and
        // the flag is true. This covers a false flag with ads present, a case where the observer
        // above starts nothing.
        DelayedTaskScheduler().schedule(AdDownloadCheck(
            newAdShowOnLaunchStr, this
        ), 1000)

        lifecycleHelper = LifecycleHelper(this)
        lifecycleHelper?.start()
        StatisticSdk.trackEvent(
            this,
            generateEventData("firstOpenApp", mapOf())
        )
    }

    /**
     * 主页面主题动画
     */
    private fun playThemeAnimation() {
        AppLogger.debug(logTag, "开始播放主页面主题动画")
        val config = AppFramework.getThemeConfig()
        val resBasePath = AppFramework.getThemeResPath()
        // Returns without drawing when the theme config, its resource path or the mainPage
        // animation name is missing. Example: base path /x and name a.pag load /x/image/a.pag.
        if (config == null || TextUtils.isEmpty(resBasePath)) {
            return
        }
        // 播放主页面主题动画
        if (config.animation.mainPage.isNullOrEmpty()) return
        val path = PAGFile.Load(
            resBasePath + File.separator + "image" + File.separator + config.animation.mainPage
        )
        val pagView = PAGView(this)
        pagView.setScaleMode(3)
        pagView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pagView.setComposition(path)

        //设置布局参数，并将pagView添加到windowManager上
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.format = PixelFormat.RGBA_8888
        // The overlay is not focusable and not touch-modal, so key input stays with the activity
        // window while it plays.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowManager.addView(pagView, layoutParams)
        // The overlay view is removed from the window manager when the animation ends or is
        // cancelled. The other callbacks do nothing.
        val listener: PAGView.PAGViewListener = object : PAGView.PAGViewListener {
            override fun onAnimationCancel(view: PAGView) {
                windowManager.removeView(pagView)
            }

            override fun onAnimationEnd(view: PAGView) {
                windowManager.removeView(pagView)
            }

            override fun onAnimationRepeat(view: PAGView) {}
            override fun onAnimationStart(view: PAGView) {}
            override fun onAnimationUpdate(view: PAGView) {}
        }

        pagView.addListener(listener)
        pagView.play()
    }

    /**
     * 显示权限引导弹窗，并记录当前版本号
     */
    private fun showPermissionGuide(permission: PermissionType) {
        val settingDialog = PermissionGuideDialog(permission)
        // The version code is saved under the permission name plus _version_code only after show
        // returns. If show throws IllegalStateException, nothing is saved and the guide is skipped
        // silently.
        try {
            settingDialog.show(supportFragmentManager, "PermissionGuide")
            Downloader.saveContent(
                RequestConfig(
                    fileName = "${permission}_version_code",
                    strContent = AppInfo.getVersionCode(this)
                )
            )
        } catch (e: IllegalStateException) {
        }
    }


    /***
     * 统一管理启动后的延迟任务
     */
    fun startPostLaunchTasks() {
        if (launchFlowStarted) return
        launchFlowStarted = true
        // The navigation check runs six seconds after the flow starts, independent of the ad and
        // permission steps below.
        DelayedTaskScheduler().schedule({
            HooNavigationService.checkLaunch(this@HomeActivity)
        }, 6000L)
        // 播放主页面主题动画
        playThemeAnimation()

        // 1秒后，检测通知权限是否需要引导，否则请求广告弹窗
        DelayedTaskScheduler().schedule({
            // When the permission config is not loaded and the notification permission counts as
            // changed, the guide is shown. The popup request then waits two more seconds, about
            // three seconds after the flow starts. Otherwise the popup is requested at the
            // one-second mark.
            val configLoaded = PermissionGroups.isConfigLoaded()
            if (!configLoaded) {
                val permission = PermissionType.notification
                if (AppFramework.isPermissionChanged(permission)) {
                    showPermissionGuide(permission)
                    DelayedTaskScheduler().schedule(
                        AdPopupRetry(this@HomeActivity), 2000
                    )
                    return@schedule
                }
            }
            requestAdPopup()
        }, 1000L)
    }


    override fun onScreenShot(path: String) {
        AppLogger.debug(logTag, "-----$path---------")
        // A JSON form of an empty map is passed as the cookie data.
        val cookieData = ConfigReader.toJson(mapOf())
        HooNavigationService.nativeScreenShot(cookieData) {
            AppLogger.debug(logTag, "------nativeScreenShot------success--------")
        }
        StatisticSdk.trackEvent(
            this,
            generateEventData("screenShot", mapOf())
        )
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // A full-screen player handles the back press first. When it reports true, nothing
            // else happens.
            val isPlayerFull = PlayerManager.getInstance().handleBackPressed(false)
            if (isPlayerFull) {
                return true
            }
            //判断两次点击间隔，控制是否退出
            if (System.currentTimeMillis() - lastBackPressTime > backPressIntervalMs) {
                lastBackPressTime = System.currentTimeMillis()
                PermissionSettingsGuide.show(com.zenbefen.android.lib_base.R.string.hmas_press_the_back_key_again_to_exit_the_program)
            } else {
                StatisticSdk.trackEvent(
                    this,
                    generateEventData("appExit", mapOf())
                )
                AppInfo.exitApp(this)
            }
            // Back-down events are always consumed here. Other keys and back-up events go to the
            // base class.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The helper is destroyed before the base class. ProcessMonitor.stop pairs with the start
        // in onCreate.
        lifecycleHelper?.onDestroy()
        super.onDestroy()
        ProcessMonitor.stop(BaseApplication.application)
    }

    override fun onStart() {
        super.onStart()
        // The getter recomputes its value on each access, so onStart and onStop each read the
        // current config.
        if (isThirdPartyStatisticEnabled) {
            startOverlayCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        if (isThirdPartyStatisticEnabled) {
            stopOverlayCheck()
        }
    }

    private val isThirdPartyStatisticEnabled: Boolean
        get() {
            (AppFramework.getConfigMap()["main"] as String?)?.apply {
                val hookSwitch = ConfigReader.getMapValue(
                    ConfigReader.fromJson(this, Map::class.java), "thirdpartySDK.hmas_haibo_statistic"
                )
                if (hookSwitch == "" || isFloatWindowEnabled()) {
                    return false
                }
            } ?: return false
            return true
        }

    override fun onContentChanged() {
        super.onContentChanged()
    }

    override fun onResume() {
        super.onResume()
    }

    fun showAdvertisementDialog(url: String) {
        val advertisementDialog = AdvertisementDialog(url)
        try {
            // An IllegalStateException from show is swallowed, so no dialog appears in that case.
            advertisementDialog.show(supportFragmentManager, "Advertisement")
        } catch (ignore: IllegalStateException) {
        }
    }

    fun requestAdPopup() {
        // Each call adds a new observer tied to this activity. Every non-null popup url it
        // receives starts a download into the ad download path.
        AppFramework.getAdvertisement().observe(this) { bean: AdvertisementBean? ->
            val url = bean?.popup?.url
            if (url != null) {
                val path = AppFramework.getAdDownloadPath()
                val requestConfig =
                    RequestConfig(url, isDownload = true)

                val downloadTask = DownloadTask(File::class.java,
                    DownloadConverter { downloadResult: Any? ->
                        val result = (downloadResult as ResponseBody)
                        val contentType = result.contentType()
                        // 指定下载路径
                        val sdCardFile = File(path)
                        if (!sdCardFile.exists()) {
                            sdCardFile.mkdirs()
                        }
                        // The name is HomeAd plus the content subtype when a content type is
                        // known, so image/png gives HomeAd.png. Without a content type the file is
                        // plain HomeAd.
                        var name = "HomeAd"
                        if (contentType != null) {
                            if (!name.contains(".")) {
                                name = name + "." + contentType.subtype
                            }
                        }
                        val file = File(sdCardFile, name)
                        AppLogger.verbose("ConfigCenter", "download: " + file.absoluteFile)

                        // Copies the body in 1024-byte chunks until read returns -1. Both streams
                        // are closed by use before the file is returned to the observer.
                        BufferedInputStream(result.byteStream()).use { inputStream ->
                            BufferedOutputStream(FileOutputStream(file)).use { fileOutputStream ->
                                val buf = ByteArray(1024)
                                var length: Int
                                while (inputStream.read(buf).also { length = it } != -1) {
                                    fileOutputStream.write(buf, 0, length)
                                }
                                return@DownloadConverter file
                            }
                        }
                    },
                    object : DownloadObserver<File> {
                        override fun onNext(t: File) {
                            AppLogger.debug(
                                "ConfigCenter",
                                "downloadWithUrl -- onNext"
                            )
                            // The downloaded file's path opens the advertisement dialog. Errors
                            // and the other callbacks are only logged.
                            showAdvertisementDialog(t.path)
                        }

                        override fun onError(e: Throwable) {
                            AppLogger.debug(
                                "ConfigCenter",
                                "downloadWithUrl -- onError： $e"
                            )
                        }

                        override fun onComplete() {
                            AppLogger.debug(
                                "ConfigCenter",
                                "downloadWithUrl -- onComplete"
                            )
                        }

                        override fun onSubscribe() {
                            AppLogger.debug(
                                "ConfigCenter",
                                "downloadWithUrl -- onSubscribe"
                            )
                        }
                    },
                    savePath = path, fileName = "HomeAd")
                Downloader.execute(requestConfig, downloadTask, DownloadChannel.Network)
            }
        }
    }
}
