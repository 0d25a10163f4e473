/*
 * Predicate used by removeAll in HomeActivity. It returns true when any launch record has the same
 * url as the item, and it re-reads the records on every call.
 */
package com.zenbefen.android.mod_home.activity

import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Launch

/**
 * 检查启动项是否已存在于启动广告列表中
 */
object LaunchDuplicateChecker : Function1<Launch, Boolean> {
    override fun invoke(item: Launch): Boolean {
        val launchRecords = AppFramework.getLaunchRecords()
        return launchRecords.any { it.url == item.url }
    }

}
