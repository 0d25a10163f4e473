/*
 * Starts the StatService statistics SDK once the user agrees to the privacy terms.
 * initializeInternal observes the privacy LiveData, and each true value repeats the setup: it
 * parses the "main" config string as JSON and reads thirdpartySDK.HGBaiduMTJ into a
 * ThirdSdkConfig. If that config has an appKey, it sets the authorized state, key and channel,
 * then calls start.
 */
package com.zenbefen.android.comp_mtj

import android.content.Context
import com.baidu.mobstat.StatService
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.ThirdSdkConfig
import com.zenbefen.android.lib_base.base.BaseInitializer
import logging.AppLogger
import org.json.JSONObject
import utils.JsonUtil

class MtjInitializerAfterPrivacy : BaseInitializer() {
    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        AppFramework.getPrivacyLiveData().observe { agreed ->
            if (agreed == true) {
                (AppFramework.getConfigMap()["main"] as String?)!!.let { config ->
                    val root = JSONObject(config)
                    // If the thirdpartySDK or HGBaiduMTJ key is missing, the SDK is never started
                    // and nothing is reported.
                    if (root.has("thirdpartySDK")) {
                        val thirdpartySDK = root.getJSONObject("thirdpartySDK")
                        if (thirdpartySDK.has("HGBaiduMTJ")) {
                            val hgBaiduMTJ = thirdpartySDK.getJSONObject("HGBaiduMTJ")
                            val appKey = JsonUtil.fromJson(hgBaiduMTJ.toString(), ThirdSdkConfig::class.java).appKey
                            appKey?.let {
                                // Authorization is the inverse of isPrivacyRestricted, so a
                                // restricted session still starts the SDK but marks it
                                // unauthorized.
                                StatService.setAuthorizedState(context, !AppFramework.isPrivacyRestricted())
                                StatService.setAppKey(it)
                                StatService.setAppChannel(context, "", false)
                                StatService.start(context)
                                AppLogger.debug("百度统计初始化完成")
                            }
                        }
                    }
                }
            }
        }
    }
}
