package com.zenbefen.android.mod_home.activity

import com.zenbefen.android.lib_architecture.framework.AppFramework
import common.FlagParser
import logging.AppLogger

/**
 * 广告下载完成检查
 */
class AdDownloadCheck(
    private val adUrl: String,
    private val activity: HomeActivity
) : Function0<Unit> {
    /**
     * adUrl receives the newAdShowOnLaunch flag string. The flow starts unless ads still await
     * download and the flag is true.
     */
    override fun invoke() {
        if (AppFramework.getLaunchAdsToDownload().isNotEmpty() && FlagParser.isTrue(adUrl)) {
            AppLogger.info("robin 有需要下载的广告")
        } else {
            AppLogger.info("robin 没有需要下载的广告")
            activity.startPostLaunchTasks()
        }
    }
}
