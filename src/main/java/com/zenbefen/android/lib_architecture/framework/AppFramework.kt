package com.zenbefen.android.lib_architecture.framework

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import be.OutlinkNavigator
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.ApiAddress
import com.zenbefen.android.lib_architecture.model.Launch
import com.zenbefen.android.lib_architecture.model.MainJsonModel
import com.zenbefen.android.lib_architecture.model.ThemeConfig
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.mod_home.model.FileAdFloatHolder
import com.zenbefen.android.mod_home.model.FloatAnimateStyle
import com.zenbefen.android.mod_home.model.FloatPosition
import common.AppInfo
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import logging.AppLogger
import org.json.JSONArray
import permission.PermissionType
import sc.ConfigCenter
import util.ConfigReader
import utils.JsonUtil

/**
 * The app's central state: the configurations loaded by [ConfigCenter] (name -> JSON text), the
 * privacy agreement, the launch flow and the launch ads.
 */

object AppFramework {
    private const val TAG = "AppFramework"
    private const val PREFS = "hmas_app_framework"
    private const val KEY_PRIVACY = "privacy_agreed"
    private const val KEY_LAUNCH_RECORDS = "launch_records"

    private val configs = LinkedHashMap<String, String?>()
    private var mainJsonModel: MainJsonModel? = null
    private val startupCallback = AtomicReference<Any?>()
    private val privacy = ValueObservable<Boolean>(null)
    private val multilingualEnabled = ValueObservable<Boolean>(null)
    private var launchFinishState = MutableLiveData<Boolean>()
    private var advertisement = MutableLiveData<AdvertisementBean?>()

    /** Loads every configuration the config centre holds; "main" is parsed into [getMainJsonModel]. */
    fun initConfig() {
        configs.clear()
        configs.putAll(ConfigCenter.getInstance().getConfigs())
        mainJsonModel = configs["main"]?.let { JsonUtil.fromJson(it, MainJsonModel::class.java) }
        multilingualEnabled.post(mainJsonModel?.multilingual?.enabled == 1)
        // a new start of the app: the launch has not finished, the advertisement is this configuration's
        launchFinishState = MutableLiveData<Boolean>()
        advertisement = MutableLiveData(configs["advertisement"]?.let { JsonUtil.fromJson(it, AdvertisementBean::class.java) })
        privacy.post(isPrivacyAgreed())
        AppLogger.info(TAG, "configs loaded: ${configs.keys}")
    }

    fun getConfigMap(): Map<String, Any?> = configs

    fun getMainJsonModel(): MainJsonModel? = mainJsonModel

    fun getThemeConfig(): ThemeConfig? = configs["theme"]?.let { JsonUtil.fromJson(it, ThemeConfig::class.java) }

    /** Where the theme's resources (images, animations) are kept. */
    fun getThemeResPath(): String? = File(BaseApplication.application.filesDir, "theme").takeIf { it.isDirectory }?.path

    /** The splash (launch ad) step runs when `basicProperty.launch.splashEnabled` is "1". */
    fun isSplashEnabled(): Boolean =
        ConfigReader.getMapValue(mainJsonModel?.basicProperty as? Map<*, *>, "launch.splashEnabled") == "1"

    /** The pending callback of the launch flow, cleared when the splash sets up a new flow. */
    fun getStartupCallback(): AtomicReference<Any?> = startupCallback

    fun getMultilingualEnabled(): ValueObservable<Boolean> = multilingualEnabled

    /** true once the user has agreed to the privacy policy (kept across launches). */
    fun getPrivacyLiveData(): ValueObservable<Boolean> = privacy

    fun isPrivacyAgreed(): Boolean = prefs().getBoolean(KEY_PRIVACY, false)

    fun setPrivacyAgreed(agreed: Boolean) {
        prefs().edit().putBoolean(KEY_PRIVACY, agreed).apply()
        privacy.post(agreed)
    }

    /** Before agreement the app runs in restricted mode (no personal data to third parties). */
    fun isPrivacyRestricted(): Boolean = !isPrivacyAgreed()

    /** Set to true when the launch flow has finished (the home screen waits for it). */
    fun getLaunchFinishState(): MutableLiveData<Boolean> = launchFinishState

    fun getAdvertisement(): LiveData<AdvertisementBean?> = advertisement

    fun getAdDownloadPath(): String = File(BaseApplication.application.filesDir, "ad").path

    /** The launch ads the "advertisement" configuration lists. */
    fun getLaunchAdsToDownload(): List<Launch> {
        val list = advertisement.value?.launch ?: return emptyList()
        return parseLaunches(JSONArray(JsonUtil.toJson(list)))
    }

