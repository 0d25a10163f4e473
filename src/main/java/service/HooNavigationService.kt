package service

import account.AccountSdk
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.media.MediaRecorder
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import api.TaskApi
import app.AppContext
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.zenbefen.android.comp_webview.startup.HogeWebViewInitializer
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.VersionResult
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.BaseApplication
import common.AppInfo
import dialog.VersionUpdateDialog
import eventbus.EventBus
import image.BitmapDecoder
import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import location.LocationServices
import logging.AppLogger
import network.UrlBuilder
import org.json.JSONArray
import org.json.JSONObject
import payment.PaySdk
import permission.PermissionGroups
import permission.PermissionRequester
import router.RouterService
import router.UrlOpener
import sharesdk.ShareSdk
import utils.ActivityResults
import utils.ImageSaver
import utils.JsonUtil
import utils.MainThreadExecutor
import web.UserAgentStore
import xc.DeviceUtils

/** The services the app's host gives its pages and mini-programs. */
object HooNavigationService {
    /**
     * The launch check: when the "version" configuration names a version newer than this one,
     * the update dialog shows.
     */
    fun checkLaunch(activity: Activity) {
        val json = AppFramework.getConfigMap()["version"] as String? ?: return
        val latest = JsonUtil.fromJson(json, VersionResult::class.java)
        val current = AppInfo.getVersionName(activity) ?: return
        if (latest.version != null && isNewer(latest.version!!, current) && activity is FragmentActivity && !activity.isFinishing) {
            VersionUpdateDialog(latest).show(activity.supportFragmentManager, "VersionUpdate")
        }
    }

    /** Tells the pages that listen for it that the user took a screenshot, then calls [callback]. */
    fun nativeScreenShot(cookieJson: String, callback: () -> Unit) {
        EventBus.getChannel("EventNativeScreenShot", String::class.java, null).post(cookieJson)
        callback()
    }

