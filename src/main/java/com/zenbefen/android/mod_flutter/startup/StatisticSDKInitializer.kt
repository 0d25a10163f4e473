/*
 * Starts the statistics SDK through the BaseInitializer lifecycle. It answers true to both
 * needUserPrivacy and onlyInitializeInMainProcess and lists RepositoryInitializer as a dependency.
 * In preInitialize it queues a fresh instance on InitializerQueue. When initializeInternal runs,
 * it calls the base step first, then builds a StatisticSdkSetup from the context and passes it to
 * StatisticSdk.initialize.
 */
package com.zenbefen.android.mod_flutter.startup

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.zenbefen.android.lib_repository.startup.RepositoryInitializer
import flutterbridge.StatisticSdkSetup
import initqueue.InitializerQueue
import statistic.StatisticSdk

class StatisticSDKInitializer : BaseInitializer() {

    private val TAG = "StatisticSDKInitializer"

    /**
     * Registers a new StatisticSDKInitializer instance with InitializerQueue, not this one; the SDK
     * itself is started in initializeInternal.
     */
    override fun preInitialize(context: Context) {
        super.preInitialize(context)

        InitializerQueue.add(StatisticSDKInitializer())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(RepositoryInitializer::class.java)
    }

    override fun needUserPrivacy(): Boolean {
        return true
    }

    override fun onlyInitializeInMainProcess(): Boolean {
        return true
    }

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        val statisticInitConfig = StatisticSdkSetup(context)
        StatisticSdk.initialize(statisticInitConfig)
    }
}
