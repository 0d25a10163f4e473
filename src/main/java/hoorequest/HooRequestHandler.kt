/*
 * Turns a mini-program's request into a call on HooNavigationService, SchemeHandler,
 * StatisticsReporter or the state manager, and sends the outcome as a string. handle parses params
 * once into a JSONObject that the branches read with defaults. Some branches reply at once; others
 * reply from MainThreadExecutor.post, a coroutine or a service callback, so a reply can arrive
 * after handle returns. createShortcut is a separate launcher helper.
 */
package hoorequest

import android.app.Activity
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.AppContext
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.android.lib_architecture.framework.StateManagerProvider
import com.zenbefen.android.lib_base.base.BaseApplication
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject
import scheme.SchemeHandler
import service.HooNavigationService
import service.HooNavigationService.result
import statistics.StatisticsReporter
import utils.JsonUtil
import utils.MainThreadExecutor

/**
 * The main process's answers to mini-program requests, by method name, through the host services.
 * Each answer goes to the request's callback; a method it does not know answers null.
 */
class HooRequestHandler {
    /**
     * A method outside the when replies null, and a null callback makes every reply a no-op.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun handle(method: String, params: String, callback: HooAidlCallback?) {
        AppLogger.log(TAG, "request $method $params")
        val reply: (String?) -> Unit = { callback?.callback(it) }
        val app = BaseApplication.application
        // Params that JsonUtil.isValid rejects become an empty object, so the opt reads below fall
        // back to their defaults.
        val args = params.takeIf { JsonUtil.isValid(it) }?.let { JSONObject(it) } ?: JSONObject()
        // requestApi defaults its method to "GET" and its params to {}, and replies null on
        // failure; the location reply comes from a GlobalScope coroutine on Dispatchers.Default.
        when (method) {
            "getRequestHeader" -> reply(HooNavigationService.getRequestHeader())
            "getUserInfo", "updateUserInfo" -> reply(HooNavigationService.getUserInfo())
            "getMobile" -> reply(JSONObject().put("mobile", HooNavigationService.userField("mobile")).toString())
            "navigateTo" -> MainThreadExecutor.post {
                // "outlink" is read only when the "url" key is absent; an empty url still goes to
                // SchemeHandler and replies result(false).
                val url = args.optString("url", args.optString("outlink"))
                SchemeHandler.handle(url, AppContext.currentActivity() ?: app)
                reply(result(url.isNotEmpty()))
            }
            "hmasCollect" -> HooNavigationService.collect(params) { reply(it?.toString()) }
            "hmasCancelCollect" -> HooNavigationService.cancelCollect(params) { reply(it?.toString()) }
            "hmasLikes" -> HooNavigationService.like(params) { reply(it?.toString()) }
            "hmasCancelLikes" -> HooNavigationService.cancelLike(params) { reply(it?.toString()) }
            "navigationToShare" -> MainThreadExecutor.post { HooNavigationService.share(AppContext.currentActivity(), toMap(args)) }
            "requestShareTo" -> MainThreadExecutor.post {
                HooNavigationService.shareTo(AppContext.currentActivity(), toMap(args), { reply(result(true)) }, { reply(result(false)) })
            }
            "getFontPath" -> {
                val name = HooNavigationService.getFontName(args.optString("name"))
                // An empty font name skips getFontPath and replies {"path":""}.
                reply(JSONObject().put("path", if (name.isEmpty()) "" else HooNavigationService.getFontPath(name)).toString())
            }
            "appCommonPay" -> HooNavigationService.commonPay(params) { reply(it) }
            "hmasStateManage" -> reply(stateManage(args))
            "sendHMASStatisticsData" -> {
                StatisticsReporter.send(app, params)
                reply(result(true))
            }
            "scanQRCode" -> MainThreadExecutor.post {
                HooNavigationService.scanQRCode(args.optBoolean("disableGoResult")) {
                    // Empty scan text gives scanSuccess "0" and any other text gives "1"; e.g.
                    // "abc" gives {"scanSuccess":"1","resultStr":"abc"}.
                    reply(JSONObject().put("scanSuccess", if (it.isEmpty()) "0" else "1").put("resultStr", it).toString())
                }
            }
            "requestApi" -> HooNavigationService.requestApi(args.optString("url"), args.optString("method", "GET"),
                args.optJSONObject("params") ?: JSONObject(), { reply(it) }, { reply(null) })
            "getAppLocationInfoCallback" -> GlobalScope.launch { reply(HooNavigationService.getLocation()) }
            else -> reply(null)
        }
    }

    /**
     * methodName picks the action and arguments.subscribeID names the item; the result is null
     * when StateManagerProvider has no manager or the methodName is unknown.
     */
    private fun stateManage(args: JSONObject): String? {
        val manager = StateManagerProvider.get() ?: return null
        val arguments = args.optJSONObject("arguments") ?: JSONObject()
        val id = arguments.optString("subscribeID")
        return when (args.optString("methodName")) {
            "getIsSubscribed" -> manager.getIsSubscribed(id).toString()
            "setSubscribe" -> {
                // isSubscribed comes as text and defaults to "0"; e.g. arguments
                // {"subscribeID":"s1","isSubscribed":"1"} call setSubscribe("s1", 1).
                manager.setSubscribe(id, arguments.optString("isSubscribed", "0").toInt())
                result(true)
            }
            "reloadAllStorage" -> {
                manager.reloadAllStorage()
                result(true)
            }
            "getIsSubscribedArray" -> JsonUtil.toJson(manager.getIsSubscribedArray())
            else -> null
        }
    }

    /**
     * Keeps the top-level keys with their raw values; nested objects stay as org.json types.
     */
    private fun toMap(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith { json.opt(it) }

    companion object {
        private const val TAG = "HooRequestHandler"

        /** Pins a launcher shortcut `{appid, name}` that opens the app at the mini-program. */
        fun createShortcut(activity: Activity, params: String) {
            // Params that are not valid JSON pin nothing.
            val json = params.takeIf { JsonUtil.isValid(it) }?.let { JSONObject(it) } ?: return
            val appId = json.optString("appid")
            // An empty Intent is used when there is no launch intent; ShortcutInfo rejects an
            // intent without an action, so ACTION_VIEW is set either way.
            val intent = (activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: Intent())
                .setAction(Intent.ACTION_VIEW).putExtra("hoo_appid", appId)
            // {"appid":"a1","name":"News"} gives shortcut id "hoo_a1" labelled "News" (or "a1"
            // when there is no name), so pinning the same app again reuses that id.
            val info = ShortcutInfoCompat.Builder(activity, "hoo_$appId")
                .setShortLabel(json.optString("name", appId))
                .setIcon(IconCompat.createWithResource(activity, activity.applicationInfo.icon))
                .setIntent(intent).build()
            ShortcutManagerCompat.requestPinShortcut(activity, info, null)
        }
    }
}
