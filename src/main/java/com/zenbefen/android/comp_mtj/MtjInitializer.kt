/*
 * Runs after ConfigCenterInitializer and does not start statistics itself. In preInitialize it
 * only queues an MtjInitializerAfterPrivacy on InitializerQueue, so InitializerQueue decides when
 * that work runs.
 */
package com.zenbefen.android.comp_mtj

import android.content.Context
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import initqueue.InitializerQueue
import androidx.startup.Initializer

class MtjInitializer : BaseInitializer() {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf(ConfigCenterInitializer::class.java)
    }

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        InitializerQueue.add(MtjInitializerAfterPrivacy())
    }
}
