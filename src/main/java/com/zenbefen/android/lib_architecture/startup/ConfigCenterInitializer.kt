/*
 * Startup initializer that hands the application context to the config center, then runs
 * AppFramework.initConfig and returns that same AppFramework object. RepositoryInitializer is
 * declared as a dependency, so androidx Startup creates it first.
 */
package com.zenbefen.android.lib_architecture.startup

import android.content.Context
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_repository.startup.RepositoryInitializer
import sc.ConfigCenter
import androidx.startup.Initializer
import logging.AppLogger

class ConfigCenterInitializer : Initializer<AppFramework> {

    private val TAG = "ConfigCenterInitializer"

    override fun create(context: Context): AppFramework {
        AppLogger.info(TAG, "create")
        ConfigCenter.getInstance().init(context.applicationContext)
        return AppFramework.also { it.initConfig() }
    }

    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        return listOf(RepositoryInitializer::class.java)
    }
}