    /** Those of [ads] whose file is already in the ad folder. */
    fun getDownloadedLaunchAds(ads: List<Launch>): MutableList<Launch> =
        ads.filter { File(getAdDownloadPath(), launchFileName(it)).exists() }.toMutableList()

    fun launchFileName(ad: Launch): String = "launch_" + ad.url.hashCode().toUInt()

    fun floatFileName(url: String): String = "float_" + url.hashCode().toUInt()

    /** The launch ads already shown. */
    fun getLaunchRecords(): List<Launch> = parseLaunches(JSONArray(prefs().getString(KEY_LAUNCH_RECORDS, "[]")))

    private fun parseLaunches(arr: JSONArray): List<Launch> =
        (0 until arr.length()).map { i -> Launch(null).also { it.parse(arr.getJSONObject(i).toString()) } }

    fun addLaunchRecord(ad: Launch) {
        val arr = JSONArray(prefs().getString(KEY_LAUNCH_RECORDS, "[]"))
        arr.put(org.json.JSONObject().put("id", ad.id).put("url", ad.url))
        prefs().edit().putString(KEY_LAUNCH_RECORDS, arr.toString()).apply()
    }

    private fun prefs() = BaseApplication.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** A page's first resume: the app-wide floating windows follow the page in front. */
    fun onFirstResume(activity: Activity) {
        AppLogger.info(TAG, "first resume: ${activity.javaClass.simpleName}")
    }

    /** The user closed the floating button; it stays hidden on later launches. */
    fun isFloatingViewHidden(): Boolean = prefs().getBoolean(KEY_FLOATING_HIDDEN, false)

    private val pendingResultCallback = PendingResultCallback()

    /** The callback waiting for the result of a page started with request code 10008. */
    fun getPendingResultCallback(): PendingResultCallback = pendingResultCallback

    class PendingResultCallback {
        var callback: ((Boolean) -> Unit)? = null

        fun onResult(ok: Boolean) {
            callback?.also { callback = null }?.invoke(ok)
        }
    }

    private const val KEY_FLOATING_HIDDEN = "floating_view_hidden"

    /** The floating ads of the "advertisement" configuration, over [activity]'s content; a tap opens the ad's link. */
    fun registerFloatWindow(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val density = activity.resources.displayMetrics.density
        FileAdFloatHolder.parseAdFloatList(advertisement.value)?.forEach { ad ->
            val file = File(getAdDownloadPath(), floatFileName(ad.url ?: ""))
            val holder = FileAdFloatHolder(ad.url ?: "", file.takeIf { it.exists() }, ad)
            val bitmap = holder.file?.let { BitmapFactory.decodeFile(it.path) } ?: return@forEach
            val view = ImageView(activity).apply {
                setImageBitmap(bitmap)
                setOnClickListener { OutlinkNavigator.open(ad.outlink, activity) }
            }
            val left = FloatPosition.convert(ad.position) == FloatPosition.LeftBottom
            val size = (72 * density).toInt()
            content.addView(view, FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.BOTTOM or if (left) Gravity.START else Gravity.END
                setMargins((16 * density).toInt(), 0, (16 * density).toInt(), (96 * density).toInt())
            })
            if (FloatAnimateStyle.convert(ad.animate) == FloatAnimateStyle.Slide) {
                view.translationX = if (left) -size * 2f else size * 2f
                view.animate().translationX(0f).setDuration(300).start()
            }
        }
    }

    /** True when [permission] is off and the user was not yet guided to it in this version of the app. */
    fun isPermissionChanged(permission: PermissionType): Boolean {
        val app = BaseApplication.application
        val enabled = NotificationManagerCompat.from(app).areNotificationsEnabled()
        val recorded = File(app.filesDir, "${permission}_version_code").takeIf { it.exists() }?.readText()
        return !enabled && recorded != AppInfo.getVersionCode(app)
    }

    private val loginState = MutableLiveData<Boolean?>()

    /** The sign-in state: true after a user signed in, false after signing out (no value before either). */
    fun getLoginLiveData(): MutableLiveData<Boolean?> = loginState

    /** The configured API [name] (`"api": {name: {"api": {"host", "path", "method"}}}` of the main configuration), or null. */
    fun getApi(name: String): ApiAddress? =
        mainJsonModel?.api?.let { JsonUtil.getMember(it, name) }?.let { JsonUtil.convertTo(it, Api::class.java).api }
}