    private fun isNewer(version: String, current: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = current.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    // ---- services for web pages (HogeWebViewInitializer's bridge handlers)

    private const val TAG = "HooNavigationService"
    private const val KEY_USER = "user_info"
    private val app: Context get() = BaseApplication.application

    private fun currentActivity(): Activity? = AppContext.instance().currentActivity()

    /** A bridge answer: `{"success": "1"}` or `"0"`. */
    internal fun result(ok: Boolean) = JSONObject().put("success", if (ok) "1" else "0").toString()

    /** The device and the app, as pages read them (JSON): what [DeviceUtils] gathered at start-up. */
    fun getDeviceInfo(): String = JSONObject(DeviceUtils.getDeviceInfo()).toString()

    /** The signed-in user (JSON text), "" when nobody is signed in. */
    fun getUserInfo(): String? = userPrefs().getString(KEY_USER, "")

    fun saveUserInfo(info: String) {
        userPrefs().edit().putString(KEY_USER, info).apply()
    }

    /** The signed-in user's token, "" when nobody is signed in. */
    fun getUserToken(): String = userField("token")

    /** The signed-in user's field [name], "" when nobody is signed in. */
    internal fun userField(name: String): String = getUserInfo()?.takeIf { JsonUtil.isValid(it) }?.let { JSONObject(it).optString(name) } ?: ""

    /** Shows sign-in; a user who signs in is kept, and the login state turns true. */
    fun goLogin() {
        AccountSdk.login(currentActivity() ?: app) { user ->
            saveUserInfo(user)
            MainThreadExecutor.execute { AppFramework.getLoginLiveData().value = true }
        }
    }

    /** The headers pages send with their own requests (JSON). */
    fun getRequestHeader(): String? = JSONObject().put("User-Agent", UserAgentStore.getUserAgent())
        .put("token", getUserToken()).put("appId", config.AppInfo.appId)
        .put("version", config.AppInfo.appVersionName).toString()

    private fun userPrefs() = app.getSharedPreferences("hmas_user", Context.MODE_PRIVATE)

    /** `{latitude, longitude, accuracy}` of the device (asking for the permission first); "" when unknown or refused. */
    suspend fun getLocation(): String {
        val permissions = PermissionGroups.locationPermissions()
        if (!PermissionGroups.hasPermissions(app, permissions) && !requestPermissions(permissions)) return ""
        val location = suspendCoroutine<Location?> { c -> MainThreadExecutor.execute { LocationServices.requestLocation(app) { c.resume(it) } } }
        return location?.let {
            JSONObject().put("latitude", it.latitude).put("longitude", it.longitude).put("accuracy", it.accuracy.toDouble()).toString()
        } ?: ""
    }

    private suspend fun requestPermissions(permissions: Array<String>): Boolean = suspendCoroutine { c ->
        PermissionRequester.request(currentActivity(), permissions, object : PermissionRequester.Callback {
            override fun onGranted() = c.resume(true)
            override fun onDenied() = c.resume(false)
        })
    }

    /** Opens a map app at the page's place `{latitude, longitude, name}` (a geo: link). */
    fun openMapNavigation(context: Context, json: JSONObject) {
        val at = json.optString("latitude") + "," + json.optString("longitude")
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("geo:$at?q=" + Uri.encode("$at(${json.optString("name")})"))))
    }

    /** Opens the comment page of an item; [params] carries "commentParams" (id, title, moduleId, comment_id). */
    fun openComment(context: Context, params: Map<String, String>) {
        RouterService.open("hmas://comment/f_comment_list?" + params.entries.joinToString("&") { it.key + "=" + Uri.encode(it.value) }, context)
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.warn(TAG, "no app for $intent")
        }
    }

    /** Sends a page's request ([method] GET, POST or POST_JSON); [onSuccess] gets the response body. */
    fun requestApi(url: String, method: String, params: JSONObject, onSuccess: (String?) -> Unit, onError: () -> Unit) {
        val values = params.keys().asSequence().associateWith { params.get(it) }
        TaskApi.request(url, method, values, String::class.java, onSuccess) { e ->
            AppLogger.warn(TAG, "request $url failed: ${e.message}")
            onError()
        }
    }

    private fun fontDir() = File(app.filesDir, "fonts")

    /** The file of the downloaded font [name] ("" when it is not on the device). */
    fun getFontName(name: String): String = fontDir().listFiles()?.firstOrNull { it.nameWithoutExtension == name }?.name ?: ""

    fun getFontPath(fileName: String): String = File(fontDir(), fileName).path

    /** Opens the share panel for [params]; a finished share is told to the pages that asked to hear it. */
    fun share(context: Context?, params: Map<String, Any?>) {
        ShareSdk.share(context as? Activity ?: currentActivity(), params) { if (it) notifyShared() }
    }

    fun shareTo(activity: Activity?, params: Map<String, Any?>, onSuccess: () -> Unit, onFail: () -> Unit) {
        ShareSdk.share(activity, params) { ok ->
            if (ok) {
                onSuccess()
                notifyShared()
            } else onFail()
        }
    }

    private fun notifyShared() {
        HogeWebViewInitializer.onShareSuccess?.onCallBack(result(true))
        HogeWebViewInitializer.shareToCallback?.onCallBack(result(true))
    }

    fun like(args: String, cb: (Any?) -> Unit) = contentAction("hmasLike", args, cb)

    fun cancelLike(args: String, cb: (Any?) -> Unit) = contentAction("hmasCancelLike", args, cb)

    fun collect(args: String, cb: (Any?) -> Unit) = contentAction("hmasCollect", args, cb)

    fun cancelCollect(args: String, cb: (Any?) -> Unit) = contentAction("hmasCancelCollect", args, cb)

    /** Sends the page's item (args: JSON) with the user's token to the configured API [api]; [cb] gets the server's answer. */
    private fun contentAction(api: String, args: String, cb: (Any?) -> Unit) {
        val address = AppFramework.getApi(api) ?: return cb(result(false))
        val params = (if (JsonUtil.isValid(args)) JSONObject(args) else JSONObject()).put("token", getUserToken())
        requestApi(UrlBuilder.build(address.host, address.path), address.method ?: "POST", params, { cb(it) }, { cb(result(false)) })
    }

    /** A photo from the camera app (front camera when [deviceFront] is "1" or "front"): `[{path, base64}]`, "" when cancelled. */
    suspend fun openCamera(deviceFront: String): String {
        val activity = currentActivity() as? ComponentActivity ?: return ""
        val photo = ActivityResults.await(activity, CameraContract(deviceFront == "1" || deviceFront == "front"), null) ?: return ""
        return withContext(Dispatchers.IO) {
            val file = File(app.cacheDir, "hmas_camera_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            JSONArray().put(describe(file, "image/jpeg")).toString()
        }
    }

    private class CameraContract(private val front: Boolean) : ActivityResultContracts.TakePicturePreview() {
        override fun createIntent(context: Context, input: Void?): Intent =
            super.createIntent(context, input).apply { if (front) putExtra("android.intent.extras.CAMERA_FACING", 1) }
    }

    /** Up to [count] pictures the user picks: `[{path, base64}]`, "" when none. */
    suspend fun chooseImage(count: Int): String {
        val activity = currentActivity() as? ComponentActivity ?: return ""
        val picked = ActivityResults.await(activity, ActivityResultContracts.GetMultipleContents(), "image/*").orEmpty().take(count.coerceAtLeast(1))
        if (picked.isEmpty()) return ""
        return withContext(Dispatchers.IO) {
            JSONArray().apply { picked.forEach { put(describe(copy(it, "jpg"), app.contentResolver.getType(it))) } }.toString()
        }
    }

    /** A video the user picks: `[{path}]`, "" when none. */
    suspend fun chooseVideo(): String {
        val activity = currentActivity() as? ComponentActivity ?: return ""
        val picked = ActivityResults.await(activity, ActivityResultContracts.GetContent(), "video/*") ?: return ""
        return withContext(Dispatchers.IO) { JSONArray().put(JSONObject().put("path", copy(picked, "mp4").path)).toString() }
    }

    /** A copy of the picked [uri] in the cache (the page may read it later). */
    private fun copy(uri: Uri, defaultExtension: String): File {
        val extension = uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.length in 1..4 } ?: defaultExtension
        val file = File(app.cacheDir, "hmas_pick_${System.nanoTime()}.$extension")
        (app.contentResolver.openInputStream(uri) ?: throw IOException("cannot read $uri")).use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    private fun describe(file: File, type: String?): JSONObject {
        val mime = type ?: ("image/" + file.extension.replace("jpg", "jpeg"))
        return JSONObject().put("path", file.path).put("base64", "data:$mime;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
    }

    /** Asks the user on the page in front whether to save the picture; false without a page or when declined. */
    suspend fun showConfirm(): Boolean = withContext(Dispatchers.Main) {
        val activity = currentActivity() ?: return@withContext false
        suspendCancellableCoroutine { c ->
            var answered = false
            val answer = { ok: Boolean ->
                if (!answered) {
                    answered = true
                    c.resume(ok)
                }
            }
            AlertDialog.Builder(activity).setMessage(R.string.hmas_save_image_confirm)
                .setPositiveButton(R.string.hmas_confirm) { _, _ -> answer(true) }
                .setNegativeButton(R.string.hmas_cancel) { _, _ -> answer(false) }
                .setOnDismissListener { answer(false) }
                .show()
        }
    }

    /** Saves the page's picture to the album once the user confirms; [cb] gets whether it was saved. */
    fun saveImage(args: String, context: Context, cb: (Boolean) -> Unit) {
        GlobalScope.launch { if (showConfirm()) saveToAlbum(args, context, cb) else cb(false) }
    }

    /** [data]: `{"url"}` or the text itself: a data: URI, base64 text or a web address of a picture. */
    fun saveToAlbum(data: String, context: Context, cb: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val source = if (JsonUtil.isValid(data)) JSONObject(data).optString("url") else data
            val bitmap = if (source.startsWith("http")) download(source) else BitmapDecoder.decodeBase64(source)
            if (bitmap == null) cb(false) else ImageSaver.saveBitmap(context, bitmap, true, cb)
        }
    }

    private fun download(url: String): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }

    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordStart = 0L

    /** Starts recording from the microphone (asking for the permission first); [cb] gets `{"success"}`. */
    fun startRecord(activity: Activity, cb: (String?) -> Unit) {
        PermissionRequester.request(activity, PermissionGroups.audioPermissions(), object : PermissionRequester.Callback {
            override fun onGranted() = cb(result(startRecorder(activity)))
            override fun onDenied() = cb(result(false))
        })
    }

    @Suppress("DEPRECATION")
    private fun startRecorder(context: Context): Boolean = try {
        recorder?.release()
        val file = File(context.cacheDir, "hmas_record_${System.currentTimeMillis()}.m4a")
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.path)
            prepare()
            start()
        }
        recordFile = file
        recordStart = SystemClock.elapsedRealtime()
        true
    } catch (e: Exception) {
        recorder = null
        false
    }

    /** Stops recording; [cb] gets `{"success", "path", "duration"}` (ms), or `{"success":"0"}` when nothing was recorded. */
    fun stopRecord(cb: (String?) -> Unit) {
        val r = recorder ?: return cb(result(false))
        recorder = null
        val ok = try {
            r.stop()
            true
        } catch (e: RuntimeException) {
            false
        } finally {
            r.release()
        }
        cb(if (!ok) result(false) else JSONObject(result(true)).put("path", recordFile?.path)
            .put("duration", SystemClock.elapsedRealtime() - recordStart).toString())
    }

    /** Opens the scanner; [cb] gets the scanned text ("" when cancelled). Unless [disableGoResult], a scanned link is then opened. */
    fun scanQRCode(disableGoResult: Boolean, cb: (String) -> Unit) {
        val activity = currentActivity()
        scanapi.ScanServiceRegistry.get()?.scan(activity ?: app) { text ->
            cb(text)
            if (!disableGoResult && text.isNotEmpty()) UrlOpener.openUrl(text, activity)
        }
    }

    /** The page's payment through the common pay module; [cb] gets its answer. */
    fun commonPay(args: String, cb: (String?) -> Unit) = PaySdk.pay("common", args, cb)

    /** The text of a QR code in [bitmap], or null when it has none. */
    fun processBitmap(bitmap: Bitmap, cb: (Any?) -> Unit) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: ReaderException) {
            null
        }
        cb(text)
    }

    /** The value of [data]'s "key" in the main config (JSON text), or the whole main config without a key. */
    fun appConfig(data: com.alibaba.fastjson.JSONObject): String {
        val main = AppFramework.getConfigMap()["main"] as String? ?: return ""
        val key = data.getString("key") ?: return main
        return JsonUtil.getString(main, key) ?: ""
    }

    /** Starts Amap's navigation to `{latitude, longitude, name}`. */
    fun openAmapNavigation(activity: Activity, json: JSONObject) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=" + Uri.encode(activity.packageName) +
            "&poiname=" + Uri.encode(json.optString("name")) + "&lat=" + json.optString("latitude") + "&lon=" + json.optString("longitude") + "&dev=0&style=2")))
    }

    /** Starts Baidu Map's navigation to `{latitude, longitude}`. */
    fun openBaiduNavigation(activity: Activity, json: JSONObject) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location=" + json.optString("latitude") + "," +
            json.optString("longitude") + "&src=" + Uri.encode(activity.packageName))))
    }

    /** Calls [tel]. */
    fun dialPhone(context: Context, tel: String) {
        start(context, Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel")))
    }
}
