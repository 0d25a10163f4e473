/*
 * Runs as a startup initializer that, in any process where WindowUtils.isInProcess is false for
 * the hard-coded package name, binds to the HooService and then sets up HooSDK from configuration.
 * preInitialize queues a fresh instance and wires the request handler and bridge into their
 * registries. initializeInternal reads the "main" entry of the AppFramework config map;
 * dependencies makes ConfigCenterInitializer run ahead of this one in androidx.startup ordering.
 * HooSDK is initialized only when that entry has a thirdpartySDK.HooSDK block with a non-empty key
 * and secret.
 */
package com.zenbefen.android.comp_hooapp

import hooservice.HooServiceHolder
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.zenbefen.hoosdk.framework.HooSDK
import com.zenbefen.hoosdk.framework.HooSdkInitConfig
import bridge.HooBridgeRegistry
import hoorequest.HooRequestBridge
import hoorequest.HooRequestHandler
import initqueue.InitializerQueue
import module.ModuleRegistry
import org.json.JSONObject
import logging.AppLogger
import xc.WindowUtils

class HooAppInitializer : BaseInitializer() {
    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        // 连接主进程服务
        if (!WindowUtils.isInProcess("com.zenbefen.android.app.weinan")) {
            connectToHooService(context)
        }
        AppLogger.debug(
            logTag(),
            "小程序初始化,当前进程为: " + WindowUtils.getProcessName(context)
        )

        /**初始化hoosdk**/
        val content = AppFramework.getConfigMap().get("main") as String?
        content?.let {
            // A null entry skips all SDK setup, while text that is not a JSON object throws here,
            // because no JSONException is caught.
            val jsonObj = JSONObject(content)
            if (jsonObj.has("thirdpartySDK")) {
                val thirdpartyObj = jsonObj.getJSONObject("thirdpartySDK")
                if (thirdpartyObj.has("HooSDK")) {
                    val hooObj = thirdpartyObj.getJSONObject("HooSDK")
                    // Registration and the base module are set whenever a HooSDK block exists,
                    // even if initialize is later skipped for an empty key or secret.
                    HooSDK.getInstance().registerComponent("videoPlayer", HooVideoPlayer::class.java)
                    HooSDK.getInstance().mBaseModule = HmasModuleImpl::class.java
                    val hooKey = hooObj.optString("hoo_key", "")
                    val hooSecret = hooObj.optString("hoo_secret", "")
                    // An absent baseURL stays an empty string and is passed to the builder as is.
                    val baseUrl = hooObj.optString("baseURL", "")
                    if (!TextUtils.isEmpty(hooKey) && !TextUtils.isEmpty(hooSecret)) {
                        HooSDK.getInstance().initialize(
                            BaseApplication.application,
                            hooKey,
                            hooSecret,
                            HooSdkInitConfig.Builder().setEnableBackground(false).setHooBaseUrl(baseUrl)
                                .build()
                        ) { result: Boolean ->
                            AppLogger.info("hoosdk init result：$result")
                        }
                    }

                }
            }
        }
    }

    /**
     * Both holders are flagged non-main before the bind, and the binder reaches them later through
     * HooServiceConnection. BIND_AUTO_CREATE creates the service if it is not already running.
     */
    private fun connectToHooService(context: Context) {
        // 小程序进程初始化
        HooServiceHolder.setMainProcess(false)
        HooRequestBridge.setMainProcess(false)
        val intent = Intent().apply {
            `package` = "com.zenbefen.android.app.weinan"
            action = "com.android.hoge.action.HooService"
        }
        context.bindService(intent, HooServiceConnection(), Context.BIND_AUTO_CREATE)
    }

    /**
     * Queues a new HooAppInitializer rather than this instance, then registers the handler and
     * sets the bridge object.
     */
    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        InitializerQueue.add(HooAppInitializer())
        ModuleRegistry.register(HooRequestHandler())
        HooBridgeRegistry.setBridge(HooRequestBridge)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            ConfigCenterInitializer::class.java
        )
    }

    /**
     * Returning true marks this initializer as needing user privacy.
     */
    override fun needUserPrivacy(): Boolean {
        return true
    }

    override fun logTag(): String {
        return "HooAppInitializer"
    }

    /**
     * Returning false lets it run outside the main process, which is where connectToHooService is
     * reached.
     */
    override fun onlyInitializeInMainProcess(): Boolean {
        return false
    }
}
