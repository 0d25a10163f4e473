/*
 * Registers BaiduLocationProvider with LocationServices while the app starts up. Because
 * ConfigCenterInitializer is listed as a dependency, this runs after it. The work happens in
 * preInitialize, and logTag hands TAG to BaseInitializer for its logging.
 */
package com.zenbefen.android.comp_location

import android.content.Context
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import location.LocationServices
import locationimpl.BaiduLocationProvider
import logging.AppLogger
import androidx.startup.Initializer

class BaiduLocationInitializer : BaseInitializer() {
    private val TAG = "BaiduLocationInitialized"
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf(ConfigCenterInitializer::class.java)
    }

    override fun logTag(): String = TAG

    override fun preInitialize(context: Context) {
        AppLogger.info(TAG, "定位模块接入")
        LocationServices.register(BaiduLocationProvider)
    }
}
