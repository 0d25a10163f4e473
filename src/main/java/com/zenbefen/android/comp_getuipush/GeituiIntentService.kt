/*
 * Handles callbacks from the Getui push SDK as a GTIntentService. Each pass-through message is
 * acknowledged with a feedback call. Its payload is parsed as JSON, and the fields of its "aps"
 * object become title, text, link, module, id and picture extras in a broadcast to
 * GeituiNotificationReceiver. Command results are routed by action code to handlers that only log
 * a readable outcome. A received client id is saved to GeTuiManager, ClientIdStore and
 * FlutterStorage. The companion getString turns absent keys and null objects into "", which lets
 * every parsed field fall back to an empty string.
 */
package com.zenbefen.android.comp_getuipush

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zenbefen.android.lib_base.R
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import getui.GeTuiManager
import logging.AppLogger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import pushid.ClientIdStore
import storage.FlutterStorage

class GeituiIntentService : GTIntentService() {
    override fun onReceiveServicePid(context: Context, pid: Int) {
        AppLogger.info("GetuiSdkInfo", "onReceiveServicePid -> $pid")
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        handleClientId(clientid)
    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        AppLogger.info("GetuiSdkInfo", (
            "onReceiveMessageData -> " + "appid = ${msg.appid} " + "taskid = ${msg.taskId} " + "messageid = ${msg.messageId}\n" + "                pkg = ${msg.pkgName} " + "cid = ${msg.clientId} " + "playload = ${msg.payload?.let { String(it) }}").trimIndent())
        val taskId: String? = msg.taskId
        val messageId: String? = msg.messageId
        val payload: ByteArray? = msg.payload
        // 发送透传消息回执
        val ret = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)
        AppLogger.info("GetuiSdkInfo", "call sendFeedbackMessage = ${if (ret) "success" else "failed"}")
        AppLogger.info("GetuiSdkInfo", "第三方回执接口调用${if (ret) "成功" else "失败"}")
        // A null payload skips both parsing and the broadcast.
        if (payload != null) {
            AppLogger.info("GetuiSdkInfo", "获取消息")
            val data = String(payload)
            AppLogger.info("GetuiSdkInfo", "获取消息数据$data")
            // Every field starts empty, so malformed JSON still produces a broadcast, filled with
            // these defaults.
            var title = ""
            var indexPic = ""
            var content = ""
            var outlink = ""
            var isExistpic = false
            var moduleId = ""
            var id = ""
            // The outer catch only handles JSONException. If it fires partway through, fields
            // already assigned keep their values and the rest stay "".
            try {
                val wholeJsonObj = JSONObject(data)
                // "aps" is read as text and parsed again. If the key is missing, getString gives
                // "", JSONObject("") throws, and all fields stay empty.
                val aps = JSONObject(getString(wholeJsonObj, "aps"))
                // Since getString already returns "" for an absent key, each of these conditional
                // assignments ends with the same value that getString alone would give.
                title = if (aps.has("title") && !TextUtils.isEmpty(getString(aps, "title"))) {
                    getString(aps, "title")
                } else ""
                moduleId = if (!TextUtils.isEmpty(getString(aps, "module_id"))) {
                    getString(aps, "module_id")
                } else ""
                id = if (!TextUtils.isEmpty(getString(aps, "id"))) {
                    getString(aps, "id")
                } else ""
                outlink = if (!TextUtils.isEmpty(getString(aps, "outlink"))) {
                    getString(aps, "outlink")
                } else ""
                content = if (!TextUtils.isEmpty(getString(aps, "alert"))) {
                    getString(aps, "alert")
                } else ""
                // This flag is true whenever the key exists, even if its value is empty or
                // unusable, so it can be true while indexPic stays "".
                isExistpic = aps.has("indexPic")
                // The inner catch takes any exception, so a bad picture value leaves indexPic ""
                // without losing the fields parsed above.
                try {
                    if (!TextUtils.isEmpty(getString(aps, "indexPic"))) {
                        // indexPic 可能是图片对象，也可能是地址字符串
                        if (JSONTokener(getString(aps, "indexPic")).nextValue() is JSONObject) {
                            val picture = aps.getJSONObject("indexPic")
                            if (picture != null) {
                                val host = getString(picture, "host")
                                val dir = getString(picture, "dir")
                                val filepath = getString(picture, "filepath")
                                val filename = getString(picture, "filename")
                                // The parts are joined with no separators, and any missing part
                                // adds "", so the stored values must already carry their own
                                // slashes.
                                indexPic = "$host$dir$filepath$filename"
                            }
                        } else {
                            indexPic = getString(aps, "indexPic")
                        }
                    }
                } catch (e: Exception) {
                }
            } catch (e: JSONException) {
            }
            // The intent names GeituiNotificationReceiver explicitly. It is sent on every non-null
            // payload, even one that failed to parse.
            val localIntent = Intent(context, GeituiNotificationReceiver::class.java)
            localIntent.putExtra("outlink", outlink)
            localIntent.putExtra("module_id", moduleId)
            localIntent.putExtra("title", title)
            localIntent.putExtra("indexpic", indexPic)
            // When "alert" is empty, the title is used as the content. For example, title "A" with
            // no alert sends content "A".
            localIntent.putExtra("content", if (TextUtils.isEmpty(content)) title else content)
            localIntent.putExtra("id", id)
            // The receiver has to read these exact extra keys, including "indexpic" and
            // "isEixstPic".
            localIntent.putExtra("isEixstPic", isExistpic)
            context.sendBroadcast(localIntent)
        }
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        AppLogger.info("GetuiSdkInfo", "onReceiveOnlineState -> " + if (online) "online" else "offline")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        AppLogger.info("GetuiSdkInfo", "onReceiveCommandResult -> $cmdMessage")
        // Only these four action codes are handled; any other action is logged above and then
        // dropped. Each cast assumes the code matches the message subclass, and a mismatch throws
        // ClassCastException.
        when (cmdMessage.action) {
            10009 -> handleSetTagResult(cmdMessage as SetTagCmdMessage)
            10006 -> handleFeedbackResult(cmdMessage as FeedbackCmdMessage)
            10010 ->                 //绑定别名返回的原因码 code
                handleBindAliasResult(cmdMessage as BindAliasCmdMessage)

            10011 -> handleUnbindAliasResult(cmdMessage as UnBindAliasCmdMessage)
        }
    }

    /**
     * 绑定别名返回的原因码.
     */
    fun handleBindAliasResult(bindAliasCmdMessage: BindAliasCmdMessage) {
        val sn: String? = bindAliasCmdMessage.sn
        val code = bindAliasCmdMessage.code
        //code = 0 代表成功
        val msgText = when (Integer.valueOf(code)) {
            0 -> R.string.hmas_bind_alias_success
            30001 -> R.string.hmas_bind_alias_error_frequency
            30002 -> R.string.hmas_bind_alias_error_param_error
            30003 -> R.string.hmas_bind_alias_error_request_filter
            30005 -> R.string.hmas_bind_alias_error_cid_lost
            30006 -> R.string.hmas_bind_alias_error_connect_lost
            30007 -> R.string.hmas_bind_alias_error_alias_invalid
            30008 -> R.string.hmas_bind_alias_error_sn_invalid
            else -> R.string.hmas_bind_alias_unknown_exception
        }
        AppLogger.info(
            "GetuiSdkInfo",
            "bindAlias result sn = $sn, code = $code, text = ${this.resources.getString(msgText)}"
        )
    }

    /**
     * 解绑别名返回的原因码.
     */
    fun handleUnbindAliasResult(unBindAliasCmdMessage: UnBindAliasCmdMessage) {
        val sn: String? = unBindAliasCmdMessage.sn
        val code = unBindAliasCmdMessage.code
        // This is the same code table as binding, but it points to the unbind message strings.
        val msgText = when (Integer.valueOf(code)) {
            0 -> R.string.hmas_unbind_alias_success
            30001 -> R.string.hmas_unbind_alias_error_frequency
            30002 -> R.string.hmas_unbind_alias_error_param_error
            30003 -> R.string.hmas_unbind_alias_error_request_filter
            30005 -> R.string.hmas_unbind_alias_error_cid_lost
            30006 -> R.string.hmas_unbind_alias_error_connect_lost
            30007 -> R.string.hmas_unbind_alias_error_alias_invalid
            30008 -> R.string.hmas_unbind_alias_error_sn_invalid
            else -> R.string.hmas_unbind_alias_unknown_exception
        }
        AppLogger.info(
            "GetuiSdkInfo",
            "unbindAlias result sn = $sn, code = $code, text = ${this.resources.getString(msgText)}"
        )
    }

    /**
     * 处理透传消息回执的返回信息
     */
    fun handleFeedbackResult(feedbackCmdMsg: FeedbackCmdMessage) {
        val appid: String? = feedbackCmdMsg.appid
        val taskId: String? = feedbackCmdMsg.taskId
        val actionId: String? = feedbackCmdMsg.actionId
        val result: String? = feedbackCmdMsg.result
        val timestamp = feedbackCmdMsg.timeStamp
        val cid: String? = feedbackCmdMsg.clientId
        // Nothing is acted on here; the feedback result is only logged.
        AppLogger.info(
            "GetuiSdkInfo",
            "\n     onReceiveCommandResult -> appid = $appid\n     taskid = $taskId\n     actionid = $actionId\n     result = $result\n     cid = $cid\n     timestamp = $timestamp\n     ".trimIndent()
        )
    }

    fun handleSetTagResult(setTagCmdMsg: SetTagCmdMessage) {
        val sn: String? = setTagCmdMsg.sn
        val code = setTagCmdMsg.code
        // Set-tag outcomes use inline text instead of string resources, and an unlisted code gives
        // the generic failure text.
        val text = when (Integer.valueOf(code)) {
            0 -> "设置标签成功"
            20001 -> "设置标签失败, tag数量过大, 最大不能超过200个"
            20002 -> "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次"
            20003 -> "设置标签失败, 标签重复"
            20004 -> "设置标签失败, 服务未初始化成功"
            20006 -> "设置标签失败, tag 为空"
            20008 -> "还未登陆成功"
            20009 -> "该应用已经在黑名单中,请联系售后支持!"
            20010 -> "已存 tag 超过限制"
            else -> "设置标签失败, 未知异常"
        }
        AppLogger.info("GetuiSdkInfo", "settag result sn = $sn, code = $code, text = $text")
    }

    override fun onNotificationMessageArrived(context: Context, message: GTNotificationMessage) {
        AppLogger.info(
            "GetuiSdkInfo",
            "\n     onNotificationMessageArrived -> appid = ${message.appid}\n     taskid = ${message.taskId}\n     messageid = ${message.messageId}\n     pkg = ${message.pkgName}\n     cid = ${message.clientId}\n     title = ${message.title}\n     content = ${message.content}\n     ".trimIndent()
        )
    }

    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        AppLogger.info(
            "GetuiSdkInfo",
            "\n     onNotificationMessageClicked -> appid = ${message.appid}\n     taskid = ${message.taskId}\n     messageid = ${message.messageId}\n     pkg = ${message.pkgName}\n     cid = ${message.clientId}\n     title = ${message.title}\n     content = ${message.content}\n     ".trimIndent()
        )
    }

    override fun onReceiveDeviceToken(context: Context, token: String) {
        super.onReceiveDeviceToken(context, token)
        AppLogger.info("GetuiSdkInfo", "onReceiveDeviceToken: $token")
        // The token is stored after the superclass handles it, with no check for an empty value.
        ClientIdStore.storeDeviceToken(token)
    }

    fun handleClientId(clientId: String) {
        // An empty id is ignored, so no store is overwritten with "".
        if (clientId.isNotEmpty()) {
            GeTuiManager.setClientId(clientId)
            ClientIdStore.storeClientId(clientId)
            // The value is read back from GeTuiManager rather than taken from the argument, and
            // FlutterStorage is written only when that read returns non-null.
            val geTuiClientId = GeTuiManager.getClientId()
            if (geTuiClientId != null) {
                FlutterStorage.putString("flutter.hmas_geTuiClientId", geTuiClientId)
                AppLogger.debug("GetuiInitUtil", "个推id保存成功")
            }
        }
    }

    companion object {
        /**
         * 接收透传消息的Json解析器
         */
        fun getString(json: JSONObject?, key: String?): String {
            // Returns "" for a null object, an absent key, or any exception from optString.
            // Non-string values come back as their text, so 5 gives "5".
            var value = ""
            if (json != null && json.has(key)) {
                try {
                    value = json.optString(key)
                } catch (e: Exception) {
                }
            }
            return value
        }
    }

}
