package com.zenbefen.android.mod_home.activity

import com.zenbefen.android.lib_architecture.framework.AppFramework
import common.FlagParser
import logging.AppLogger

/**
 * 广告下载完成检查
 */
class AdDownloadCheck(
    private val newAdShowOnLaunchFlag: String,
    private val activity: HomeActivity
) : Function0<Unit> {
    /**
     * The flow starts unless ads still await download and the newAdShowOnLaunch flag is true.
     */
    override fun invoke() {
        if (AppFramework.getLaunchAdsToDownload().isNotEmpty() && FlagParser.isTrue(newAdShowOnLaunchFlag)) {
            AppLogger.info("robin 有需要下载的广告")
        } else {
            AppLogger.info("robin 没有需要下载的广告")
            activity.startPostLaunchTasks()
        }
    }
}
