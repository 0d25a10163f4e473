/*
 * Starts the Getui SDK through GeTuiManager.start after the base initializeInternal step, logging
 * before and after. It is the initializer that GetuiInitializer puts on InitializerQueue.
 */
package com.zenbefen.android.comp_getuipush

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseInitializer
import getui.GeTuiManager
import logging.AppLogger

class GetuiInitializerAfterPrivacy : BaseInitializer() {

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        AppLogger.log("个推初始化 --- start ---")
        GeTuiManager.start(context)
        AppLogger.log("个推初始化 --- end ---")
    }

}
