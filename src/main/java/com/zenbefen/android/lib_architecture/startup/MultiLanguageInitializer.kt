/*
 * Startup initializer that watches the multilingual flag and, each time it is true, compares the
 * saved language with the system language. On a mismatch it applies the saved locale and recreates
 * the current activity if that is the splash screen. create returns true at once, before any
 * observer work runs. It depends on ConfigCenterInitializer, so AppFramework is set up before the
 * observer is registered.
 */
package com.zenbefen.android.lib_architecture.startup

import android.app.Activity
import android.content.Context
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.splash.SplashActivity
import com.zenbefen.android.lib_base.base.ActivityManager
import kotlinx.coroutines.runBlocking
import service.NavigationService
import nc.LanguageManager
import config.ConfigStore
import androidx.startup.Initializer
import logging.AppLogger
import java.util.Locale

class MultiLanguageInitializer : Initializer<Boolean> {

    private val TAG = "MultiLanguageInitializer"

    override fun create(context: Context): Boolean {
        //首先判断当前是否开启了多语言,
        AppFramework.getMultilingualEnabled().observe {
            if (it != true) return@observe
            if (NavigationService.isLanguageSwitchDisabled()) return@observe

            var activity: Activity? = null
            //首先获取用户选择的语言配置
            val configLanguage = runBlocking {
                val mainJsonModel = AppFramework.getMainJsonModel()
                val default = mainJsonModel?.multilingual?.defaultLanguageSign ?: ""
                return@runBlocking ConfigStore.get("hmas_savedCurrentLanguage", String::class.java, default)
            }
            //获取当前系统语言设置
            val localizeLanguage = LanguageManager.currentSystemLanguage()
            AppLogger.info(TAG, "当前系统语言：${localizeLanguage}")
            AppLogger.info(TAG, "当前配置语言：${configLanguage}")
            if (localizeLanguage.contains(configLanguage)) return@observe
            // Only a language_country value is applied: "zh_CN" becomes Locale("zh", "CN"), while
            // a single part such as "fr" ends the observer with no change. Any parts past the
            // second are ignored.
            val split = configLanguage.split("_")
            if (split.size <= 1) return@observe

            AppLogger.info(TAG, "系统语言和配置语言不一致手动切换语言配置")
            LanguageManager.applyLocale(Locale(split[0], split[1]))

            // ActivityManager holds the last resumed activity. Only a SplashActivity is recreated,
            // so on any other screen the locale is applied without a restart.
            val cacheActivity = ActivityManager.getCurrentActivity()
            if (cacheActivity is SplashActivity) {
                activity = cacheActivity
            }

            activity?.let {
                it.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
                it.recreate()
            }
        }
        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        return listOf(ConfigCenterInitializer::class.java)
    }
}
