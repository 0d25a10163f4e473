/*
 * Sets up Umeng statistics as a startup initializer. It pre-initializes early with the app key and
 * channel from manifest meta-data. It then observes the privacy live data, and on a true value it
 * takes the app key from the "main" config string, fills UmengConfig, runs the full UMConfigure
 * setup and registers a new UmengConfig with Framework. preInitialize puts another instance on
 * InitializerQueue. The overrides declare ConfigCenterInitializer as the dependency, report
 * main-process only, and report that user privacy is needed.
 */
package com.example.hmas_umeng_statistic.comp

import android.content.Context
import android.text.TextUtils
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.umeng.commonsdk.UMConfigure
import util.ConfigReader
import initqueue.InitializerQueue
import logging.AppLogger
import manifest.ManifestReader
import com.zenbefen.android.lib_architecture.framework.Framework
import umengconfig.UmengConfig
import androidx.startup.Initializer

class HmasUmengStatisticInitializer : BaseInitializer() {
    val TAG = "HmasUmengStatistic"

    /**
     * 初始化友盟分享SDK，只有注册了友盟的才会去初始化，没有注册的不会触发初始化流程
     *
     * @param appKey  友盟appKey
     * @param channel 渠道
     */
    private fun initUMShareSDK(context: Context, appKey: String?, channel: String?) {
        // A null or empty key returns here, so none of the UMConfigure calls below run and nothing
        // is initialized.
        if (TextUtils.isEmpty(appKey)) {
            return
        }
        // preInit comes first, then the policy grant is submitted as true, and only then is init
        // called; logging is switched off after init.
        UMConfigure.preInit(context, appKey, channel)
        UMConfigure.submitPolicyGrantResult(context, true)
        // The device type is phone and the last argument is passed as an empty string.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setProcessEvent(true) //支持多进程打点
        UMConfigure.setLogEnabled(false)
    }

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        // Both values are read from manifest meta-data and can be null when a key is absent;
        // preInit runs only when an app key was found.
        val appKey = ManifestReader.readMetaData(context, "UMENG_APPKEY")
        val channel = ManifestReader.readMetaData(context, "UMENG_CHANNEL")
        if (!TextUtils.isEmpty(appKey)) {
            UMConfigure.preInit(context, appKey, channel)
        }
        // 隐私同意后初始化友盟
        AppFramework.getPrivacyLiveData().observe {
            // Any value other than true, including null, skips the block. Each time the observer
            // sees true, the setup and the Framework registration run again.
            if (it == true) {
                // A missing "main" entry gives null, which skips everything below, including the
                // registration.
                val config = AppFramework.getConfigMap()["main"] as String?
                if (config != null) {
                    // The key used from here on comes from the config string, not from the
                    // manifest key used for preInit; the channel is still taken from the manifest.
                    UmengConfig.appKey =
                        ConfigReader.getString(config, "thirdpartySDK.hmas_umeng_statistic.third_umeng_app_key")
                    UmengConfig.channel = ManifestReader.readMetaData(context, "UMENG_CHANNEL")
                    //友盟分享
                    initUMShareSDK(context, UmengConfig.appKey, UmengConfig.channel)
                    AppLogger.info(TAG, "HmasUmengStatisticImpl.appKey:" + UmengConfig.appKey)
                    AppLogger.info(TAG, "HmasUmengStatisticImpl.channel:" + UmengConfig.channel)
                    // Registration happens even when initUMShareSDK returned early because the
                    // configured key was empty.
                    Framework.instance.register(UmengConfig())
                }
            }
        }
    }

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        InitializerQueue.add(HmasUmengStatisticInitializer())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(ConfigCenterInitializer::class.java)
    }

    override fun onlyInitializeInMainProcess(): Boolean {
        return true
    }

    override fun needUserPrivacy(): Boolean {
        return true
    }

}
