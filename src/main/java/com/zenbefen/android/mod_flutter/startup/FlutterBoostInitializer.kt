/*
 * Sets up the FlutterBoost singleton during androidx Startup and returns it as the initialized
 * component. The route config names the transparent and the regular Flutter activity classes. Once
 * the engine is ready, the setup callback adds a PluginRegistrant to its plugins. The context is
 * cast to Application, so it must be the Application instance. No other initializers have to run
 * first.
 */
package com.zenbefen.android.mod_flutter.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity
import com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity
import com.idlefish.flutterboost.FlutterBoost
import flutterbridge.FlutterRouteConfig
import flutterbridge.PluginRegistrant
import logging.AppLogger

class FlutterBoostInitializer : Initializer<FlutterBoost> {
    val TAG = "FlutterBoostInitializer"

    override fun create(context: Context): FlutterBoost {
        AppLogger.debug(TAG, "create")
        val flutterBoost = FlutterBoost.instance()
        flutterBoost.setup(
            context as Application, FlutterRouteConfig(
                HogeFlutterTransparentActivity::class.java,
                HogeFlutterActivity::class.java
            )
        ) { engine ->
            AppLogger.debug(
                TAG,
                "FlutterBoostInitializer ---- engine初始化成功"
            )
            engine?.plugins?.add(PluginRegistrant())
        }
        return flutterBoost
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
