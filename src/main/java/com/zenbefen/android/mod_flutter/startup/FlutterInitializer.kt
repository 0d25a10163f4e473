/*
 * Registers Flutter channel plumbing at startup. FlutterMethodHandler and ConfigCenter's
 * ChannelHandler are added to FlutterChannel as method handlers, and a FlutterMethodInvoker is
 * added to ChannelRegistry as the caller. RepositoryInitializer is declared as a dependency, so it
 * runs before these registrations.
 */
package com.zenbefen.android.mod_flutter.startup

import android.content.Context
import androidx.startup.Initializer
import channel.ChannelRegistry
import com.zenbefen.android.lib_repository.startup.RepositoryInitializer
import com.zenbefen.android.mod_flutter.FlutterChannel
import com.zenbefen.android.mod_flutter.FlutterMethodInvoker
import sc.ConfigCenter
import flutterbridge.FlutterMethodHandler
import logging.AppLogger

class FlutterInitializer : Initializer<Unit> {

    private val TAG = "ConfigCenterInitializer"

    override fun create(context: Context) {
        AppLogger.verbose(TAG, "create")
        //注册方法通道
        FlutterChannel.registerMethodHandler(FlutterMethodHandler())
        //注册ConfigCenter通道处理器
        FlutterChannel.registerMethodHandler(ConfigCenter.ChannelHandler())
        //注册通道调用者
        ChannelRegistry.register(FlutterMethodInvoker())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(RepositoryInitializer::class.java)
    }
}
