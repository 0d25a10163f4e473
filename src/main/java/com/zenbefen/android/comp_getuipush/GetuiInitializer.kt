/*
 * In preInitialize it adds a PushTokenListener to PushTokenManager and queues a
 * GetuiInitializerAfterPrivacy on InitializerQueue. The actual Getui start happens in that queued
 * initializer, not here.
 */
package com.zenbefen.android.comp_getuipush

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseInitializer
import initqueue.InitializerQueue
import pushtoken.PushTokenManager

class GetuiInitializer : BaseInitializer() {
    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        //添加第三方推送的监听
        setOnGetPushTokenListener()
        // 在隐私同意后初始化
        InitializerQueue.add(GetuiInitializerAfterPrivacy())
    }

    /**
     * 设置推送token的监听
     */
    private fun setOnGetPushTokenListener() {
        PushTokenManager.addPushTokenListener(PushTokenListener())
    }

}
